/*
 * Base for a full-screen, transparent search overlay with a header (back arrow and edit field), a
 * results list and a no-results label. A SearchController passes the typed text to the subclass's
 * loadItems. Results go to updateResults, which on the UI thread refills the adapter with only the
 * items filterItem accepts for the current user's id, then toggles the no-results label. Each row
 * is built by createRowView with the query's words highlighted. Selecting a row hides the
 * keyboard, runs onItemSelected as a progress dialog task and reports the item's id. A tap
 * outside, the back arrow or the back button closes the page.
 */
package com.jalladex.view.page.resource;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.search.SearchController;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListRowType;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeader56dp;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search overlay page that shows a search field with back arrow with transparent background
 * and a list of the matching items.
 * <T> the type of items in the list
 *
 */
public abstract class SearchOverlayPage<T> extends ClosableSubPage {

    /**
     * The header's edit text, assigned in initComponents; row highlighting and the no-results
     * check both read its current text.
     */
    private EditText searchField;
    private StyledArrayAdapter<T> adapter;
    /**
     * If its visibility is GONE, updateResults never shows it.
     */
    private TextView noResultsView;

    protected SearchOverlayPage(MainViewController mainView) {
        super(mainView);
    }

    @NonNull
    protected AbstractUIBSearchField createSearchHeader() {
        UIBSearchHeader56dp header = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBSearchHeader56dp.class);
        // Tints the header with the app's title bar colour; subclasses may override this method to
        // supply a different search field.
        header.getInflatedView().setBackgroundColor(AppBranding.getTitleBarColor(controller.getActivity()));
        return header;
    }

    /**
     * The text to show in the header search field when search field is empty
     */
    @NonNull
    protected abstract String getHint();

    /**
     * @return the mode passed to the search controller; 0 starts a search as soon as the page is set up
     */
    protected int getSearchMode() {
        return 1;
    }

    /**
     * Load the items based on search text
     *
     * @param searchText   the search text
     * @param itemCallback the return of search result
     */
    protected abstract void loadItems(String searchText, ResultCallback<List<T>> itemCallback);

    /**
     * Filter the items
     *
     * @param userId the user's id
     * @param item   the item to filter
     * @return return true if item will be add to the final list otherwise false
     */
    protected abstract boolean filterItem(int userId, T item);

    /**
     * Create the row of final list
     */
    @NonNull
    protected View createRowView(@Nullable View previousView, @Nullable ViewGroup parent, @NonNull T item) {
        // Title words that match any word of the current query are highlighted.
        Spanned label = highlightMatch(getTitle(item), searchField.getText().toString());
        String description = getLabel(item);
        String sub_description = getSubtitle(item);
        CharSequence text = highlightMatch(sub_description, searchField.getText().toString());
        // The second line is the label, then " - " only when a subtitle follows, then the
        // highlighted subtitle. Label Staff with subtitle Library gives "Staff - Library"; an
        // empty label gives just "Library"; an empty subtitle gives "Staff".
        if (!CommonUtils.isEmpty(description)) {
            if (!CommonUtils.isEmpty(sub_description))
                description += " - ";
            // The label is matched against its own text rather than against the query.
            text = TextUtils.concat(highlightMatch(description, description), text);
        }

        ImageLoader.ImageSource imageSource = new ImageLoader.ImageSource(getImageUrl(item));
        // The spec carries an empty title and description; the styled texts are set directly on
        // the holder views below.
        SimpleListElementSpec.SimpleListElementBuilder spec = new SimpleListElementSpec.SimpleListElementBuilder().
                setRowType(getRowType()).
                setImageSize(40).
                setBordered(false).
                setImage(imageSource).
                setTitle("").
                setLongDescription((CharSequence) "");

        View holdingView = UserRowViews.createViewFromBuilder(controller, previousView, parent, spec);
        // The cast requires the created row's tag to be a SimpleListElementHolder.
        SimpleListElementHolder viewHolder = (SimpleListElementHolder) holdingView.getTag();
        viewHolder.titleText.setTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.dark_gray3));
        viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        viewHolder.titleText.setTypeface(FontManager.robotoRegular(controller.getActivity()));
        viewHolder.titleText.setText(label);
        // Rows can be reused through previousView, so both branches set the description's
        // visibility explicitly.
        if (CommonUtils.isEmpty(text.toString())) {
            viewHolder.longDescriptionText.setVisibility(View.GONE);
        } else {
            viewHolder.longDescriptionText.setVisibility(View.VISIBLE);
            viewHolder.longDescriptionText.setTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.gray));
            viewHolder.longDescriptionText.setText(text);
        }
        return holdingView;
    }

    /**
     * @return the row type of final list row, see {@link SimpleListRowType}
     */
    @NonNull
    protected SimpleListRowType getRowType() {
        return SimpleListRowType.VERY_BIG_ROW;
    }

    /**
     * @return the text shown when no item found
     */
    @Nullable
    protected abstract String getNoResultsText();

    /**
     * @return the id of the item passed back through the click callback
     */
    protected abstract int getItemId(@NonNull T item);

    protected abstract String getTitle(@NonNull T item);

    protected abstract String getSubtitle(@NonNull T item);

    protected abstract String getLabel(@NonNull T item);

    protected abstract String getImageUrl(@NonNull T item);

    /**
     * Call when an item is selected from final list
     */
    protected abstract void onItemSelected(@NonNull T item);

    @Override
    public int getLayoutID() {
        return R.layout.subpage_search_overlay;
    }

    @Override
    protected int getSoftInputMode() {
        // The window pans rather than resizes when the keyboard opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public int getInAnimation() {
        return 4;
    }

    @Override
    public int getOutAnimation() {
        return 4;
    }

    @Override
    public final void initComponents(View v) {
        // The transparent area behind the overlay. A tap there closes the page, and it is marked
        // not important for accessibility so screen readers skip it.
        View inputBlocker = v.findViewById(R.id.subpage_search_overlay_background_view);
        inputBlocker.setOnClickListener(new ClickAction(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                closeSubPage();
                callback.performDefault();
            }
        });
        AccessibilityUtils.setImportance(inputBlocker, AccessibilityUtils.ImportantForAccessibility.NO);

        FrameLayout headerWrapper = v.findViewById(R.id.subpage_search_overlay_header_container);
        final AbstractUIBSearchField headerBlock = createSearchHeader();
        // The back arrow closes the page like a tap outside, but is logged under its own action.
        headerBlock.backButton.setOnClickListener(new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                closeSubPage();
                callback.performDefault();
            }
        });
        headerWrapper.addView(headerBlock.getInflatedView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Must be assigned before the adapter or the search controller read it.
        searchField = headerBlock.editText;
        searchField.setHint(getHint());

        final REAListView resultsList = v.findViewById(R.id.subpage_search_overlay_results_listview);
        noResultsView = v.findViewById(R.id.subpage_search_overlay_no_results_textview);
        String noResultsText = getNoResultsText();
        // Without a text, the label keeps the visibility set in the layout.
        if (noResultsText != null) {
            noResultsView.setText(noResultsText);
            // INVISIBLE rather than GONE, so that updateResults can still fade the label in.
            noResultsView.setVisibility(View.INVISIBLE);
        }

        adapter = new StyledArrayAdapter<T>(controller.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            @NonNull
            public View createItemView(int position, View convertView, ViewGroup parent) {
                T item = getItem(position);
                assert item != null;
                return createRowView(convertView, parent, item);
            }
        };
        resultsList.setAdapter(adapter);
        resultsList.addScrollIdleAction(searchField);

        resultsList.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
            @Override
            @SuppressWarnings("unchecked")
            // cast safe in Android: only T elements are added to the list
            protected void onItemClickImpl(AdapterView<?> parent, View view, int index, long id, ActionCallback callback) {
                final T o = (T) resultsList.getItemAtPosition(index);
                // A null item ends the click without hiding the keyboard or reporting anything.
                if (o == null) return;

                UiUtils.hideKeyboard(controller.getActivity(), searchField);

                // onItemSelected runs as the progress dialog's task, and the id is reported only
                // after it returns.
                controller.showProgress(new MainController.ProgressOptions().setTitleResId(R.string.processing).setMessageResId(R.string.please_wait).setTask(new Runnable() {
                    @Override
                    public void run() {
                        onItemSelected(o);
                        // passing the selected item's id to the callback
                        callback.performWithExtra(getItemId(o));
                    }
                }));
            }
        });

        // Read once; with mode 0, the search is triggered at the end of setup.
        int searchMode = getSearchMode();
        SearchController<T> searchController = new SearchController<T>(controller.getActivity(), v, searchMode,
                headerBlock.getEditTextViewId(), headerBlock.getProgressbarViewId(), headerBlock.getClearSearchButtonViewId()) {
            @Override
            protected void search(String text, ResultCallback<List<T>> callback) {
                loadItems(text, callback);
            }

            @Override
            protected void onResults(List<T> data) {
                // A null result is treated as an empty list, which clears the rows.
                if (data == null) data = new ArrayList<>();

                updateResults(data);
            }
        };

        // setting accessibility traversal to go from search header directly to the results list
        int[] traversalIds = new int[]{resultsList.getId()};
        AccessibilityUtils.setTraversalOrder(headerBlock.getInflatedView(), traversalIds);

        if (searchMode == 0) searchController.triggerSearch();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Opens the keyboard on the search field once the overlay is shown.
        UiUtils.showKeyboard(controller.getActivity(), searchField);
    }

    @Override
    public boolean interceptBackButtonAction() {
        // Once the page is killed, returns false so the back press is not consumed; otherwise the
        // overlay closes and consumes it.
        if (killed) return false;
        closeSubPage();
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    private void updateResults(@NonNull final List<T> results) {
        final User user = controller.getUserService().getCurrentUser();
        // Without a signed-in user, filterItem receives 0 as the id.
        final int userId = user == null ? 0 : user.id;
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is rebuilt on each result, not merged with the previous rows.
                adapter.clear();
                for (T item : results) {
                    if (filterItem(userId, item)) {
                        adapter.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                if (noResultsView.getVisibility() != View.GONE) {
                    // The label shows only for a non-empty query with no rows, e.g. "xyz" matching
                    // nothing; an empty query or any row hides it. The early returns skip
                    // repeating a fade when the label is already in the target state.
                    if (adapter.getCount() == 0 && !CommonUtils.isEmpty(searchField.getText().toString())) {
                        if (noResultsView.getVisibility() == View.VISIBLE) return;
                        UiUtils.setVisibilityFading(noResultsView, View.VISIBLE);
                    } else {
                        if (noResultsView.getVisibility() == View.INVISIBLE) return;
                        UiUtils.setVisibilityFading(noResultsView, View.INVISIBLE);
                    }
                }
            }
        });
    }

    private static Spanned highlightMatch(String text, String textToMatch) {
        // The query is split on single spaces, so "main library" highlights "main" and "library"
        // separately.
        return UiUtils.highlightAllWords(text, Color.BLACK, textToMatch.split(" "));
    }
}
