/*
 * Shows a YouTube link as an embedded player with a title and the URL, and opens the URL in the
 * browser flow of MainController when tapped. As in the generic preview, applyParams shows any
 * cached preview at once, or starts an async load. Results pass through applyLinkDataToUI, whose
 * counter drops any response that is no longer the newest. The player is only configured on API 17
 * or higher.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.LinkPreviews;
import com.jalladex.utils.LinkPreviews.PreviewInfo;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

public class UIBLinkPreviewYoutube extends AbstractUIBLinkPreview<UIBLinkPreviewYoutube.Params> {
	
	private UIBVYoutubePlayer youtubePlayer;
	private TextView titleText;
	private TextView urlText; 
	
	/**
	 * Same stale-response guard as the generic preview. Every accepted update increments it, and
	 * pending callbacks carry the value they expect.
	 */
	private int linkDataUpdateCount = 0;
	
	public UIBLinkPreviewYoutube(@NonNull Context context) throws Throwable { super(context); }
	
	private void applyLinkDataToUI(@NonNull MetadataInformation metadataInformation, @Nullable PreviewInfo linkPreviewInfo, int expectedLinkDataUpdateCount) {
		if (expectedLinkDataUpdateCount != linkDataUpdateCount) { return; } // ignore if not the latest request we are waiting for
		
		final String linkUrl = metadataInformation.link_url;
		
		linkDataUpdateCount++;
		
		final String titleTextToUse;
		// No preview shows the loading text, a preview without a title shows the URL's host
		// domain, and otherwise the preview title is shown.
		if (linkPreviewInfo == null) {
			titleTextToUse = context.getString(R.string.loading);
		} else if (linkPreviewInfo.title == null) {
			titleTextToUse = LinkPreviews.getHostDomain(linkUrl);
		} else {
			titleTextToUse = linkPreviewInfo.title;
		}
			
        // The player params class is marked as requiring API 17, so older devices get the title
        // and URL without a configured player. The video is identified by the metadata's
        // external_id, not by parsing the URL.
        if (Build.VERSION.SDK_INT >= 17) {
        	youtubePlayer.setParams(new UIBYoutubePlayer.Params(context).setVideoId(metadataInformation.external_id));
        }
		titleText.setText(titleTextToUse);
		
		urlText.setText(linkUrl);
		urlText.setTextColor(AppBranding.getBrandingColor(context));
		
		MainController controller = MainController.fromContext(context);
		if (controller != null) {
			// The listener is replaced on every accepted update. It captures only the URL, so the
			// title shown has no effect on what opens.
			setOnClickListener(createActionParamsBasedClickListener(new Runnable() { public void run() { 
				MainController.openUrl(controller.getActivity(), linkUrl); 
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
		
		PreviewInfo cachedPreviewInfo = LinkPreviews.getCachedPreview(metadataInformation);
		
		int expectedLinkDataUpdateCount1 = linkDataUpdateCount;
		applyLinkDataToUI(metadataInformation, cachedPreviewInfo, expectedLinkDataUpdateCount1); // show cached info (or loading if none)
		// With a cached preview nothing needs to load. Without one, the load below expects the
		// counter value that the loading pass has just produced.
		if (cachedPreviewInfo != null) { return; }
		
		int expectedLinkDataUpdateCount2 = linkDataUpdateCount;
		LinkPreviews.loadPreview(controller, metadataInformation, new ResultCallback<PreviewInfo>() {
			@Override
			public void result(final @Nullable PreviewInfo linkPreviewInfo) {
				// Hops to the UI thread before touching views, since the preview callback may
				// arrive on another thread.
				controller.getActivity().runOnUiThread(new Runnable() { public void run() { 
					applyLinkDataToUI(metadataInformation, linkPreviewInfo, expectedLinkDataUpdateCount2); 
				}});
			}
		});
	}

	@Override protected int  getLayoutResId()      { return R.layout.ui_block_link_preview_youtube; }

	@Override protected void initView(View view) {
		youtubePlayer = view.findViewById(R.id.component_ui_block_link_preview_youtube_player);
		titleText     = view.findViewById(R.id.component_ui_block_link_preview_youtube_title);
		urlText       = view.findViewById(R.id.component_ui_block_link_preview_youtube_domain_text);
	}
	
	public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewYoutube> {
		
		/**
		 * Creating these params below API 17 is not allowed. The group falls back to generic
		 * previews on those devices.
		 */
		@RequiresApi(17)
		public Params(@NonNull Context context) { 
			super(context); 
		}
		
		@Override public Params setLinkClickAnalyticsActionParams(@Nullable ResolvedValue g) { return (Params) super.setLinkClickAnalyticsActionParams(g); }
		@Override public Params setMetadataInformation           (@Nullable MetadataInformation m) { 
			// Empties the favicon, image and description lists of the passed metadata object
			// itself, not of a copy. The same instance the caller holds loses those lists, which
			// must therefore be non-null when m is non-null.
			super.setMetadataInformation(m);
			if (m != null) {
				m.favicon_url_data_list.clear();
				m.image_url_data_list  .clear();
				m.description_data_list.clear();
			}
			return this;
		}
	}
}
