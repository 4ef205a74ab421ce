/*
 * A sub-page for one subscribed calendar that lets the user pick its colour or unsubscribe. The
 * calendar id and type are copied when the page is created, so the actions still work after the
 * cached calendar is reloaded as null. A schedule listener reloads the calendar when a reschedule
 * starts and refreshes the page on progress for this calendar. Each refresh closes the page once
 * the calendar is missing or unsubscribed. While updates for the calendar are pending, it shows a
 * wait view instead of updating the fields.
 */
package com.jalladex.view.page.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.query.CalendarFlagQuery;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.radiobuton.ColorSelectionView;
import com.readyeducation.vistacollege.R;

public class CalendarSettingsPage extends ClosableSubPage {
    
    /**
     * Replaced on each reschedule start; null means the lookup found nothing, and the next refresh
     * then closes the page.
     */
    @Nullable
    private UserCalendar calendar;
    private final int calendarId;
    private final int calendarType;
    
    private ColorSelectionView colorSelectionView;
    
    public CalendarSettingsPage(MainViewController mainView, @NonNull UserCalendar calendar) {
        super(mainView);
        
        this.calendarId   = calendar.id;
        this.calendarType = calendar.type;
        this.calendar     = calendar;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_calendar_settings;
    }
    
    @Override
    public void initComponents(View mainView) {
        colorSelectionView = mainView.findViewById(R.id.subpage_calendar_details_color_selection_view);
        
        mainView.findViewById(R.id.subpage_calendar_details_unsubscribe_button).setOnClickListener(new ClickAction(AnalyticsAction.CALENDAR_DETAILS_UNSUBSCRIBE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                setWaitViewVisible(true);
                
                // Integration calendars are deleted and the page closes at once. Other calendars
                // queue an update, and the page closes when a refresh finds them unsubscribed.
                if (UserCalendar.isIntegrationCalendar(calendarType)) {
                    controller.getRescheduleService().getReminderScheduler().deleteCalendar(calendarId);
                    closeSubPage();
                }
                else {
                    controller.getRescheduleService().getReminderScheduler().queueCalendarUpdate(new CalendarFlagQuery(calendarId).setIncludeHidden(false));
                }
                
                callback.performDefault();
            }
        });
        
        // Hidden until a refresh finds a subscribed calendar with nothing pending.
        setValidateButtonVisible(false);
        
        addScheduleListener(new NoOpRescheduleListener() {
            @Override
            public void onStart() {
                calendar = controller.getRescheduleService().getScheduleQuery().getCalendarById(calendarId);
                refreshUI();
            }
            
            @Override
            public void onProgress(int resId, boolean hasData) {
                // Progress reports for other calendars are ignored.
                if (resId != calendarId) {
                    return;
                }
                
                refreshUI();
            }
        });
        
        refreshUI();
    }
    
    @Override
    protected void actionValidateButton(@NonNull ActionCallback callback) {
        Integer color = colorSelectionView.getSelectedColor();
        // With no colour selected, nothing is queued, but the page still closes.
        if (color != null) {
            controller.getRescheduleService().getReminderScheduler().queueCalendarUpdate(new CalendarFlagQuery(calendarId).setColor(color));
        }
        
        closeSubPage();
        callback.performDefault();
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CALENDAR_SETTINGS;
    }
    
    @Override
    protected void refreshUIRun() {
        if (calendar == null || !calendar.is_subscribed) {
            closeSubPage();
            return;
        }
        
        // While an update is pending, the title, button and colour keep their current values and
        // only the wait view changes.
        boolean eventsScheduled = controller.getRescheduleService().getReminderScheduler().isPending(calendar.id);
        
        if (!eventsScheduled) {
            setTitleComponentText(calendar.name);
            setValidateButtonVisible(calendar.is_subscribed);
            
            // An unparsable or missing colour falls back to the app's branding colour.
            colorSelectionView.selectColor(UiUtils.parseColorOrDefault(calendar.color, AppBranding.getBrandingColor(controller.getActivity())));
        }
        setWaitViewVisible(eventsScheduled);
    }
}
