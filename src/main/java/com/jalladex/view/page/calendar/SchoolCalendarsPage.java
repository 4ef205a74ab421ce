/*
 * Lists the school calendars of one kind in a pull-to-refresh recycler view, and each row opens
 * SchoolCalendarDetailsPage for that calendar. The requestMode field picks the data source. Mode 2
 * makes one unpaged request for the user's calendars of this kind. Any other mode pages through
 * the school calendars of the kind. The list reloads when the model listener reports it was
 * cleared, and in mode 2 also when a schedule pass starts.
 */
package com.jalladex.view.page.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.readyeducation.vistacollege.R;

public class SchoolCalendarsPage extends ClosableSubPage {
    /**
     * Selects both the title and the kind of calendar requested from the API.
     */
    private final int calendarKind;
    /**
     * Value 2 switches to the single unpaged user-calendar request. Any other value uses the paged
     * request.
     */
    private final int requestMode;
    private ResourceRecyclerAdapter<UserCalendar> calendarAdapter;

    public SchoolCalendarsPage(MainViewController mainView, int calendarKind, int requestMode) {
        super(mainView);
        this.calendarKind = calendarKind;
        this.requestMode = requestMode;
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SCHOOL_CALENDARS_LIST;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_school_calendars;
    }

    /**
     * Kind 6 is titled orientation and kind 5 academic calendars. Every other kind returns -1.
     */
    @Override
    protected int getTitleStringResId() {
        if (calendarKind == 6){
            return R.string.orientation;
        }else if (calendarKind == 5){
            return R.string.academic_calendars;
        }

        return -1;
    }

    @Override
    public void initComponents(View subpageView) {

        REPullRecyclerView listView = (REPullRecyclerView) subpageView.findViewById(R.id.page_school_calendars_pulllistview);
        // Raw adapter type, so items arrive as Object and are cast to UserCalendar in toParams and
        // getViewType.
        calendarAdapter = new ResourceRecyclerAdapter(mainView.getController().getActivity(), listView, UIBLeftIconRowItem.Params.class) {
            @Nullable
            protected AbstractUIBParams createParams(@NonNull final UserCalendar calendar) {
                return new UIBLeftIconRowItem.Params(controller.getActivity())
                        .setIconImageResId(R.drawable.default_academic_calender_image)
                        .setTitle(calendar.name).setDescription(calendar.description)
                        .setAssociatedObject(calendar)
                        .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                                // Opens the details page for this calendar and passes its id as
                                // the action extra.
                                openPage(new SchoolCalendarDetailsPage(mainView, calendar.id));
                                callback.performWithExtra(calendar.id);
                            }
                        });
            }

            protected int getCalendarId(@NonNull UserCalendar calendar){
                return calendar.id;
            }

            @Override
            protected void loadItems(final int targetPage, int numPerPage, @NonNull final ListCallback callback) {
                // This request takes no page arguments, so the whole list arrives at once.
                if (requestMode == 2){

                    controller.getApiManager().getUserCalendarsByType(calendarKind, new GetRequestCallBack() {
                        protected void handleResult(ResourcesListResource<UserCalendar> list) {
                            // Only page 1 receives the data. Any later page calls clear instead of
                            // repeating the same list.
                            if(targetPage == 1){
                                callback.setData(list);
                            }else{
                                callback.clear();
                            }
                        }

                        @Override
                        protected void requestResult(Object result) {
                            handleResult((ResourcesListResource) result);
                        }
                    });
                }
                else{
                    // Paged request: page and page size are forwarded, and each result is handed
                    // to the callback unchanged.
                    controller.getApiManager().getSchoolCalendars(calendarKind, targetPage, numPerPage, new GetRequestCallBack() {
                        protected void handleResult(ResourcesListResource<UserCalendar> list) {
                            callback.setData(list);
                        }

                        @Override
                        protected void requestResult(Object result) {
                            handleResult((ResourcesListResource) result);
                        }
                    });
                }
            }

            @Nullable
            @Override
            protected AbstractUIBParams toParams(@NonNull Object item) {
                return createParams((UserCalendar)item);
            }

            // Each row's view type is its calendar id, taken from getCalendarId.
            @Override
            protected int getViewType(@NonNull Object item) {
                return getCalendarId((UserCalendar)item);
            }
        };
        listView.setAdapter(calendarAdapter);

        // Reloads the list when the model reports it was cleared.
        EmptyPageListener emptyPageListener = new EmptyPageListener() {
            @Override
            public void onCleared() {
                refreshUI();
            }
        };
        addModelListener(emptyPageListener);
        // Schedule starts trigger a reload only in mode 2, the mode that reads the user's
        // calendars.
        addScheduleListener(new NoOpRescheduleListener() {
            @Override
            public void onStart() {
                if (requestMode == 2){
                    refreshUI();
                }
            }
        });
        refreshUI();
    }

    /**
     * Replaces the base refresh with an adapter reload, so it depends on initComponents having
     * created calendarAdapter first.
     */
    @Override
    public void refreshUI(){
        calendarAdapter.reload();
    }
}
