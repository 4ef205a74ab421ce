/*
 * Shows one deal as stacked UI blocks: a banner, its time window, the hosting store, a location
 * and a description. Loading takes up to two requests. If only a store id was given, refreshUI
 * first fetches the store, keeps it in the field and calls itself again. That second call fetches
 * the deal and renders it on the UI thread through showDeal. A failed store fetch or a null deal
 * closes the page. Tapping the host row either returns to a store deals list below this page or
 * replaces this page with that store's page.
 */
package com.jalladex.view.page.deals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

public class DealDetailsPage extends ClosableSubPage {

    private final int storeId;
    /**
     * Null until fetched when only storeId was given; once it is set, refreshUI skips the store
     * request.
     */
    @Nullable
    private Store store;

    private final int dealId;

    private UIBImageBanner bannerBlock;
    private UIBImageRowItem hostBlock;
    private UIBTimeOneLine timeBlock;
    private UIBDescription descriptionBlock;
    private UIBLocation locationBlock;

    DealDetailsPage(MainViewController mainView, int storeId, int dealId) {
        this(mainView, storeId, null, dealId);
    }

    DealDetailsPage(MainViewController mainView, @NonNull Store store, int dealId) {
        this(mainView, store.id, store, dealId);
    }

    /**
     * Both package constructors lead here; storeId is always set, but store only when the caller
     * already holds it.
     */
    private DealDetailsPage(MainViewController mainView, int storeId, @Nullable Store store, int dealId) {
        super(mainView);
        this.storeId = storeId;
        this.store = store;
        this.dealId = dealId;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.DEAL_DETAILS;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_deal_details;
    }

    @Override
    @Nullable
    protected Integer getLogEventPageViewedExtraId() {
        // Page-view logging carries the deal id.
        return dealId;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.deal_details;
    }

    @Override
    public void initComponents(View v) {
        // One params object, reused for each block that draws a separator below it.
        UIBlocksContainer.UIBAddParams distinctSeparatorParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

        UIBlocksContainer typedUIBlockMgr = v.findViewById(R.id.subpage_deal_uiblock);
        // Blocks are added in display order: banner, time, host, location, description.
        bannerBlock = typedUIBlockMgr.addUIBlockItem(controller.getActivity(), UIBImageBanner.class);
        timeBlock = typedUIBlockMgr.addUIBlockItem(controller.getActivity(), UIBTimeOneLine.class, distinctSeparatorParams);
        hostBlock = typedUIBlockMgr.addUIBlockItem(controller.getActivity(), UIBImageRowItem.class, distinctSeparatorParams);
        locationBlock = typedUIBlockMgr.addUIBlockItem(controller.getActivity(), UIBLocation.class);
        descriptionBlock = typedUIBlockMgr.addUIBlockItem(controller.getActivity(), UIBDescription.class, distinctSeparatorParams);
    }

    @Override
    public void kill() {
        super.kill();
        // The location block gets its own teardown after the base page's.
        UIBLocation.kill(locationBlock);
    }

    @Override
    public void viewAdded() {
        // Loading starts when the view is attached, not in initComponents.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        setWaitViewVisible(true);
        if (store == null) {
            controller.getApiManager().getStore(storeId, new GetRequestCallBack<Store>() {
                @Override
                protected void requestResult(@Nullable Store result, int code, String errorMessage) {
                    // The field is assigned even when the result is null, so store stays null and
                    // a later refresh repeats the store request.
                    store = result;
                    if (result == null) {
                        closeSubPageWithHttpErrorCode(code);
                        return;
                    }
                    // Second pass: store is now set, so this call takes the deal branch.
                    refreshUI();
                }
            });
        } else {
            controller.getApiManager().getDealById(dealId, new GetRequestCallBack<Deal>() {
                @Override
                public void requestResult(final Deal deal) {
                    // The view updates in showDeal are posted to the UI thread.
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDeal(store, deal);
                        }
                    });
                    setWaitViewVisible(false);
                }
            });
        }
    }

    private void showDeal(final Store dealStore, Deal deal) {
        if (deal == null) {
            closeSubPage();
            return;
        }

        // A deal without a thumbnail falls back to the store logo for the banner.
        String imageUrl = CommonUtils.isEmpty(deal.image_thumb_url) ? dealStore.logo_url : deal.image_thumb_url;

        bannerBlock.setParams(new UIBImageBanner.Params(controller.getActivity()).
                setTitleText(deal.title).
                setImageUrl(imageUrl));

        hostBlock.setParams((UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getActivity()).
                applyFaintTitleStyle().
                setImage(new ImageSource(dealStore.logo_url)).
                setTitle(R.string.hosted_by).
                setDescription(dealStore.name).
                setOnClickListener(new ClickAction(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        // The page directly under this one decides where navigation goes.
                        BasePage belowPage = mainView.getPagesContainer().getSecondTopPage();
                        // When opened from a store's deals list, that list is removed and this
                        // page closed. The stack then falls back to whatever was under the list,
                        // instead of stacking another store page.
                        if (belowPage instanceof StoreDealsListPage) {
                            parent.removePage(belowPage);
                            closeSubPage();
                            callback.performDefault();
                        } else {
                            // Otherwise this page is replaced by the store page, and the store id
                            // is reported with the action.
                            int id = dealStore.id;
                            mainView.replaceTopPage(new StorePage(mainView, id));
                            callback.performWithExtra(id);
                        }
                    }
                }));

        //time
        String time;
        // -1 marks a missing start or expiration. Both missing shows the ongoing text. Only
        // expiration missing shows the starts text plus the start. Only start missing shows the
        // until text with the expiration. Otherwise start and expiration are formatted as a range.
        if (deal.expiration == -1L && deal.start == -1L) {
            time = controller.getActivity().getString(R.string.ongoing);
        } else if (deal.expiration == -1L) {
            time = controller.getActivity().getString(R.string.starts) + " "
                    + RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds((long) deal.start));
        } else if (deal.start == -1) {
            time = controller.getActivity().getString(R.string.until_x_time, RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(deal.expiration)));
        } else {
            time = RETimeFormatter.dateTimeWithDurationToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds((long) deal.start), RETimeFormatter.Moment.fromEpochSeconds(deal.expiration));
        }
        timeBlock.setParams((UIBTimeOneLine.Params) new UIBTimeOneLine.Params(controller.getActivity()).setTitle(time));

        descriptionBlock.setText(deal.description);

        // The location text comes from the store field, which is the same Store that refreshUI
        // passed in as dealStore.
        locationBlock.setLocationInfo(controller, Store.getLocationString(store), dealStore.latitude, dealStore.longitude);
    }
}
