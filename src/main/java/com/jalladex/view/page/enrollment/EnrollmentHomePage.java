/*
 * Shows a student's enrolled classes for one term picked from a spinner, and links to search,
 * planner, scheduler, drop, swap and shopping-cart pages. setupViews wires the views, starts the
 * scheduler URL lookup and asks the inherited state to load terms. onTermsLoaded selects the term
 * that covers today, and loadSelectedTermClasses either loads that term's classes or, before the
 * appointment start, shows only the appointment date. onClassesLoaded fills the list and adds the
 * drop and swap actions, while showLoadingDialog and the load handlers keep loadingDialog null
 * between loads. Terms, classes and the current term live in the shared state, which kill resets
 * along with the API credentials.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemSelectedAction;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIBridge;
import com.jalladex.middlewareapi.MWAPICredentials;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.Appointment;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.concurrent.Future;

public class EnrollmentHomePage extends EnrollmentPage {

    private SpinnerWithTextViewAttributes termSpinner;
    private LinearLayout          emptySection;
    private TextView              emptyDetailsText;
    /**
     * Each load handler sets this back to null after dismissing it, so showLoadingDialog builds a
     * fresh dialog for the next load.
     */
    private Dialog                loadingDialog;
    private PullToRefreshListViewContainer listContainer;
    private UIBParamsArrayAdapter          classListAdapter;
    private EnrollmentActionsDrawer        actionsDrawer;
    /**
     * Opens actionsDrawer, and is hidden when the drawer has no actions left once drop and swap
     * are removed.
     */
    private View                           actionsIconButton;
    /**
     * Started once in setupViews; getCollegeSchedulerUrl waits on it only when the scheduler
     * action is chosen.
     */
    private Future<String>                 collegeSchedulerUrlFuture;

    public EnrollmentHomePage(MainViewController controller) {
        // Starts with empty args; each child page opened from here gets its own EnrollmentArgs
        // built from an Intent.
        super(controller, new EnrollmentArgs());
    }

    //show enrollment data for given term
    private void showEnrollmentForTerm(@NonNull final String termNo, @NonNull final Appointment appointment) {
        // appointment.start is compared with the wall clock in epoch milliseconds: once it has
        // passed, the term's classes are loaded, otherwise only the appointment date and time are
        // shown.
        if (System.currentTimeMillis() > appointment.start) {
            state.loadCurrentEnrollments(termNo, new DataCallback<List<EnrollmentClass>>() {

                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(List<EnrollmentClass> data) {
                    onClassesLoaded(data);
                }
            });
        } else {
            final String dateStr = RETimeFormatter.dateToString(context, appointment.start);
            final String timeStr = RETimeFormatter.timeOfDayToString(context, appointment.start);
            // Clearing the adapter keeps rows from a previously selected term from showing under
            // the appointment message.
            classListAdapter.clear();
            classListAdapter.notifyDataSetChanged();
            emptyDetailsText.setText(controller.getActivity().getString(R.string.msg_enrollment_date, dateStr, timeStr));
            emptySection.setVisibility(View.VISIBLE);
            // No classes are listed yet, so drop and swap are taken out of the drawer.
            refreshActionsButton();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Success target of state.loadTerms: ends the progress state and the dialog, then either shows
     * the no-term message or fills the spinner and loads classes for the chosen term.
     */
    private void onTermsLoaded(@Nullable List<Terms> list) {
        progress.setLoading(false);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (list == null || list.isEmpty()) {
            if (emptyDetailsText != null) {
                emptyDetailsText.setText(getString2(R.string.enrollment_no_term_msg));
            }
            emptySection.setVisibility(View.VISIBLE);
        } else {
            // state.termAdapter is also the spinner's adapter, so the added terms appear in the
            // spinner directly.
            state.termAdapter.addAll(list);
            final int position = findCurrentTermPosition();
            // findCurrentTermPosition gives -1 when no term spans today, and Math.max turns that
            // into 0; with three past terms the first one is selected.
            termSpinner.setSelection(Math.max(position, 0));
            // currentTerm is set here because the spinner listener skips any term equal to
            // currentTerm, so this selection does not start a second load.
            state.currentTerm = (Terms) termSpinner.getSelectedItem();
            loadSelectedTermClasses();
        }
    }

    /**
     * Pull-to-refresh passes true, which first discards the state's stored enrollments for the
     * current term; term changes and viewDisplayed pass false.
     */
    private void refreshEnrollment(final boolean forceRefresh) {
        if (forceRefresh) {
            state.removeCurrentTermEnrollments();
        }

        emptySection.setVisibility(View.GONE);

        // With no selected term nothing loads, and the empty section stays hidden.
        final Terms term = (Terms) termSpinner.getSelectedItem();
        if (term != null) {
            loadSelectedTermClasses();
        }
    }

    /**
     * Receives the result of state.loadCurrentEnrollments, treating null and an empty list alike.
     */
    private void onClassesLoaded(@Nullable final List<EnrollmentClass> enrollClassList) {
        listContainer.stopRefreshing();
        progress.setLoading(false);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        // Drop and swap are added first; the empty branch below removes them again, so they stay
        // only when classes exist.
        showActionsButton();

        if (enrollClassList == null || enrollClassList.isEmpty()) {
            if (emptyDetailsText != null) {
                String msg_no_enrollment_term = getString2(R.string.msg_no_enrollment_term);
                final Terms term = (Terms) termSpinner.getSelectedItem();
                if (term != null) {
                    // The selected term's description replaces the generic text, so the message
                    // reads as the no-classes text, a space, then the term name.
                    msg_no_enrollment_term = term.TermDescr;
                }
                final String msg = getString2(R.string.msg_no_enrollment_classes) + " " + msg_no_enrollment_term;
                emptyDetailsText.setText(msg);
            }
            emptySection.setVisibility(View.VISIBLE);
            refreshActionsButton();
        } else {
            final MainActivity activity = controller.getActivity();
            final List<DynamicFields> configFields = state.integrationConfig == null ? null : state.integrationConfig.DefaultList;
            // The term is captured once per load, so each row's click looks up related classes in
            // the term that was selected when the list was built.
            final Terms term = (Terms) termSpinner.getSelectedItem();
            classListAdapter.clear();
            for (final EnrollmentClass enrollmentClass : enrollClassList) {
                classListAdapter.add(new UIBEnrollmentClassListItem.Params(activity)
                        .setEnrollment(enrollmentClass).setDynamicFields(configFields)
                        .setOnClickAction(new ClickAction(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                                // The clicked class goes to state.primaryClass for the detail
                                // page; a related class, when findRelatedClass finds one, travels
                                // in the intent as its string form.
                                state.primaryClass = enrollmentClass;
                                final Intent intent = new Intent();
                                intent.putExtra("com.readyeducation.class.enroll", "D");
                                final EnrollmentClass secClass = findRelatedClass(term, state.primaryClass);
                                if (secClass != null) {
                                    intent.putExtra("com.readyeducation.class.object", secClass.toString());
                                }
                                openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
                                callback.performDefault();
                            }
                        }));
            }
            classListAdapter.notifyDataSetChanged();
            // Pull-to-refresh stays off from setupViews until a non-empty list has loaded.
            listContainer.setPullToRefreshMotionEnabled(true);
        }
    }

    /**
     * Three cases: a term with an appointment goes through showEnrollmentForTerm's time check, a
     * term without one loads classes directly, and no selection ends loading and shows the generic
     * no-classes message.
     */
    private void loadSelectedTermClasses() {
        final Terms term = (Terms) termSpinner.getSelectedItem();

        if (term != null && term.appointment != null) {
            showEnrollmentForTerm(term.TermNo, term.appointment);
        } else if (term != null) {
            state.loadCurrentEnrollments(term.TermNo, new DataCallback<List<EnrollmentClass>>() {

                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(List<EnrollmentClass> data) {
                    onClassesLoaded(data);
                }
            });
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            if (emptyDetailsText != null) {
                String msg_no_enrollment_term = getString2(R.string.msg_no_enrollment_term);
                final String msg = getString2(R.string.msg_no_enrollment_classes) + " " + msg_no_enrollment_term;
                emptyDetailsText.setText(msg);
            }
            emptySection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the classes page in drop mode "D", titled with the selected term's description; it
     * does nothing when the state holds no classes for that term.
     */
    private void openDropEnrollment() {
        final Terms selectedTerm = (Terms) termSpinner.getSelectedItem();
        final List<EnrollmentClass> classeList = state.getClassesForTerm(selectedTerm);
        if (classeList.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("com.readyeducation.class.enroll", "D");
        intent.putExtra("com.readyeducation.banner_title", getString2(R.string.drop_enrollment_title) + " - " + (selectedTerm == null ? "" : selectedTerm.TermDescr));
        openPage(new EnrollmentClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
    }

    /**
     * Blocks until collegeSchedulerUrlFuture finishes; returns null when the future was never
     * started or when get throws, after printing the exception.
     */
    @Nullable
    private String getCollegeSchedulerUrl() {
        String url = null;
        if (collegeSchedulerUrlFuture == null) {
            return null;
        }
        try {
            url = collegeSchedulerUrlFuture.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Removes drop and swap, and hides the drawer button only when no other action remains in the
     * drawer.
     */
    private void refreshActionsButton() {
        actionsDrawer.removeDropClassAction();
        actionsDrawer.removeSwapAction();
        if (actionsDrawer.getActionsCount() == 0) {
            actionsIconButton.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of refreshActionsButton; it shows the button whatever the drawer held before.
     */
    private void showActionsButton() {
        actionsDrawer.addDropClassAction();
        actionsDrawer.addSwapAction();
        actionsIconButton.setVisibility(View.VISIBLE);

    }

    /**
     * Runs as the onStart hook of the terms load: marks progress as loading and empties the term
     * adapter, so the incoming list replaces older terms instead of joining them.
     */
    private void onTermsLoadFailed() {
        progress.setLoading(true);
        state.termAdapter.clear();
    }

    /**
     * Runs as the onStart hook of each class load: hides the empty section, marks progress and
     * empties the list, then shows loadingDialog, creating it only when the field is null.
     */
    private void showLoadingDialog() {
        emptySection.setVisibility(View.GONE);
        progress.setLoading(true);
        classListAdapter.clear();
        classListAdapter.notifyDataSetChanged();

        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = createProgressDialog(context, getString2(R.string.please_wait), getString2(R.string.loading));
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Returns the index of the first term whose begin and end dates strictly surround now, or -1,
     * skipping null entries; if now falls inside the second term's dates, the result is 1.
     */
    private int findCurrentTermPosition() {
        final int count = state.termAdapter.getCount();
        final long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            final Terms t = state.termAdapter.getItem(i);
            if (t == null) {
                continue;
            }
            if (t.TermBeginDate < now && t.TermEndDate > now) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Views are looked up before the terms load starts because onTermsLoaded uses termSpinner,
     * emptySection and listContainer; the spinner listener is attached last.
     */
    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        EnrollmentDataCache.setConfig(controller.getSessionStatus().findConfigData(1));

        UserSessionManager userSessionService = controller.getUserService();
        User currentUser = userSessionService.getCurrentUser();
        Session currentSession = userSessionService.getCurrentSession();

        // The MWAPICredentials singleton gets a user and session id only when both exist; kill
        // clears it.
        if (currentUser != null && currentSession != null) {
            MWAPICredentials credentials = MWAPICredentials.getInstance();
            credentials.setUser(currentUser.email);
            credentials.setSessionId(currentSession.id);
        }

        //get college scheduler url
        collegeSchedulerUrlFuture = MWAPIEnrollment.callCollegeSchedulerUrl(state.baseUrl);

        setHeader(getTitleString(), new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
                closeSubPage();
                callback.performDefault();
            }
        });

        termSpinner = findViewById(R.id.enrollment_spinner_id);
        termSpinner.setPrompt(getString2(R.string.select_enrollment_term));
        termSpinner.setSelectorDrawable(R.drawable.spinner_holo_light);

        // The spinner shares state.termAdapter with onTermsLoaded and findCurrentTermPosition.
        termSpinner.setAdapter(state.termAdapter);

        emptySection = findViewById(R.id.enrollment_empty_section_details_id);
        emptySection.setVisibility(View.GONE);
        emptyDetailsText = findViewById(R.id.empty_section_details_id);
        emptyDetailsText.setOnClickListener(null);

        classListAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class);

        listContainer = findViewById(R.id.enrollment_list);
        listContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refreshEnrollment(true);
            }
        });
        // Disabled until onClassesLoaded gets a non-empty list.
        listContainer.setPullToRefreshMotionEnabled(false);
        listContainer.setAdapter(classListAdapter);
        REAListView listView = listContainer.getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);

        final View planner = findViewById(R.id.enrollment_search_fab_button);
        final View background = planner.findViewById(R.id.enrollment_search_fab_button_icon);
        // Tints the search button's icon background with the branding colour; SRC_ATOP applies the
        // colour only where the drawable is drawn.
        DrawableCompat.setTintMode(background.getBackground(), PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(background.getBackground(), AppBranding.getBrandingColor(context));
        planner.setId(R.id.enrollment_search_container_id);
        planner.setOnClickListener(new ClickAction(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON) {
            @Override public void onClickImpl(View view, @NonNull ActionCallback callback) {
                Intent intent = new Intent();
                intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_search_title));
                openPage(new EnrollmentSearchPage(controller.getPageStack(), new EnrollmentArgs(intent)));
                callback.performDefault();
            }
        });


        actionsDrawer = findViewById(R.id.actionsView);
        // One delegate serves every drawer item and dispatches on the clicked view's id; each
        // branch that opens a page records its own analytics action, and a branch that returns
        // early skips callback.performWithAction.
        actionsDrawer.setDelegate(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override public void onClickImpl(View view, @NonNull ActionCallback callback) {
                AnalyticsAction action = AnalyticsAction.UNDEFINED;
                if (view.getId() == R.id.enrollment_planner_container_id) {
                    Intent intent = new Intent();
                    intent.putExtra("com.readyeducation.class.acadCareer", ((Terms) termSpinner.getSelectedItem()).AcadCareer);
                    openPage(new EnrollmentPlannerPage(controller.getPageStack(), new EnrollmentArgs(intent)));
                    action = AnalyticsAction.DIALOG_OPTION_MY_PLANNER;
                } else if (view.getId() == R.id.enrollment_cscheduler_container_id) {
                    final String collegeSchedulerUrl = getCollegeSchedulerUrl();
                    // No page opens when the URL lookup returned nothing.
                    if (collegeSchedulerUrl == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_college_scheduler));
                    intent.putExtra("com.readyeducation.web_url", collegeSchedulerUrl);
                    openPage(new CollegeSchedulerPage(controller.getPageStack(), new EnrollmentArgs(intent)));
                    action = AnalyticsAction.DIALOG_OPTION_COLLEGE_SCHEDULER;
                } else if (view.getId() == R.id.enrollment_drop_container_id) {
                    openDropEnrollment();
                    action = AnalyticsAction.DIALOG_OPTION_DROP_CLASS;
                } else if (view.getId() == R.id.enrollment_shoppingcart_container_id) {
                    // The shopping cart is ignored while a load is in progress.
                    if (progress.isLoading()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("com.readyeducation.class.enroll", "SC");
                    intent.putExtra("com.readyeducation.banner_title", getString2(R.string.shopping_car_enrollment_title));
                    openPage(new EnrollmentClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
                    action = AnalyticsAction.DIALOG_OPTION_SHOPPING_CART;
                } else if (view.getId() == R.id.popup_list_item_id) {
                    if (actionsDrawer.isShowing()) {
                        actionsDrawer.dismiss();
                    }
                    // Popup rows are told apart by their tag text, compared with the drop and swap
                    // strings; any other tag is ignored.
                    final String tagText = (String) view.getTag();
                    if (getString2(R.string.drop_class_enrollment).equals(tagText)) { //drop header clicked
                        openDropEnrollment();
                        action = AnalyticsAction.DROP_HEADER_BUTTON;
                    } else if (getString2(R.string.swap_class_enrollment).equals(tagText)) {//swap header clicked
                        final Intent intent = new Intent();
                        intent.putExtra("com.readyeducation.class.enroll", "S");
                        intent.putExtra("com.readyeducation.banner_title", getString2(R.string.swap_enrollment_title));
                        openPage(new SwapClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
                        action = AnalyticsAction.DIALOG_OPTION_SWAP_CLASS;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                callback.performWithAction(action);
            }
        });

        actionsIconButton = findViewById(R.id.actions_icon_button);
        actionsIconButton.setOnClickListener(new ClickAction(AnalyticsAction.MORE_OPTIONS_TOP) {
            @Override public void onClickImpl(View view, @NonNull ActionCallback callback) {
                actionsDrawer.show();
                callback.performDefault();
            }
        });

        // The onStart hook clears old terms and the onSuccess hook fills the spinner and loads
        // classes.
        progress.reset();
        state.loadTerms(new DataCallback<List<Terms>>() {

            @Override
            public void onStart() {
                onTermsLoadFailed();
            }

            @Override
            public void onSuccess(List<Terms> data) {
                onTermsLoaded(data);
            }
        }, true);

        // Reacts only to a term that differs from state.currentTerm, updating it before the
        // refresh so loadSelectedTermClasses and later viewDisplayed calls agree on the current
        // term.
        termSpinner.setOnItemSelectedListener(new ItemSelectedAction(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
            @Override protected void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                Terms newTerm = state.termAdapter.getItem(position);
                if (newTerm != null && !newTerm.equals(state.currentTerm)) {
                    state.currentTerm = newTerm;
                    refreshEnrollment(false);
                    callback.performWithExtra(position);
                }
            }
        });
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.ENROLLMENT_HOME;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_enrollment_home;
    }

    /**
     * Back first closes an open actions drawer and consumes the press.
     */
    @Override
    public boolean interceptBackButtonAction() {
        if (actionsDrawer.isShowing()) {
            actionsDrawer.dismiss();
            return true;
        }
        return super.interceptBackButtonAction();
    }

    /**
     * Dismisses any dialog, then resets the shared state and clears the API credentials and bridge
     * before the base teardown.
     */
    @Override
    public synchronized void kill() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        state.reset();
        MWAPICredentials.getInstance().clear();
        MWAPIBridge.clear();
        super.kill();
    }

    /**
     * If the spinner's term differs from state.currentTerm, the spinner is moved to that term and
     * classes reload; if they match, or nothing is selected, classes reload only when
     * state.cacheInvalidated was set, and the flag is cleared.
     */
    @Override
    public void viewDisplayed(boolean stateRestored) {
        super.viewDisplayed(stateRestored);

        final Terms st = (Terms) termSpinner.getSelectedItem();
        if (st == null || st.equals(state.currentTerm)) {
            if (state.cacheInvalidated) {
                state.cacheInvalidated = false;
            } else {
                return;
            }
        } else {
            final int stPos = state.termAdapter.getPosition(state.currentTerm);
            termSpinner.setSelection(stPos);
        }
        refreshEnrollment(false);
    }
}
