/*
 * Builds the home tab: a header bound to the school name with a search action, and a favourites
 * block filled from the status manager. initComponents creates the header, ties its scroll offset
 * to the scroll view, inserts the favourites block and then refreshes the UI. Each time the page
 * is displayed, favourites are requested again, and a non-null result is shown on the UI thread.
 * refreshUIRun rebinds the header from the school in the user session, so headerView must exist
 * before it runs.
 */
package com.jalladex.view.page.favorite;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.campusguide.GlobalSearchPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorites;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the school header with the search box, and the user's favourites.
 */
public class HomePage extends NoAnimationPage {
    
    /**
     * Cap handed to the favourites block through setMaxFavoritesCount each time a list is shown.
     */
    private static final int MAX_FAVORITES = 12;
    
    /**
     * Created in initComponents; the scroll listener and refreshUIRun both use it, so neither may
     * run before initComponents.
     */
    private PageHeaderView headerView;
    /**
     * Registered as a killable resource, so it is released together with the page.
     */
    private UIBUserFavorites favoritesBlock;
    
    public HomePage(@NonNull MainViewController mainView) { super(mainView); }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.HOME_PAGE; }
    
    @Override
    protected int getLayoutID() { return R.layout.page_home; }
    
    @Override
    protected void initComponents(View view) {
        headerView = new PageHeaderView(controller, view, view.findViewById(R.id.page_home_header_space));
        
        final ScrollView scrollView = view.findViewById(R.id.page_home_scrollview);
        // Each scroll change passes the current vertical position to the header; e.g. after
        // scrolling down 120 px the header gets an offset of 120.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() { headerView.setScrollOffset(scrollView.getScrollY()); }
        });
        
        favoritesBlock = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBUserFavorites.class);
        // Ties the block's lifetime to this page's.
        addKillableResource(favoritesBlock);
        ((ViewGroup) view.findViewById(R.id.page_home_favorites_container)).addView(favoritesBlock.getInflatedView());
        
        // Comes after headerView and favoritesBlock are set up, so anything the refresh touches
        // already exists.
        refreshUI();
    }
    
    @Override
    public void viewDisplayed(boolean autoClosed) {
        super.viewDisplayed(autoClosed);
        
        // Reloaded on every display, not only when the components are built, so changes made on
        // other pages show up on return.
        loadFavorites();
    }
    
    private void loadFavorites() {
        controller.getStatusManager().loadFavorites(true, new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<UserFavorite> result) {
                if (result == null) { return; }
                // showFavorites is posted with runOnUiThread, so the block is updated on the UI
                // thread whatever thread delivers the callback.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() { showFavorites(result.resourcesList); }
                });
            }
        });
    }
    
    private void showFavorites(@NonNull List<UserFavorite> favorites) {
        // The request can finish after the page is killed; the block is then left untouched.
        if (killed) { return; }
        List<UserFavorite> userFavorites = new ArrayList<>();
        for (UserFavorite favorite : favorites) {
            // Entries without an id are dropped; e.g. 5 entries of which 2 have a null id give the
            // block 3 favourites.
            if (favorite.id != null) { userFavorites.add(favorite); } // the others are only candidates to add
        }
        // Fresh params each time, so the new list replaces the previous one rather than adding to
        // it.
        favoritesBlock.setParams(new UIBUserFavorites.Params(controller.getActivity()).setUserFavorites(userFavorites).setMaxFavoritesCount(MAX_FAVORITES));
        FavoriteRemovedDialog.show(mainView);
    }
    
    @Override
    protected void refreshUIRun() {
        School school = controller.getUserSession().getSectionModel().getSchool();
        // With no school in the session the header title is empty.
        String title = (school == null) ? "" : school.name;
        
        headerView.bindHeader(new PageHeaderView.HeaderState(title, null, AppBranding.getBrandingColor(controller.getActivity()),
                new ClickAction(AnalyticsAction.OPEN_SEARCH_CLICK) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        // Opens the global search page; performDefault then lets the click action
                        // finish its default handling.
                        openPage(new GlobalSearchPage(mainView) {});
                        callback.performDefault();
                    }
                }, false));
    }
}
