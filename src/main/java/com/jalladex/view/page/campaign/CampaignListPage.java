/*
 * Shows a paged, pull-to-refresh list of school campaigns. An anonymous ResourceRecyclerAdapter
 * loads pages through the API manager and turns each campaign into an image row. Tapping a row
 * opens CampaignDetailPage with the campaign object it already has, so the detail page does not
 * fetch it again. refreshUI reloads the adapter; it runs at the end of initComponents and again
 * whenever the empty-page listener reports that its data was cleared.
 */
package com.jalladex.view.page.campaign;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

public class CampaignListPage extends ClosableSubPage {

    /**
     * Created in initComponents; refreshUI dereferences it, so it cannot run before the components
     * are set up.
     */
    private ResourceRecyclerAdapter<SchoolCampaign> campaignList;

    public CampaignListPage(MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CAMPAIGN_LIST;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_campaigns;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.campaigns;
    }

    @Override
    public void initComponents(View currentView) {
        REPullRecyclerView campaignListRecyclerView = (REPullRecyclerView) currentView.findViewById(R.id.page_campaigns_pulllistview);

        campaignList = new ResourceRecyclerAdapter<SchoolCampaign>(mainView.getController().getActivity(), campaignListRecyclerView) {
            @Override
            protected int getViewType(@NonNull SchoolCampaign schoolCampaign) {
                // The campaign id doubles as the view type, so each distinct campaign gets its own
                // type value.
                return schoolCampaign.id;
            }

            @NonNull
            @Override
            protected AbstractUIBParams toParams(@NonNull final SchoolCampaign campaign) {
                // Each row shows the campaign image, with the name as the title and the
                // description below it.
                return new UIBImageRowItem.Params(controller.getActivity())
                        .setImage(new ImageLoader.ImageSource(campaign.campaign_image_url))
                        .setTitle(campaign.name)
                        .setDescription(campaign.description);
            }

            @Override
            protected void loadItems(int pageOffset, int prefetchCount, @NonNull final ListCallback listener) {
                // The offset and prefetch count from the adapter are passed straight to the API
                // call, and the result is handed to the listener as it comes back.
                controller.getApiManager().getSchoolCampaigns(pageOffset, prefetchCount, new GetRequestCallBack<ResourcesListResource<SchoolCampaign>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<SchoolCampaign> resultData) {
                        listener.setData(resultData);
                    }
                });
            }
        };
        campaignListRecyclerView.setAdapter(campaignList);

        campaignList.setItemBinder(new ItemBinder<AbstractUIBParams>() {
            @Override
            public void bind(@Nullable AbstractUIBParams item, @NonNull ActionCallback actionCallback) {
                // The row's params carry the campaign as their associated object; a null item or a
                // missing object returns without opening anything.
                final SchoolCampaign campaign = (SchoolCampaign) AbstractUIBParams.getAssociatedObject(item);
                if (campaign == null)
                    return;

                openPage(new CampaignDetailPage(mainView, campaign));
                // The campaign id is passed to the action callback as its extra value.
                actionCallback.performWithExtra(campaign.id);
            }
        });

        addModelListener(new EmptyPageListener() {
            @Override
            public void onCleared() {
                // When the model reports it was cleared, the list reloads from the first page.
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    public void refreshUI() {
        campaignList.reload();
    }
}
