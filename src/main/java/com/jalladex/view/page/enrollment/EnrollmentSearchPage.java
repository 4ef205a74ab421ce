/*
 * Builds the enrollment class-search form and turns what the user enters into a search request.
 * setupViews starts the terms and subjects loads (and the instruction-modes load when a field
 * needs it), and each finished load ends in refreshUI, whose refreshUIRun inflates one row per
 * scoping field from the integration config. Spinner rows are filled from maps built out of the
 * loaded data, and picking a college or a term refills the dependent campus or academic-career
 * spinner. The searchable subject row opens SearchableSelectorPage and gets its answer back
 * through viewDisplayed. doSearch reads every row back as codes, adds day and time filters, stores
 * the JSON in state.enrollParams and opens the class list page.
 */
package com.jalladex.view.page.enrollment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemSelectedAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search form page; it also listens for radio-group changes so a checked term description becomes
 * state.currentTerm.
 */
class EnrollmentSearchPage extends EnrollmentPage implements RadioGroup.OnCheckedChangeListener {

    /**
     * Scroll container that refreshUIRun scrolls back to the top after rebuilding the rows.
     */
    private ScrollView mainScrollPanel;

    /**
     * One inflated row per entry of requestFields, in the same order, each tagged with its
     * ScopingFieldItem; null until the first refreshUIRun, and the search button does nothing
     * while it is null.
     */
    private View[] requestViews;

    /**
     * Field definitions from state.integrationConfig; they decide which rows exist and whether the
     * acadCareer and instructionMode data must be loaded.
     */
    private List<ScopingFieldItem> requestFields;

    private LinearLayout searchContainer;

    private LayoutInflater inflater;

    /**
     * Term description to term number, sorted by description because it is a TreeMap; filled when
     * terms load and used to turn spinner, radio and search values into term numbers.
     */
    private Map<String, String> termNoByDescr;

    /**
     * Subject description to subject code, sorted by description; a description shared by several
     * subjects maps to their codes joined with "~~" (see onSubjectsLoaded).
     */
    private Map<String, String> subjectCodesByDescr;

    /**
     * True only when the page's intent carried "SW" (any case) as the enroll type; doSearch then
     * sends "SWS", otherwise "A".
     */
    private boolean isSwsEnroll;

    /**
     * Both flags are set in setupViews from the configured keys: instruction modes are fetched
     * after subjects only when needed, and academic careers are preloaded per term only when
     * needed.
     */
    private boolean needsInstructionModes;
    private boolean hasAcadCareerField;

    /**
     * Starts empty in setupViews and is replaced by the loaded list; resolveCode and fillSpinner
     * walk it to map descriptions to modes.
     */
    private List<InstructionModes> instructionModes;

    /**
     * String.split takes a regex, and a bare "|" means an empty alternation that splits between
     * every character, so the pipe is wrapped in a character class to match it literally.
     */
    private final String delimiter = "[|]";

    /**
     * Display texts for the "none" and "all" choices, read from string resources in setupViews;
     * static, so every instance shares the last values set, and any method comparing against them
     * needs setupViews to have run first.
     */
    private static String noneOption;
    private static String allOption;

    /**
     * Labels of the form "code - description" offered by the searchable subject picker; the
     * picker's answer comes back in the same form and readRequestValue splits it on " - ".
     */
    private final List<String> searchableItems = new ArrayList<>();

    /**
     * The searchable button that last opened the picker; viewDisplayed writes the returned label
     * into it.
     */
    private View activeSearchableView;

    EnrollmentSearchPage(final MainViewController controller, final EnrollmentArgs enrollmentArgs) {
        super(controller, enrollmentArgs);
    }

