/*
 * Settings page that chooses which app calendars are linked to the system calendar. The choices
 * are kept as a set of destination calendar keys in settings. Three fixed string keys cover the
 * user's own events, due dates and exams, and other calendars of selected types are keyed by their
 * numeric id as a string. Each row toggle writes to settings at once, and switching the master
 * toggle off clears every key and rebuilds the rows. When the page is shown it requests a
 * permission and closes itself if the handler reports it is not needed.
 */
package com.jalladex.view.page.calendar;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.account2.OnOffSettingsPage;
import com.jalladex.view.page.notificationsettings.ToggleRows;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.Set;

public class LinkCalendarsToSystemPage extends OnOffSettingsPage {
    public LinkCalendarsToSystemPage(MainViewController mainView){
        super(mainView);
    }

    /**
     * Adds one option row. Its initial checked state comes from the set passed in, but later
     * changes write straight to settings, not back into that set.
     */
    private void addToggle(@NonNull Set<String> selectedCalendars,
                           final String key, String name) {
        OnOffOptionView optionView = ToggleRows.addOptionRow(controller, childrenContainer, name);
        optionView.setChecked(selectedCalendars.contains(key));
        optionView.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.CALENDAR_SYSTEM_LINK_TOGGLE) {
            @Override
            protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
                if (isChecked) {
                    controller.getSettings().addDestCalendarId(key);
                } else {
                    controller.getSettings().removeDestCalendarId(key);
                }
            }
        });
    }

    private void addCalendarToggles(@NonNull Set<String> selectedCalendars, @Nullable List<UserCalendar> calendars) {
        // Clearing first means repeated refreshes rebuild the rows instead of appending
        // duplicates. A null calendar list leaves the container empty, without the three fixed
        // rows either.
        childrenContainer.removeAllViews();
        if(calendars == null){
            return;
        }

        addToggle(selectedCalendars, "MY_EVENTS", controller.getActivity().getString(R.string.my_events));
        addToggle(selectedCalendars, "MY_TODOS", controller.getActivity().getString(R.string.my_due_dates));
        addToggle(selectedCalendars, "MY_EXAMS", controller.getActivity().getString(R.string.my_exams));

        for (UserCalendar calendar : calendars) {
            // Only calendars of these listed types, or those UserCalendar classes as integration
            // calendars, get a toggle; all others are left out.
            if (calendar.type == 1 ||
                     calendar.type == 10 ||
                     calendar.type == 5 ||
                     calendar.type == 6 ||
                    UserCalendar.isIntegrationCalendar(calendar.type)){
                // The key is the id in decimal, so id 42 is stored as "42". These keys share one
                // set with the fixed names above.
                addToggle(selectedCalendars, Integer.toString(calendar.id), calendar.name);

            }
        }
    }

    /**
     * Only switching off is acted on: it removes every key and redraws the rows unchecked.
     * Switching on changes nothing here, because the page counts as on only once at least one key
     * exists.
     */
    @Override
    protected void onToggleChanged(boolean isOn) {
        if (!isOn) {
            controller.getSettings().clearDestCalendarIds();
            refreshUI();
        }
    }

    /**
     * The master state is derived, not stored. For example, one stored key means on, and an empty
     * set means off.
     */
    @Override
    protected boolean isToggleOn() {
        return !controller.getSettings().getDestCalendarIds().isEmpty();
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.link_app_calendars_to_system;
    }

    @Override
    protected void initComponents(View subpageView) {
        super.initComponents(subpageView);
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        // The calendar list is read on the calling thread. The rows are built on the UI thread,
        // because view changes must happen there, and onComplete runs only after they are added.
        final List<UserCalendar> calendars = controller.getRescheduleService().getScheduleQuery().getAllCalendars();
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addCalendarToggles(controller.getSettings().getDestCalendarIds(), calendars);

                onComplete.run();
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Nothing extra is done on success, and the page simply stays open.
        Runnable onSuccess = new Runnable() {
            @Override
            public void run() {
            }
        };
        Runnable onNotNeeded = new Runnable() {
            @Override
            public void run() {
                closeSubPage();
            }
        };
        // If the permission handler reports the request is not needed, the page closes itself
        // through the second Runnable.
        controller.getActivity().getPermissionHandler().requestPermission(4, true, onSuccess, onNotNeeded);
    }
}
