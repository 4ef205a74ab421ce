/*
 * Shows, for one chosen term calendar, a paged list that mixes the user's curricula, advisors and
 * courses, each group led by a plain string header row. A page load runs as a chain: the adapter's
 * loadPage calls loadCurricula, which calls loadAdvisors, which calls buildItemList, which reads a
 * schedule snapshot and hands the assembled list back to loadRange. A failed request at any stage
 * ends the chain with a null list. Items are typed only as Object, so titles, ids, row types and
 * click handling all branch on instanceof, and anything that is not one of the three entry types
 * is treated as a header. Picking a term from the title dropdown replaces selectedCalendar and
 * calls refreshUI, which clears the adapter and loads again.
 */
package com.jalladex.view.page.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.chat.CurriculumDetailsPage;
import com.jalladex.view.page.categoryselection.CategorySelectionSubPage;
import com.jalladex.view.page.directory.AdvisorsPage;
import com.jalladex.view.page.school.course.SchoolCoursePageBase;
import com.jalladex.view.page.course.SchoolCourseHomePage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class CurriculumTermPage extends ClosableSubPage {

    /**
     * Created in initComponents and used by refreshUIRun, so a refresh must not run before
     * initComponents has built it. initComponents ends by calling refreshUI for that reason.
     */
    private PagingListAdapter<Object> termAdapter;

    /**
     * The terms offered in the dropdown dialog. The constructor keeps the list reference it was
     * given.
     */
    @NonNull
    private final List<UserCalendar> calendars;

    /**
     * Mutable current term. Its id drives every page request and its name is shown as the page
     * title.
     */
    @NonNull
    UserCalendar selectedCalendar;

    public CurriculumTermPage(MainViewController mainView, @NonNull UserCalendar calendar, @NonNull List<UserCalendar> calendars) {
        super(mainView);

        selectedCalendar = calendar;
        this.calendars = calendars;
    }

    /**
     * Stable row id for the adapter. Curricula are keyed by a hash of their joined descriptive
     * fields, so two curricula whose fields all match get the same id. Advisors and courses use
     * their own id, and header strings fall back to their hashCode.
     */
    final int getItemId(@NonNull Object item) {
        if (item instanceof UserCurriculum) {
           UserCurriculum curr = (UserCurriculum)item;
            return (curr.calendar_id + curr.name + curr.program_id + curr.faculty_name +
                    curr.program_name + curr.degree_name +
                    curr.academic_status + curr.year_of_study +
                    curr.curriculum_type).hashCode();
        } else if (item instanceof Advisor) {
            return ((Advisor) item).id;
        } else if (item instanceof SchoolCourse) {
            return ((SchoolCourse) item).id;
        }
        return item.hashCode();
    }

    /**
     * Second stage of the load chain, with the same page number and page size as the curricula
     * request. A null advisor list reports null straight to resultCallback and skips the schedule
     * stage. Otherwise both lists go on to buildItemList.
     */
    private void loadAdvisors(final int currentPage, final int pageSize, final int calendarId,
                              @NonNull final ResourcesListResource<UserCurriculum> userCurriculumListResource,
                              final ResultCallback<List<Object>> resultCallback){
        controller.getApiManager().getAdvisors(calendarId, currentPage, pageSize, new GetRequestCallBack() {
            protected void handleResult(@Nullable ResourcesListResource<Advisor> list) {
                if (list == null){
                    resultCallback.result(null);
                }else {
                    buildItemList(calendarId, userCurriculumListResource, list, resultCallback);
                }
            }

            @Override
            protected void requestResult(@Nullable Object result) {
                // The callback receives an untyped result, so it is cast here and forwarded to the
                // typed helper above.
                handleResult((ResourcesListResource) result);
            }
        });
    }

    /**
     * First stage of the load chain. A null curricula list ends the chain with a null result. A
     * non-null list is carried forward to loadAdvisors together with the same paging and calendar
     * arguments.
     */
    private void loadCurricula(final int currentPage, final int pageSize, final int calendarId,
                               final ResultCallback<List<Object>> resultCallback) {
        controller.getApiManager().getUserCurriculum(calendarId, currentPage, pageSize, new GetRequestCallBack() {
            protected void handleResult(@Nullable ResourcesListResource<UserCurriculum> list) {
                if (list == null){
                    resultCallback.result(null);
                }else {
                   loadAdvisors(currentPage, pageSize, calendarId, list, resultCallback);
                }
            }

            @Override
            protected void requestResult(@Nullable Object result) {
                handleResult((ResourcesListResource) result);
            }
        });
    }

    /**
     * Final stage: fetches a schedule snapshot, picks out the courses that belong to calendarId,
     * and assembles the rows in a fixed order: curricula, then advisors, then courses. Each
     * section gets its header string only when it has entries. For example, 2 curricula, 0
     * advisors and 1 matching course give [curricula header, c1, c2, courses header, course],
     * which is 5 items.
     */
    private void buildItemList(final int calendarId,
                               @NonNull final ResourcesListResource<UserCurriculum> userCurriculumListResource,
                               @NonNull final ResourcesListResource<Advisor> list,
                               final ResultCallback<List<Object>> resultCallback) {
        controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback() {
            public void onNonNullResult(@NonNull CourseSchedule item) {
                List<Object> allData = new ArrayList<>();
                if (!userCurriculumListResource.resourcesList.isEmpty()) {
                    allData.add(controller.getActivity().getString(R.string.curricula));
                    allData.addAll(userCurriculumListResource.resourcesList);
                }

                List<SchoolCourse> courses = new ArrayList<>();
                for (CourseGroup model : CourseGroup.fromSchedule(item)) {
                    SchoolCourse course = model.course;
                    UserCalendar calendar = model.calendar;
                    // Groups without a course or without a calendar are skipped, so the
                    // calendar.id comparison below never reads through a null.
                    if (course == null || calendar == null){
                        continue;
                    }
                    if (calendar.id == calendarId) {
                        courses.add(course);
                    }
                }

                if (!list.resourcesList.isEmpty()) {
                    allData.add(controller.getActivity().getString(R.string.advisors));
                    allData.addAll(list.resourcesList);
                }
                if (!courses.isEmpty()) {
                    allData.add(controller.getActivity().getString(R.string.courses));
                    allData.addAll(courses);
                }

                // On this path the list is never null, though it can be empty. Null reaches the
                // caller only from the earlier failure paths.
                resultCallback.result(allData);
            }

            @Override
            public void result(@NonNull Object result) {
                onNonNullResult((CourseSchedule) result);
            }
        });
    }

    /**
     * A curriculum opens its details page and completes the action with performDefault. An advisor
     * shows contact options and a course opens its home page, and both pass their id as the action
     * extra. Header strings match no branch, so id stays null and the callback is never invoked.
     */
    private void onItemClicked(Object value, ActionCallback callback) {
        if (value instanceof UserCurriculum) {
            UserCurriculum curriculum = (UserCurriculum)value;
            openPage(new CurriculumDetailsPage(mainView, curriculum));
            callback.performDefault();
            return;
        }

        Integer id = null;
        if (value instanceof Advisor) {
            Advisor advisor = (Advisor) value;
            AdvisorsPage.showContactOptions(controller, advisor);
            id = advisor.id;
        } else if (value instanceof SchoolCourse) {
            SchoolCourse course = (SchoolCourse) value;
            openPage(new SchoolCourseHomePage(mainView, course.id));
            id = course.id;
        }
        if (id == null) {
            return;
        }
        callback.performWithExtra(id);
    }

    /**
     * Curricula are titled by degree_name and courses by course_code. Header rows are Strings, so
     * toString returns the header text itself.
     */
    final String getItemTitle(@NonNull Object item) {
        if (item instanceof UserCurriculum) {
            return ((UserCurriculum)item).degree_name;
        } else if (item instanceof Advisor) {
            return ((Advisor) item).name;
        } else if (item instanceof SchoolCourse) {
            return ((SchoolCourse) item).course_code;
        }
        return item.toString();
    }

    /**
     * Header rows are recognised by exclusion. Adding a new entry type means extending this check,
     * or its rows will be drawn and handled as headers.
     */
    final boolean isHeader(Object item) {
        return !(item instanceof UserCurriculum) && !(item instanceof Advisor) && !(item instanceof SchoolCourse);
    }

    /**
     * Decides which rows the adapter treats as selectable. Curricula and courses always are. An
     * advisor is only when both phone and email are non-empty, and headers never are.
     */
    final boolean isClickable(Object item) {
        if (item instanceof UserCurriculum) {
            return true;
        } else if (item instanceof Advisor) {
            Advisor advisor = (Advisor) item;
            return !CommonUtils.isEmpty(advisor.phone) && !CommonUtils.isEmpty(advisor.email);
        } else {
            return item instanceof SchoolCourse;
        }
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CURRICULUM;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_term;
    }

    @Override
    protected void initComponents(View subpageView) {

        final PullToRefreshListViewContainer listViewContainer = (PullToRefreshListViewContainer) subpageView.findViewById(R.id.subpage_term_listview);

        // Anonymous adapter whose callbacks route back into this page's helpers for titles, ids,
        // selectability and data loading.
        termAdapter = new PagingListAdapter<Object>(controller.getActivity(), listViewContainer) {
            // Maps a row to view type 0 for headers or 1 for entries. Both values must stay below
            // getViewTypeCount, which returns 2.
            private int rowTypeOf(Object object  ) {
                if (isHeader(object)) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            protected View getItemView(int position, Object convertView, ViewGroup parent, View convertView0) {
                Object object = getItem(position);
                assert object != null;
                String title = getItemTitle(object);
                // Header rows use the title view. The recycled convertView0 is passed through so
                // the list can reuse matching rows.
                if (rowTypeOf(object) == 0) {
                    return SimpleListViews.getSimpleListTitleView(new SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder(controller.getActivity()).setText(title), convertView0, parent);
                }
                SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder builder = new SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder();
                // Courses are filled by the shared course-row helper. Curricula and advisors get a
                // large round row showing only their title.
                if (object instanceof SchoolCourse) {
                    SchoolCoursePageBase.fillCourseRow(builder, (SchoolCourse) object);
                } else {
                    builder.setRowType(SimpleListViews.SimpleListRowType.VERY_BIG_ROW_ROUND).setTitle(title);
                }
                return UserRowViews.createViewFromBuilder(controller, convertView0, parent, builder);
            }

            @Override
            protected void loadPage(final int page, final int pageSize, final Runnable onSuccess, final Runnable onError) {
                // Starts the load chain with the current term's id, read at call time, so a term
                // change followed by a refresh loads the new term. The list value is null when any
                // stage failed and is passed to loadRange unchanged.
                loadCurricula(page, pageSize, selectedCalendar.id, new ResultCallback() {
                    public void onPageResult(@Nullable List<Object> value) {
                        loadRange(page, pageSize, onSuccess, onError, value);
                    }

                    @Override
                    public void result(@Nullable Object value) {
                        onPageResult((List) value);
                    }
                });
            }

            @Override
            protected int getItemId(Object item) {
                return CurriculumTermPage.this.getItemId(item);
            }

            @Override
            protected boolean isSelectableItem(int position) {
                return isClickable(getItem(position));
            }

            @Override
            public int getItemViewType(int position) {
                return rowTypeOf(getItem(position));
            }

            // Must match the two values that rowTypeOf can return.
            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
        listViewContainer.setAdapter(termAdapter);

        listViewContainer.getListView().setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                Object object = listViewContainer.getListView().getItemAtPosition(position);
                // A null row at this position is ignored, and no action callback is invoked for
                // it.
                if (object == null) {
                    return;
                }
                onItemClicked(object, callback);
            }
        });

        // Title dropdown that offers one dialog entry for each calendar in the calendars list.
        final ClickAction choiceSelectedAction = new ClickAction(AnalyticsAction.PAGE_TITLE_CATEGORY_DROPDOWN) {

            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                UiUtils.ChoiceDialogBuilder builder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(),
                        UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
                builder.setTitleResId(R.string.select_term);

                for (final UserCalendar calendar : calendars) {
                    builder.addItem(AnalyticsAction.ROW_SELECTION).setLabel(calendar.name).setAction(new Runnable() {
                        @Override
                        public void run() {
                            // Each entry's Runnable captures its own loop calendar, so choosing an
                            // entry selects exactly that term before the reload.
                            selectedCalendar = calendar;
                            refreshUI();
                        }
                    });
                }
                UiUtils.showChoiceDialog(builder);
            }
        };

        CategorySelectionSubPage.attachFilterButton(mainView, CurriculumTermPage.this, choiceSelectedAction);

        // Performs the first load once the adapter and listeners are in place.
        refreshUI();
    }

    /**
     * Sets the title to the selected term, then empties the adapter and notifies the list so the
     * previous term's rows disappear before refresh requests the new data.
     */
    @Override
    protected void refreshUIRun() {
        setTitleComponentText(selectedCalendar.name);

        termAdapter.clear();
        termAdapter.notifyDataSetChanged();

        termAdapter.refresh();
    }
}