    /**
     * Inflates one search row and shows only the widget matching viewType: 1 is a text field, 3 a
     * spinner or searchable subject button, 5 a checkbox; any other type shows just the title. The
     * row is tagged with its ScopingFieldItem so doSearch, onSpinnerItemChanged and refreshUIRun
     * can recover the field from the view, and it is appended after the parent's existing
     * children.
     */
    private View createRequestView(final LayoutInflater inflater, final LinearLayout parentLayout, final ScopingFieldItem scopingFieldItem, final String title, final int viewType) {

        final View newView = inflater.inflate(R.layout.component_enrollment_search_edit, null);

        newView.setOnClickListener(null); // the row consumes its own clicks

        final TextView searchRequestTextView = (TextView) newView.findViewById(R.id.search_request_text);

        searchRequestTextView.setVisibility(View.VISIBLE);

        searchRequestTextView.setText(title != null ? title : "");

        switch (viewType) {
            case 1: { // text field

                final EditText searchRequestEditText = (EditText) newView.findViewById(R.id.search_request_edittext);
                searchRequestEditText.setVisibility(View.VISIBLE);
                final String hint = "";
                searchRequestEditText.setHint(hint);
                break;
            }
            case 3: { // spinner

                // A subject field flagged searchable gets a button that opens a filterable list
                // instead of a plain spinner, and its labels are rebuilt from scratch on each
                // call.
                if (scopingFieldItem.scopingField.searchablefield && "subject".equals(scopingFieldItem.scopingField.key)) {

                    searchableItems.clear();

                    // A code string may hold several codes joined by "|" or "~~"; each gets its
                    // own label. Example: "Biology" mapped to "BIO~~BIOL" yields "BIO - Biology"
                    // and "BIOL - Biology", and the contains check drops a label already present.
                    for (final String descriptor : subjectCodesByDescr.keySet()) {

                        String subjectCode = subjectCodesByDescr.get(descriptor);

                        if (subjectCode == null) {
                            continue;
                        }

                        if (subjectCode.contains("|")) {
                            final String[] codes = subjectCode.split(delimiter);
                            for (final String code : codes) {
                                final String searchableItem = code + " - " + descriptor;
                                if (!searchableItems.contains(searchableItem)) {
                                    searchableItems.add(searchableItem);
                                }
                            }
                        } else if (subjectCode.contains("~~")) {
                            final String[] codes = subjectCode.split("~~");
                            for (final String code : codes) {
                                final String searchableItem = code + " - " + descriptor;
                                if (!searchableItems.contains(searchableItem)) {
                                    searchableItems.add(searchableItem);
                                }
                            }
                        } else {
                            final String searchableItem = subjectCode + " - " + descriptor;
                            if (!searchableItems.contains(searchableItem)) {
                                searchableItems.add(searchableItem);
                            }
                        }
                    }

                    final Button searchableSpinner = (Button) newView.findViewById(R.id.searchable_spinner);

                    searchableSpinner.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {

                        @Override
                        public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

                            // Clicks are ignored while a load is running, so the list passed on is
                            // never half built.
                            if (progress.isLoading()) {
                                return;
                            }

                            // Remembered so the picker's answer can be written back to this button
                            // once the page is shown again.
                            activeSearchableView = clickedView;

                            // The plain tag holds the field key set below, while the keyed tag
                            // holds the label picked last time (set in viewDisplayed), which is
                            // passed on as the current selection.
                            final String tag = (String) clickedView.getTag();

                            final String tagValue = (String) clickedView.getTag(R.id.searchable_spinner);

                            String currentTitle = null;

                            // Finds the field whose key matches the button's tag to use its
                            // display string as the picker's banner title; rows without a match
                            // leave the title out.
                            for (View view : requestViews) {
                                if (view != null) {
                                    final ScopingFieldItem sfi = (ScopingFieldItem) view.getTag();
                                    if (tag.equals(sfi.scopingField.key)) {
                                        currentTitle = sfi.scopingField.displayString;
                                        break;
                                    }
                                }
                            }

                            // The whole label list travels as one JSON array string, alongside the
                            // optional title and current selection.
                            final Intent intent = getIntent();

                            intent.putExtra("com.readyeducation.searchablelist", new JSONArray(searchableItems).toString());
                            if (!CommonUtils.isBlank(currentTitle)) {
                                intent.putExtra("com.readyeducation.banner_title", currentTitle);
                            }

                            if (!CommonUtils.isBlank(tagValue)) {
                                intent.putExtra("com.readyeducation.selectedvalue", tagValue);
                            }

                            openPage(new SearchableSelectorPage(controller.getPageStack(), new EnrollmentArgs(intent)));

                            actionCallback.performDefault();
                        }
                    });

                    // Tagged with the field key, which the click handler above matches against the
                    // rows.
                    searchableSpinner.setTag(scopingFieldItem.scopingField.key);
                    searchableSpinner.setVisibility(View.VISIBLE);
                    newView.findViewById(R.id.searchable_spinner_border).setVisibility(View.VISIBLE);
                } else {

                    final SpinnerWithTextViewAttributes searchRequestSpinner = (SpinnerWithTextViewAttributes) newView.findViewById(R.id.search_request_spinner);
                    searchRequestSpinner.setVisibility(View.VISIBLE);
                    newView.findViewById(R.id.search_request_spinner_border).setVisibility(View.VISIBLE);

                    // Only the six search keys get a populated spinner and a selection listener;
                    // any other spinner field gets an empty adapter and readRequestValue falls
                    // back to scopingField.value for it.
                    if (isSearchKey(scopingFieldItem.scopingField.key)) {
                        // Reset before filling so the first selection callback, which the spinner
                        // delivers when its adapter and selection are set, still cascades
                        // dependent spinners but does not call performWithExtra; only later,
                        // user-driven changes do.
                        scopingFieldItem.scopingField.isInitialized = false;
                        fillSpinner(scopingFieldItem, searchRequestSpinner);
                        searchRequestSpinner.setOnItemSelectedListener(new ItemSelectedAction(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            protected void onItemSelectedImpl(final AdapterView<?> adapterView, final View clickedView, final int position,
                                                              final long id, final ActionCallback actionCallback) {

                                onSpinnerItemChanged(adapterView, position);

                                if (scopingFieldItem.scopingField.isInitialized) {
                                    actionCallback.performWithExtra(position);
                                }

                                scopingFieldItem.scopingField.isInitialized = true;
                            }
                        });
                        // The key tag is what onSpinnerItemChanged reads from the AdapterView to
                        // decide whether a college or term change must refill another spinner.
                        searchRequestSpinner.setTag(scopingFieldItem.scopingField.key);
                    } else {
                        final ArrayAdapter<String> emptyAdapter = new ArrayAdapter<>(context, R.layout.component_enrollment_spinner_item, new String[]{});
                        emptyAdapter.setDropDownViewResource(R.layout.component_enrollment_spinner_item_text);
                        searchRequestSpinner.setAdapter(emptyAdapter);
                    }

                }
                break;
            }
            case 5: { // checkbox
                final CheckBox checkBox = (CheckBox) newView.findViewById(R.id.search_request_checkbox);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setTag(scopingFieldItem.scopingField.key);
                break;
            }
            default:
                break;
        }

        newView.setTag(scopingFieldItem);

        parentLayout.addView(newView, parentLayout.getChildCount());
        return newView;
    }

    /**
     * Reads a row's value as a request string: text as typed, a spinner's selection resolved to
     * its code, or "true"/"false" for a checkbox. It may return null (unmapped subject, no
     * selection, no code found) or "", and doSearch drops both.
     */
    private String readRequestValue(final ScopingFieldItem fieldItem, final View view) {

        String val = "";

        switch (fieldItem.viewType) {
            case 1:
                val = ((EditText) view.findViewById(R.id.search_request_edittext)).getText().toString();
                break;
            case 3:
                if (fieldItem.scopingField.searchablefield && "subject".equals(fieldItem.scopingField.key)) {

                    final Button searchableSpinner = (Button) view.findViewById(R.id.searchable_spinner);

                    // The button shows "code - description"; the part before the first " - " is
                    // the code shown, and the rest is the map key. Text without " - " is looked up
                    // whole.
                    String descriptionCode = searchableSpinner.getText().toString();
                    String courseCode = null;

                    final int startIndex = descriptionCode.indexOf(" - ");

                    if (startIndex > -1) {
                        courseCode = descriptionCode.substring(0, startIndex);
                        descriptionCode = descriptionCode.substring(startIndex + 3);
                    }

                    val = subjectCodesByDescr.get(descriptionCode.trim());

                    // For several codes joined by "~~" the first one contained in the shown code
                    // is returned. Example: value "MATH~~STAT" with shown code "STAT" returns
                    // "STAT". A value without "~~" is returned as mapped.
                    if (!CommonUtils.isBlank(val) && val.indexOf("~~") > -1) {
                        if (!CommonUtils.isBlank(courseCode)) {
                            final String[] codes = val.split("~~");
                            for (final String code : codes) {
                                if (courseCode.contains(code)) {
                                    return code;
                                }
                            }
                        }
                    }
                } else {
                    final Spinner spinner = (Spinner) view.findViewById(R.id.search_request_spinner);
                    if (spinner != null) {
                        // A search-key spinner with no preset value resolves its selected text to
                        // a code, null when nothing is selected; other spinners, or ones with a
                        // preset value, return scopingField.value. A row without a spinner leaves
                        // "".
                        if (isSearchKey(fieldItem.scopingField.key) && CommonUtils.isBlank(fieldItem.scopingField.value)) {
                            if (spinner.getSelectedItem() != null) {
                                val = resolveCode(fieldItem, spinner.getSelectedItem().toString());
                            } else {
                                val = null; //No selected item
                            }
                        } else {
                            val = fieldItem.scopingField.value;
                        }
                    }
                }
                break;
            case 5:
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.search_request_checkbox);
                // doSearch later turns this into "Y" or "F" for fields marked is_boolean and sends
                // it as is otherwise.
                val = checkBox.isChecked() ? "true" : "false";
                break;
        }

        return val;
    }

    /**
     * Maps a spinner's display text to the code the search expects, chosen by the field key. The
     * none and all texts come back unchanged so doSearch can skip them, and null is returned when
     * the key is not handled or no entry matches.
     */
    private String resolveCode(final ScopingFieldItem scopingFieldItem, String value) {

        final boolean isNone = noneOption.equals(value);

        if (isNone || allOption.equals(value)) { // the none and all options are returned unchanged
            return value;
        }

        // Subjects use the description map, so a shared description returns its "~~"-joined codes.
        if ("subject".equals(scopingFieldItem.scopingField.key)) {
            return subjectCodesByDescr.get(value);
        } else if ("instructionMode".equals(scopingFieldItem.scopingField.key)) {
            for (final InstructionModes mode : instructionModes) {
                if (value.equals(mode.Descr)) {
                    return mode.Mode;
                }
            }
        } else if ("acadCareer".equals(scopingFieldItem.scopingField.key)) {
            // Careers come from the current term, so a term change must run before this lookup;
            // without a current term the result is null.
            if (state.currentTerm != null) {
                final List<AcadCareers> acadCareers = state.getAcadCareers(state.currentTerm.TermNo);
                if (acadCareers != null) {
                    for (final AcadCareers acadCareer : acadCareers) {
                        if (value.equals(acadCareer.Descr)) {
                            return acadCareer.Code;
                        }
                    }
                }
            }
        } else if ("termNo".equals(scopingFieldItem.scopingField.key)) {
            return termNoByDescr.get(value);
        } else if ("college".equals(scopingFieldItem.scopingField.key)) {
            // A college resolves to the first of its campuses with a non-blank DistrictCode.
            // Example: campuses with codes "", "D1", "D2" give "D1".
            final Map<String, List<Campuses>> collegesMap = getCollegeCampuses();
            if (!collegesMap.isEmpty()) {
                final List<Campuses> campuses = collegesMap.get(value);
                if (campuses != null) {
                    for (final Campuses campus : campuses) {
                        if (!CommonUtils.isBlank(campus.DistrictCode)) {
                            return campus.DistrictCode;
                        }
                    }
                }
            }
        } else if ("campus".equals(scopingFieldItem.scopingField.key)) {
            // Campus descriptions are looked up in the shared cache keyed by description and
            // return the campus's Campus code.
            final Map<String, Campuses> campusesMap = EnrollmentDataCache.getCampusesByDescr();
            if (!campusesMap.isEmpty()) {
                final Campuses campuses = campusesMap.get(value);
                if (campuses != null) {
                    return campuses.Campus;
                }
            }
        }

        return null;
    }

    /**
     * Runs on every selection of a search-key spinner and keeps dependent spinners in step: a
     * college choice refills the campus spinner and a term choice updates state.currentTerm and
     * refills the academic-career spinner. Changes on other keys are ignored.
     */
    private void onSpinnerItemChanged(final AdapterView<?> adapterView, final int i) {

        final String item = adapterView.getItemAtPosition(i).toString();

        final Object tag = adapterView.getTag();

        if ("college".equals(tag) && requestViews != null) {
            // A real college refills the campus adapter with that college's campuses, with "all"
            // in front when there is more than one. Example: three campuses give [All, A, B, C], a
            // single campus gives [A].
            if (!CommonUtils.isBlank(item) && !item.equalsIgnoreCase(noneOption) && !item.equalsIgnoreCase(allOption)) {
                for (final View view : requestViews) {
                    if (view != null) {
                        final ScopingFieldItem sfi = (ScopingFieldItem) view.getTag();
                        if ("campus".equals(sfi.scopingField.key)) {
                            sfi.adapter.clear();

                            final Map<String, List<Campuses>> collegesMap = getCollegeCampuses();
                            if (collegesMap.isEmpty()) {
                                // When no colleges are known the campus list stays cleared and the
                                // loop ends here.
                                return;
                            }
                            final List<Campuses> campuses = collegesMap.get(item);
                            if (campuses != null && !campuses.isEmpty()) {
                                if (campuses.size() > 1) {
                                    sfi.adapter.add(allOption);
                                }
                                for (final Campuses campus : campuses) {
                                    sfi.adapter.add(campus.CampusDescr);
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                // Choosing none or all, or a blank item, empties the campus spinner.
                for (final View view : requestViews) {
                    if (view != null) {
                        final ScopingFieldItem sfi = (ScopingFieldItem) view.getTag();
                        if ("campus".equals(sfi.scopingField.key)) {
                            sfi.adapter.clear();
                            break;
                        }
                    }
                }
            }
        } else if (tag != null && tag.toString().equals("termNo") && requestViews != null) {
            if (!CommonUtils.isBlank(item)) {

                // An unknown description leaves state.currentTerm as it was, and the career list
                // below is rebuilt from that term.
                final String termNo = termNoByDescr.get(item);

                if (!CommonUtils.isBlank(termNo)) {
                    final List<Terms> allTerms = state.getAllTerms();
                    for (int j = 0; j < allTerms.size(); j++) {
                        final Terms term = allTerms.get(j);
                        if (term.TermNo.equalsIgnoreCase(termNo)) {
                            state.currentTerm = term;
                            break;
                        }
                    }
                }

                for (final View view : requestViews) {
                    if (view != null) {
                        final ScopingFieldItem sfi = (ScopingFieldItem) view.getTag();
                        if ("acadCareer".equals(sfi.scopingField.key)) {
                            // Same shape as the campus refill: "all" first only when the term has
                            // more than one career, then each career description.
                            sfi.adapter.clear();
                            final List<AcadCareers> acadCareers = state.getAcadCareers(state.currentTerm.TermNo);
                            if (acadCareers != null && !acadCareers.isEmpty()) {
                                if (acadCareers.size() > 1) {
                                    sfi.adapter.add(allOption);
                                }
                                for (final AcadCareers acadCareer : acadCareers) {
                                    sfi.adapter.add(acadCareer.Descr);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Flips a day button's selected flag and restyles it so the flag is visible: selected means
     * brand-coloured background with white text, unselected means white background with
     * brand-coloured text. doSearch reads only isSelected, so the flag and the look must change
     * together.
     */
    private void toggleDay(@NonNull final REButton reButton) {

        final int primaryColor = AppBranding.getBrandingColor(controller.getActivity());
        if (reButton.isSelected()) {
            reButton.setSelected(false);
            reButton.setTextColor(primaryColor);
            final RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, 14);
            attrs.backgroundColor = ContextCompat.getColor(context, R.color.white);
            reButton.setREStyle(attrs);
        } else {
            reButton.setSelected(true);
            reButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            final RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, 13);
            attrs.backgroundColor = primaryColor;
            reButton.setREStyle(attrs);
        }
    }

    /**
     * Gives the field a new adapter bound to the spinner and adds the choices for its key;
     * fillSpinner is called only for search keys. Items are added in map order, so subjects and
     * colleges appear sorted by name.
     */
    private void fillSpinner(final ScopingFieldItem scopingFieldItem, final Spinner spinner) {

        if (spinner != null) {
            scopingFieldItem.adapter = new ArrayAdapter<>(context, R.layout.component_enrollment_spinner_item);
            scopingFieldItem.adapter.setDropDownViewResource(R.layout.component_enrollment_spinner_item_text);
            spinner.setAdapter(scopingFieldItem.adapter);
        }

        if ("subject".equals(scopingFieldItem.scopingField.key)) {

            if (spinner != null) {
                spinner.setPrompt(getString2(R.string.select) + " " + scopingFieldItem.scopingField.displayString);
            }

            scopingFieldItem.adapter.add(noneOption);
            for (final String descriptor : subjectCodesByDescr.keySet()) {
                scopingFieldItem.adapter.add(descriptor);
            }
        } else if ("acadCareer".equals(scopingFieldItem.scopingField.key) && state.currentTerm != null) {

            if (spinner != null) {
                spinner.setPrompt(getString2(R.string.select) + " " + scopingFieldItem.scopingField.displayString);
            }

            // "all" is offered only when the term has more than one career, so a single career is
            // selected by default.
            final List<AcadCareers> acadCareers = state.getAcadCareers(state.currentTerm.TermNo); //Uses the term number pull the acad career options

            if (acadCareers != null) {
                if (acadCareers.size() > 1) {
                    scopingFieldItem.adapter.add(allOption);
                }

                for (final AcadCareers acadCareer : acadCareers) {
                    scopingFieldItem.adapter.add(acadCareer.Descr);
                }
            }
        } else if ("instructionMode".equals(scopingFieldItem.scopingField.key)) {

            if (spinner != null) {
                spinner.setPrompt(getString2(R.string.select) + " " + scopingFieldItem.scopingField.displayString);
            }

            // The none entry comes first, so an unchanged instruction-mode spinner adds nothing to
            // the search.
            scopingFieldItem.adapter.add(noneOption);
            for (final InstructionModes mode : instructionModes) {
                scopingFieldItem.adapter.add(mode.Descr);
            }
        } else if ("termNo".equals(scopingFieldItem.scopingField.key) && state.currentTerm != null) {

            // Preselects the current term by its position in state.getAllTerms. Example: terms
            // [T1, T2, T3] with current term T2 give selection 1; when no term matches, selection
            // stays 0.
            final List<Terms> terms = state.getAllTerms();
            int selection = 0;
            int i = 0;
            for (final Terms term : terms) {
                final String termNo = term.TermNo;
                if (!CommonUtils.isBlank(termNo) && termNo.equalsIgnoreCase(state.currentTerm.TermNo)) {
                    selection = i;
                    break;
                }
                ++i;
            }
            for (final Terms term : terms) {
                scopingFieldItem.adapter.add(term.TermDescr);
            }

            if (spinner != null) {
                spinner.setPrompt(getString2(R.string.select) + " " + scopingFieldItem.scopingField.displayString);
                spinner.setSelection(selection);
            }

        } else if ("college".equals(scopingFieldItem.scopingField.key)) {

            if (spinner != null) {
                spinner.setPrompt(getString2(R.string.select) + " " + scopingFieldItem.scopingField.displayString);
            }
            // An empty college map returns before any selection is set, leaving the spinner empty.
            final Map<String, List<Campuses>> collegesMap = getCollegeCampuses();
            if (collegesMap.isEmpty()) {
                return;
            }
            if (collegesMap.size() > 1) {
                scopingFieldItem.adapter.add(allOption);
            }

            for (final String key : collegesMap.keySet()) {
                scopingFieldItem.adapter.add(key);
            }
            if (spinner != null) {
                spinner.setSelection(0);
            }
        } else if ("campus".equals(scopingFieldItem.scopingField.key)) {

            if (spinner != null) {
                spinner.setPrompt(getString2(R.string.select) + " " + scopingFieldItem.scopingField.displayString);
            }

            final Map<String, List<Campuses>> collegesMap = getCollegeCampuses();
            // With exactly one college its campuses are listed directly, with none (not all) in
            // front when there is more than one; otherwise every cached campus is listed with all
            // in front when there is more than one.
            if (collegesMap.size() == 1) {
                for (final List<Campuses> campusList : collegesMap.values()) {
                    if (campusList.size() > 1) {
                        scopingFieldItem.adapter.add(noneOption);
                    }
                    for (final Campuses campus : campusList) {
                        scopingFieldItem.adapter.add(campus.CampusDescr);
                    }
                }
            } else {
                final Map<String, Campuses> campusesMap = EnrollmentDataCache.getCampusesByDescr();
                if (!campusesMap.isEmpty()) {
                    if (campusesMap.size() > 1) {
                        scopingFieldItem.adapter.add(allOption);
                    }
                    for (final Campuses campus : campusesMap.values()) {
                        scopingFieldItem.adapter.add(campus.CampusDescr);
                    }
                }
            }
        }
    }

    /**
     * Stores the loaded modes (possibly null), clears the loading flag and rebuilds the form, so
     * the instruction-mode spinner is filled only after the modes are in.
     */
    private void onInstructionModesLoaded(@Nullable final List<InstructionModes> data) {

        instructionModes = data;

        progress.setLoading(false);
        refreshUI();
    }

    /**
     * Runs once terms are known: it asks state to preload academic careers for every term, only
     * when the form has an acadCareer field, then waits on the subjects request that setupViews
     * already started, on the shared thread pool, with the loading flag set until onSubjectsLoaded
     * has run.
     */
    private void loadSubjects(@NonNull final List<Terms> terms, final Future<List<ClassSubjects>> subjectsFuture) {

        if (hasAcadCareerField) {
            for (final Terms term : terms) {
                state.preloadAcadCareers(term.TermNo);
            }
        }

        new ListLoadTask<>(subjectsFuture, new DataCallback<List<ClassSubjects>>() {
            @Override
            public void onStart() {
                progress.setLoading(true);
            }

            @Override
            public void onSuccess(final List<ClassSubjects> data) {
                onSubjectsLoaded(data);
                progress.setLoading(false);
            }
        }).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Builds the search request from the rows and the day and time controls, stores it in
     * state.enrollParams as {"searchparameters": {...}} and opens the class list. Example: term
     * row giving "2201", subject "MATH" and Monday selected give institution, termNo "2201",
     * subject "MATH", monday "Y" and classType "Y".
     */
    private void doSearch(final View[] requestViews) {

        final JSONObject searchParams = new JSONObject();

        String currentTermName = null;
        boolean includeAcadCareerFlag = true;
        String currentAcadCareer = null;

        try {
            final String institutionName = state.getInstitutionName();
            if (!CommonUtils.isBlank(institutionName)) {
                searchParams.put("institution", institutionName);
            }

            // The current term's career is the default, sent only when no acadCareer row exists.
            if (state.currentTerm != null) {
                currentAcadCareer = state.currentTerm.AcadCareer;
            }

            for (final View v : requestViews) {
                if (v != null) {
                    final ScopingFieldItem fieldItem = (ScopingFieldItem) v.getTag();
                    String value = readRequestValue(fieldItem, v);
                    // The term row's value is kept even if blank; blank leads to the fallback to
                    // the current term's description below.
                    if ("termNo".equals(fieldItem.scopingField.key)) {
                        currentTermName = value;
                    }
                    if ("acadCareer".equals(fieldItem.scopingField.key)) {
                        includeAcadCareerFlag = false;
                    }
                    // Blank, none and all values are left out, so the search is not narrowed by
                    // them; the none check ignores case but the all check does not.
                    if (!CommonUtils.isBlank(value) && !value.equalsIgnoreCase(noneOption) && !value.equals(allOption)) {
                        if (fieldItem.scopingField.is_boolean) {
                            if (value.equalsIgnoreCase("true")) {
                                value = "Y";
                            } else {
                                value = "F";
                            }
                        }
                        searchParams.put(fieldItem.scopingField.key, value);
                    }
                }
            }

            if (includeAcadCareerFlag && !CommonUtils.isBlank(currentAcadCareer)) {
                searchParams.put("acadCareer", currentAcadCareer);
            }

            // Each selected day button adds that day's key with "Y"; unselected days are left out.
            if (findViewById(R.id.search_days_mon).isSelected()) {
                searchParams.put("monday", "Y");
            }
            if (findViewById(R.id.search_days_tue).isSelected()) {
                searchParams.put("tuesday", "Y");
            }
            if (findViewById(R.id.search_days_wed).isSelected()) {
                searchParams.put("wednesday", "Y");
            }
            if (findViewById(R.id.search_days_thu).isSelected()) {
                searchParams.put("thursday", "Y");
            }
            if (findViewById(R.id.search_days_fri).isSelected()) {
                searchParams.put("friday", "Y");
            }
            if (findViewById(R.id.search_days_sat).isSelected()) {
                searchParams.put("saturday", "Y");
            }
            if (findViewById(R.id.search_days_sun).isSelected()) {
                searchParams.put("sunday", "Y");
            }

            final Button startTimeButton = (Button) findViewById(R.id.starttime_search);
            // A time is sent only from an enabled button with non-blank text, trimmed, so a
            // cleared button adds no time filter.
            if (startTimeButton != null && startTimeButton.isEnabled()) {
                final String startTime = startTimeButton.getText().toString();
                if (!CommonUtils.isBlank(startTime)) {
                    searchParams.put("startTime", startTime.trim());
                }
            }

            final Button endTimeButton = (Button) findViewById(R.id.endtime_search);
            if (endTimeButton != null && endTimeButton.isEnabled()) {
                final String endTime = endTimeButton.getText().toString();
                if (!CommonUtils.isBlank(endTime)) {
                    searchParams.put("endTime", endTime.trim());
                }
            }

            searchParams.put("classType", "Y");

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Replaced on every search, so the class list page sees only the latest criteria.
        state.enrollParams = new JSONObject();
        try {
            state.enrollParams.put("searchparameters", searchParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Log.e(" Search Criteria == ", state.enrollParams.toString());

        final String txt = getString2(R.string.enrollment_add_course);

        // With a term number from the form, state.currentTerm switches to the matching term;
        // otherwise the extra carries the current term's description instead of a number.
        if (!CommonUtils.isBlank(currentTermName)) {
            for (final Terms term : state.getAllTerms()) {
                if (currentTermName.equals(term.TermNo)) {
                    state.currentTerm = term;
                    break;
                }
            }
        } else {
            if (state.currentTerm != null) {
                currentTermName = state.currentTerm.TermDescr;
            }
        }

        final String title = txt;

        Log.e(" DoSearch -- ", " title = " + title);

        final Intent intent = new Intent();

        intent.putExtra("com.readyeducation.class.enroll", (isSwsEnroll ? "SWS" : "A"));
        intent.putExtra("com.readyeducation.banner_title", title);
        if (!CommonUtils.isBlank(currentTermName)) {
            intent.putExtra("com.readyeducation.class.termNo", currentTermName);
        }

        // Listeners are unregistered and the analytics context captured before the page changes,
        // so the class-list open is reported as coming from this page.
        unregisterListeners();
        final AnalyticsContext presentingContext = getAnalyticsCurrentContext();

        openPage(new EnrollmentClassListPage(controller.getPageStack(), new EnrollmentArgs(intent)));
        ControllerHolder.show(controller.getActivity(), presentingContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_CLASSES, null);
    }

    /**
     * Keys whose spinners are filled from loaded data and resolved to codes; isSearchKey matches
     * them ignoring case and returns false for a blank key.
     */
    private static final String[] searchKeys = new String[]{"termNo", "college", "campus", "subject", "instructionMode", "acadCareer"};

    private static boolean isSearchKey(final String key) {
        if (CommonUtils.isBlank(key)) {
            return false;
        }
        boolean result = false;
        for (final String s : searchKeys) {
            if (key.equalsIgnoreCase(s)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the subject description map from the loaded list, skipping entries with a blank code
     * or description. Repeated descriptions collect their codes joined with "~~". Example:
     * "Mathematics" with MATH and then MTH stores "MATH~~MTH". It then loads instruction modes
     * when a field needs them, or rebuilds the form right away.
     */
    private void onSubjectsLoaded(@Nullable final List<ClassSubjects> data) {

        if (data == null) {
            return;
        }

        for (final ClassSubjects classSubject : data) {

            final String descriptor = classSubject.SubjectDescr;
            String subjectCode = classSubject.Subject;

            if (CommonUtils.isBlank(subjectCode) || CommonUtils.isBlank(descriptor)) {
                continue;
            }

            if (subjectCodesByDescr.containsKey(descriptor)) {

                final String previousSubjectCode = subjectCodesByDescr.get(descriptor);

                if (!CommonUtils.isBlank(previousSubjectCode)) {
                    subjectCode = previousSubjectCode + "~~" + subjectCode;
                }
            }

            subjectCodesByDescr.put(descriptor, subjectCode);
        }

        if (needsInstructionModes) {
            new ListLoadTask<>(MWAPIEnrollment.callInstructionModes(state.baseUrl),
                    new DataCallback<List<InstructionModes>>() {
                        @Override
                        public void onStart() {
                            progress.setLoading(true);
                        }

                        @Override
                        public void onSuccess(final List<InstructionModes> data) {
                            onInstructionModesLoaded(data);
                        }
                    }).executeOnExecutor(ThreadPool.getExecutor());
        } else {
            refreshUI();
        }
    }

    /**
     * Campus lists grouped by college description, built on first use and kept for the life of the
     * page.
     */
    private Map<String, List<Campuses>> campusesByCollege;

    /**
     * Returns colleges mapped to their campuses, sorted by college name. When state has no
     * campuses a fresh empty map is returned and nothing is cached, so a later call tries again;
     * campuses with a blank college are left out.
     */
    @NonNull
    private Map<String, List<Campuses>> getCollegeCampuses() {

        if (campusesByCollege != null) {
            return campusesByCollege;
        }

        final List<Campuses> campuses = state.getCampuses();
        if (campuses == null) {
            return new TreeMap<>();
        }

        campusesByCollege = new TreeMap<>();

        for (final Campuses campus : campuses) {
            final String college = campus.CollegeDescr;
            if (!CommonUtils.isBlank(college)) {
                if (!campusesByCollege.containsKey(college)) {
                    campusesByCollege.put(college, new ArrayList<>());
                }
                final List<Campuses> campusList = campusesByCollege.get(college);
                if (campusList != null) {
                    campusList.add(campus);
                }
            }
        }

        return campusesByCollege;
    }

    /**
     * Toggles only the selected day buttons, so both their flag and their look return to
     * unselected.
     */
    private void clearDaySelections() {
        final LinearLayout dayLayout = (LinearLayout) findViewById(R.id.search_days_container);
        final int childCount = dayLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            final View v = dayLayout.getChildAt(j);
            if (v instanceof REButton) {
                if (v.isSelected()) {
                    toggleDay((REButton) v);
                }
            }
        }
    }

    /**
     * Shows the time dialog for the start button; the fragment receives the button's view id and
     * writes the picked time into that button. commitAllowingStateLoss lets the commit go ahead
     * even after the activity has saved its state.
     */
    private void showStartTimePicker() {
        final FragmentManager fm = controller.getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(TimePickerFragment.newInstance(R.id.starttime_search), "StartTimePicker");
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as the start picker but aimed at the end-time button under its own fragment tag.
     */
    private void showEndTimePicker() {
        final FragmentManager fm = controller.getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(TimePickerFragment.newInstance(R.id.endtime_search), "EndTimePicker");
        ft.commitAllowingStateLoss();
    }

    /**
     * Prepares the page and starts loading its data. The maps and mode list are created before any
     * callback can use them, and the subjects request starts at once so it runs alongside the
     * terms load. The terms callback fills the term map and hands off to loadSubjects, whose chain
     * ends in refreshUI. Field flags, the none and all texts, the header and the button listeners
     * are set here too.
     */
    @Override
    protected void setupViews(final View root) {

        super.setupViews(root);

        termNoByDescr = new TreeMap<>();
        subjectCodesByDescr = new TreeMap<>();

        instructionModes = new ArrayList<>();

        final Future<List<ClassSubjects>> subjectsFuture = MWAPIEnrollment.callSubjects(state.baseUrl, state.getInstitutionName());

        final DataCallback<List<Terms>> termsCallback = new DataCallback<List<Terms>>() {
            @Override
            public void onStart() {
                progress.setLoading(true);
            }

            @Override
            public void onSuccess(final List<Terms> data) {
                // Term descriptions become map keys, so two terms sharing a description keep only
                // the later number.
                if (data != null) {
                    for (final Terms term : data) {
                        final String descriptor = term.TermDescr;
                        termNoByDescr.put(descriptor, term.TermNo);
                    }
                }
                progress.setLoading(false);
                if (data != null) {
                    loadSubjects(data, subjectsFuture);
                }
            }
        };
        state.loadTerms(termsCallback, false);
        // Read before the flags below; a null list means no rows, and refreshUIRun then returns
        // early.
        requestFields = ScopingFieldItem.buildItems(state.integrationConfig);

        if (requestFields != null) {
            for (final ScopingFieldItem scopingFieldItem : requestFields) {
                if ("acadCareer".equals(scopingFieldItem.scopingField.key)) {
                    hasAcadCareerField = true;
                } else if ("instructionMode".equals(scopingFieldItem.scopingField.key)) {
                    needsInstructionModes = true;
                }
            }
        }

        final String header1 = getIntent().getStringExtra("com.readyeducation.banner_title");

        String title = header1 == null ? getString2(R.string.enrollment_title) : header1;

        final String isSWSType = getIntent().getStringExtra("com.readyeducation.class.enroll");
        isSwsEnroll = isSWSType != null && isSWSType.equalsIgnoreCase("SW");

        findViewById(R.id.top_main_layout).setOnClickListener(null); // the container consumes its own clicks

        // Must be set before any row is built, since spinner filling and value resolution compare
        // against these texts.
        noneOption = getString2(R.string.none);
        allOption = getString2(R.string.all);

        setHeader(title, new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

                closeSubPage();

                actionCallback.performDefault();
            }
        });

        inflater = getLayoutInflater();
        searchContainer = (LinearLayout) findViewById(R.id.search_container_id);
        // Search is ignored while loading and until the rows exist.
        findViewById(R.id.enrollment_button2_id).setOnClickListener(new ClickAction(AnalyticsAction.ENROLLMENT_PERFORM_CLASS_SEARCH_BUTTON) {
            @Override
            public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

                if (progress.isLoading()) {
                    return;
                }

                if (requestViews != null) {
                    actionCallback.performDefault();
                    doSearch(requestViews);
                }
            }
        });
        ((TextView) findViewById(R.id.enrollment_button2_id)).setText(getString2(R.string.enrollment_search));

        findViewById(R.id.enrollment_button2_id).setEnabled(true);

        final Button startTimeButton = (Button) findViewById(R.id.starttime_search);
        if (startTimeButton != null) {
            startTimeButton.setOnClickListener(new ClickAction(AnalyticsAction.DATE_SELECTION_TIME_BUTTON) {
                @Override
                public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

                    showStartTimePicker();

                    actionCallback.performDefault();
                }
            });
        }

        final Button endTimeButton = (Button) findViewById(R.id.endtime_search);
        if (endTimeButton != null) {
            endTimeButton.setOnClickListener(new ClickAction(AnalyticsAction.DATE_SELECTION_TIME_BUTTON) {
                @Override
                public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

                    showEndTimePicker();

                    actionCallback.performDefault();
                }
            });
        }

        final View header_reset_button = findViewById(R.id.header_reset_button);

        // Reset drops all rows, clears day and time choices, re-enables both time buttons and
        // hides the day, time and action areas; refreshUI then rebuilds fresh rows, and
        // refreshUIRun shows the action area again and the day and time areas when full-range
        // search is enabled.
        header_reset_button.setOnClickListener(new ClickAction(AnalyticsAction.ENROLLMENT_SEARCH_RESET_BUTTON) {

            @Override
            public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

                unregisterListeners();

                if (searchContainer != null) {
                    searchContainer.removeAllViews();
                }

                clearDaySelections();

                final Button startTimeButton = (Button) findViewById(R.id.starttime_search);
                startTimeButton.setText("");
                final Button endTimeButton = (Button) findViewById(R.id.endtime_search);
                endTimeButton.setText("");

                findViewById(R.id.starttime_search).setEnabled(true);
                findViewById(R.id.endtime_search).setEnabled(true);

                findViewById(R.id.search_days_container).setVisibility(View.GONE);
                findViewById(R.id.search_time_container_id).setVisibility(View.GONE);
                findViewById(R.id.search_action_container_id).setVisibility(View.GONE);

                refreshUI();

                actionCallback.performDefault();
            }
        });

        header_reset_button.setVisibility(View.VISIBLE);

        mainScrollPanel = (ScrollView) findViewById(R.id.mainScrollPanel);

        final LinearLayout dayLayout = (LinearLayout) findViewById(R.id.search_days_container);

        final int primaryColor = AppBranding.getBrandingColor(controller.getActivity());

        // The day strip's background and its separators tagged "vrule" take the brand colour; the
        // day buttons get brand-coloured text and toggle on click.
        DrawableCompat.setTint(dayLayout.getBackground(), primaryColor);

        final int childCount = dayLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            final View v = dayLayout.getChildAt(j);
            if ("vrule".equals(v.getTag())) {
                DrawableCompat.setTint(v.getBackground(), primaryColor);
            } else if (v instanceof REButton) {
                ((REButton) v).setTextColor(primaryColor);
                v.setOnClickListener(v1 -> toggleDay((REButton) v1));
            }
        }
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.ENROLLMENT_SEARCH;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_enrollment_search;
    }

    @Override
    void setHeader(final String title, final View.OnClickListener listener) {

        final TextView headerTitle = (TextView) findViewById(R.id.header_title_id);
        headerTitle.setText(title);

        final View markReadActionItem = findViewById(R.id.action_header_navigation_id);
        markReadActionItem.setOnClickListener(listener);
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int checked) {

        final RadioButton radioButton = radioGroup.findViewById(checked);
        if (radioButton.getText() == null) {
            return;
        }
        final String descriptor = radioButton.getText().toString();

        final String termNo = termNoByDescr.get(descriptor.trim());
        if (termNo != null) {
            final List<Terms> allTerms = state.getAllTerms();
            for (final Terms term : allTerms) {
                if (termNo.equals(term.TermNo)) {
                    state.currentTerm = term;
                    break;
                }
            }
        }
    }

    @Override
    protected void refreshUIRun() {

        if (requestFields == null) {
            return;
        }

        final List<View> newViews = new ArrayList<>(requestFields.size());

        for (final ScopingFieldItem fieldItem : requestFields) {
            final View requestView = createRequestView(inflater, searchContainer, fieldItem, fieldItem.scopingField.displayString, fieldItem.viewType);
            newViews.add(requestView);
        }

        requestViews = newViews.toArray(new View[0]);

        // Day and time filters appear only when the config enables full time-range search; the
        // action area is shown either way.
        final boolean fullTimeRangeSearch = state.integrationConfig.enablefulltimerangesearch;
        if (fullTimeRangeSearch) {
            findViewById(R.id.search_days_container).setVisibility(View.VISIBLE);
            findViewById(R.id.search_time_container_id).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.search_action_container_id).setVisibility(View.VISIBLE);

        findViewById(R.id.search_time_container_id).setOnClickListener(null);
        findViewById(R.id.search_action_container_id).setOnClickListener(null);

        if (mainScrollPanel != null) {
            mainScrollPanel.smoothScrollTo(0, 0);
        }

        final List<Terms> allTerms = state.getAllTerms();

        for (final View view : requestViews) {
            if (view != null) {
                final ScopingFieldItem fieldItem = (ScopingFieldItem) view.getTag();

                if ("termNo".equals(fieldItem.scopingField.key)) {

                    // Position of the current term in the full term list. Example: current term T3
                    // in [T1, T2, T3] gives 2; no current term or no match gives 0.
                    int index = 0;
                    boolean found = false;

                    for (final Terms terms : allTerms) {

                        final String termNo = terms.TermNo;
                        if (state.currentTerm != null && state.currentTerm.TermNo.equals(termNo)) {
                            found = true;
                            break;
                        }
                        ++index;
                    }

                    // default to the first entry when the current term is not listed
                    if (!found) {
                        index = 0;
                    }

                    final RadioGroup radioGroup = view.findViewById(R.id.search_radio_group);

                    if (radioGroup != null) {
                        // Looks for a radio button whose view id equals the position; when there
                        // is none the same position is applied to the row's spinner.
                        final RadioButton radioButton = radioGroup.findViewById(index);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        } else { // no radio button for this index, fall back to the dropdown
                            Spinner spinner = view.findViewById(R.id.search_request_spinner);
                            if (spinner != null) {
                                spinner.setSelection(index);
                            }
                        }
                        view.invalidate();
                    }
                }
            }
        }

        // When no subjects were loaded but terms exist, the term map is filled from state so term
        // descriptions can still be resolved.
        if (subjectCodesByDescr.isEmpty() && !allTerms.isEmpty()) {
            for (final Terms term : allTerms) {
                final String descriptor = term.TermDescr;
                termNoByDescr.put(descriptor, term.TermNo);
            }
        }

        // Fills the searchable labels only when createRequestView has not already done so; unlike
        // there, labels are not checked for duplicates.
        if (searchableItems.isEmpty() && !subjectCodesByDescr.isEmpty()) {

            for (final String descriptor : subjectCodesByDescr.keySet()) {

                String subjectCode = subjectCodesByDescr.get(descriptor);

                if (subjectCode == null) {
                    continue;
                }

                if (subjectCode.contains("|")) {
                    final String[] codes = subjectCode.split(delimiter);
                    for (final String code : codes) {
                        searchableItems.add(code + " - " + descriptor);
                    }
                } else if (subjectCode.contains("~~")) {
                    final String[] codes = subjectCode.split("~~");
                    for (final String code : codes) {
                        searchableItems.add(code + " - " + descriptor);
                    }
                } else {
                    searchableItems.add(subjectCode + " - " + descriptor);
                }
            }
        }
    }

    @Override
    public void viewDisplayed(final boolean bringToFront) {

        super.viewDisplayed(bringToFront);

        if (getIntent().hasExtra("newSelection")) {
            unregisterListeners();

            if (activeSearchableView == null) {
                return;
            }

            final String selectedItem = getIntent().getStringExtra("newSelection");
            if (selectedItem == null) {
                return;
            }

            getIntent().removeExtra("newSelection");

            final Button spinnerButton = activeSearchableView.findViewById(R.id.searchable_spinner);

            spinnerButton.setText(selectedItem);
            activeSearchableView.findViewById(R.id.searchable_spinner).setTag(R.id.searchable_spinner, selectedItem);
        }
    }

    /**
     * Time dialog for one time button, identified by the view id passed to newInstance. The picked
     * time is written into that button as 12-hour text with AM or PM, which doSearch sends as the
     * start or end time.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * One Calendar per view id, created on first dialog and updated by each picked time, so
         * the dialog opens at the last time picked for that button.
         */
        private final SparseArray<Calendar> calendarSparseArray = new SparseArray<>(2);
        private int viewId;

        static TimePickerFragment newInstance(final int viewId) {
            final TimePickerFragment f = new TimePickerFragment();
            final Bundle args = new Bundle();
            args.putInt("viewId", viewId);
            f.setArguments(args);
            return f;
        }

        @Override
        public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {

            Calendar c;
            final Bundle args = getArguments();
            if (args != null) {
                viewId = args.getInt("viewId");
                c = calendarSparseArray.get(viewId);
                if (c == null) {
                    c = Calendar.getInstance();
                    calendarSparseArray.put(viewId, c);
                }
            } else {
                c = Calendar.getInstance();
            }
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);

            final boolean is24HourFormat = RETimeFormatter.is24HourFormat(getActivity());

            return new TimePickerDialog(getActivity(), this, hour, minute, is24HourFormat);
        }

        /**
         * Pads to two digits. Example: 7 gives "07", 12 gives "12".
         */
        private String formatTwoDigits(final int n) {
            if (n >= 10) {
                return String.valueOf(n);
            } else {
                return "0" + n;
            }
        }

        @Override
        public void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {

            timePicker.setCurrentHour(hourOfDay);
            timePicker.setCurrentMinute(minute);

            final Calendar calendar = calendarSparseArray.get(viewId);
            if (calendar != null) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                final int amOrPm = calendar.get(Calendar.AM_PM);

                final String amPm = amOrPm == Calendar.AM ? "AM" : "PM";

                final int h = calendar.get(Calendar.HOUR);

                final String hStr = h == 0 ? "12" : h + "";

                final Activity activity = getActivity();

                if (activity != null) {
                    final Button button = activity.findViewById(viewId);
                    if (button != null) {
                        button.setText(formatTwoDigits(Integer.parseInt(hStr)) + ":" + formatTwoDigits(calendar.get(Calendar.MINUTE)) + " " + amPm);
                    }
                }
            }
        }
    }
}
