/*
 * Shows due-date user events as tappable rows in the CalendarEventsPage list. Each row is titled
 * with the event's title and described by its start moment and all-day flag. Tapping a row puts a
 * UserEventDisplayPage in place of the top page.
 */
package com.jalladex.view.page.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class DueDatesPage extends CalendarEventsPage<UserEvent> {

    DueDatesPage(@NonNull MainViewController mainView,
                        SchoolCalendarDetailsPage calendarPage, List<UserEvent> event) {
        super(mainView, calendarPage, event);
    }

    /**
     * Uses replaceTopPage, so the event display takes the place of the current top page.
     */
    private void openEvent(@NonNull UserEvent event){
        mainView.replaceTopPage(new UserEventDisplayPage(mainView, event));
    }

    /**
     * Supplies the start time that the base class works with, taken from the event's own
     * millisecond accessor.
     */
    @Override
    protected long getStartMillis(@NonNull UserEvent userEvent) {
        return userEvent.getStartTimeEpochMillis();
    }

    @Override
    protected View createRowView(@NonNull UserEvent userEvent, @Nullable View convertView) {
        // Only the start is formatted here; the end time is not shown for due dates. The start
        // value is read as epoch seconds.
        String subtitle = RETimeFormatter.dateTimeToString(controller.getActivity(),
                RETimeFormatter.Moment.fromEpochSeconds(userEvent.start), userEvent.is_all_day);
        return UIBlocksContainer.getAsViewHolder(controller.getActivity(), new UIBBaseRowItem.Params(controller.getActivity())
                .setTitle(userEvent.title).setDescription(subtitle).setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback callback) {
                        openEvent(userEvent);
                        // Completes the row-selection action with its default behaviour once the
                        // event page has been placed.
                        callback.performDefault();
                    }
                }), convertView).getInflatedView();
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SCHOOL_DUE_DATES;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.due_dates;
    }
}
