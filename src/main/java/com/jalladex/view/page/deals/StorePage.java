/*
 * Shows one store: a list header with the logo, the name and a middle section, above a
 * social-group wall list that scrolls below it. `refreshUIImpl` chains its loads one after
 * another: the store (plus its campus service when the store is a service), then up to six
 * articles, then up to six deals or events, then the social group. The group is fetched only for a
 * signed-in user when the store has a group. It then binds everything on the UI thread. The
 * section blocks and header views are created once in `initComponents` and re-attached on every
 * bind. A focus listener reruns the refresh when the user's membership in the store group changes.
 */
package com.jalladex.view.page.deals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.article.ArticleDetailPage;
import com.jalladex.view.page.article.ArticleSourceListPage;
import com.jalladex.view.page.community.SocialGroupSettingsPage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.list.SocialGroupWallList;
import com.jalladex.view.page.directory.StoreMembersPage;
import com.jalladex.view.page.events.EventDetailPage;
import com.jalladex.view.page.common.FullImagePage;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store page whose wall id comes from the optional extra id passed at construction, not from the
 * store's group.
 */
public class StorePage extends ClosableSubPage implements WallIdProvider {
	
	/**
	 * Used for the store and campus-service requests, the page-view log and the logo click's
	 * analytics extra.
	 */
	private final int storeId;
	
	/**
	 * Null when the two-argument constructor is used; returned as the wall id.
	 */
	@Nullable
	private final Integer extraId;
	
	@Override
	@Nullable
	public Integer getWallId() { return extraId; }
	
	/**
	 * Null until the first `bindStore`; the focus listener does nothing while it is null.
	 */
	@Nullable
	private Integer storeGroupId;
	
	/**
	 * Its list view carries the header view, and `bindStore` decides whether pull-to-refresh is
	 * allowed.
	 */
	private PullToRefreshListViewContainer listContainer;
	
	private View topContainer;
	private View imageContainer;
	private WebImageView headerImage;
	private TextView titleText;
	
	/**
	 * Cleared and refilled on every `bindHeader`, so nothing added to it survives a refresh.
	 */
	private LinearLayout mainContainer;
	
	/**
	 * Given group id 0 before the store is known, then the store's group id or null once bound.
	 */
	private SocialGroupWallList wallController;
	
	/**
	 * These four blocks are created once and moved between layouts; each bind detaches them
	 * through `removeAllViews` before adding them again.
	 */
	private UIBListSectionTitle secondarySectionTitle;
	private UIBFeaturedItems secondarySectionItems;
	
	private UIBListSectionTitle primarySectionTitle;
	private UIBFeaturedItems primarySectionItems;
	
	/**
	 * Set only when the info layout is bound; killed before it is replaced and again in `kill`.
	 */
	@Nullable
	private UIBLocation locationBlock = null;
	
	public StorePage(@NonNull MainViewController controller, int storeId) {
		this(controller, storeId, null);
	}
	
	public StorePage(@NonNull MainViewController controller, int storeId, @Nullable Integer extraId) {
		super(controller);
		
		this.storeId = storeId;
		this.extraId = extraId;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.STORE_HOME; }
	
	/**
	 * Builds the header, creates the reusable blocks, wires the wall's search callbacks and the
	 * focus listener, then starts the first load.
	 */
	@Override
	protected void initComponents(View view) {
		listContainer = (PullToRefreshListViewContainer) view.findViewById(R.id.page_wall_threads_list);
		
		// Inflated with no parent because it is attached as a list header view.
		View headerView = UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.subpage_store__header, null);
		AccessibilityUtils.setImportance(headerView, AccessibilityUtils.ImportantForAccessibility.NO);
		
		imageContainer = headerView.findViewById(R.id.subpage_store_header_imageview_container);
		headerImage = (WebImageView) headerView.findViewById(R.id.subpage_store_header_imageview);
		titleText = (TextView) headerView.findViewById(R.id.subpage_store_header_title_textview);
		
