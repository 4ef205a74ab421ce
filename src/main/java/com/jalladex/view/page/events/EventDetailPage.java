/*
 * Shows one campus event, loaded by id, as a vertical stack of UI blocks, and lets the user add it
 * to or remove it from their schedule and set its reminder. Loading has two steps: refreshUIImpl
 * fetches the Event from the API, then loadUserEvent fetches the user's scheduled entry for it.
 * Each step ends in notifyEventLoaded, which rebinds every block on the UI thread from the shared
 * event and userEvent fields. Whether userEvent is null decides the controls: null shows the
 * add-to-calendar button, non-null shows the more button (which offers removal) and, for events
 * not yet started, the reminder. Schedule changes go through the reminder scheduler and then
 * reload the user event, which rebinds the page again.
 */
package com.jalladex.view.page.events;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.query.PlainEventQuery;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter.Moment;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer.UIBAddParams;
import com.readyeducation.vistacollege.R;

import java.util.Collections;
import java.util.List;

public class EventDetailPage extends ClosableSubPage {
    
    /**
     * Id given at construction; used for the API fetch, the page-view log extra and the
     * viewed-notification pair.
     */
    private final int eventId;
    @Nullable
    private Event event      = null;
    @Nullable
    private UserEvent userEvent = null;
    
    /**
     * Blocks are created once in initComponents, in display order, and refilled on each bindEvent.
     */
    private UIBImageBanner  imageBanner;
    private UIBImageRowItem hostRow;
    private UIBTimeTwoLines timeRange;
    private UIBReminder     reminder;
    private UIBLocation locationBlock;
    private UIBLinkPreviewsGroup virtualLocationLinks;
    private UIBLinkPreviewsGroup eventLinks;
    private UIBDescription       description;
    private UIBButton addToCalendarButton;
    private UIBAttendanceTimeSpent  attendanceTimeSpent;
    private UIBAttendanceFeedback   attendanceFeedback;
    
    public EventDetailPage(MainViewController mainView, int id) {
        super(mainView);
        eventId = id;
    }
    
