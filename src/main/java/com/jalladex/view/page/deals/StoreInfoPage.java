/*
 * Details page for a store or campus service described by a StorePageData. addBlocks stacks UI
 * blocks into a UIBlocksContainer in display order and fills them from the Store. The optional
 * first block is "my activity"; then come map location, address, phone, email, website, Twitter,
 * link previews and description. addBlocks is static and takes the controllers as arguments, so it
 * uses no instance state. It returns the location block, which the page keeps so that kill can
 * release it.
 */
package com.jalladex.view.page.deals;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.ServiceAttendanceSummaryPage;
import com.jalladex.view.page.attendance.StoreAttendanceSummaryPage;
import com.jalladex.view.page.campuslinks.CampusLinkDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLink;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

public class StoreInfoPage extends ClosableSubPage {
	
	@NonNull private final StorePageData pageData;
	
	/**
	 * Kept only so kill can release it.
	 */
	private UIBLocation locationBlock;
	
	StoreInfoPage(@NonNull MainViewController mainView, @NonNull StorePageData pageData) {
		super(mainView);
		this.pageData = pageData;
	}
	
	@Override
	protected int getLayoutID() { return R.layout.subpage_store_info; }
	
	@Override
	protected int getTitleStringResId() { return pageData.getTitleResId(); }
	
	@Override
	protected void initComponents(View v) {
		
		UIBlocksContainer uibc = (UIBlocksContainer)v.findViewById(R.id.subpage_store_info_uiblock);
		
		locationBlock = addBlocks(controller, mainView, pageData, uibc);
	}
	
	static UIBLocation addBlocks(@NonNull MainController controller, @NonNull MainViewController mainView, @NonNull StorePageData pageData, UIBlocksContainer uibc) {
		
		Store store = pageData.getStore();
		CampusService campusService = pageData.getCampusService();
		
		// One params object, requesting a separator after the block, is shared by every block
		// added with it.
		UIBlocksContainer.UIBAddParams separatorParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		// Since && binds tighter than ||, this reads as (service present and it has an attendance
		// log) or the store has an event attendance log.
		if (campusService != null && campusService.has_service_provider_attendance_log ||
			pageData.getStore().has_event_attendance_log) {
			uibc.addUIBlockItem(controller.getActivity(), UIBMyActivity.class, separatorParams).setParams(
				(UIBMyActivity.Params) new UIBMyActivity.Params(controller.getActivity()).
					setTitle(R.string.my_activity).
					setOnClickListener(new ClickAction(AnalyticsAction.STORE_MY_ACTIVITY_BUTTON) {
						@Override
						public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
							// Without a campus service, the store summary opens by store id;
							// otherwise the service summary opens by service id, even when it was
							// the store's flag that showed the block.
							BasePage pageToOpen = campusService == null ?
									new StoreAttendanceSummaryPage(mainView, store.id) :
									new ServiceAttendanceSummaryPage(mainView, campusService.id);
							mainView.replaceTopPage(pageToOpen);
							callback.performDefault();
						}
					}));
		}

		// Blocks appear in the order they are added. The map location is the only block added
		// without a separator after it.
		UIBLocation					locationBlock		= uibc.addUIBlockItem(controller.getActivity(), UIBLocation.class);
		UIBLocationString 			locationStringBlock	= uibc.addUIBlockItem(controller.getActivity(), UIBLocationString.class, separatorParams);
		UIBPhone 					phoneBlock			= uibc.addUIBlockItem(controller.getActivity(), UIBPhone.class, separatorParams);
		UIBEmail 					emailBlock			= uibc.addUIBlockItem(controller.getActivity(), UIBEmail.class, separatorParams);
		UIBWebLink 					webLinkBlock		= uibc.addUIBlockItem(controller.getActivity(), UIBWebLink.class, separatorParams);
		UIBWebLink					twitterBlock		= uibc.addUIBlockItem(controller.getActivity(), UIBWebLink.class, separatorParams);
		UIBLinkPreviewsGroup		linkGroup			= uibc.addUIBlockItem(controller.getActivity(), UIBLinkPreviewsGroup.class, separatorParams);
		UIBDescription				descriptionBlock 	= uibc.addUIBlockItem(controller.getActivity(), UIBDescription.class, separatorParams);
		
		locationBlock.setLocationInfo(controller, null, store.latitude, store.longitude);
		
		locationStringBlock.setParams(new UIBLocationString.Params(controller.getActivity()) 
				.setLocationString(Store.getLocationString(store))
				.setLatLng(store.latitude, store.longitude));
		
		phoneBlock.setParams(new UIBPhone.Params(controller.getActivity()) 
				.setPhoneNumber(store.phone));
		
		emailBlock.setParams(new UIBEmail.Params(controller.getActivity()) 
				.setEmail(store.email));
		
		webLinkBlock.setParams(new UIBWebLink.Params(controller.getActivity()) 
				.setLinkUrl(store.website));
		
		// Twitter
		if (store.twitter_info != null && !CommonUtils.isEmpty(store.twitter_info.twitter_handle)) {
			String twitter_handle = store.twitter_info.twitter_handle;
			String formatted_hf = "@"+twitter_handle;
			twitterBlock.setParams(new UIBWebLink.Params(controller.getActivity()) 
					.setLinkUrl(formatted_hf));
			
			twitterBlock.setOnClickListener(new ClickAction(AnalyticsAction.TWITTER_SUB_TAB) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
					mainView.replaceTopPage(new CampusLinkDetailsPage(mainView, new CampusLink(twitter_handle, "https://twitter.com/"+twitter_handle)));
				}
			});
		}
		else {
			// With no handle, the block gets a null link and no click listener.
			twitterBlock.setParams(new UIBWebLink.Params(controller.getActivity()) 
					.setLinkUrl(null));
		}

		// The analytics id is the service id when a service exists, else the store id. The same
		// ResolvedValue is shared by the link previews and the description.
		int arg = campusService == null ? store.id : campusService.id;

		ResolvedValue storeId = new ResolvedValue(arg);
		linkGroup.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity()) 
				.setLinksMetadataList(store.metadata)
				.setLinkClickAnalyticsActionParams(storeId));
		
		descriptionBlock.setText(store.description);
		descriptionBlock.setLinkClickAnalyticsActionParams(storeId);
		
		return locationBlock;
	}
	
	@Override
	public void kill() {
		super.kill();

		// Releases the kept location block after the base page has been killed.
		UIBLocation.kill(locationBlock);
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_INFO;
	}
}