		topContainer = headerView.findViewById(R.id.subpage_store_header_top_container);
		mainContainer = (LinearLayout) headerView.findViewById(R.id.subpage_store_header_main_container);
		
		primarySectionTitle = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBListSectionTitle.class);
		primarySectionItems = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBFeaturedItems.class);
		
		secondarySectionTitle = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBListSectionTitle.class);
		secondarySectionItems = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBFeaturedItems.class);
		
		listContainer.getListView().addHeaderView(headerView);
		// Kept off until `bindStore` knows whether the store has a wall the user can join.
		listContainer.setPullToRefreshMotionEnabled(false);
		
		wallController = new SocialGroupWallList(controller, mainView, this, this.view);
		wallController.setGroupId(0);
		// While a wall search runs, the top and middle header parts are hidden so only results
		// show; they return when the search ends.
		wallController.setOnSearchStart(new Runnable() {
			@Override
			public void run() {
				topContainer.setVisibility(View.GONE);
				mainContainer.setVisibility(View.GONE);
			}
		});
		wallController.setOnSearchEnd(new Runnable() {
			@Override
			public void run() {
				topContainer.setVisibility(View.VISIBLE);
				mainContainer.setVisibility(View.VISIBLE);
			}
		});
		
		// Remembers the membership seen at the last focus and refreshes only when the current
		// value differs, for instance after the user joins from another page.
		addModelListener(new EmptyPageListener() {
			private Boolean cachedMembership = null;
			@Override
			public void onFocus() {
				if (storeGroupId == null) { return; }
				
				boolean newMembership = controller.getUserSession().getGroupModel().isMember(storeGroupId);
				if (!CommonUtils.equalsNullSafe(newMembership, cachedMembership)) {
					cachedMembership = newMembership;
					refreshUI();
				}
			}
		});
		
		// First load; later loads come from the focus listener, the join button and the base
		// class.
		refreshUI();
	}
	
	/**
	 * Loads in two steps when needed. A missing store, or one that is not a service, gives a
	 * result at once with a null service. Otherwise the campus service is fetched with the same
	 * id. The third element is always the store request's status code, so a failed service fetch
	 * still reports the store's code.
	 */
	protected void loadStore(@NonNull final NonNullResultCallback<Triple<Store, CampusService, Integer>> callback) {
		controller.getApiManager().getStore(storeId, new GetRequestCallBack<Store>() {
			@Override
			protected void requestResult(@Nullable final Store store, final int statusCode, String errorMessage) {
				if (store == null || !store.isService) {
					callback.result(new Triple<>(store, null, statusCode));
				} else {
					controller.getApiManager().getCampusService(storeId, new GetRequestCallBack<CampusService>() {
						@Override
						protected void requestResult(@Nullable CampusService service) {
							callback.result(new Triple<>(store, service, statusCode));
						}
					});
				}
			}
		});
	}
	
	@Override
	@Nullable
	public Integer getAccTravFirstBodyViewId() { return R.id.pull_to_refresh_internal_view; }
	
	/**
	 * Placeholder title shown until `bindStore` sets the real one.
	 */
	@Override
	protected int getTitleStringResId() { return R.string.loading; }
	
	@Override
	protected int getLayoutID() { return R.layout.subpage_store; }
	
	@Override
	@Nullable
	protected Integer getLogEventPageViewedExtraId() { return storeId; }
	
	/**
	 * Also releases the location block that the info layout may have created.
	 */
	@Override
	public synchronized void kill() {
		super.kill();
		
		UIBLocation.kill(locationBlock);
	}
	
	/**
	 * Each step starts from the previous step's callback, so the requests run strictly in
	 * sequence. Any null store or null group closes the page with that request's status code
	 * instead of binding.
	 */
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		setWaitViewVisible(true);
		
		loadStore(new NonNullResultCallback<Triple<Store, CampusService, Integer>>() {
			@Override
			public void result(@NonNull final Triple<Store, CampusService, Integer> storeData) {
				final Store store = storeData.getFirst();
				
				if (store == null) {
					closeSubPageWithHttpErrorCode(storeData.getThird());
					return;
				}
				
				loadArticles(store, new ResultCallback<List<UIBFeaturedItem.Params>>() {
					@Override
					public void result(@Nullable final List<UIBFeaturedItem.Params> articles) {
						loadSectionItems(store, new ResultCallback<List<UIBFeaturedItem.Params>>() {
							@Override
							public void result(@Nullable final List<UIBFeaturedItem.Params> primaryFeaturedItems) {
								// Without a group id above zero or without a signed-in user, the
								// page data gets a null group, which later counts as not a member.
								if (store.group_id > 0 && controller.getUserService().getCurrentUser() != null) {
									controller.getApiManager().getSocialGroup(store.group_id, new GetRequestCallBack<SocialGroup>() {
										@Override
										protected void requestResult(@Nullable SocialGroup group, int statusCode, String message) {
											// A store with a group whose fetch fails closes the
											// page rather than showing it without the group.
											if (group == null) {
												closeSubPageWithHttpErrorCode(statusCode);
												return;
											}
											
											bindStoreOnUiThread(new StorePageData(store, storeData.getSecond(), store.group_id, group, primaryFeaturedItems, articles), onDone);
										}
									});
								} else {
									bindStoreOnUiThread(new StorePageData(store, storeData.getSecond(), store.group_id, null, primaryFeaturedItems, articles), onDone);
								}
							}
						});
					}
				});
			}
		});
	}
	
	private void loadArticles(@NonNull final Store store, @NonNull final ResultCallback<List<UIBFeaturedItem.Params>> callback) {
		// Requests page 1 with six items per page; a null response becomes a null card list.
		controller.getApiManager().getArticleResourcesForStore(store.id, 1, 6, null, new GetRequestCallBack<ResourcesListResource<ArticleResource>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ArticleResource> cards) {
				callback.result(articleCards(cards));
			}
		});
	}
	
	/**
	 * `onDone` runs before `bindStore`, both on the UI thread, because the callbacks may arrive on
	 * another thread.
	 */
	private void bindStoreOnUiThread(@NonNull final StorePageData pageData, final Runnable onDone) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onDone.run();
				
				bindStore(pageData);
			}
		});
	}
	
	/**
	 * Stores the group id for the focus listener, sets the title and header, then configures the
	 * wall. For example, `group_id` 0 gives no wall (null group) and disables pull-to-refresh;
	 * `group_id` 12 with `canJoin` true enables both.
	 */
	private void bindStore(@NonNull StorePageData pageData) {
		Store store = pageData.getStore();
		storeGroupId = store.group_id;
		
		setTitleComponentText(pageData.getTitleResId());
		bindHeader(pageData);
		
		boolean hasWall = storeGroupId > 0;
		boolean hasJoin = pageData.canJoin();
		wallController.setGroupId(hasWall? storeGroupId : null);
		listContainer.setPullToRefreshMotionEnabled(hasWall && hasJoin);
	}
	
	/**
	 * Rebuilds the whole header from the page data; it runs again on every refresh.
	 */
	private void bindHeader(@NonNull final StorePageData pageData) {
		// Header image
		
		final String logoUrl = pageData.getLogoUrl();
		headerImage.setBitmapUrl(logoUrl);
		// A blank logo URL removes any earlier fullscreen click listener, so a stale image cannot
		// be opened.
		if (CommonUtils.isBlank(logoUrl)) {
			imageContainer.setOnClickListener(null);
		} else {
			imageContainer.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					openPage(new FullImagePage(mainView, logoUrl));
					callback.performWithExtra(storeId);
				}
			});
		}
		
		// Header text
		
		final Store store = pageData.getStore();
		titleText.setText(store.name);
		
		// Middle
		// Swap the middle layout depending if this is a joined view
		
		final int storeId = store.id;
		final int groupId = store.group_id;
		final SocialGroup group = pageData.getSocialGroup();
		
		boolean hasEvents = pageData.hasEvents();
		// A null group, meaning no group id or a signed-out user, counts as not a member.
		boolean isMember = group != null && group.is_member;
		
		int newLayoutId;
		// Events plus membership gives the joined layout; events without membership gives the
		// not-joined layout. No events always gives the info layout, whatever the membership.
		if (hasEvents && isMember) {
			newLayoutId = R.layout.subpage_store__header__joined;
		} else if (hasEvents) {
			newLayoutId = R.layout.subpage_store__header__not_joined;
		} else {
			newLayoutId = R.layout.subpage_store_info__content;
		}
		
		// Detaches the reused section blocks as well; Android refuses to add a view that still has
		// a parent.
		mainContainer.removeAllViews();
		
		UiUtils.getLayoutInflater2(controller.getActivity()).inflate(newLayoutId, mainContainer, true);
		// For the joined layout, the order after the inflated content is: 12dp separator, primary
		// title, primary items, secondary title, secondary items, then a 1dp separator.
		if (newLayoutId == R.layout.subpage_store__header__joined) {
			mainContainer.addView(UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.component_simple_line_separator_full_12_dp, null));
			
			mainContainer.addView(primarySectionTitle.getInflatedView());
			mainContainer.addView(primarySectionItems.getInflatedView());
			
			mainContainer.addView(secondarySectionTitle.getInflatedView());
			mainContainer.addView(secondarySectionItems.getInflatedView());
			
			mainContainer.addView(UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.component_simple_line_separator_full_1_dp_embedded, null));
		} else {
			// Each insert is at index 0, so the last one ends up on top. For the info layout the
			// final order is: primary title, primary items, secondary title, secondary items, 12dp
			// separator, then the inflated content. The not-joined layout is the same without the
			// separator.
			if (newLayoutId == R.layout.subpage_store_info__content) {
				mainContainer.addView(UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.component_simple_line_separator_full_12_dp, null), 0);
			}
			mainContainer.addView(secondarySectionItems.getInflatedView(), 0);
			mainContainer.addView(secondarySectionTitle.getInflatedView(), 0);
			mainContainer.addView(primarySectionItems.getInflatedView(), 0);
			mainContainer.addView(primarySectionTitle.getInflatedView(), 0);
		}
		
		List<UIBFeaturedItem.Params> primaryCards = pageData.getPrimaryFeaturedItems();
		// An empty list hides both the title and the cards, so no empty section header shows.
		if (primaryCards.isEmpty()) {
			primarySectionTitle.setVisible(false);
			primarySectionItems.setVisible(false);
			
		} else {
			primarySectionTitle.setVisible(true);
			primarySectionItems.setVisible(true);
			
			// The section title text and the view-all target both come from the page data, so the
			// same block serves deals and events.
			primarySectionTitle.setParams(
					new UIBListSectionTitle.Params(controller.getActivity())
							.setTitleTextResId(pageData.getListTitleResId())
							.setActionButtonText(R.string.view_all)
							.setActionButtonAction(
									new ClickAction(pageData.getAnalyticsEventType()) {
										@Override
										public void onClickImpl(View view, @NonNull ActionCallback callback) {
											pageData.openStorePage(mainView);
											callback.performDefault();
										}
									}
							)
			);
			primarySectionItems.setParams(
					new UIBFeaturedItems.Params(controller.getActivity())
							.setFeaturedItems(primaryCards)
			);
		}
		
		List<UIBFeaturedItem.Params> secondaryCards = pageData.getSecondaryFeaturedItems();
		if (secondaryCards.isEmpty()) {
			secondarySectionTitle.setVisible(false);
			secondarySectionItems.setVisible(false);
			
		} else {
			secondarySectionTitle.setVisible(true);
			secondarySectionItems.setVisible(true);
			
			// The secondary section always holds article resources, and its view-all opens the
			// store's article source list.
			secondarySectionTitle.setParams(
					new UIBListSectionTitle.Params(controller.getActivity())
							.setTitleTextResId(R.string.resources)
							.setActionButtonText(R.string.view_all)
							.setActionButtonAction(
									new ClickAction(pageData.getAnalyticsEventType()) {
										@Override
										public void onClickImpl(View view, @NonNull ActionCallback callback) {
											//Note : Here the article source list page is launched when resource : view_all is clicked.
											openPage(new ArticleSourceListPage(mainView, store.id));
											callback.performDefault();
										}
									}
							)
			);
			secondarySectionItems.setParams(
					new UIBFeaturedItems.Params(controller.getActivity())
							.setFeaturedItems(secondaryCards)
			);
		}
		
		// Bottom, depending on the mode
		
		if (newLayoutId == R.layout.subpage_store_info__content) {
			UIBLocation.kill(locationBlock);
			
			UIBlocksContainer uiBlocksContainer = (UIBlocksContainer) mainContainer.findViewById(R.id.subpage_store_info__content_ui_block);
			locationBlock = StoreInfoPage.addBlocks(controller, mainView, pageData, uiBlocksContainer);
			
		} else {
			// Only some of these views exist in the inflated layout, so each group of bindings is
			// null-checked and skipped when absent.
			View joinButtonContainer = mainContainer.findViewById(R.id.subpage_store_header_join_button_container);
			final TextView joinButton = (TextView) mainContainer.findViewById(R.id.subpage_store_header_join_button);
			
			RETextView descriptionView = (RETextView) mainContainer.findViewById(R.id.subpage_store_header_description);
			
			View membersButton = mainContainer.findViewById(R.id.subpage_store_header_button_members);
			View settingsButton = mainContainer.findViewById(R.id.subpage_store_header_button_settings);
			View infoButton = mainContainer.findViewById(R.id.subpage_store_header_button_info);
			
			if (joinButtonContainer != null && joinButton != null) {
				// Members never see the join button.
				joinButtonContainer.setVisibility(isMember? View.GONE : View.VISIBLE);
				
				joinButton.setOnClickListener(new ClickAction(AnalyticsAction.JOIN_GROUP) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						// A visitor is sent to sign in and no join request is made.
						if (controller.handleVisitorSignIn()) { return; }
						// Disabled while the request runs, then re-enabled on the UI thread
						// whatever the result. `refreshUI` then rebinds the header with the new
						// membership.
						joinButton.setEnabled(false);
						controller.getApiManager().setSocialGroupMembership(groupId, true, new ResultCallback<Boolean>() {
							@Override
							public void result(@Nullable Boolean joined) {
								controller.getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										joinButton.setEnabled(true);
									}
								});
								
								refreshUI();
							}
						});
						callback.performDefault();
					}
				});
			}
			
			if (descriptionView != null) {
				String description = store.description;
				// A null or empty description hides the view instead of showing an empty block.
				descriptionView.setVisibility(CommonUtils.isEmpty(description)? View.GONE : View.VISIBLE);
				descriptionView.setText(description);
				// Link clicks inside the description are logged with the store id.
				descriptionView.setLinkClickAnalyticsActionParams(new ResolvedValue(storeId));
			}
			
			if (membersButton != null) {
				// Visibility depends on the page data, but the click listener is set either way.
				membersButton.setVisibility(pageData.hasMembers()? View.VISIBLE : View.GONE);
				membersButton.setOnClickListener(new ClickAction(AnalyticsAction.SHOW_MEMBERS) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						openPage(new StoreMembersPage(mainView, store, groupId));
						callback.performDefault();
					}
				});
			}
			
			if (settingsButton != null) {
				settingsButton.setOnClickListener(new ClickAction(AnalyticsAction.STORE_HOME_SETTINGS) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						openPage(new SocialGroupSettingsPage(mainView, groupId));
						callback.performDefault();
					}
				});
			}
			
			if (infoButton != null) {
				infoButton.setOnClickListener(new ClickAction(AnalyticsAction.STORE_HOME_INFO) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						openPage(new StoreInfoPage(mainView, pageData));
						callback.performDefault();
					}
				});
			}
		}
	}
	
	/**
	 * Returns null for a null response. Otherwise it makes one card per article, with the excerpt
	 * as hint text and the article id as the click's analytics extra.
	 */
	@Nullable
	private List<UIBFeaturedItem.Params> articleCards(@Nullable ResourcesListResource<ArticleResource> resource) {
		if (resource == null) { return null; }
		List<UIBFeaturedItem.Params> result = new ArrayList<>();
		
		for (final ArticleResource article : resource.resourcesList) {
			result.add(createCard(
					article.cover_image_url,
					article.title,
					article.content_excerpt,
					new ClickAction(AnalyticsAction.RESOURCE_CARD_CLICK) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							openPage(new ArticleDetailPage(mainView, article.id));
							callback.performWithExtra(article.id);
						}
					}
			));
		}
		return result;
	}
	
	/**
	 * Deals stores show deals, and every other store shows events; both request page 1 with six
	 * items.
	 */
	private void loadSectionItems(@NonNull final Store store, @NonNull final ResultCallback<List<UIBFeaturedItem.Params>> callback) {
		final int storeId = store.id;
		if (Store.isDealsStore(store)) {
			controller.getApiManager().getDeals(storeId, 1, 6, new GetRequestCallBack<ResourcesListResource<Deal>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<Deal> deals) {
					callback.result(dealCards(storeId, deals));
				}
			});
		} else {
			controller.getApiManager().getEventsForStoreId(storeId, 1, 6, new GetRequestCallBack<ResourcesListResource<Event>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<Event> events) {
					callback.result(eventCards(events));
				}
			});
		}
	}
	
	/**
	 * Deal cards have no hint text. A click opens the deal for this store and logs the deal id.
	 */
	@Nullable
	private List<UIBFeaturedItem.Params> dealCards(final int storeId, @Nullable ResourcesListResource<Deal> resource) {
		if (resource == null) { return null; }
		List<UIBFeaturedItem.Params> result = new ArrayList<>();
		
		for (final Deal deal : resource.resourcesList) {
			result.add(createCard(
					deal.image_url,
					deal.title,
					null,
					new ClickAction(AnalyticsAction.DEAL_CARD_CLICK) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							openPage(new DealDetailsPage(mainView, storeId, deal.id));
							callback.performWithExtra(deal.id);
						}
					}
			));
		}
		return result;
	}
	
	/**
	 * Null response gives null. Each event's start time is read as epoch seconds and formatted as
	 * a date, or date and time depending on the all-day flag, to serve as the card hint.
	 */
	@Nullable
	private List<UIBFeaturedItem.Params> eventCards(@Nullable ResourcesListResource<Event> resource) {
		if (resource == null) { return null; }
		List<UIBFeaturedItem.Params> result = new ArrayList<>();
		
		for (final Event event : resource.resourcesList) {
			String date = RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(event.start), event.is_all_day);
			result.add(createCard(
					event.getImageUrl(),
					event.title,
					date,
					new ClickAction(AnalyticsAction.EVENT_CARD_CLICK) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							openPage(new EventDetailPage(mainView, event.id));
							callback.performWithExtra(event.id);
						}
					}
			));
		}
		return result;
	}
	
	/**
	 * Builds one featured card; the hint may be null, as for deals.
	 */
	@NonNull
	private UIBFeaturedItem.Params createCard(@NonNull String imageUrl, @NonNull String title, @Nullable String hintText, @NonNull ClickAction action) {
		return new UIBFeaturedItem.Params(controller.getActivity())
				.setImageURL(imageUrl)
				.setTitleText(title)
				.setHintText(hintText)
				.setOnClickListener(action);
	}
	
}
