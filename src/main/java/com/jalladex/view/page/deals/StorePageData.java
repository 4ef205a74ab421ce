/*
 * Holds the data a store page is built from: the store, an optional campus service, an event
 * count, an optional social group and two lists of featured items. Title, list title, analytics
 * action and membership checks are all derived from these. openStorePage chooses which page to
 * open for the store. The featured lists are copied at construction, so later changes to the
 * caller's lists do not reach this object.
 */
package com.jalladex.view.page.deals;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.events.CampusEventListPage;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class StorePageData {
	
	@NonNull private final Store store;
	@Nullable private final CampusService campusService;
	private final int eventCount;
	@Nullable private final SocialGroup socialGroup;
	/**
	 * Never null: a null argument leaves the list empty. Getters return these lists themselves,
	 * not copies.
	 */
	@NonNull private final List<UIBFeaturedItem.Params> primaryFeaturedItems = new ArrayList<>();
	@NonNull private final List<UIBFeaturedItem.Params> secondaryFeaturedItems = new ArrayList<>();
	
	StorePageData(@NonNull final Store store,
				  @Nullable final CampusService campusService,
				  final int eventCount,
				  @Nullable final SocialGroup socialGroup,
				  @Nullable final List<UIBFeaturedItem.Params> primaryFeaturedItems,
				  @Nullable final List<UIBFeaturedItem.Params> secondaryFeaturedItems) {
		this.store = store;
		this.campusService = campusService;
		this.eventCount = eventCount;
		this.socialGroup = socialGroup;

		if(primaryFeaturedItems != null) {
			this.primaryFeaturedItems.addAll(primaryFeaturedItems);
		}

		if(secondaryFeaturedItems != null) {
			this.secondaryFeaturedItems.addAll(secondaryFeaturedItems);
		}
	}
	
	@NonNull
	public Store getStore() {
		return store;
	}

	public void openStorePage(final MainViewController mainView) {
		// A deals store opens its deals list; any other store opens the campus event list for its
		// id.
		mainView.replaceTopPage(Store.isDealsStore(store) ? new StoreDealsListPage(mainView, store) : new CampusEventListPage(mainView, store.id));
	}

	@Nullable
	public CampusService getCampusService() {
		return campusService;
	}

	@NonNull
	public List<UIBFeaturedItem.Params> getPrimaryFeaturedItems() {
		return primaryFeaturedItems;
	}

	@NonNull
	public List<UIBFeaturedItem.Params> getSecondaryFeaturedItems() {
		return secondaryFeaturedItems;
	}

	public boolean hasEvents() {
		// Only a positive count counts as having events; zero or a negative value gives false.
		return eventCount > 0;
	}
	
	public boolean canJoin() {
		// Joining requires only that a group exists; isMember additionally requires the is_member
		// flag.
		return socialGroup != null;
	}
	
	public boolean isMember() {
		return socialGroup != null && socialGroup.is_member;
	}
	
	@Nullable
	public SocialGroup getSocialGroup() {
		return socialGroup;
	}
	
	public boolean hasMembers() {
		return socialGroup != null && socialGroup.member_count > 0;
	}

	/**
	 * Checks run in order, so isService wins over the category: a service with category 0 still
	 * gets the service title. Otherwise, category 0 gives the club title, 16 the team title, and
	 * any other value the store title.
	 */
	public int getTitleResId() {
		if (store.isService) {
			return R.string.service_details;
		}
		if (store.category_id == 0) {
			return R.string.club_details;
		}
		if (store.category_id == 16) {
			return R.string.team_details;
		}
		return R.string.store_details;
	}
	
	public String getLogoUrl() {
		return store.logo_url;
	}

	public int getListTitleResId() {
		if(Store.isDealsStore(store)) {
			return R.string.deals;
		} else {
			return R.string.events;
		}
	}

	/**
	 * Services and categories 0 and 16 map to STORE_HOME_EVENTS, and every other store maps to
	 * STORE_HOME_DEALS. This is decided by category, not by Store.isDealsStore, which
	 * getListTitleResId uses.
	 */
	public IntProvider getAnalyticsEventType() {
		if (store.isService) {
			return AnalyticsAction.STORE_HOME_EVENTS;
		}

		// Not a Service Provider
		if (store.category_id == 0 || store.category_id == 16) {
			// Club or Team
			return AnalyticsAction.STORE_HOME_EVENTS;
		}
		return AnalyticsAction.STORE_HOME_DEALS;
	}

}
