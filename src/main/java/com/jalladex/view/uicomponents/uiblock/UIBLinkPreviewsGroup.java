/*
 * Builds a vertical group of link previews from a list of link metadata. Params turns each
 * supported link type into the matching preview params and keeps at most five. applyParams then
 * rebuilds the container from that list and puts an 8 dip spacer between consecutive previews. The
 * child params list is built once per Params instance and reused afterwards.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class UIBLinkPreviewsGroup extends AbstractUIB<UIBLinkPreviewsGroup.Params> {

	private UIBlocksContainer mainContainer;
	
	public UIBLinkPreviewsGroup(@NonNull Context context) throws Throwable { super(context); }
	
	/**
	 * Creates the child blocks that are added to the container on each re-bind.
	 */
	private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		MainController controller = MainController.fromContext(context);
		if (controller == null) { return; }
	
		List<AbstractUIBParams> childrenUIBParamsList = params.toChildrenUIBParams();
		
		// No supported links means no content, so the whole group is hidden instead of showing an
		// empty container.
		if (childrenUIBParamsList.isEmpty()) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		// Clears the old children first, because the same group view can be re-bound with
		// different params and would otherwise stack both sets.
		mainContainer.clearContent();
		
		boolean hasAddedFirstChild = false;
		
		for (AbstractUIBParams<?> childUIBParams : childrenUIBParamsList) {
			// Spacers go only between items, not before the first one, so three previews get two
			// spacers.
			if (hasAddedFirstChild) { 
				// add empty section
				
				UIBListEmptySection.Params params2 = new UIBListEmptySection.Params(controller.getActivity()).setSectionHeightDip(8);
				uiBlockRecycler.createUIBlock(controller.getActivity(), params2);
				mainContainer.addUIBlockItem (controller.getActivity(), params2);
			}
			
			AbstractUIB childUIB = uiBlockRecycler.createUIBlock(controller.getActivity(), childUIBParams);
			mainContainer.addUIBlockItem(controller.getActivity(), childUIB);
			hasAddedFirstChild = true;
		}
	}
	
	@Override protected int  getLayoutResId()            { return R.layout.ui_block_links_preview_display_group; }

	@Override protected void initView(View view) {
		mainContainer = view.findViewById(R.id.ui_block_links_preview_group_main_container);
	}

	public static final class Params extends AbstractUIBParams<UIBLinkPreviewsGroup> {
		
		/**
		 * Upper limit on the previews shown, counted after unsupported link types have been
		 * skipped.
		 */
		private static final int MAX_ITEMS_COUNT = 5;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Nullable private List<MetadataInformation> linksMetadataList;
		
		public Params setLinksMetadataList(@Nullable List<MetadataInformation> l) { linksMetadataList = l; return this; }
		
		@Nullable private ResolvedValue analyticsActionParams;
		public Params setLinkClickAnalyticsActionParams(@Nullable ResolvedValue g) { analyticsActionParams = g; return this; }
		
		/**
		 * Filled on the first call to toChildrenUIBParams. After that the cached list is returned,
		 * so setters called later on these params no longer change the children.
		 */
		@Nullable private ArrayList<AbstractUIBParams> cachedChildrenUIBParams;
		
		/**
		 * Maps each link by type: HTTP gives a generic preview and a meeting gives a meeting card.
		 * A YouTube video gives a player preview on API 17 or higher, or a generic one on older
		 * devices. Any other type is skipped. The analytics params are copied into each child.
		 */
		private @NonNull List<AbstractUIBParams> toChildrenUIBParams() {
			if (cachedChildrenUIBParams != null) { return cachedChildrenUIBParams; }
			
			ArrayList<AbstractUIBParams> res = new ArrayList<>();
			
			if (linksMetadataList != null) {
				for (MetadataInformation linkMetadataInformation : linksMetadataList) {
					AbstractUIBLinkPreview.Params<?> childParams = null;
					
					if (CampusLinkType.isType(linkMetadataInformation.link_type, CampusLinkType.TYPE_HTTP)) {
						childParams = new UIBLinkPreviewGeneric.Params(context).setMetadataInformation(linkMetadataInformation).setLinkClickAnalyticsActionParams(analyticsActionParams);
						
					} else if (CampusLinkType.isType(linkMetadataInformation.link_type, CampusLinkType.TYPE_MEETING)) {
						childParams = new UIBLinkPreviewMeeting.Params(context).setMetadataInformation(linkMetadataInformation).setLinkClickAnalyticsActionParams(analyticsActionParams);
						
					} else if (CampusLinkType.isType(linkMetadataInformation.link_type, CampusLinkType.TYPE_YOUTUBE_VIDEO)) {
						if (Build.VERSION.SDK_INT >= 17) {
							childParams = new UIBLinkPreviewYoutube     .Params(context).setMetadataInformation(linkMetadataInformation).setLinkClickAnalyticsActionParams(analyticsActionParams);
						} else {
							childParams = new UIBLinkPreviewGeneric     .Params(context).setMetadataInformation(linkMetadataInformation).setLinkClickAnalyticsActionParams(analyticsActionParams);
						}
					} else {
						continue;
					}
					
					res.add(childParams);
				}
			}
			
			// Trims from the end, so the first five supported links are kept. For example, seven
			// supported links become five, and links 6 and 7 are dropped.
			while (res.size() > MAX_ITEMS_COUNT) { res.remove(res.size() - 1); }
			
			cachedChildrenUIBParams = res;
			
			return cachedChildrenUIBParams;
		}
	}
}
