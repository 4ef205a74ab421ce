/*
 * Lists the sections of one course time code that still have times not yet added, and lets a tap
 * on a section confirm adding it. The constructor copies the groups from CourseInfo and filters
 * them. initComponents then lays them out behind heading rows, and each row hands its tap to
 * CourseInfoSubPage.confirmAddSection along with the shared state and the host page.
 */
package com.jalladex.view.page.classtime;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.CourseTimeGrouper;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.legacyvh.CalendarEventViewHolder;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("InflateParams")
public class SectionTimeSubPage extends ClosableSubPage {

	/**
	 * Shared with the host page; read when binding rows and passed back when a section is
	 * confirmed.
	 */
	@NonNull
	private final CourseInfo state;

	/**
	 * May be null; it is only forwarded so the confirmation can drive that page's wait view and
	 * busy state.
	 */
	@Nullable
	private final CourseInfoSubPage courseInfoPage;

	private final List<List<SchoolCourseTime>> sectionGroups;

	SectionTimeSubPage(final MainViewController mainView, @Nullable final CourseInfoSubPage subPage,
			@NonNull final CourseInfo info, final String courseTimeCode, final Set<Integer> timeIds,
			final List<List<SchoolCourseTime>> timeGroups) {
		super(mainView);
		courseInfoPage = subPage;
		state = info;

		// Copy the groups so they can be filtered without touching the originals
		sectionGroups = new ArrayList<>();
		for (final List<SchoolCourseTime> section : timeGroups)
			sectionGroups.add(new ArrayList<>(section));

		// Exclude times that are already added, and groups of other course time codes
		for (int x = sectionGroups.size() - 1; x >= 0; --x) {
			final List<SchoolCourseTime> group = sectionGroups.get(x);

			for (int i = group.size() - 1; i >= 0; --i) {
				final SchoolCourseTime time = group.get(i);
				// Only positive ids are checked against timeIds; times with an id of 0 or below
				// always stay.
				if (time.id > 0 && timeIds.contains(time.id))
					group.remove(i);
			}

			// Example: a group whose times are all in timeIds becomes empty and is dropped, and a
			// group whose first time has another code is dropped even if it still has times.
			if (group.isEmpty() || !courseTimeCode.equals(group.get(0).course_time_code)) {
				sectionGroups.remove(x);
			}
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_class_section_time;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.class_time;
	}

	@Override
	public void initComponents(final View view) {

		final ListView list = (ListView) view.findViewById(R.id.subpage_school_course_section_time_list);

		final StyledArrayAdapter<Object> adapter = createTimeAdapter();

		// A heading row is inserted whenever a group's code differs from the previous one, so the
		// adapter holds a mix of String headings and List rows.
		String previousCode = null;
		for (final List<SchoolCourseTime> group : sectionGroups) {
			final SchoolCourseTime time = group == null || group.isEmpty() ? null : group.get(0);

			final String courseTimeCode = time == null ? null : time.course_time_code;
			if (courseTimeCode != null && !CommonUtils.equalsNullSafe(previousCode, courseTimeCode)) {
				adapter.add(courseTimeCode);
				previousCode = courseTimeCode;
			}

			adapter.add(group);
		}

		list.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	private StyledArrayAdapter<Object> createTimeAdapter() {

		return new StyledArrayAdapter<Object>(controller.getActivity(), android.R.layout.simple_list_item_1) {

			@NonNull
			@Override
			public View createItemView(int position, View convertView, ViewGroup parent) {

				final Object item = getItem(position);
				assert item != null;

				// List items are section rows; any other item is a heading string, rendered as a
				// title.
				if (item instanceof List<?>) {

					final List<SchoolCourseTime> group = ((List<SchoolCourseTime>) getItem(position));
					final List<SchoolCourseTime> timeGroup = group == null ? new ArrayList<SchoolCourseTime>() : group;
					final SchoolCourseTime time = timeGroup.isEmpty() ? null : timeGroup.get(0);

					// Bind text views
					final CalendarEventViewHolder binder = CalendarEventViewHolder
							.getViewHolder(mainView, parent, convertView);

					final String courseTimeCode = time == null ? null : time.course_time_code;
					final String sectionName = time == null ? null : time.section_name;

					final String title = controller.getActivity().getString(R.string.section) + " " + sectionName;
					final String subtitle = time == null ? null : CourseTimeGrouper.sectionTypeName(controller.getActivity(), time.section_type);

					CourseInfoBinder.bindTimeRow(controller, state, binder, title, subtitle, timeGroup, new ClickAction(AnalyticsAction.ROW_SELECTION) {

						@Override
						public void onClickImpl(final View child, @NonNull final ActionCallback actionCallback) {

							// The code and section name come from the group's first time, which is
							// also how confirmAddSection matches groups.
							CourseInfoSubPage.confirmAddSection(mainView, state, courseInfoPage, courseTimeCode, sectionName);
							actionCallback.performDefault();
						}
					});

					return binder.rootView;
				}

				// Bind time title
				return SimpleListViews.getSimpleListTitleView(new SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder(controller.getActivity()).setText(item.toString()), convertView, parent);
			}

			@Override
			protected boolean isSelectableItem(int position) {
				// Rows are not list-selectable; taps are handled by each row's ClickAction
				// instead.
				return false;
			}

			@Override
			protected boolean isStyleExempt(int position) {
				return true;
			}

			// Two view types, 0 for section rows and 1 for headings, so a recycled convertView is
			// only reused for the same kind of row.
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			@Override
			public int getItemViewType(final int position) {
				return getItem(position) instanceof List<?> ? 0 : 1;
			}

		};
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ADD_SECTION_CLASS_TIME;
	}
}
