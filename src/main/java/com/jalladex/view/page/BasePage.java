/*
 * Base for pages that MainViewPagesContainer opens and closes: getView lazily inflates the layout,
 * wires whichever shared header views it contains to overridable action hooks, then lets the
 * subclass build the rest in initComponents. Listeners and Killable resources added through the
 * page are registered with controller services and recorded, so kill can undo them under the same
 * lock that guards new registrations. On display, viewDisplayed cancels page notifications, sets
 * status bar or immersive landscape mode, moves accessibility focus and logs a page view. Most
 * view changes are posted to the UI thread, and refreshUI merges overlapping refresh requests.
 */
package com.jalladex.view.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.events.AnalyticsEvent;
import com.jalladex.controller.service.hooks.LifecycleListener;
import com.jalladex.controller.service.location.LocationCallback;
import com.jalladex.controller.service.reschedule.listener.RescheduleListener;
import com.jalladex.controller.service.listeners.ServiceListener;
import com.jalladex.listeners.PageListener;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.Killable;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.edit.SearchComponent;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePage {
	
	/**
	 * Animation codes returned by getInAnimation and getOutAnimation; ANIMATION_NONE is protected,
	 * so only subclasses and this package can use it.
	 */
	protected static final int ANIMATION_NONE = -1;
	public static final int ANIMATION_BOTH_PAGES_SLIDE_LEFT = 0;
	public static final int ANIMATION_BOTH_PAGES_SLIDE_RIGHT = 1;
	public static final int ANIMATION_TOP_PAGE_SLIDES_UP = 2;
	public static final int ANIMATION_TOP_PAGE_SLIDES_DOWN = 3;
	public static final int ANIMATION_TOP_PAGE_FADE = 4;
	
	public static final long PAGE_ANIMATION_DURATION = 300;
	
	protected final MainViewController mainView;
	/**
	 * controller and parent are read from mainView once at construction, so the page keeps the
	 * container it was created with.
	 */
	protected final MainController controller;
	protected final MainViewPagesContainer parent;
	
	/**
	 * Each of these five lists records the listeners this page registered with one controller
	 * service, so kill can remove exactly those registrations.
	 */
	private final List<ActivityListener> activityListenerList;
	private final List<ServiceListener> sessionManagerListenerList;
	private final List<PageListener> modelListenerList;
	private final List<RescheduleListener> scheduleListenerList;
	private final List<LifecycleListener> settingsListenerList;
	/**
	 * Resources whose kill is tied to this page's kill; addKillableResource kills late arrivals at
	 * once instead of storing them.
	 */
	private final List<Killable> killableResourceList;
	/**
	 * Header views are found by id in initHeaderButtons and stay null when the layout lacks them,
	 * so the code that uses them tests for null first.
	 */
	private @Nullable TextView titleView;
	private @Nullable SearchComponent titleSearchInfo = null;
	private @Nullable View titleViewContainer;
	private @Nullable View waitView;
	private @Nullable View backButton;
	private @Nullable View closeButton;
	private @Nullable View editButton;
	private @Nullable View settingsButton;
	private @Nullable View moreButton;
	private @Nullable View searchButton;
	private @Nullable View validateButton;
	private @Nullable View addButton;
	private @Nullable View infoButton;
	private @Nullable View qrButton;
	private @Nullable View securityButton;
	private @Nullable ViewGroup headerAvatarButton;
	private @Nullable WebRoundImageView headerAvatarButtonImage;
	private @Nullable View headerAvatarButtonBadge;
	private @Nullable View helpButton;
	private @Nullable View unreadDotLeftView;
	private @Nullable REIconButton refreshButton;
	private @Nullable View filtersButton;
	/**
	 * Guards refreshUIInProgress and refreshUIQueued; it is separate from the page monitor, so
	 * refreshUI never waits on kill or listener registration.
	 */
	private final Object refreshUIMutex = new Object();
	
	/**
	 * Set by kill and never cleared; the add methods and the location permission callback check it
	 * under the page monitor, so nothing is registered through them after kill.
	 */
	protected boolean killed = false;
	
	/**
	 * Roots searched by findViewById in insertion order; getView adds the page root first and
	 * addViewToFindViewsById appends further trees.
	 */
	private final @NonNull List<View> usedViewsToFindViewsById;
	
	/**
	 * Null until the first getView call; viewDisplayed and getTitleString use it without a check,
	 * while setFullScreen checks it.
	 */
	protected @Nullable View view = null;
	
	/**
	 * Explicit flag from setFullScreen; isFullScreen also reports true whenever the layout has a
	 * close button.
	 */
	private boolean fullscreen = false;
	
	/**
	 * Title from setTitleString; when null, getTitleString falls back to the resource id from
	 * getTitleStringResId.
	 */
	private String titleString = null;
	
	/**
	 * Package-private, so direct subclasses must live in this package. It only stores references
	 * and creates empty lists; no view work happens until getView.
	 */
	BasePage(final @NonNull MainViewController mainView) {
		this.mainView = mainView;
		controller = this.mainView.getController();
		parent = this.mainView.getPagesContainer();
		
		activityListenerList = new ArrayList<>();
		sessionManagerListenerList = new ArrayList<>();
		modelListenerList = new ArrayList<>();
		scheduleListenerList = new ArrayList<>();
		settingsListenerList = new ArrayList<>();
		killableResourceList = new ArrayList<>();
		
		usedViewsToFindViewsById = new ArrayList<>();
	}
	
	/**
	 * Marks the page killed first, then removes each recorded listener from the service it was
	 * added to and kills each resource. Because it is synchronized with the add methods, a
	 * concurrent add either finishes before these loops and is undone here, or sees killed and
	 * does nothing.
	 */
	public synchronized void kill() {
		killed = true;
		
		for (final ActivityListener listener : activityListenerList) {
			controller.getActivity().removeListener(listener);
		}
		
		for (final ServiceListener listener : sessionManagerListenerList) {
			controller.getUserService().removeListener(listener);
		}
		
		for (final PageListener listener : modelListenerList) {
			controller.getUserSession().removeListener(listener);
		}
		
		for (final RescheduleListener listener : scheduleListenerList) {
			controller.getRescheduleService().unregisterListener(listener);
		}
		
		for (final LifecycleListener listener : settingsListenerList) {
			controller.getSettings().removeListener(listener);
		}
		
		for (final Killable killable : killableResourceList) {
			killable.kill();
		}
	}
	
	/**
	 * Registers with the activity and records the listener for kill; ignored after kill. Adding
	 * the same listener twice records it twice.
	 */
	public synchronized void addActivityListener(final ActivityListener listener) {
		if (!killed) {
			activityListenerList.add(listener);
			controller.getActivity().addListener(listener);
		}
	}
	
	public synchronized void addSessionManagerListener(final ServiceListener listener) {
		if (!killed) {
			sessionManagerListenerList.add(listener);
			controller.getUserService().addListener(listener);
		}
	}
	
	public synchronized void addModelListener(final PageListener listener) {
		if (!killed) {
			modelListenerList.add(listener);
			controller.getUserSession().addListener(listener);
		}
	}
	
	public synchronized void addScheduleListener(final RescheduleListener listener) {
		if (!killed) {
			scheduleListenerList.add(listener);
			controller.getRescheduleService().registerListener(listener);
		}
	}
	
	public synchronized void addSettingsListener(final LifecycleListener listener) {
		if (!killed) {
			settingsListenerList.add(listener);
			controller.getSettings().addListener(listener);
		}
	}
	
	/**
	 * Null is ignored. After kill the resource is killed immediately, so one handed over late is
	 * still released; before kill it is stored until kill runs.
	 */
	public synchronized void addKillableResource(final @Nullable Killable resource) {
		if (resource == null) {
			return;
		}
		if (killed) {
			resource.kill();
		} else {
			killableResourceList.add(resource);
		}
	}
	
	public boolean isKilled() {
		return killed;
	}
	
	/**
	 * Inflates on first call with no parent, so layout params come from whoever attaches the view;
	 * later calls return the same view. isCallingInitComponents brackets both init steps so
	 * closeSubPage can warn when called from them. The common header setup runs first, so
	 * initComponents can rely on the header fields and title. Click effects are suppressed on the
	 * whole tree after init.
	 */
	public final @NonNull View getView() {
		if (view == null) {
			final LayoutInflater inflater = (LayoutInflater)controller.getActivity().getLayoutInflater();
			view = inflater.inflate(getLayoutID(), null);
			
			usedViewsToFindViewsById.add(view);
			
			isCallingInitComponents = true;
			initCommonComponents(view);
			initComponents(view);
			isCallingInitComponents = false;
			
			UiUtils.suppressClickEffects(view);
		}
		return view;
	}
	
	/**
	 * Layout resource inflated by getView; its decimal value is also the page id from
	 * getPageUniqueID.
	 */
	protected abstract int getLayoutID();
	
	/**
	 * Colours the header bar from branding, sets the title, keeps the wait view if present, then
	 * binds header buttons. It runs after getView has assigned view, which getTitleString needs
	 * when it resolves a resource id.
	 */
	protected final void initCommonComponents(final View view) {
		titleViewContainer = view.findViewById(R.id.component_header_container);
		if (titleViewContainer != null) {
			titleViewContainer.setBackgroundColor(AppBranding.getTitleBarColor(controller.getActivity()));
		}
		titleView = (TextView)view.findViewById(R.id.header_title_textview);
		if (titleView != null) {
			// Null when neither a title string nor a title resource is set; the layout's own text
			// then stays.
			final String title = getTitleString();
			if (title != null) {
				titleView.setText(title);
			}
		}
		
		// Assigned only when found, so the field stays null for layouts without a wait component.
		final View page_wait_component = view.findViewById(R.id.page_wait_component);
		if (page_wait_component != null) {
			waitView = page_wait_component;
		}
		
		initHeaderButtons(view);
	}
	
	/**
	 * Looks up each optional header view by id and, when present, attaches a ClickAction tagged
	 * with its analytics action that forwards the ActionCallback to an overridable hook. The
	 * default hooks are empty, so a button present in the layout does nothing page-specific until
	 * a subclass overrides its hook.
	 */
	private void initHeaderButtons(final View view) {
		backButton = view.findViewById(R.id.header_back_button);
		if (backButton != null) {
			backButton.setOnClickListener(new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionBackButton(actionCallback);
				}
			});
		}
		
		// Back and close share one analytics action; they differ only in the hook they call.
		closeButton = view.findViewById(R.id.header_close_button);
		if (closeButton != null) {
			closeButton.setOnClickListener(new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionCloseButton(actionCallback);
				}
			});
		}
		
		editButton = view.findViewById(R.id.header_edit_button);
		if (editButton != null) {
			editButton.setOnClickListener(new ClickAction(AnalyticsAction.EDIT_HEADER_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionEditButton(actionCallback);
				}
			});
		}
		
		settingsButton = view.findViewById(R.id.header_settings_button);
		if (settingsButton != null) {
			settingsButton.setOnClickListener(new ClickAction(AnalyticsAction.SETTINGS_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionSettingsButton(actionCallback);
				}
			});
		}
		
		validateButton = view.findViewById(R.id.header_validate_button);
		if (validateButton != null) {
			validateButton.setOnClickListener(new ClickAction(AnalyticsAction.SAVE_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionValidateButton(actionCallback);
				}
			});
		}
		
		moreButton = view.findViewById(R.id.header_more_button);
		if (moreButton != null) {
			moreButton.setOnClickListener(new ClickAction(AnalyticsAction.MORE_OPTIONS_TOP) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionContextButton(actionCallback);
				}
			});
		}
		
		searchButton = view.findViewById(R.id.header_search_button);
		if (searchButton != null) {
			searchButton.setOnClickListener(new ClickAction(AnalyticsAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionSearchButton(actionCallback);
				}
			});
		}
		
		addButton = view.findViewById(R.id.header_add_button);
		if (addButton != null) {
			addButton.setOnClickListener(new ClickAction(AnalyticsAction.ADD_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionAddButton(actionCallback);
				}
			});
		}
		
		infoButton = view.findViewById(R.id.header_info_button);
		if (infoButton != null) {
			infoButton.setOnClickListener(new ClickAction(AnalyticsAction.INFO_BUTTON) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionInfoButton(actionCallback);
				}
			});
		}
		
		helpButton = view.findViewById(R.id.header_help_button);
		if (helpButton != null) {
			helpButton.setOnClickListener(new ClickAction(AnalyticsAction.HELP) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionHelpButton(actionCallback);
				}
			});
		}
		
		// The unread dot is only looked up; it gets no click handler and is toggled through
		// setUnreadDotLeftVisible.
		unreadDotLeftView = view.findViewById(R.id.header_unread_dot_left);
		
		qrButton = view.findViewById(R.id.header_qr_button);
		if (qrButton != null) {
			qrButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_QR) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionQRButton(actionCallback);
				}
			});
		}
		
		securityButton = view.findViewById(R.id.header_security_button);
		if (securityButton != null) {
			securityButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_SECURITY) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionSecurityButton(actionCallback);
				}
			});
		}
		
		headerAvatarButton = (ViewGroup)view.findViewById(R.id.header_avatar_button);
		// The container is kept even with no children, but then it gets no handler, image or
		// badge, so setHeaderAvatarButtonImage and setHeaderAvatarButtonBadgeVisible do nothing.
		if (headerAvatarButton != null && headerAvatarButton.getChildCount() > 0) {
			headerAvatarButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_AVATAR) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionAvatarButton(actionCallback);
				}
			});
			
			headerAvatarButtonImage = (WebRoundImageView)headerAvatarButton.findViewById(R.id.header_avatar_button_image);
			headerAvatarButtonBadge = headerAvatarButton.findViewById(R.id.header_avatar_button_badge);
		}
		
		// Cast to REIconButton because setRefreshButtonAnimatingRun needs its rotate animation; a
		// layout with another view type under this id fails here with ClassCastException.
		refreshButton = (REIconButton)view.findViewById(R.id.header_refresh_button);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_REFRESH) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionRefreshButton(actionCallback);
				}
			});
		}
		
		filtersButton = view.findViewById(R.id.header_filters_button);
		if (filtersButton != null) {
			filtersButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_FILTER) {
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
					actionFiltersButton(actionCallback);
				}
			});
		}
	}
	
	/**
	 * Default header hooks are empty; subclasses override the ones whose buttons their layout
	 * contains.
	 */
	protected void actionEditButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionContextButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionSearchButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionAddButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionInfoButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionQRButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionAvatarButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionHelpButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionRefreshButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionFiltersButton(final @NonNull ActionCallback actionCallback) {
	}
	
	/**
	 * Disables the button while it spins so it cannot start another refresh, and re-enables it
	 * when stopped; must run on the UI thread, which setRefreshButtonAnimating arranges.
	 */
	@UiThread
	private void setRefreshButtonAnimatingRun(final boolean animating) {
		if (refreshButton == null) {
			return;
		}
		refreshButton.setEnabled(!animating);
		refreshButton.setRotateAnimationOn(animating);
	}
	
	/**
	 * Package-private, unlike the other hooks, so only pages in this package can override back and
	 * close behaviour.
	 */
	void actionBackButton(final @NonNull ActionCallback actionCallback) {
	}
	
	void actionCloseButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionSettingsButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionValidateButton(final @NonNull ActionCallback actionCallback) {
	}
	
	protected void actionSecurityButton(final @NonNull ActionCallback actionCallback) {
	}
	
	// True while initComponents is running.
	private boolean isCallingInitComponents = false;
	
	/**
	 * Builds the subclass's own views after the header is set up; closing the page from here makes
	 * closeSubPage print a stack trace.
	 */
	protected abstract void initComponents(View view);
	
	/**
	 * Order: notifications are cancelled first, then system bars are set (API 23 and up only),
	 * then accessibility focus moves, then the page view is logged.
	 */
	public void viewDisplayed(final boolean autoClosed) {
		
		hideViewedNotification();
		
		if (Build.VERSION.SDK_INT >= 23) {
			final MainActivity activity = controller.getActivity();
			final Window window = activity.getWindow();
			
			// Immersive pages hide the system bars through
			// switchSystemUiToImmersiveLandscapeFullScreen; other pages set the status bar colour
			// and replace all system UI flags with either the light-status-bar flag or none, which
			// also clears immersive flags.
			final boolean fullscreen = isImmersiveLandscapeFullScreen();
			if (fullscreen) {
				switchSystemUiToImmersiveLandscapeFullScreen(activity);
			} else {
				// On new pages, make sure their orientation is not fixed on landscape anymore
				controller.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				
				window.setStatusBarColor(getSystemBarColor());
				window.getDecorView().setSystemUiVisibility(isSystemBarColorLight() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
			}
		}
		focusAccessibilityOnFirstView();
		
		// Log the page view unless the page is displayed because of an automatic close
		if (!autoClosed) {
			// Posted to the page view, so the log call runs later on the UI thread rather than
			// inside this call; view must already be inflated here. The analytics context is
			// passed both as the event's context and as its current context.
			view.post(new Runnable() {
				@Override
				public void run() {
					controller.getTrackingService().logEvent(new AnalyticsEvent(getAnalyticsCurrentContext(),
							AnalyticsAction.LOG_EVENT_PAGE_VIEWED, getAnalyticsCurrentContext(), getLogEventPageViewedExtraId()));
				}
			});
		}
	}
	
	/**
	 * Optional id attached to the page-viewed event; null by default.
	 */
	protected @Nullable Integer getLogEventPageViewedExtraId() {
		return null;
	}
	
	/**
	 * Collects type and id pairs from getViewedNotification and cancels each through
	 * NotificationHelper using the type's enum name and the id; an empty list cancels nothing.
	 */
	private void hideViewedNotification() {
		final List<NonNullPair<NotificationType, Integer>> notificationList = new ArrayList<>();
		
		getViewedNotification(notificationList);
		
		for (final NonNullPair<NotificationType, Integer> pair : notificationList) {
			final NotificationType notificationType = pair.getFirst();
			final Integer idRdv = pair.getSecond();
			NotificationHelper.cancelNotifications(controller.getActivity().getService(), notificationType.name(), idRdv);
		}
	}
	
	protected void getViewedNotification(final List<NonNullPair<NotificationType, Integer>> notificationList) {
		// override to add the notifications that should be hidden when the page is displayed
	}
	
	/**
	 * Applies the accessibility traversal order once the page has been added; the order itself is
	 * computed on the UI thread.
	 */
	public void viewAdded() {
		applyAccTravOrder();
	}
	
	public void viewAnimationRemovalOver() {
	}
	
	/**
	 * Fills viewIds with header ids in the fixed order below, then the first body id; does nothing
	 * unless accessibility is active. Example: with a visible back button, title and search button
	 * and body id X, the list becomes back, title, search, X. Subclasses can override to add or
	 * reorder ids.
	 */
	protected void getAccTravOrderViewIds(final @NonNull List<Integer> viewIds) {
		if (!AccessibilityUtils.isAccessibilityActive()) {
			return;
		}
		
		// Add view ids of all head view buttons/components in their default order
		addViewToInitAccTravOrder(viewIds, closeButton);
		addViewToInitAccTravOrder(viewIds, backButton);
		addViewToInitAccTravOrder(viewIds, qrButton);
		addViewToInitAccTravOrder(viewIds, securityButton);
		addViewToInitAccTravOrder(viewIds, titleView);
		addViewToInitAccTravOrder(viewIds, searchButton);
		addViewToInitAccTravOrder(viewIds, validateButton);
		addViewToInitAccTravOrder(viewIds, editButton);
		addViewToInitAccTravOrder(viewIds, settingsButton);
		addViewToInitAccTravOrder(viewIds, moreButton);
		addViewToInitAccTravOrder(viewIds, addButton);
		addViewToInitAccTravOrder(viewIds, infoButton);
		addViewToInitAccTravOrder(viewIds, helpButton);
		addViewToInitAccTravOrder(viewIds, refreshButton);
		addViewToInitAccTravOrder(viewIds, filtersButton);
		addViewToInitAccTravOrder(viewIds, headerAvatarButton);
		addViewToInitAccTravOrder(viewIds, headerAvatarButtonImage);
		
		// Add the view id of the first view in the main body layout
		final Integer accTravFirstBodyViewId = getAccTravFirstBodyViewId();
		if (accTravFirstBodyViewId != null) {
			viewIds.add(accTravFirstBodyViewId);
		}
	}
	
	/**
	 * Skips null views, views with no id (View.NO_ID is -1) and views that are invisible or gone,
	 * so hidden header buttons never enter the traversal order.
	 */
	protected static void addViewToInitAccTravOrder(final @NonNull List<Integer> viewIds, final @Nullable View view) {
		if (view == null) {
			return;
		}
		final int viewId = view.getId();
		if (viewId == -1) { // No view id specified
			return;
		}
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		viewIds.add(viewId);
	}
	
	// Point to the first main body view in layout to apply initial traversal order
	public @IdRes @Nullable Integer getAccTravFirstBodyViewId() {
		return null;
	}
	
	/**
	 * Posts applyAccTravOrderRun to the UI thread, so it may be called from any thread; final, so
	 * subclasses change the order through getAccTravOrderViewIds or applyAccTravOrderRun.
	 */
	public final void applyAccTravOrder() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyAccTravOrderRun();
			}
		});
	}
	
	/**
	 * Checks accessibility again on the UI thread, gathers the ids and passes them to
	 * AccessibilityUtils as an int array together with the page root.
	 */
	protected void applyAccTravOrderRun() {
		if (!AccessibilityUtils.isAccessibilityActive()) {
			return;
		}
		
		final ArrayList<Integer> viewIds = new ArrayList<>();
		getAccTravOrderViewIds(viewIds);
		AccessibilityUtils.setTraversalOrder(view, CommonUtils.toIntArray(viewIds));
	}
	
	/**
	 * The id is looked up across all registered roots; if nothing matches, null is passed to
	 * AccessibilityUtils.
	 */
	public void focusAccessibilityOnFirstView() {
		AccessibilityUtils.sendAccessibilityFocusWithDelay(findViewById(getAccFirstViewId()), true);
	}
	
	protected @IdRes int getAccFirstViewId() {
		// Return the view id of the view that gets the accessibility focus when the page is displayed
		return R.id.header_title_textview;
	}
	
	/**
	 * Hides the soft keyboard for the page view when the page is removed.
	 */
	public void viewRemoved() {
		UiUtils.hideKeyboard(controller.getActivity(), view);
	}
	
	/**
	 * Pages with a back button fade in and out; pages without one slide up on entry and down on
	 * exit. backButton is set only during getView, so before inflation these report the slide
	 * animations.
	 */
	public int getInAnimation() {
		return backButton == null ? BasePage.ANIMATION_TOP_PAGE_SLIDES_UP : BasePage.ANIMATION_TOP_PAGE_FADE;
	}
	
	public int getOutAnimation() {
		return backButton == null ? BasePage.ANIMATION_TOP_PAGE_SLIDES_DOWN : BasePage.ANIMATION_TOP_PAGE_FADE;
	}
	
	public abstract @NonNull AnalyticsContext getAnalyticsCurrentContext();
	
	/**
	 * Derived only from the layout id, so two pages using the same layout report the same id.
	 */
	public String getPageUniqueID() {
		return Integer.toString(getLayoutID());
	}
	
	/**
	 * An explicit titleString wins; otherwise the resource id is resolved through the page view's
	 * context, and -1 means no title. Resolving a resource needs the view to be inflated.
	 */
	protected String getTitleString() {
		if (titleString == null) {
			final int id = getTitleStringResId();
			if (id == -1) {
				return null;
			}
			return view.getContext().getString(id);
		} else {
			return titleString;
		}
	}
	
	protected int getTitleStringResId() {
		return -1;
	}
	
	/**
	 * Only stores the value; the displayed header is not updated. getView reads it once during
	 * inflation, so use setTitleComponentText to change a title already shown.
	 */
	public void setTitleString(final String titleString) {
		this.titleString = titleString;
	}
	
	/**
	 * True only when a close or back button exists and is VISIBLE; an invisible or gone one does
	 * not count.
	 */
	public boolean canBeClosedWithBackButton() {
		return (closeButton != null && closeButton.getVisibility() == View.VISIBLE) || (backButton != null && backButton.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * True for any page whose layout has a close button, whatever setFullScreen was given.
	 */
	public boolean isFullScreen() {
		return fullscreen || closeButton != null;
	}
	
	/**
	 * Hooks read by viewDisplayed on API 23 and up: immersive mode, whether status bar icons are
	 * dark, and the status bar colour.
	 */
	protected boolean isImmersiveLandscapeFullScreen() {
		return false;
	}
	
	protected boolean isSystemBarColorLight() {
		return true;
	}
	
	@ColorInt
	protected int getSystemBarColor() {
		return UiUtils.getColorRes(controller.getActivity(), R.color.app_system_status_bar_background_color);
	}
	
	/**
	 * Passed unchanged to Window.setSoftInputMode by applySoftInputMode; subclasses return another
	 * mode to change keyboard handling.
	 */
	protected int getSoftInputMode() {
		return 16;
	}
	
	public final void applySoftInputMode() {
		controller.getActivity().getWindow().setSoftInputMode(getSoftInputMode());
	}
	
	/**
	 * Coalesces requests: while a refresh runs, later calls only set refreshUIQueued, and when the
	 * running one finishes its completion runnable starts one more. Example: calls B and C
	 * arriving while A runs set the same flag, so A is followed by a single run covering both. The
	 * flags change only under refreshUIMutex, and the completion runnable passes itself again so
	 * the follow-up repeats the check.
	 */
	public void refreshUI() {
		final boolean startingNewRefreshCycle;
		synchronized (refreshUIMutex) {
			if (refreshUIInProgress) {
				startingNewRefreshCycle = false;
				refreshUIQueued = true;
			} else {
				startingNewRefreshCycle = true;
				refreshUIInProgress = true;
			}
		}
		
		if (startingNewRefreshCycle) {
			refreshUIImpl(new Runnable() {
				@Override
				public void run() {
					final boolean askedForAnotherRun;
					synchronized (refreshUIMutex) {
						refreshUIInProgress = false;
						askedForAnotherRun = refreshUIQueued;
						if (askedForAnotherRun) {
							refreshUIQueued = false;
						}
					}
					if (askedForAnotherRun) {
						refreshUIImpl(this);
					}
				}
			});
		}
	}
	
	public boolean isTransparent() {
		return false;
	}
	
	public boolean isApplyClosingToSubPages() {
		return true;
	}
	
	/**
	 * Closes through closeSubPageAsAutomaticAction, then shows the API error only when a code is
	 * given; null just closes.
	 */
	protected void closeSubPageWithHttpErrorCode(final @Nullable Integer errorCode) {
		closeSubPageAsAutomaticAction();
		
		if (errorCode == null) {
			return;
		}
		controller.showApiError(errorCode);
	}
	
	/**
	 * When this page is on top, the close and an AUTOMATIC_PAGE_CLOSE analytics event run together
	 * on the UI thread, with the page's analytics context captured before closing; a page not on
	 * top is closed without the event.
	 */
	protected void closeSubPageAsAutomaticAction() {
		if (mainView.getPagesContainer().getTopPage() == this) {
			controller.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final AnalyticsContext analyticsContext = getAnalyticsCurrentContext();
					closeSubPage();
					final IntSource currentContext = controller.getCurrentContext();
					controller.trackAnalyticsEvent(controller.getActivity(), analyticsContext, AnalyticsAction.AUTOMATIC_PAGE_CLOSE, currentContext, null);
				}
			});
		} else {
			closeSubPage();
		}
	}
	
	/**
	 * Prints a stack trace instead of throwing when called during getView's init steps, then still
	 * posts the close to the container on the UI thread.
	 */
	public void closeSubPage() {
		if (isCallingInitComponents) {
			new RuntimeException(
					"Attempting to close the page during initComponents! This will lead to buggy page behavior and you will not be able to close the page anymore!")
					.printStackTrace();
		}
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.closePage(BasePage.this);
			}
		});
	}
	
	/**
	 * Opens basePage in this page's container on the UI thread; final, so every page opens others
	 * the same way.
	 */
	public final void openPage(final BasePage basePage) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.openPage(basePage);
			}
		});
	}
	
	public void closeSubPageWithoutAnimation() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.closePageWithoutAnimation(BasePage.this);
			}
		});
	}
	
	/**
	 * Enabled marks only the page root as not important while its descendants stay reachable;
	 * disabled hides the whole subtree from accessibility services. Inflates the page view if
	 * needed; null pages are ignored.
	 */
	public static void setVisibleToAccessibility(final @Nullable BasePage page, final boolean enable) {
		if (page == null) {
			return;
		}
		
		final AccessibilityUtils.ImportantForAccessibility importantForAccessibility = enable ? AccessibilityUtils.ImportantForAccessibility.NO
				: AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS;
		AccessibilityUtils.setImportance(page.getView(), importantForAccessibility);
	}
	
	/**
	 * Searches each registered root in order and returns the first match, or null if none. The
	 * cast is unchecked, so a wrong T fails only where the caller uses the result.
	 */
	@Nullable
	public <T extends View> T findViewById(final @IdRes int id) {
		for (final View view : usedViewsToFindViewsById) {
			final View result = view.findViewById(id);
			if (result != null) {
				@SuppressWarnings ("unchecked")
				final T findViewById = (T)result;
				return findViewById;
			}
		}
		return null;
	}
	
	/**
	 * Lets findViewById, and so accessibility focus, reach views outside the page root; null is
	 * ignored and duplicates are not filtered.
	 */
	protected void addViewToFindViewsById(final @Nullable View view) {
		if (view == null) {
			return;
		}
		usedViewsToFindViewsById.add(view);
	}
	
	/**
	 * true maps to VISIBLE and false to GONE, so hidden header views take no space.
	 */
	private static void setViewVisible(final @NonNull MainController controller, final @Nullable View view, final boolean visible) {
		setViewVisible(controller, view, visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Null views are skipped before posting; the change may run after this method returns.
	 */
	private static void setViewVisible(final @NonNull MainController controller, final @Nullable View view, final int visibility) {
		if (view == null) {
			return;
		}
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		});
	}
	
	private static void setViewEnabled(final @NonNull MainController controller, final @Nullable View view, final boolean enabled) {
		if (view == null) {
			return;
		}
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(enabled);
			}
		});
	}
	
	protected final void setTitleComponentBackgroundColor(final int color) {
		if (titleViewContainer == null) {
			return;
		}
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleViewContainer.setBackgroundColor(color);
			}
		});
	}
	
	/**
	 * Resolves the resource text inside the posted runnable, then delegates to the string
	 * overload.
	 */
	protected final void setTitleComponentText(final int titleResId) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setTitleComponentText(controller.getActivity().getResources().getText(titleResId).toString());
			}
		});
	}
	
	/**
	 * Does nothing when the layout has no title view; unlike setTitleString, it changes the
	 * displayed text but leaves titleString unchanged.
	 */
	public final void setTitleComponentText(final String title) {
		if (titleView == null) {
			return;
		}
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleView.setText(title);
			}
		});
	}
	
	public @Nullable TextView getTitleView() {
		return titleView;
	}
	
	/**
	 * Replaces only the right padding, using UiUtils.dpToPx cast to int and keeping the other
	 * three sides; must run on the UI thread.
	 */
	@UiThread
	protected void setTitleViewPaddingRightDipRun(final int paddingRightDip) {
		if (titleView == null) {
			return;
		}
		
		titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), (int)UiUtils.dpToPx(controller.getActivity(), paddingRightDip),
				titleView.getPaddingBottom());
	}
	
	/**
	 * On API 23 and up, hides status and navigation bars with sticky immersive flags while the
	 * layout stays full screen, and locks orientation to sensor landscape; below API 23 it does
	 * nothing. viewDisplayed clears the orientation lock for pages that are not immersive.
	 */
	public static void switchSystemUiToImmersiveLandscapeFullScreen(final @NonNull Activity activity) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
			
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
	
	/**
	 * True means the back press was used to close an open title search; false when no search
	 * component is set or no search was open.
	 */
	public boolean interceptBackButtonAction() {
		return titleSearchInfo != null && titleSearchInfo.closeSearchIfOpen();
	}
	
	/**
	 * Runs refreshUIRun and then the completion runnable on the UI thread. Overrides must call
	 * uiRefreshDoneRunnable, or refreshUIInProgress stays set and later refreshUI calls only
	 * queue.
	 */
	protected void refreshUIImpl(final @NonNull Runnable uiRefreshDoneRunnable) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUIRun();
				uiRefreshDoneRunnable.run();
			}
		});
	}
	
	@UiThread
	protected void refreshUIRun() {
	}
	
	/**
	 * Both flags are read and written only under refreshUIMutex.
	 */
	private boolean refreshUIInProgress = false;
	private boolean refreshUIQueued = false;
	
	/**
	 * Requests a permission through the activity's handler; the runnable passed to it takes the
	 * page monitor shared with kill and does nothing if the page is already killed. Otherwise it
	 * enables the location layer on map when one is given and adds locationCallback to the data
	 * sync manager, printing any throwable from that registration instead of rethrowing it.
	 */
	protected void addLocationListener(final LocationCallback locationCallback, final @Nullable com.google.android.gms.maps.GoogleMap map) {
		
		controller.getActivity().getPermissionHandler().requestPermission(1, false, new Runnable() {
			@Override
			public void run() {
				synchronized (BasePage.this) {
					if (killed) {
						return;
					}
					if (map != null) {
						CountFormatter.enableMyLocationLayer(controller.getActivity(), map);
					}
					try {
						controller.getActivity().getService().getDataSyncManager().addLocationListener(2, locationCallback);
					} catch (final Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}, null);
	}
	
	/**
	 * Applies the URL to the avatar image view found during inflation; does nothing when the
	 * avatar container had no children.
	 */
	public void setHeaderAvatarButtonImage(final @Nullable String bitmapUrl) {
		if (headerAvatarButtonImage == null) {
			return;
		}
		headerAvatarButtonImage.setBitmapUrl(bitmapUrl);
	}
	
	public void setHeaderAvatarButtonBadgeVisible(final boolean visible) {
		if (headerAvatarButtonBadge == null) {
			return;
		}
		headerAvatarButtonBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setTitleSearchInfo(final SearchComponent titleSearchInfo) {
		this.titleSearchInfo = titleSearchInfo;
	}
	
	public void setSecurityButtonVisible(final boolean visible) {
		setViewVisible(controller, securityButton, visible);
	}
	
	public void setUnreadDotLeftVisible(final boolean visible) {
		setViewVisible(controller, unreadDotLeftView, visible);
	}
	
	public void setWaitViewVisible(final boolean visible) {
		setViewVisible(controller, waitView, visible);
	}
	
	public void setQRButtonVisible(final boolean visible) {
		setViewVisible(controller, qrButton, visible);
	}
	
	protected void setSearchButtonVisible(final boolean visible) {
		setViewVisible(controller, searchButton, visible);
	}
	
	protected void setInfoButtonVisible(final boolean visible) {
		setViewVisible(controller, infoButton, visible);
	}
	
	protected void setSettingsButtonVisible(final boolean visible) {
		setViewVisible(controller, settingsButton, visible);
	}
	
	protected void setAddButtonVisible(final boolean visible) {
		setViewVisible(controller, addButton, visible);
	}
	
	protected void setValidateButtonVisible(final boolean visible) {
		setViewVisible(controller, validateButton, visible);
	}
	
	protected void setValidateButtonEnabled(final boolean enabled) {
		setViewEnabled(controller, validateButton, enabled);
	}
	
	/**
	 * May be called from any thread; the change is posted to the UI thread.
	 */
	protected void setRefreshButtonAnimating(final boolean animating) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRefreshButtonAnimatingRun(animating);
			}
		});
	}
	
	protected void setRefreshButtonVisible(final boolean visible) {
		setViewVisible(controller, refreshButton, visible);
	}
	
	protected void setMoreButtonVisible(final boolean visible) {
		setViewVisible(controller, moreButton, visible);
	}
	
	protected void setEditButtonVisible(final boolean visible) {
		setViewVisible(controller, editButton, visible);
	}
	
	/**
	 * Takes a raw visibility so callers can also choose INVISIBLE, which keeps the space;
	 * canBeClosedWithBackButton treats anything but VISIBLE as no back button.
	 */
	protected void setBackButtonVisibility(final int visibility) {
		setViewVisible(controller, backButton, visibility);
	}
	
	/**
	 * Returns early when the value is unchanged. The flag is stored even when the view is not
	 * attached, but the bottom margin is adjusted only for an attached view with layout params,
	 * which must be FrameLayout params: 0 when fullscreen, otherwise the
	 * main_view_tabs_container_height dimension.
	 */
	public void setFullScreen(final boolean fullscreen) {
		if (this.fullscreen == fullscreen) {
			return;
		}
		this.fullscreen = fullscreen;
		
		if (view == null || view.getParent() == null) {
			return;
		}
		
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
		if (layoutParams == null) {
			return;
		}
		
		layoutParams.bottomMargin = fullscreen ? 0 : controller.getActivity().getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
		view.setLayoutParams(layoutParams);
	}
}