    /**
     * The Runnable reads the fields when it runs, so it binds whatever event and userEvent hold at
     * that moment on the UI thread, not at the time of the call.
     */
    private void notifyEventLoaded() {
        if (event == null) {
            return;
        }
        
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindEvent(event, userEvent);
            }
        });
    }
    
    @UiThread
    private void bindEvent(@NonNull Event event, @Nullable UserEvent userEvent) {
        String imageUrl = event.getImageUrl();
        
        imageBanner.setParams(new UIBImageBanner.Params(controller.getActivity()).setTitleText(event.title).setImageUrl(imageUrl));
        
        bindHost(event);
    
        bindVirtualLocation(event);
        
        bindTime(event);
        
        bindLocation(event);
        
        bindReminder(userEvent);
        
        bindLinks(event);
        
        bindDescription(event);
        
        bindAddButton(event, userEvent);
        
        AbstractUIBAttendance.EventAttendanceController eaControler = new AbstractUIBAttendance.EventAttendanceController(controller, event, new ResultCallback() {
            public void onEventLoaded(@Nullable Event result) {
                // A null event from the attendance controller keeps the current one and skips the
                // rebind.
                if (result == null) {
                    return;
                }
                
                EventDetailPage.this.event = result;
                notifyEventLoaded();
            }
            
            @Override
            public void result(@Nullable Object o) {
                onEventLoaded((Event) o);
            }
        });
        
        attendanceTimeSpent.locallySetAttendanceDataRun(eaControler);
        attendanceFeedback.locallySetAttendanceDataRun(eaControler);
        
        setWaitViewVisible(false);
    }
    
    /**
     * Adds the event to the schedule when add is true and removes it when false. Visitors are
     * routed through handleVisitorSignIn and nothing is queued. Both schedule controls are hidden
     * while the request is pending. The returned UserEvent is not used: loadUserEvent fetches the
     * entry again, and its rebind shows the matching control.
     */
    private void setScheduled(@NonNull final Event event, final boolean add) {
        
        if(controller.handleVisitorSignIn()) {
            return;
        }
        setMoreButtonVisible(false);
        addToCalendarButton.setVisible(false);
       
        controller.getRescheduleService().getReminderScheduler().queueEventLoad(event, add, new ResultCallback() {
            public void onUserEventLoaded(@Nullable UserEvent result) {
                loadUserEvent(event);
            }
            
            @Override
            public void result(@Nullable Object o) {
                onUserEventLoaded((UserEvent) o);
            }
        });
    }
    
    /**
     * Shows the wait view and hides the more button, then fetches the user's entry by event id.
     * The callback stores the entry (null when absent), runs each non-null extra callback, and
     * rebinds; bindEvent restores the wait view and the more button.
     */
    private void loadUserEvent(@NonNull Event event, @NonNull Runnable...callbacks) {
        setWaitViewVisible(true);
        setMoreButtonVisible(false);
        controller.getRescheduleService().getScheduleQuery().fetchExamEvent(event.id, new ResultCallback() {
            public void onUserEventLoaded(@Nullable UserEvent result) {
                userEvent = result;
                
                for(Runnable runnable: callbacks) {
                    if(runnable != null) {
                        runnable.run();
                    }
                }
                notifyEventLoaded();
            }
            
            @Override
            public void result(@Nullable Object o) {
                onUserEventLoaded((UserEvent) o);
            }
        });
    }
    
    @UiThread
    private void bindReminder(@Nullable UserEvent userEvent) {
        // Past events get no reminder. start is epoch seconds and is widened to long before
        // multiplying: for example, 3,000,000 s gives 3,000,000,000 ms, which is beyond
        // Integer.MAX_VALUE (2,147,483,647).
        if (userEvent == null || (long) userEvent.start * 1000L < System.currentTimeMillis()) {
            reminder.setVisible(false);
            return;
        }
        
        reminder.setVisible(true);
        
        // An alert_time of -1 passes through as -1 instead of becoming -1000; other values are
        // seconds turned into milliseconds (900 becomes 900000), and that value selects the
        // matching reminder option.
        long millis = (userEvent.alert_time == -1) ? -1 : ((long) userEvent.alert_time) * 1000L;
        
        reminder.reminderInfo.selectIndexForValue((int) millis);
    }
    
    @UiThread
    private void bindHost(@NonNull Event event) {
        
        hostRow.setParams((UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getActivity()).applyFaintTitleStyle().setImage(new ImageSource(event.getHostThumbImageUrl()))
                .setTitle(R.string.hosted_by).setDescription(event.store_name).setOnClickListener(new ClickAction(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        // Closing here, instead of pushing, avoids stacking a second store page on
                        // top of the one the user came from; the else branch pushes a StorePage
                        // for store_id and passes that id to the analytics callback.
                        if (mainView.getPagesContainer().getSecondTopPage() instanceof StorePage) {
                            // the store page is right below this page, so go back to it
                            closeSubPage();
                            callback.performDefault();
                        } else {
                            int storeId = event.store_id;
                            mainView.pushPage(new StorePage(mainView, storeId));
                            callback.performWithExtra(storeId);
                        }
                    }
                }));
    }
    
    @UiThread
    private void bindAddButton(final @NonNull Event event, final @Nullable UserEvent userEvent) {
        // Exactly one schedule control shows: the more button (for removal) when the event is
        // scheduled, and the add button when it is not.
        setMoreButtonVisible(userEvent != null);
        addToCalendarButton.setVisible(userEvent == null);
        addToCalendarButton.setOnClickListener(new ClickAction(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                setScheduled(event, true);
                callback.performDefault();
            }
        });
    }
    
    @UiThread
    private void bindTime(@NonNull Event event) {
        // start and end are epoch seconds, so they are converted with Moment.fromEpochSeconds.
        timeRange.setParams(new UIBTimeTwoLines.Params(controller.getActivity()).setStartTime(Moment.fromEpochSeconds(event.start)).setEndTime(Moment.fromEpochSeconds(event.end))
                .setAllDay(event.is_all_day));
    }
    
    @UiThread
    private void bindLocation(@NonNull Event event) {
        locationBlock.setLocationInfo(controller, Event.getLocationString(event), event.latitude, event.longitude);
    }
    
    /**
     * The event links and the description both report link clicks with the event id as their
     * analytics value.
     */
    private @NonNull ResolvedValue buildAnalyticsParams(@NonNull Event event) {
        return new ResolvedValue(event.id);
    }
    
    @UiThread
    private void bindLinks(@NonNull Event event) {
        eventLinks.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity()).setLinksMetadataList(event.metadata).setLinkClickAnalyticsActionParams(buildAnalyticsParams(event)));
    }
    
    @UiThread
    private void bindDescription(@NonNull Event event) {
        description.setText(event.description);
        description.setLinkClickAnalyticsActionParams(buildAnalyticsParams(event));
    }
    
    @UiThread
    private void bindVirtualLocation(@NonNull Event event) {
        // The end time is compared in milliseconds with the current time; an end equal to now
        // counts as ended and hides the links.
        long end = ((long) event.end) * 1000L;
        if(end <= System.currentTimeMillis()) {
            virtualLocationLinks.setVisible(false);
            return;
        }
    
        virtualLocationLinks.setVisible(true);
        // A missing virtual_location_metadata becomes a null list instead of a one-element list
        // holding null.
        virtualLocationLinks.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity())
                .setLinksMetadataList(event.virtual_location_metadata == null ? null : Collections.singletonList(event.virtual_location_metadata))
                .setLinkClickAnalyticsActionParams(new ResolvedValue(event.id)));
    }
    
    @Override
    protected void actionContextButton(@NonNull ActionCallback callback) {
        
        // Copying to a local gives the dialog's Runnable the event shown now, even if the field is
        // replaced before Yes is tapped; before the first load there is nothing to remove.
        Event event = this.event;
        if (event == null) {
            return;
        }
        
        UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.remove_from_schedule_question).setYesTextResId(R.string.yes).setNoTextResId(R.string.no).setYesAction(new Runnable() {
            public void run() {
                setScheduled(event, false);
            }
        }));
        // performDefault runs as soon as the dialog is shown, whatever the Yes or No answer turns
        // out to be.
        callback.performDefault();
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.event_details;
    }
    
    @Override
    @Nullable
    protected Integer getLogEventPageViewedExtraId() {
        return eventId;
    }
    
    @Override
    public @NonNull com.jalladex.controller.service.events.AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CAMPUS_EVENT_DETAILS;
    }
    
    @Override
    protected void getViewedNotification(List<NonNullPair<NotificationType, Integer>> pairLst) {
        // Records this event id as the campus-event reminder notification that counts as viewed on
        // this page.
        pairLst.add(new NonNullPair<NotificationType, Integer>(NotificationType.APP_REMINDER_CAMPUS_EVENT, eventId));
    }
    
    @Override
    protected void refreshUIImpl(@NonNull final Runnable afterRefresh) {
        // Shows the spinner and hides the more button until the new data is bound.
        setWaitViewVisible(true);
        setMoreButtonVisible(false);
        
        controller.getApiManager().getEvent(eventId, new GetRequestCallBack<Event>() {
            @Override
            protected void requestResult(Event resp, int statusCode, String message) {
                onEventResult(resp, statusCode, message);
            }
            
            protected void onEventResult(@Nullable Event resultObj, int httpErrorCode, String errorMessageForPopup) {
                // A failed fetch closes the page with its HTTP status code and no user-event fetch
                // follows.
                if (resultObj == null) {
                    closeSubPageWithHttpErrorCode(httpErrorCode);
                    return;
                }
                
                afterRefresh.run();
                // event is set before loadUserEvent so that its notifyEventLoaded finds a non-null
                // event and binds.
                event = resultObj;
                loadUserEvent(resultObj, afterRefresh);
            }
        });
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_campus_event_display;
    }

    @Override
    public void initComponents(View rootView) {
        setWaitViewVisible(true);
        setMoreButtonVisible(false);
        UIBAddParams params = new UIBAddParams().setSeparatorAfter(true);
        UIBlocksContainer uibContainer = (UIBlocksContainer)rootView.findViewById(R.id.subpage_campus_event_display_uiblock);
        imageBanner = uibContainer.addUIBlockItem(controller.getActivity(), UIBImageBanner.class);
        attendanceTimeSpent = uibContainer.addUIBlockItem(controller.getActivity(), UIBAttendanceTimeSpent.class,params);
        attendanceFeedback = uibContainer.addUIBlockItem(controller.getActivity(), UIBAttendanceFeedback.class, params);
        hostRow = uibContainer.addUIBlockItem(controller.getActivity(), UIBImageRowItem.class, params);
        virtualLocationLinks = uibContainer.addUIBlockItem(controller.getActivity(),UIBLinkPreviewsGroup.class);
        timeRange = uibContainer.addUIBlockItem(controller.getActivity(), UIBTimeTwoLines.class, params);
        locationBlock = uibContainer.addUIBlockItem(controller.getActivity(), UIBLocation.class);
        reminder = uibContainer.addUIBlockItem(controller.getActivity(), UIBReminder.class);
        reminder.setOnReminderValueChangedRunnable(new Runnable() {
            @Override
            public void run() {
                
                // userEvent is read when the reminder changes, not when the listener is set; until
                // the user event loads, changes are ignored. The selected value is queued as the
                // reminder duration for the user event's id.
                UserEvent event = userEvent;
                if (event == null) {
                    return;
                }
                
                int set = reminder.getSelectedValue();
                
                controller.getRescheduleService().getReminderScheduler().queueEventUpdate(new PlainEventQuery(event.id).setDuration(set));
            }
        });
        
        eventLinks = uibContainer.addUIBlockItem(controller.getActivity(), UIBLinkPreviewsGroup.class, params);
        description = uibContainer.addUIBlockItem(controller.getActivity(), UIBDescription.class, params);
        
        addToCalendarButton = uibContainer.addUIBlockItem(controller.getActivity(), UIBButton.class, new UIBAddParams().setBottomDocked(true));
        addToCalendarButton.setParams(new UIBButton.Params(controller.getActivity()).setText(R.string.add_to_calendar)
                .setREStyle(new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, 0)).setButtonMarginDIP(16));
        
        refreshUI();
    }
    
    @Override
    public synchronized void kill() {
        super.kill();
        UIBLocation.kill(locationBlock);
    }
}
