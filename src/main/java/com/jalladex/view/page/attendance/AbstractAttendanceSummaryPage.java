/*
 * Base sub-page that shows an attendance summary as one flat list of mixed objects. Attendance
 * entries become entry blocks, a Long becomes the overall time total, an Integer becomes a section
 * time total, and any other object becomes a text header. Each time the view is added, refreshUI
 * leads to refreshUIImpl, which calls the subclass's loadSummary. A null summary closes the page.
 * Otherwise the title and rows are posted to the UI thread. Tapping a user event row or a
 * campus-event log row opens its detail page.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.events.EventDetailPage;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceEntry;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTotalTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.List;

abstract class AbstractAttendanceSummaryPage extends ClosableSubPage {
    /**
     * Created in initComponents and refilled by showSummary. Its rows are told apart only by
     * instanceof, so the order of the type checks matters.
     */
    private StyledArrayAdapter<Object> listAdapter;

    AbstractAttendanceSummaryPage(@NonNull MainViewController mainView) {
        super(mainView);
    }

    @Override
    protected final int getLayoutID() {
        return R.layout.subpage_abstract_attendance_summary;
    }

    /**
     * Placeholder title until showSummary applies the title that comes with the loaded summary.
     */
    @Override
    protected int getTitleStringResId() {
        return R.string.loading;
    }

    @Override
    protected final void initComponents(View rootView) {
        ListView listView = rootView.findViewById(R.id.subpage_abstract_attendance_summary_listview);
        listAdapter = new StyledArrayAdapter<Object>(controller.getActivity(), android.R.layout.simple_list_item_1) {

            // Only attendance entries can be selected, and verified check-ins are excluded even
            // though they are entries. Totals and headers never respond to taps.
            @Override
            protected boolean isSelectableItem(int position) {
                Object item = getItem(position);
                return item instanceof AttendanceEntryInterface && !(item instanceof UserVerifiedCheckin);
            }

            // Four view types, one for each branch of getItemViewType. This ensures a recycled
            // view always comes back as the same kind of block.
            @Override
            public int getViewTypeCount() {
                return 4;
            }
            @Override
            public int getItemViewType(int position) {
                // Long and Integer stand for different totals. For example, the summary builder
                // adds its grand total as a long and each section sum as an int.
                Object item = getItem(position);
                if (item instanceof AttendanceEntryInterface) return 0;
                if (item instanceof Long) return 1;
                if (item instanceof Integer) return 2;
                return 3;
            }

            @Override
            @NonNull
            public View createItemView(int position, View recycledView, ViewGroup parent) {
                Object item = getItem(position);
                if (item instanceof AttendanceEntryInterface) {
                    UIBAttendanceEntry holder = UIBlocksContainer.getAsViewHolder(controller.getActivity(), UIBAttendanceEntry.class, recycledView);
                    holder.setAttendanceData((AttendanceEntryInterface) item);
                    return holder.getInflatedView();
                }
                if (item instanceof Long) {
                    UIBAttendanceTotalTimeSpent holder = UIBlocksContainer.getAsViewHolder(controller.getActivity(), UIBAttendanceTotalTimeSpent.class, recycledView);
                    holder.locallySetAttendanceDataRun(0, ((Long) item).longValue());
                    return holder.getInflatedView();
                }
                if (item instanceof Integer) {
                    UIBAttendanceTimeSpent holder = UIBlocksContainer.getAsViewHolder(controller.getActivity(), UIBAttendanceTimeSpent.class, recycledView);
                    holder.locallySetAttendanceDataRun(0, ((Integer) item).intValue());
                    return holder.getInflatedView();
                }

                // Any other object is shown as a header using its string form. item + "" turns a
                // null item into "null".
                SimpleListTitleBuilder builder = new SimpleListTitleBuilder(controller.getActivity());
                builder.setText(item + "");
                return SimpleListViews.getSimpleListTitleView(builder, recycledView, parent);
            }
        };
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {

            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback actionCallback) {
                // A null item at the tapped position is ignored.
                Object item = listView.getItemAtPosition(position);
                if (item == null) return;

                openAttendanceItem(item, actionCallback);
            }
        });
    }

    /**
     * Only UserEvent rows and campus-event UnifiedAttendanceLog rows open a page. Any other item
     * returns early, without opening anything or calling actionCallback.
     */
    private void openAttendanceItem(@NonNull Object item, ActionCallback actionCallback) {
        int id;
        final ClosableSubPage pageToOpen;

        if (item instanceof UserEvent) {
            id = ((UserEvent) item).id;
            pageToOpen = new UserEventDisplayPage(mainView, id);

        } else if (item instanceof UnifiedAttendanceLog) {
            UnifiedAttendanceLog attendanceLog = (UnifiedAttendanceLog)  item;
            // Logs whose attendance_type is not the campus-event resource path are not opened.
            // Their related_obj is never read.
            if (!UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath.equals(attendanceLog.attendance_type)) return;

            id = attendanceLog.related_obj.id;
            pageToOpen = new EventDetailPage(mainView, id);

        } else return;

        // The page is opened first, and then the id of the opened item is passed to the action as
        // its extra.
        openPage(pageToOpen);

        actionCallback.performWithExtra(id);
    }


    /**
     * The summary reloads every time the view is added.
     */
    @Override
    public final void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    @Override
    protected final void refreshUIImpl(@NonNull final Runnable runAfter) {
        setWaitViewVisible(true);

        loadSummary(new ResultCallback<NonNullPair<String, List<Object>>>() {

            @Override
            public void result(@Nullable final NonNullPair<String, List<Object>> summary) {
                // A null summary closes the page. The wait view is not hidden and runAfter is not
                // called.
                if (summary == null)
                    closeSubPage();
                else {
                    controller.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showSummary(summary.getFirst(), summary.getSecond());
                        }
                    });

                    // These two calls run on the callback's thread right after the post, so they
                    // are not ordered after showSummary.
                    setWaitViewVisible(false);
                    runAfter.run();
                }
            }
        });
    }

    /**
     * Implementations deliver a title and the row objects, or null to close the page. The row
     * types must be ones the adapter distinguishes.
     */
    protected abstract void loadSummary(@NonNull ResultCallback<NonNullPair<String, List<Object>>> callback);

    private void showSummary(@Nullable String title, @NonNull List<Object> data) {
        setTitleComponentText(title);

        // Clearing before adding replaces all rows, so a repeated refresh does not duplicate them.
        listAdapter.clear();
        listAdapter.addAll(data);
        listAdapter.notifyDataSetChanged();
    }

}
