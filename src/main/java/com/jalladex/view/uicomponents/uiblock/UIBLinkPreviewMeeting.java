/*
 * Renders a meeting link card from the metadata's data lists: a thumbnail, a meeting id line, a
 * colored action button, a title and the URL. Each value comes from the first entry of its list
 * and falls back to an empty string, a placeholder image, the branding color or white. applyParams
 * fills every view synchronously. One click listener, which opens the URL through MainController,
 * is shared by the button and the bottom row.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationActionListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class UIBLinkPreviewMeeting extends AbstractUIBLinkPreview<UIBLinkPreviewMeeting.Params> {
	
	private UIBVThumbImage leftImage;
	private TextView meetingIdText;
	private REButton actionButton;
	private View bottomRowContainer;
	private TextView titleText;
	private TextView urlText;
	
	public UIBLinkPreviewMeeting(@NonNull Context context) throws Throwable { super(context); }
	
	/**
	 * Returns "" for a null or empty list, so callers can set the result straight into a TextView.
	 * Only the first entry's source is used; later entries are ignored.
	 */
	private static @NonNull String getFirstSourceValue(@Nullable List<MetadataInformationDataListEntry> informationDataList) {
		if (informationDataList == null || informationDataList.isEmpty()) { return ""; }
		return informationDataList.get(0).source;
	}
	
	private static @NonNull String getMeetingIdText(@NonNull MetadataInformation metadataInformation) {
		return getFirstSourceValue(metadataInformation.description_data_list);
	}
	
	private static @NonNull String getMeetingImageUrl(@NonNull MetadataInformation metadataInformation) {
		String meetingImageUrl = getFirstSourceValue(metadataInformation.image_url_data_list);
		// An empty image source becomes a resource reference to the gray square icon, so the
		// ImageSource always gets a non-empty string.
		if (CommonUtils.isEmpty(meetingImageUrl)) { meetingImageUrl = ImageLoader.resourceRef(R.drawable.square_gray_icon); }
		return meetingImageUrl;
	}
	
	/**
	 * Expects action_list to be non-null, because only emptiness is checked. An empty list yields
	 * null, and the callers below turn that into their defaults.
	 */
	private static @Nullable MetadataInformationActionListEntry getFirstActionValue(@NonNull MetadataInformation metadataInformation) {
		if (metadataInformation.action_list.isEmpty()) { return null; }
		return metadataInformation.action_list.get(0);
	}
	
	private static @NonNull String getMeetingActionButtonText(@NonNull MetadataInformation metadataInformation) {
		MetadataInformationActionListEntry action = getFirstActionValue(metadataInformation);
		if (action == null) { return ""; }
		
		return action.text;
	}
	
	@ColorInt
	private int getMeetingActionButtonBGColor(@NonNull MetadataInformation metadataInformation) {
		MetadataInformationActionListEntry action = getFirstActionValue(metadataInformation);
		int defaultColor = AppBranding.getBrandingColor(context);
		if (action == null) { return defaultColor; }
		
		return UiUtils.parseColorOrDefault(action.bg_color, defaultColor);
	}
	
	@ColorInt
	private static int getMeetingActionButtonFGColor(@NonNull MetadataInformation metadataInformation) {
		MetadataInformationActionListEntry action = getFirstActionValue(metadataInformation);
		if (action == null) { return Color.WHITE; }
		
		return UiUtils.parseColorOrDefault(action.color, Color.WHITE);
	}
	
	private static @NonNull String getMeetingLinkTitleText(@NonNull MetadataInformation metadataInformation) {
		return getFirstSourceValue(metadataInformation.title_data_list);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		MainController controller = MainController.fromContext(context);
		// With no controller the method returns before the visibility is touched, so the view
		// keeps whatever visibility it had before.
		if (controller == null) { return; } 
		MetadataInformation metadataInformation = params.metadataInformation;
		// Missing metadata hides the whole card. Any valid metadata makes it visible again, since
		// the same view can be re-bound.
		if (metadataInformation == null) { setVisible(false); return; }
		setVisible(true);
		
        // The large thumbnail has a 60 dip image, with 16 dip margins on the top, left and bottom
        // and 20 dip on the right, which separates it from the text.
        leftImage.setParams(new UIBThumbImage.Params(context)
        		.setTargetImageDimensionDip(60)
				.setImageMarginRightDip(20)
				.setImageMarginLeftDip(16)
				.setImageMarginTopDip(16)
				.setImageMarginBottomDip(16)
				.setHasImageOutline(false)
				.setImage(new ImageSource(getMeetingImageUrl(metadataInformation))));
		
		meetingIdText.setText(getMeetingIdText(metadataInformation));
		
		actionButton.setText(getMeetingActionButtonText(metadataInformation));
		{
			Drawable bg = actionButton.getBackground();
			
			// The fill color is applied only when the button's background is a
			// RippleBackgroundDrawable. Any other background keeps its own color, and the button
			// still gets its text color below.
			if (bg instanceof RippleBackgroundDrawable) {
				RippleBackgroundDrawable rippleBG = (RippleBackgroundDrawable)bg;
				rippleBG.setFillColor(getMeetingActionButtonBGColor(metadataInformation));
			}
		}
		actionButton.setTextColor(getMeetingActionButtonFGColor(metadataInformation));
		
		titleText.setText(getMeetingLinkTitleText(metadataInformation));
		
		final String linkUrl = metadataInformation.link_url;
		urlText.setText(linkUrl);
		urlText.setTextColor(AppBranding.getBrandingColor(context));
		{
			// Wraps the URL opening in the analytics-aware listener built by the base class, so
			// taps on either view are handled the same way.
			View.OnClickListener onClickListener = createActionParamsBasedClickListener(new Runnable() { public void run() { 
				MainController.openUrl(controller.getActivity(), linkUrl);
			} });
			bottomRowContainer.setOnClickListener(onClickListener);
			actionButton      .setOnClickListener(onClickListener);
		}
	}

	@Override protected int  getLayoutResId()      { return R.layout.ui_block_link_preview_meeting; }

	@Override protected void initView(View view) {
		leftImage        = view.findViewById(R.id.component_ui_block_link_preview_meeting_left_image);
		meetingIdText    = view.findViewById(R.id.component_ui_block_link_preview_meeting_meeting_id_text);
		actionButton     = view.findViewById(R.id.component_ui_block_link_preview_meeting_action_button);
		// 32 dp is converted to pixels because setMinimumHeight takes pixels.
		actionButton.setMinimumHeight((int)UiUtils.dpToPx(context, 32));
		bottomRowContainer = view.findViewById(R.id.component_ui_block_link_preview_meeting_bottom_row_container);
		titleText        = view.findViewById(R.id.component_ui_block_link_preview_meeting_title);
		urlText          = view.findViewById(R.id.component_ui_block_link_preview_meeting_domain_text);
	}

	public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewMeeting> {
		
		public Params(@NonNull Context context) { 
			super(context); 
		}
		
		@Override public Params setLinkClickAnalyticsActionParams(@Nullable ResolvedValue g) { return (Params) super.setLinkClickAnalyticsActionParams(g); }
		@Override public Params setMetadataInformation           (@Nullable MetadataInformation m) { return (Params) super.setMetadataInformation(m); }
	}
}
