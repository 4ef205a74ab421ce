/*
 * An abstract sub-page that lists the events of one school calendar, with subclasses turning each
 * event into a row and giving its start time. The page builds a list adapter over its own copy of
 * the items and shows a subscribe button that queues a calendar update. It refreshes once when its
 * components are set up and again each time a reschedule starts. Each refresh looks up the
 * calendar by id in the background, updates the settings button and subscribe bar on the UI
 * thread, and then scrolls to the next upcoming event.
 */
package com.jalladex.view.page.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.query.CalendarFlagQuery;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarEventsPage<T> extends ClosableSubPage {
    
    /**
     * Supplies the calendar, its id and the group flag. It is read again on every refresh, so a
     * calendar that later becomes null stops the refresh.
     */
    private final SchoolCalendarDetailsPage pageData;
    
    /**
     * Backs the adapter. It holds T events and may also hold String entries, which the
     * upcoming-event search skips.
     */
    private final List<Object> items = new ArrayList<>();
    
    private ListView   listView;
    private View       subscribeButtonContainer;
    /**
     * Set by the first scroll, so later refreshes leave the user's scroll position alone.
     */
    private boolean    scrollScheduled = false;
    
    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter.
     */
    CalendarEventsPage(@NonNull MainViewController mainView, SchoolCalendarDetailsPage pageData, List<T> items) {
        super(mainView);
        
        this.pageData = pageData;
        this.items.addAll(items);
    }
    
    /**
     * May reuse oldItemView when the list recycles a row.
     */
    protected abstract View createRowView(@NonNull T event, @Nullable View oldItemView);
    /**
     * Compared against the device clock in milliseconds to find the next event.
     */
    protected abstract long getStartMillis(@NonNull T event);
    
    @Override protected int getLayoutID() {
        return R.layout.subpage_school_calendar_events_list;
    }
    
    @Override protected void initComponents(View mainView) {
        // Only the starting state; each refresh sets it again from whether the calendar could be
        // loaded.
        setSettingsButtonVisible(pageData.hasGroup());
        
        listView               = mainView.findViewById(R.id.subpage_school_calendar_events_list_mainlistview);
        subscribeButtonContainer = mainView.findViewById(R.id.subpage_school_calendar_events_subscribe_button_container);
        
        mainView.findViewById(R.id.subpage_school_calendar_events_subscribe_button).setOnClickListener(new ClickAction(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
                // The page reacts to the outcome through the schedule listener registered below.
                controller.getRescheduleService().getReminderScheduler().queueCalendarUpdate(new CalendarFlagQuery(pageData.getCalendarId()).setIncludeHidden(true));
                callback.performDefault();
            }
        });
        
        listView.setAdapter(createEventsAdapter());
        
        addScheduleListener(new NoOpRescheduleListener() {
            @Override
            public void onStart() {
                refreshUI();
            }
        });
        
        refreshUI();
    }
    
    @Override protected void actionSettingsButton(@NonNull ActionCallback callback) {
        UserCalendar calendar = pageData.getCalendar();
        // With no calendar the callback's default action is never performed.
        if (calendar == null) {
            return;
        }
        
        openPage(new CalendarSettingsPage(mainView, calendar));
        
        callback.performDefault();
    }
    
    @Override protected void refreshUIImpl(@NonNull Runnable afterRefresh) {
        UserCalendar calendar = pageData.getCalendar();
        // Returning here means afterRefresh is never run and no scroll happens.
        if (calendar == null) {
            return;
        }
        
        controller.getRescheduleService().getScheduleQuery().fetchCalendarById(calendar.id, new ResultCallback<UserCalendar>() {
            @Override
            public void result(@Nullable UserCalendar loaded) {
                // The result may arrive off the main thread, so all view changes are posted to the
                // activity.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        setSettingsButtonVisible(loaded != null);
                        // The subscribe bar is hidden only for a loaded, subscribed calendar; if
                        // the calendar cannot be loaded, the bar stays visible.
                        subscribeButtonContainer.setVisibility(loaded != null && loaded.is_subscribed ? View.GONE : View.VISIBLE);
                        
                        afterRefresh.run();
                        scrollToUpcomingEvent();
                    }
                });
            }
        });
    }
    
    private @NonNull StyledArrayAdapter<Object> createEventsAdapter() {
        return new StyledArrayAdapter<Object>(controller.getActivity(), android.R.layout.simple_list_item_1, items) {
            @Override @NonNull public View createItemView(int position, View oldItemView, ViewGroup parent) {
                @SuppressWarnings("unchecked")
                T item = (T) getItem(position);
                assert item != null;
                return createRowView(item, oldItemView);
            }
        };
    }
    
    /**
     * Example: for items ["Mon", past event, future event], the loop skips "Mon", passes the past
     * event and stops at index 2. If no event lies ahead, the last index is chosen, and an empty
     * list gives -1.
     */
    private void scrollToUpcomingEvent() {
        if (listView == null)
            return;
        
        if (scrollScheduled)
            return;
        scrollScheduled = true;
        
        // Select the first event still in the future, or the last entry if there is none.
        int      upcomingIndex = items.size() - 1;
        
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            
            if (!(item instanceof String)) {
                @SuppressWarnings("unchecked")
                T calendarEvent = (T) item;
                
                if (getStartMillis(calendarEvent) > currentTime) {
                    upcomingIndex = i;
                    break;
                }
            }
            
        }
        final int position = upcomingIndex;
        
        // Posting defers the selection until the list has handled its pending layout.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }
    
}
