/*
 * Shows the details of one calendar, picked by id: the social group tied to it, the calendar
 * record, its events and its article resources, drawn as UI blocks in a header above a group wall
 * list. refreshUIImpl starts the requests and waits for all four results. It then posts to the UI
 * thread, where handleRequestResults checks them and stores them in this page's fields, and
 * rebuildContent draws blocks from those fields. Whether the wall helper holds a group id picks
 * the layout and which of the subscribe, join and settings controls show. Reschedule, focus and
 * session listeners start refreshes, and the event lists are handed by reference to sub-pages.
 */
package com.jalladex.view.page.calendar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.query.CalendarFlagQuery;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.article.ArticleCategoryListPage;
import com.jalladex.view.page.article.ArticleDetailPage;
import com.jalladex.view.page.attendance.CalendarAttendanceSummaryPage;
import com.jalladex.view.page.community.SocialGroupSettingsPage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.list.SocialGroupWallList;
import com.jalladex.view.page.directory.StoreMembersPage;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.uicomponents.CappedListView;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDates;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPerson;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolCalendarDetailsPage extends ClosableSubPage implements WallIdProvider {
  
  /**
   * Used as the key for every request, as the page-view log extra id and for the
   * reminder-scheduler pending check.
   */
  private final int calendarId;
  /**
   * Returned as the wall id; it is null when the two-argument constructor is used.
   */
  private final @Nullable Integer extraId;
  
  /**
   * Used by handleRequestResults when the calendar request returns no resource; both constructors
   * shown set it to null, so in that case the page is closed.
   */
  private final UserCalendar initialCalendar;
  /**
   * Null until a refresh succeeds; readers copy it into a local before the null check.
   */
  private @Nullable UserCalendar calendar;
  
  private final List<UserEvent> events = new ArrayList<>();
  private final List<ArticleResource> resources = new ArrayList<>();
  private final List<UserEvent> dueDates = new ArrayList<>();
  
  /**
   * First taken from the group model cache during a refresh, then replaced by the first group in
   * the group result, or by null when that list is empty.
   */
  private @Nullable SocialGroup selectedGroup;
  
  /**
   * Lives inside the list header view, so it scrolls with the wall threads and is hidden while a
   * wall search runs.
   */
  private UIBlocksContainer blocksContainer;
  
  /**
   * Visibility is set by rebuildContent from the group id, the membership and the calendar's
   * subscribed flag.
   */
  private View subscribeButtonContainer;
  private View joinGroupButtonContainer;
  
  /**
   * Holds the current group id, which rebuildContent and the click handlers read to pick the
   * layout and actions.
   */
  private SocialGroupWallList wallHelper;
  
  
  public SchoolCalendarDetailsPage(MainViewController mainView, int calendarId) {
    this(mainView, calendarId, null);
  }
  
  public SchoolCalendarDetailsPage(MainViewController mainView, int calendarId, @Nullable Integer extraId) {
    super(mainView);
    this.calendarId  = calendarId;
    initialCalendar  = null;
    calendar         = null;
    this.extraId     = extraId;
  }
  
  /**
   * The wall list is the first body view in accessibility traversal; updateHeaderButtons also
   * appends this id to its traversal orders.
   */
  @Override
  public @Nullable Integer getAccTravFirstBodyViewId() {
    return R.id.page_wall_threads_list;
  }
  
  @Override
  public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.SCHOOL_CALENDAR_DETAILS;
  }
  
  @Override
  public int getLayoutID() {
    return R.layout.subpage_school_calendar_details;
  }
  
  @Override
  protected @Nullable Integer getLogEventPageViewedExtraId() {
    return calendarId;
  }
  
  @Override
  protected int getTitleStringResId() {
    return R.string.calendar_details;
  }
  
  @Override
  public @Nullable Integer getWallId() {
    return extraId;
  }
  
  /**
   * Inflates the header with no parent and adds it to the list, so the blocks scroll together with
   * the wall threads. It also wires the buttons and the wall helper, and registers the listeners
   * that call refreshUI. Header buttons start with settings hidden until the first rebuild.
   */
  @Override
  public void initComponents(View page) {
    setSettingsButtonVisible(false);
    setSearchButtonVisible(false);
    
    PullToRefreshListViewContainer list = (PullToRefreshListViewContainer) page.findViewById(R.id.page_wall_threads_list);
    View header             = UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.subpage_school_calendar_details_header, null);
    // The header container itself is kept out of accessibility focus; the blocks inside it are
    // added later by rebuildContent.
    AccessibilityUtils.setImportance(header, AccessibilityUtils.ImportantForAccessibility.NO);
    blocksContainer         = (UIBlocksContainer) header                    .findViewById(R.id.subpage_school_calendar_details_header_ui_block);
    
    list.getListView().addHeaderView(header);
    
    subscribeButtonContainer         = page.findViewById(R.id.subpage_school_calendar_details_subscribe_button_container);
    joinGroupButtonContainer         = page.findViewById(R.id.subpage_school_calendar_details_join_group_button_container);
    
    // Only queues the subscription; the redraw that follows comes from the listeners registered
    // below.
    page.findViewById(R.id.subpage_school_calendar_details_subscribe_button).setOnClickListener(new ClickAction(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
      @Override
      public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
        subscribeToCalendar();
        actionCallback.performDefault();
      }
    });

    // Reads the group id when clicked, so it sees the group set by the latest refresh. It does
    // nothing without a group.
    page.findViewById(R.id.subpage_school_calendar_details_join_group_button).setOnClickListener(new ClickAction(AnalyticsAction.JOIN_GROUP) {
      @Override
      public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
        Integer groupId = wallHelper.getGroupId();
        if (groupId == null)
          return;
        
        setWaitViewVisible(true);
        // The result value is ignored: the page refreshes whether the call returned true, false or
        // null.
        controller.getApiManager().setSocialGroupMembership(groupId, true, new ResultCallback<Boolean>() {
          @Override
          public void result(@Nullable Boolean result) {
            refreshUI();
          }
        });
        actionCallback.performDefault();
      }
    });
    
    // Created after the click handlers above, which only read wallHelper when clicked.
    wallHelper = new SocialGroupWallList(controller, mainView, this, page);
    // Search results replace the header content, so the calendar blocks are hidden for the length
    // of a search.
    wallHelper.setOnSearchStart(new Runnable() {
      @Override
      public void run() {
        blocksContainer.setVisibility(View.GONE);
      }
    });
    wallHelper.setOnSearchEnd(new Runnable() {
      @Override
      public void run() {
        blocksContainer.setVisibility(View.VISIBLE);
      }
    });

    // Keeps the subscribed flag seen when the listener was created. onStart refreshes only when
    // the flag has changed. For example, it goes from false to true after subscribeToCalendar's
    // update is applied, and the redraw then hides the subscribe button.
    addScheduleListener(new NoOpRescheduleListener() {
      private boolean subscribed = isSubscribed();

      @Override
      public void onStart() {
        boolean subscribed = isSubscribed();
        if (this.subscribed == subscribed)
          return;
        this.subscribed = subscribed;
        refreshUI();
      }

      // Reads the calendar from the schedule query rather than from this page's field, and counts
      // a calendar that is not found as not subscribed.
      private boolean isSubscribed() {
        UserCalendar calendar = controller.getRescheduleService().getScheduleQuery().getCalendarById(SchoolCalendarDetailsPage.this.calendarId);
        return calendar != null && calendar.is_subscribed;
      }
    });

    addModelListener(new EmptyPageListener() {
      @Override
      public void onFocus() {
        refreshUI();
      }
    });
    
    // Refreshes only when getLoginState returns 2; other session changes are ignored.
    addSessionManagerListener(new SessionListener() {
      @Override
      public void onSessionChanged() {
        if (controller.getUserService().getLoginState() == 2) {
          SchoolCalendarDetailsPage.this.refreshUI();
        }
      }
    });
    updateHeaderButtons(false);
  }
  
  @Override
  public boolean isFullScreen() {
    return true;
  }
  
  /**
   * Shows the wait view, resets the lists, then starts the requests. When a reminder update is
   * pending for this calendar it returns first, leaving the wait view shown and onComplete not
   * run. The results are handled on the UI thread. onComplete runs only when every result passed
   * handleRequestResults; otherwise the page has already been closed.
   */
  @Override
  protected void refreshUIImpl(@NonNull final Runnable onComplete) {
    setWaitViewVisible(true);
    setSettingsButtonVisible(false);
    
    if (controller.getRescheduleService().getReminderScheduler().isPending(calendarId))
      return;
    
    // Cleared before loading because handleRequestResults appends to these lists rather than
    // replacing them.
    events.clear();
    resources.clear();
    dueDates.clear();
    
    selectedGroup = controller.getUserSession().getGroupModel().getCalendarGroup(calendarId);
    User user = controller.getUserService().getCurrentUser();

    GetRequestCallBack<ResourcesListResource<SocialGroup>> groupRequestCallback = new GetRequestCallBack<>();
    GetRequestCallBack<UserCalendar> calendarRequestCallBack = new GetRequestCallBack<>();
    GetRequestCallBack<ResourcesListResource<UserEvent>> eventRequestCallback = new GetRequestCallBack<>();
    final GetRequestCallBack<ResourcesListResource<ArticleResource>> resourceRequestCallback = new GetRequestCallBack<>();

    final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<SocialGroup>> immediateGroupResult;

    // Three ways to get the group: with no current user an empty list completes at once, so the
    // page shows no group; with no cached group the API looks it up by calendar id; with a cached
    // group a one-item list completes without a request.
    if (user == null) {
      immediateGroupResult = new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(new ResourcesListResource<>(new ArrayList<SocialGroup>()));
      groupRequestCallback.requestCompleted(immediateGroupResult);
    } else if (selectedGroup == null) {
      controller.getApiManager().getSocialGroupByCalendarId(calendarId, groupRequestCallback);
    } else {
      immediateGroupResult = new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(
          new ResourcesListResource<>(Collections.singletonList(selectedGroup))
      );
      groupRequestCallback.requestCompleted(immediateGroupResult);
    }

    // All three requests are started before any wait, so they run at the same time.
    controller.getApiManager().getUserCalendar(calendarId, calendarRequestCallBack);
    controller.getApiManager().getAllUserEventsForCalendarId(calendarId, eventRequestCallback);
    controller.getApiManager().getArticleResourcesForCalendar(calendarId, 1, 6, null, resourceRequestCallback);

    // Waits in a fixed order. The total wait is about as long as the slowest request, and each
    // result may be null.
    final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<SocialGroup>> groupResult = groupRequestCallback.waitAndGetResult();
    final SLMAPIWebServiceCaller.SLMAPIRequestResult<UserCalendar> calendarResult = calendarRequestCallBack.waitAndGetResult();
    final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserEvent>> eventResult = eventRequestCallback.waitAndGetResult();
    final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>> resourceResult = resourceRequestCallback.waitAndGetResult();
    
    // Handling and redrawing touch views, so they are posted to the UI thread.
    controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (handleRequestResults(groupResult, calendarResult, eventResult, resourceResult)) {
          rebuildContent();
          setWaitViewVisible(false);
          onComplete.run();
        }
      }
    });

  }

  /**
   * Whenever the wait view is shown the settings button is hidden; updateHeaderButtons decides
   * again after the next rebuild.
   */
  @Override
  public void setWaitViewVisible(boolean shouldBeVisible) {
    super.setWaitViewVisible(shouldBeVisible);
    if (shouldBeVisible)
      setSettingsButtonVisible(false);
  }

  @Override
  public void viewAdded() {
    super.viewAdded();
    refreshUI();
  }

  /**
   * Settings show for a group member, or when there is no group and the calendar is subscribed.
   * Example: selectedGroup null, is_subscribed true, hasMembership false gives showSettings true,
   * and the traversal order then includes the search and settings buttons before the wall list.
   */
  private void updateHeaderButtons(boolean hasMembership) {
    UserCalendar calendar = this.calendar;
    boolean showSettings =
        hasMembership ||
        selectedGroup == null && calendar != null && calendar.is_subscribed;
    setSettingsButtonVisible(showSettings);
    if (showSettings) {
      AccessibilityUtils.setTraversalOrder(getView(), new int[]{
          R.id.header_close_button, R.id.header_title_textview,
          R.id.header_search_button, R.id.header_settings_button, getAccTravFirstBodyViewId()});
    } else {
      AccessibilityUtils.setTraversalOrder(getView(), new int[]{
          R.id.header_close_button, R.id.header_title_textview,
          getAccTravFirstBodyViewId()});
    }
  }
  
  /**
   * Checks group, calendar, events and resources in that order. The first missing result closes
   * the page with a null code, and the first missing resource closes it with the response's HTTP
   * code; both return false. Fields set by earlier steps, such as the group id, stay set when a
   * later step fails.
   */
  private boolean handleRequestResults(@Nullable SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<SocialGroup>> groupResult,
      @Nullable SLMAPIWebServiceCaller.SLMAPIRequestResult<UserCalendar> calendarResult,
      @Nullable SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserEvent>> eventResult,
      @Nullable SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>> resourceResult) {
    if (groupResult == null) {
      closeSubPageWithHttpErrorCode(null);
      return false;
    }
    if (groupResult.resource == null) {
      closeSubPageWithHttpErrorCode(groupResult.getHttpResponseCode());
      return false;
    }
    // An empty group list clears the wall helper's group id, which makes rebuildContent use the
    // layout without a group.
    if (groupResult.resource.getList().isEmpty()) {
      selectedGroup = null;
      wallHelper.setGroupId((Integer) null);
    } else {
      selectedGroup = groupResult.resource.getList().get(0);
      wallHelper.setGroupId(selectedGroup.id);
    }
    
    if (calendarResult == null) {
      closeSubPageWithHttpErrorCode(null);
      return false;
    }
    // With no calendar resource, the page falls back to initialCalendar or closes.
    if (calendarResult.resource == null) {
      if (initialCalendar == null) {
        closeSubPageWithHttpErrorCode(calendarResult.getHttpResponseCode());
        return false;
      }
      calendar = initialCalendar;
    } else {
      calendar = calendarResult.resource;
    }

    if (eventResult == null) {
      closeSubPageWithHttpErrorCode(null);
      return false;
    }
    if (eventResult.resource == null) {
      closeSubPageWithHttpErrorCode(eventResult.getHttpResponseCode());
      return false;
    }
    for (UserEvent event : eventResult.resource.resourcesList) {
      List<UserEvent> eventList = UserEvent.UserEventType.isTodo(event.type) ? dueDates : events;
      eventList.add(event);
    }

    if (resourceResult == null) {
      closeSubPageWithHttpErrorCode(null);
      return false;
    }
    if (resourceResult.resource == null) {
      closeSubPageWithHttpErrorCode(resourceResult.getHttpResponseCode());
      return false;
    }
    resources.addAll(resourceResult.resource.getList());
    return true;
  }
  
  @UiThread
  private void rebuildContent() {
    UserCalendar calendar = this.calendar;
    if (calendar == null) return;
    
    Collections.sort(events, UserEvent.DEFAULT_COMPARATOR);
    Collections.sort(dueDates, UserEvent.DEFAULT_COMPARATOR);
    
    boolean hasMembership;
    // The group id is read from the wall helper, which handleRequestResults has just updated.
    Integer myGroupId = wallHelper.getGroupId();
    if (myGroupId == null) {
      hasMembership = false;
      addTodosBlock();
    } else {
      hasMembership = controller.getUserSession().getGroupModel().isMember(myGroupId);
      addMainBlocks();
    }

    updateHeaderButtons(hasMembership);

    subscribeButtonContainer.setVisibility(myGroupId == null && !calendar.is_subscribed ? View.VISIBLE : View.GONE);
    joinGroupButtonContainer.setVisibility(myGroupId == null || hasMembership ? View.GONE : View.VISIBLE);
  }

  int getCalendarId() {
    return calendarId;
  }

  boolean hasGroup() {
    return selectedGroup != null;
  }

  /**
   * Null before the first successful refresh.
   */
  public @Nullable UserCalendar getCalendar() {
    return calendar;
  }

  /**
   * Rebuilds the header from scratch: calendar info, events, resources and the due-dates summary
   * when there are any, then members and, only for calendars with an attendance log, a my-activity
   * block.
   */
  private void addMainBlocks() {
    blocksContainer.clearContent();

    addCalendarInfo(calendar);
    addEventsBlock();
    addResourcesBlock();
    if (!dueDates.isEmpty())
      addDueDatesBlock();

    blocksContainer.addUIBlockItem(controller.getActivity(), UIBPerson.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams(
        (UIBPerson.Params) new UIBPerson.Params(controller.getActivity())
            .setTitle(R.string.members)
            .setOnClickListener(new ClickAction(AnalyticsAction.SCHOOL_CALENDAR_MEMBERS_BUTTON) {
              @Override
              public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                // Reads the group id when clicked, so a group cleared by a later refresh makes the
                // row do nothing.
                Integer groupId = wallHelper.getGroupId();
                if (groupId == null)
                  return;
                openPage(new StoreMembersPage(mainView, null, groupId));
                actionCallback.performDefault();
              }
            })
    );

    UserCalendar calendar = this.calendar;
    if (calendar != null && calendar.has_user_event_attendance_log) {
      blocksContainer.addUIBlockItem(controller.getActivity(), UIBMyActivity.class,
          new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams(
          (UIBMyActivity.Params) new UIBMyActivity.Params(controller.getActivity())
              .setTitle(R.string.my_activity)
              .setOnClickListener(new ClickAction(AnalyticsAction.SCHOOL_CALENDAR_MY_ACTIVITY_BUTTON) {
                @Override
                public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                  openPage(new CalendarAttendanceSummaryPage(mainView, calendarId));
                  actionCallback.performDefault();
                }
              })
      );
    }
  }
  
  /**
   * One due-date row, showing the title and the formatted start.
   */
  private static final class EventItem extends CappedListView.CappedListItem {
    private final long startMillis;

    @SuppressWarnings("WeakerAccess")
    EventItem(@NonNull Context context, @NonNull UserEvent userEvent, ClickAction clickAction) {
      super(userEvent.title,
          RETimeFormatter.dateTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(userEvent.start), userEvent.is_all_day),
          clickAction);
      // Start times are epoch seconds; for example a start of 60 gives 60000 ms for the comparison
      // below.
      startMillis = userEvent.start * 1000L;
    }

    /**
     * A row can be selected only while its start is still ahead of the current time.
     */
    @Override
    protected boolean isSelectable() {
      return startMillis > System.currentTimeMillis();
    }
  }

  /**
   * Used when there is no group. It adds the same info, events and resources blocks, then shows up
   * to six upcoming due dates as a capped list. If none is upcoming it falls back to the summary
   * block, and the full list stays reachable through see-all.
   */
  private void addTodosBlock() {
    blocksContainer.clearContent();
    
    addCalendarInfo(calendar);
    addEventsBlock();
    addResourcesBlock();
    if (!dueDates.isEmpty()) {
      // Filters a copy, so the dueDates list passed to DueDatesPage keeps all entries.
      List<UserEvent> calendarDueDates = filterUpcomingEvents(new ArrayList<>(dueDates));

      List<EventItem> dueDateItems = toDueDateItems(calendarDueDates);
      if (dueDateItems.isEmpty()) {
        addDueDatesBlock();
      } else {
        CappedListView dueDatesList = new CappedListView(controller.getActivity());
        dueDatesList.setTitle(R.string.due_dates);
        dueDatesList.bindItems(controller.getActivity(), dueDateItems);
        dueDatesList.setSeeAllButtonText(R.string.see_all);
        dueDatesList.setSeeAllButtonOnClickListener(new ClickAction(AnalyticsAction.SEE_ALL_DUE_DATES) {
          @Override
          public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
            openPage(new DueDatesPage(mainView, SchoolCalendarDetailsPage.this, dueDates));
            actionCallback.performDefault();
          }
        });
        blocksContainer.addViewAsUIBlock(dueDatesList);
      }
    }
  }
  
  /**
   * Wraps each event in a row whose click opens that event's display page; the input order is
   * kept.
   */
  @NonNull
  private ArrayList<EventItem> toDueDateItems(@NonNull List<UserEvent> userEvents) {
    ArrayList<EventItem> out = new ArrayList<>();
    for (final UserEvent userEvent : userEvents) {
      out.add(new EventItem(
          controller.getActivity(),
          userEvent,
          new ClickAction(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
              openPage(new UserEventDisplayPage(mainView, userEvent.id));
              actionCallback.performDefault();
            }
          }
      ));
    }
    return out;
  }

  /**
   * Summary block; the click passes the full dueDates list to DueDatesPage.
   */
  private void addDueDatesBlock() {
    blocksContainer.addUIBlockItem(controller.getActivity(), UIBDueDates.class,
        new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams(
        (UIBDueDates.Params) new UIBDueDates.Params(controller.getActivity())
            .setTitle(R.string.due_dates)
            .setOnClickListener(new ClickAction(AnalyticsAction.SCHOOL_CALENDAR_DUE_DATES_BUTTON) {
              @Override
              public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                openPage(new DueDatesPage(mainView, SchoolCalendarDetailsPage.this, dueDates));
                actionCallback.performDefault();
              }
            })
    );
  }
  
  /**
   * Adds nothing when there are no events. When none is upcoming it adds a calendar block that
   * opens the full list. Otherwise it adds a section title with view-all and one card for each of
   * up to six upcoming events, taken in sorted order.
   */
  private void addEventsBlock() {
    if (events.isEmpty())
      return;
    
    final List<UserEvent> calendarEvents = filterUpcomingEvents(events);

    if (calendarEvents.isEmpty()) {
      blocksContainer.addUIBlockItem(controller.getActivity(), UIBCalendar.class,
          new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams(
          (UIBCalendar.Params) new UIBCalendar.Params(controller.getActivity())
              .setTitle(R.string.events)
              .setOnClickListener(new ClickAction(AnalyticsAction.SEE_ALL_EVENTS) {
                @Override
                public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                  openPage(new EventsPage(mainView, SchoolCalendarDetailsPage.this, events));
                  actionCallback.performDefault();
                }
              })
      );
    } else {
      blocksContainer.addUIBlockItem(controller.getActivity(),
          new UIBListSectionTitle.Params(controller.getActivity())
              .setTitleTextResId(R.string.events)
              .setActionButtonText(R.string.view_all)
              .setActionButtonAction(new ClickAction(AnalyticsAction.SCHOOL_CALENDAR_EVENTS_BUTTON) {
                @Override
                public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                  openPage(new EventsPage(mainView, SchoolCalendarDetailsPage.this, events));
                  actionCallback.performDefault();
                }
              })
      );

      ArrayList<UIBFeaturedItem.Params> featuredItemList = new ArrayList<>();
      for (final UserEvent event : calendarEvents) {
        String startText = RETimeFormatter.dateTimeToString(
            controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(event.start), event.is_all_day);

        featuredItemList.add(new UIBFeaturedItem.Params(controller.getActivity())
            .setImageURL(event.image_url)
            .setTitleText(event.title)
            .setHintText(startText)
            .setOnClickListener(new ClickAction(AnalyticsAction.SCHOOL_CALENDAR_EVENT_CARD_CLICK) {
              @Override
              public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                openPage(new UserEventDisplayPage(mainView, event.id));
                // The card click reports the event id as the analytics extra, unlike the default
                // used by the other buttons.
                actionCallback.performWithExtra(event.id);
              }
            }));
      }

      blocksContainer.addUIBlockItem(controller.getActivity(), new UIBFeaturedItems.Params(controller.getActivity()).setFeaturedItems(featuredItemList));
    }
  }
  
  /**
   * Adds nothing when no resources came back. Otherwise it adds a section title whose view-all
   * opens the category list for this calendar, then one card for each returned article.
   */
  private void addResourcesBlock() {
    if (resources.isEmpty())
      return;
    
    blocksContainer.addUIBlockItem(controller.getActivity(),
        new UIBListSectionTitle.Params(controller.getActivity())
          .setTitleTextResId(R.string.resources)
          .setActionButtonText(R.string.view_all)
          .setActionButtonAction(new ClickAction(AnalyticsAction.VIEW_ALL_RESOURCES) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
              openPage(new ArticleCategoryListPage(mainView, calendarId));
              actionCallback.performDefault();
            }
          })
    );

    ArrayList<UIBFeaturedItem.Params> featuredItemList = new ArrayList<>();
    for (final ArticleResource article : resources) {
      featuredItemList.add(new UIBFeaturedItem.Params(controller.getActivity())
          .setImageURL(article.cover_image_url)
          .setTitleText(article.title)
          .setOnClickListener(new ClickAction(AnalyticsAction.RESOURCE_CARD_CLICK) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
              openPage(new ArticleDetailPage(mainView, article.id));
              actionCallback.performWithExtra(article.id);
            }
          }));
    }

    blocksContainer.addUIBlockItem(controller.getActivity(), new UIBFeaturedItems.Params(controller.getActivity()).setFeaturedItems(featuredItemList));
  }

  /**
   * Adds the name title, the link previews and the description when each is present. A single
   * separator follows, and only when at least one of them was added.
   */
  private void addCalendarInfo(@Nullable UserCalendar calendar) {
    if (calendar == null) return;
    
    boolean addSeparator = false;
    if (!CommonUtils.isEmpty(calendar.name)) {
      blocksContainer.addUIBlockItem(controller.getActivity(),
          new UIBListSectionTitle.Params(controller.getActivity())
              .setTitleText(calendar.name)
      );
      addSeparator = true;
    }

    if (!calendar.metadata.isEmpty()) {
      blocksContainer.addUIBlockItem(controller.getActivity(),
        new UIBLinkPreviewsGroup.Params(controller.getActivity())
          .setLinksMetadataList(calendar.metadata)
      );
      addSeparator = true;
    }
    
    if (!CommonUtils.isEmpty(calendar.description)) {
      blocksContainer.addUIBlockItem(controller.getActivity(),
          new UIBDescription.Params(controller.getActivity())
              .setText(calendar.description)
              .setLinkClickAnalyticsActionParams(new ResolvedValue(calendarId))
      );
      addSeparator = true;
    }
    
    if (addSeparator)
      blocksContainer.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
  }
  
  /**
   * Opens the group settings when a group is selected and the calendar settings otherwise; it does
   * nothing before the calendar has loaded.
   */
  @Override
  protected void actionSettingsButton(@NonNull ActionCallback actionCallback) {
    UserCalendar calendar = this.calendar;
    if (calendar == null) return;

    Integer groupId = selectedGroup == null ? null : selectedGroup.id;
    if (groupId == null) {
      openPage(new CalendarSettingsPage(mainView, calendar));
    } else {
      openPage(new SocialGroupSettingsPage(mainView, groupId));
    }
    actionCallback.performWithExtra(calendar.id);
  }

  // Keeps events ending after the start of today, at most six of them.
  private ArrayList<UserEvent> filterUpcomingEvents(@NonNull List<UserEvent> userEvents) {
    ArrayList<UserEvent> upcomingEvents = new ArrayList<>();
    // The cut-off is today's start converted to seconds, because end is in epoch seconds. Example:
    // a day start of 86400000 ms gives 86400, so an end of 86401 is kept and an end of 86400 is
    // dropped.
    long nowMillis = CommonUtils.startOfDayMillis(System.currentTimeMillis());
    long nowSecs = nowMillis / 1000;
    int maxItems = 6;
    for (UserEvent event : userEvents) {
      if (event.end > nowSecs)
        upcomingEvents.add(event);
      // The loop stops once six are kept, so with sorted input these are the first six that
      // qualify.
      if (upcomingEvents.size() >= maxItems)
        break;
    }
    return upcomingEvents;
  }

  /**
   * Visitors are sent to sign-in and nothing is queued. Otherwise the wait view is shown and the
   * calendar update is queued with hidden calendars included. No refresh is made here; the redraw
   * is left to the listeners registered in initComponents.
   */
  private void subscribeToCalendar() {
    if (controller.handleVisitorSignIn()) return;

    setWaitViewVisible(true);
    controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        controller.getRescheduleService().getReminderScheduler()
            .queueCalendarUpdate(new CalendarFlagQuery(calendarId).setIncludeHidden(true));
      }
    });
  }
}
