/*
 * Shows one school campaign: its name, description, a list of links and a swipeable pager of video
 * thumbnails followed by images. The page is built either from a campaign object already in hand
 * or from an id alone, in which case refreshUI fetches the campaign through the API manager.
 * initComponents binds every view field and only then calls refreshUI, because populateCampaign
 * writes to those fields. Results go through showCampaign, which runs populateCampaign on the UI
 * thread. Tapping a video opens its URL, and tapping an image replaces the top page with a
 * full-screen image page.
 */
package com.jalladex.view.page.campaign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.common.FullImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.readyeducation.vistacollege.R;

public class CampaignDetailPage extends ClosableSubPage {

    /**
     * Set by both constructors; it is the fetch key when campaign is null and the extra id
     * attached to the page-view log.
     */
    private final  int            campaignId;
    /**
     * Null means refreshUI has to load the campaign from the API by campaignId before anything can
     * be shown.
     */
    private final SchoolCampaign campaign;

    private REViewPagerWrapper pager;
    private TextView           nameTextView;
    private TextView           descriptionTextView;
    private TextView           linksTitleTextView, linksTextView;

    public CampaignDetailPage(MainViewController mainViewController, int campaignId) {
        super(mainViewController);

        this.campaignId = campaignId;
        this.campaign = null;
    }

    public CampaignDetailPage(MainViewController mainViewController, SchoolCampaign campaign) {
        super(mainViewController);

        // The campaign must be non-null here; its id is copied so that logging behaves the same as
        // with the id-only constructor.
        this.campaignId = campaign.id;
        this.campaign = campaign;
    }

    /**
     * API callbacks may arrive off the main thread, so all view updates are posted to the
     * activity's UI thread.
     */
    private void showCampaign(final SchoolCampaign campaign) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateCampaign(campaign);
            }
        });
    }

    private void populateCampaign(SchoolCampaign campaign) {
        // The campaign name becomes the page title only when no title is set yet, so an existing
        // title is kept.
        if (CommonUtils.isEmpty(getTitleString()))
            setTitleComponentText(campaign.name);
        nameTextView.setText(campaign.name);
        descriptionTextView.setText(campaign.description);

        // The link section is hidden when either the count is zero or the list is empty.
        if (campaign.link_count == 0 || campaign.link_data.isEmpty()) {
            linksTitleTextView.setVisibility(View.GONE);
            linksTextView.setVisibility(View.GONE);
        } else {
            linksTitleTextView.setVisibility(View.VISIBLE);
            linksTextView.setVisibility(View.VISIBLE);

            StringBuilder linkStringBuilder = new StringBuilder();
            // Only each pair's first value is shown, each followed by a blank line; links "a" and
            // "b" give the text "a\n\nb\n\n".
            for (Pair<String, Integer> link : campaign.link_data) {
                linkStringBuilder.append(link.getFirst()).append("\n\n");
            }
            linksTextView.setText(linkStringBuilder.toString());
        }

        // Pages are cleared first so that a second refresh does not append the same thumbnails
        // again.
        pager.clearPages();

        // The counts, not the list sizes, decide whether the pager is hidden; with one image and
        // no videos the sum is 1 and pages are built.
        if (campaign.img_count + campaign.vid_count == 0) {
            pager.setVisibility(View.GONE);
        } else {
            // Videos are added before images, so they take the first pager positions.
            for (final String videoUrl : campaign.vid_data) {
                final Bitmap playIcon = BitmapFactory.decodeResource(controller.getActivity().getResources(), R.drawable.i_play);
                // video thumbnail with the play icon drawn centered on top
                WebImageView thumbImageView = new WebImageView(pager.getContext()) {
                    @Override
                    public void draw(Canvas c) {
                        super.draw(c);
                        // Centres the play icon over the thumbnail: a view 400 wide with an icon
                        // 100 wide gives a left edge of (400 - 100) / 2 = 150.
                        c.drawBitmap(playIcon, ((float) (getWidth() - playIcon.getWidth())) / 2, (float) (getHeight() - playIcon.getHeight()) / 2, null);
                    }
                };
                // Clears the will-not-draw flag so the view's drawing, and with it the icon
                // overlay, is not skipped.
                thumbImageView.setWillNotDraw(false);

                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pager.addPage(thumbImageView);
                // The thumbnail image URL is derived from the video URL; the click still opens the
                // video URL itself.
                thumbImageView.setBitmapUrl(CommonUtils.youtubeThumbnailUrl(videoUrl));

                thumbImageView.setOnClickListener(new ClickAction(AnalyticsAction.CAMPAIGN_DETAILS_VIDEO_CLICK) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        controller.openUri(videoUrl);
                        // After the work is done, the action callback runs its default step.
                        actionCallback.performDefault();
                    }
                });
            }

            for (final Pair<String, String> image : campaign.img_data) {
                WebImageView thumbImageView = new WebImageView(pager.getContext());
                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pager.addPage(thumbImageView);
                thumbImageView.setBitmapUrl(image.getFirst());

                thumbImageView.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // An empty caption is turned into null, so the full image page gets no
                        // caption instead of a blank one.
                        String caption = image.getSecond();
                        mainView.replaceTopPage(new FullImagePage(mainView, image.getFirst(), "".equals(caption) ? null : caption));
                        actionCallback.performDefault();
                    }
                });
            }
        }
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CAMPAIGN_DETAILS;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_school_campaign_info;
    }

    /**
     * Page-view logging carries the campaign id, whichever constructor was used.
     */
    @Nullable
    @Override
    protected Integer getLogEventPageViewedExtraId() {
        return campaignId;
    }

    @Override
    public void initComponents(View currentView) {
        pager = (REViewPagerWrapper) currentView.findViewById(R.id.subpage_school_campaign_info_pager);
        nameTextView = (TextView) currentView.findViewById(R.id.subpage_school_campaign_info_name_textview);
        descriptionTextView = (TextView) currentView.findViewById(R.id.subpage_school_campaign_info_description_textview);

        linksTitleTextView = (TextView) currentView.findViewById(R.id.subpage_school_campaign_info_links_title_textview);
        linksTextView = (TextView) currentView.findViewById(R.id.subpage_school_campaign_info_links_textview);

        // Must come after every findViewById above, because populateCampaign dereferences all of
        // these fields.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // The wait view is shown before either branch and hidden on every path, including a failed
        // fetch that returns null and leaves the page unpopulated.
        setWaitViewVisible(true);
        if (campaign == null) {
            controller.getApiManager().getSchoolCampaign(campaignId, new GetRequestCallBack<SchoolCampaign>() {
                @Override
                protected void requestResult(SchoolCampaign resultData) {
                    if (resultData == null) {
                        setWaitViewVisible(false);
                        return;
                    }
                    showCampaign(resultData);
                    // showCampaign only posts the work, so the wait view may be hidden before the
                    // fields are filled in.
                    setWaitViewVisible(false);
                }
            });
        } else {
            showCampaign(campaign);
            setWaitViewVisible(false);
        }
    }
}
