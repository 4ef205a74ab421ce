/*
 * Shows one link as a compact row with a small icon, a title and the URL, and opens it as a campus
 * link when tapped. applyParams first shows any cached preview, or a loading state if there is
 * none. If nothing was cached, it asks LinkPreviews to load the preview and applies the result on
 * the UI thread through applyLinkDataToUI. The linkDataUpdateCount counter makes sure only the
 * latest pending request can update the views.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.LinkPreviews;
import com.jalladex.utils.LinkPreviews.PreviewInfo;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.readyeducation.vistacollege.R;

public class UIBLinkPreviewGeneric extends AbstractUIBLinkPreview<UIBLinkPreviewGeneric.Params> {
	
	private View mainContainer;
	private UIBVThumbImage leftImage;
	private TextView titleText;
	private TextView urlText; 
	
	/**
	 * Sequence number of the next expected UI update; each accepted update increments it, so any
	 * callback captured with an older value is dropped.
	 */
	private int linkDataUpdateCount = 0;
	
	public UIBLinkPreviewGeneric(@NonNull Context context) throws Throwable { super(context); }
	
	/**
	 * Works out the icon and title from the preview: no preview gives the gray placeholder icon
	 * and the loading text, a preview without a title gives the link's host domain, and otherwise
	 * the preview's own icon and title are used.
	 */
	private void applyLinkDataToUI(@NonNull MetadataInformation metadataInformation, @Nullable PreviewInfo linkPreviewInfo, int expectedLinkDataUpdateCount) {
		// Example: applyParams runs with the count at 0, so the cached pass is accepted and the
		// count becomes 1, and the load is started expecting 1. If applyParams runs again before
		// that load returns, the count moves to 2, so the first load's result, still carrying 1,
		// is ignored.
		if (expectedLinkDataUpdateCount != linkDataUpdateCount) { return; } // ignore if not the latest request we are waiting for
		linkDataUpdateCount++;
		
		ImageSource imageSource;
		if (linkPreviewInfo == null || linkPreviewInfo.iconUrl == null) {
			imageSource = new ImageSource(R.drawable.square_gray_icon);
		} else {
			imageSource = new ImageSource(linkPreviewInfo.iconUrl);
		}
	
		String linkUrl = metadataInformation.link_url;
		
		String titleTextToUse;
		if (linkPreviewInfo == null) {
			titleTextToUse = context.getString(R.string.loading);
		} else if (linkPreviewInfo.title == null) {
			titleTextToUse = LinkPreviews.getHostDomain(linkUrl);
		} else {
			titleTextToUse = linkPreviewInfo.title;
		}
			
		leftImage.setParams(new UIBThumbImage.Params(context)
				.setTargetImageDimensionDip(16)
				.setImageMarginRightDip(0)
				.setImageMarginLeftDip(0)
				.setImageMarginTopDip(0)
				.setImageMarginBottomDip(0)
				.setHasImageOutline(false)
				.setImage(imageSource));
		titleText.setText(titleTextToUse);
		
		urlText.setText(linkUrl);
		urlText.setTextColor(AppBranding.getBrandingColor(context));
		
		MainController controller = MainController.fromContext(context);
		if (controller != null) {
			// The callback needs an effectively final copy. The title captured here, which may
			// still be the loading text, is the one passed to the campus link page, until a later
			// accepted update replaces this listener.
			final String titleTextToUse2 = titleTextToUse;
			setOnClickListener(createActionParamsBasedClickListener(new Runnable() { public void run() { 
				CampusLinkPage.openLink(controller.getPageStack(), new CampusLink(titleTextToUse2, metadataInformation)); 
			} }));
		}
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		MainController controller = MainController.fromContext(context);
		if (controller == null) { return; } 
		MetadataInformation metadataInformation = params.metadataInformation;
		if (metadataInformation == null) { return; }
		
		// A cached preview means no network load is needed, so the method returns right after
		// showing it.
		PreviewInfo cachedPreviewInfo = LinkPreviews.getCachedPreview(metadataInformation);
		
		int expectedLinkDataUpdateCount1 = linkDataUpdateCount;
		applyLinkDataToUI(metadataInformation, cachedPreviewInfo, expectedLinkDataUpdateCount1); // show cached info (or loading if none)
		if (cachedPreviewInfo != null) { return; }
		
		// Read after the cached pass has already incremented the counter, so the async result is
		// accepted only if no newer update happens first.
		int expectedLinkDataUpdateCount2 = linkDataUpdateCount;
		LinkPreviews.loadPreview(controller, metadataInformation, new ResultCallback<PreviewInfo>() {
			@Override
			public void result(final @Nullable PreviewInfo linkPreviewInfo) {
				// The load callback may run off the main thread, and views may only be touched on
				// the UI thread.
				controller.getActivity().runOnUiThread(new Runnable() { public void run() { 
					applyLinkDataToUI(metadataInformation, linkPreviewInfo, expectedLinkDataUpdateCount2); 
				}});
			}
		});
	}

	@Override protected int  getLayoutResId()      { return R.layout.ui_block_link_preview; }

	@Override protected void initView(View view) {
		mainContainer = view.findViewById(R.id.component_ui_block_link_preview_main_container);
		leftImage     = view.findViewById(R.id.component_ui_block_link_preview_left_image);
		titleText     = view.findViewById(R.id.component_ui_block_link_preview_title);
		urlText       = view.findViewById(R.id.component_ui_block_link_preview_domain_text);
	}
	
	/**
	 * Taps are taken on the inner container rather than on the whole block view.
	 */
	@Override @NonNull View getOnClickListenerTargetView() { return mainContainer; }

	public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewGeneric> {
		
		public Params(@NonNull Context context) { 
			super(context); 
			
			// Generic previews get a light gray background by default. A later setBackgroundColor
			// call on these params can override it.
			setBackgroundColor(UiUtils.getColorRes(context, R.color.light_gray3));
		}
		
		/**
		 * Overrides only narrow the return type so that chained setters keep the concrete Params
		 * type.
		 */
		@Override public Params setLinkClickAnalyticsActionParams(@Nullable ResolvedValue g) { return (Params) super.setLinkClickAnalyticsActionParams(g); }
		@Override public Params setMetadataInformation           (@Nullable MetadataInformation m) { return (Params) super.setMetadataInformation(m); }
	}
}
