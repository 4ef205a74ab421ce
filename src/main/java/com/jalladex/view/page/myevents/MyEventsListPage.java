/*
 * Generic list page that loads items of type T through a subclass, filters them, splits them into
 * upcoming, ongoing and past sections, sorts each section and renders it as a header followed by
 * clickable rows. The page reads items only through the abstract hooks, which supply loading,
 * filtering, times, labels and icons. initComponents must run before refreshUIImpl delivers
 * results, because rebuildSections uses the adapter and empty footer it creates. viewAdded
 * refreshes once and again on each reschedule start. CourseNameCache is a shared helper mapping
 * course ids to display names.
 */
package com.jalladex.view.page.myevents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.page.event.edit.UserEventEditPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitleWithRawCount;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MyEventsListPage<T> extends ClosableSubPage {
	
	/**
	 * Created in initComponents; holds header params and row params together in display order.
	 */
	private UIBParamsArrayAdapter adapter;
	private UIBEmptyStateListFooter emptyFooter;
	
	MyEventsListPage(MainViewController mainView) {
		super(mainView);
	}
	
	protected abstract String getCategoryText(@NonNull T item);
	protected abstract @Nullable Integer getAddButtonType();
	protected abstract @DrawableRes int getIconResId();
	protected abstract @StringRes int getEmptyBodyResId();
	protected abstract void loadItems(NonNullResultCallback<List<T>> callback);
	
	@Nullable Integer getEmptyTitleResId() { return null; } // can be overridden
	/**
	 * The value goes to UserEventEditPage as the course of a new event; null passes no course.
	 */
	Integer getCourseId() { return null; } // can be overridden
	/** whether items show date and time, rather than the course assignment date format */
	boolean isDateTimeShown() { return true; }
	
	@Override
	protected void actionAddButton(@NonNull ActionCallback actionCallback) {
		// A null type means the subclass offers no add action; initComponents also hides the
		// button in that case.
		Integer type = getAddButtonType();
		if(type == null) return;
		openPage(new UserEventEditPage(mainView, null, type, getCourseId()));
		
		actionCallback.performDefault();
	}
	
	protected abstract @NonNull UserEvent getEvent(@NonNull T item);
	protected abstract long getStartTime(@NonNull T item);
	protected abstract boolean isAllDay(@NonNull T item);
	protected abstract boolean matchesFilter(@NonNull T item);
	protected abstract long getLastEditTime(@NonNull T item);
	
	/**
	 * Used for upcoming items and delegates entirely to UserEvent.DEFAULT_COMPARATOR on the
	 * wrapped events.
	 */
	private final Comparator<T> defaultComparator = new Comparator<T>() {
		@Override
		public int compare(T e1, T e2) {
			UserEvent event1 = getEvent(e1);
			UserEvent event2 = getEvent(e2);
			return UserEvent.DEFAULT_COMPARATOR.compare(event1, event2);
		}
	};
	
	private final Comparator<T> nameComparator = new Comparator<T>() {
		@Override
		public int compare(T e1, T e2) {
			UserEvent event1 = getEvent(e1);
			UserEvent event2 = getEvent(e2);
			return UserEvent.NAME_THEN_ID_COMPARATOR.compare(event1, event2);
		}
	};
	/**
	 * Edits at 5000 and 3000 give a diff of 2000, so the 5000 item sorts first; equal times fall
	 * back to name and then id, keeping the order stable across refreshes.
	 */
	private final Comparator<T> lastEditComparator = new Comparator<T>() {
		@Override
		public int compare(T e1, T e2) {
			long diff = getLastEditTime(e1) - getLastEditTime(e2);
			if(diff < 0) {
				return 1; // return most recent first
			} else if(diff > 0) {
				return -1;// return most recent first
			}
			return nameComparator.compare(e1, e2);
		}
	};
	
	/**
	 * Used for past items, so the most recent past event sits at the top, with name and id
	 * breaking ties.
	 */
	private final Comparator<T> startTimeComparator = new Comparator<T>() {
		@Override
		public int compare(T e1, T e2) {
			long diff = getStartTime(e1) - getStartTime(e2);
			if(diff < 0) {
				return 1; // return latest date first
			} else if(diff > 0) {
				return -1;// return latest date first
			}
			return nameComparator.compare(e1, e2);
		}
	};
	
	@UiThread
	private void rebuildSections(@NonNull List<T> upcoming, @NonNull List<T> ongoing, @NonNull List<T> past) {
		adapter.clear();
		
		if(!upcoming.isEmpty()) {
			addSection(R.string.upcoming_adjective, upcoming);
			addItems(upcoming);
		}
		
		if(!ongoing.isEmpty()) {
			addSection(R.string.ongoing, ongoing);
			addItems(ongoing);
		}
		
		if(!past.isEmpty()) {
			addSection(R.string.past_adjective, past);
			addItems(past);
		}
		
		emptyFooter.setVisible(upcoming.isEmpty() && ongoing.isEmpty() && past.isEmpty());
		adapter.notifyDataSetChanged();
	}
	
	private void addSection(@StringRes int title, List<T> list) {
		// The header shows the section title with its item count, so three past events give a
		// count of 3.
		adapter.add(new UIBListSectionTitleWithRawCount.Params(controller.getActivity())
				.setTitleTextResId(title)
				.setCount(list.size()));
	}
	
	private void addItems(List<T> list) {
		for(T item : list) {
			UserEvent event = getEvent(item);
			long startTime = getStartTime(item);
			String dateString;
			// a start time of -1000 ms marks an ongoing event
			if(startTime == -1000L) {
				dateString = controller.getActivity().getString(R.string.ongoing);
			} else if(isDateTimeShown()) {
				dateString = RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromMillis(startTime), isAllDay(item));
			} else {
				dateString = RETimeFormatter.courseAssignmentDateToString(controller.getActivity(), RETimeFormatter.Moment.fromMillis(startTime));
			}
			adapter.add(new UIBMyEventsListItem.Params(controller.getActivity())
					.setCategoryText(getCategoryText(item))
					.setDateText(dateString)
					.setTitleText(event.title)
					.setDescriptionText(event.description)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
							// Opens the display page with the id and type of the event captured in
							// this iteration.
							openPage(new UserEventDisplayPage(mainView, event.id, event.type));
							actionCallback.performDefault();
						}
					}));
		}
	}
	
	private void sortByDefault(@NonNull List<T> events) {
		Collections.sort(events, defaultComparator);
	}
	private void sortByLastEdit(@NonNull List<T> events) {
		Collections.sort(events, lastEditComparator);
	}
	private void sortByStartTime(@NonNull List<T> events) {
		Collections.sort(events, startTimeComparator);
	}
	
	/**
	 * Null input gives an empty list; the result is always a new list, so the later sorting never
	 * reorders the loader's list.
	 */
	private @NonNull List<T> filterVisible(@Nullable List<T> events) {
		ArrayList<T> res = new ArrayList<>();
		if(events != null) {
			for(T e : events) {
				if(matchesFilter(e)) {
					res.add(e);
				}
			}
		}
		return res;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_events_listing;
	}
	
	@Override
	protected void initComponents(View rootView) {
		// Visibility is decided once per view from getAddButtonType.
		setAddButtonVisible(getAddButtonType() != null);
		
		ListView mainListView = rootView.findViewById(R.id.subpage_my_events_listing_main_listview);
			emptyFooter = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBEmptyStateListFooter.Params(controller.getActivity())
					.setParentListView(mainListView)
					.setHintTitleText(getEmptyTitleResId())
					.setHintBodyText(getEmptyBodyResId())
					.setIconImageResId(getIconResId()));
		// The empty state is a list footer, so it sits below any rows; it starts hidden until
		// rebuildSections decides.
		mainListView.addFooterView(emptyFooter.getInflatedView());
		emptyFooter.setVisible(false);
		
		adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBListSectionTitleWithRawCount.Params.class, UIBMyEventsListItem.Params.class) {
			@Override
			public @NonNull View createItemView(int position, View convertView, ViewGroup parent) {
				AbstractUIBParams params =  getItem(position);
				assert params != null;
				
				return UIBlocksContainer.getAsViewHolder(controller.getActivity(), params, convertView).getInflatedView();
			}
			
			@Override //prevent selection of the section headers
			protected boolean isSelectableItem(int position) {
				return getItem(position) instanceof UIBMyEventsListItem.Params;
			}
		};
		mainListView.setAdapter(adapter);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable onUIRefreshedCallback) {
		// The wait view stays until the loader answers. Some loaders call back from a snapshot or
		// network callback, which is why section rebuilding is posted with runOnUiThread below.
		setWaitViewVisible(true);
		loadItems(new NonNullResultCallback<List<T>>() {
			@Override
			public void result(@NonNull List<T> result) {
				long nowMillis = System.currentTimeMillis();
				long todayMillis = CommonUtils.startOfDayMillis(nowMillis);
				
				List<T> visible = filterVisible(result);
				
				List<T> upcomingEvents = new ArrayList<>();
				List<T> ongoingEvents = new ArrayList<>();
				List<T> pastEvents = new ArrayList<>();
				for(T currT : visible) {
					long startTime = getStartTime(currT);
					boolean isAllDay = isAllDay(currT);
					// All-day items stay upcoming for the whole day. With now at 15:00, an all-day
					// item starting at today's 00:00 passes todayMillis <= startTime, while a
					// timed item starting at 09:00 today becomes past.
					boolean isUpcoming = isAllDay ? todayMillis <= startTime : nowMillis <= startTime;
					if(isUpcoming) {
						upcomingEvents.add(currT);
					} else if(startTime == -1000L) {
						ongoingEvents.add(0, currT);
					} else {
						pastEvents.add(0, currT);
					}
				}
				
				// These sorts replace the insertion order, so each section's final order comes
				// only from its comparator.
				sortByDefault(upcomingEvents);
				sortByLastEdit(ongoingEvents);
				sortByStartTime(pastEvents);
				
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rebuildSections(upcomingEvents, ongoingEvents, pastEvents);
					}
				});
				
				onUIRefreshedCallback.run();
				setWaitViewVisible(false);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		addScheduleListener(new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refreshUI();
			}
		});
		// Initial load; the listener registered above reloads on every later reschedule start.
		refreshUI();
	}
	
	/**
	 * Fills a map from course id to display name using a schedule snapshot, keeping only ids in
	 * the given set. The map is empty until loadCourseNames answers, so readers call getCourseName
	 * from its callback.
	 */
	static final class CourseNameCache {
		@NonNull private final Set<Integer> courseIds;
		private final Map<Integer, String> courseNames = new HashMap<>();
		private final MainController controller;
		
		CourseNameCache(MainViewController mainView, @NonNull Set<Integer> courseIds) {
			this.controller = mainView.getController();
			this.courseIds = courseIds;
		}
		
		String getCourseName(int courseId) {
			// Returns null for a course outside the set, absent from the schedule, or not yet
			// loaded.
			return courseNames.get(courseId);
		}
		
		void loadCourseNames(final @NonNull ResultCallback<Void> courseNameCallback) {
			controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback<CourseSchedule>() {
				@Override
				public void result(@NonNull CourseSchedule dates) {
					for(CourseGroup cs : CourseGroup.fromSchedule(dates)) {
						SchoolCourse course = cs.course;
						if(course != null && courseIds.contains(course.id)) {
							// Uses the course code and falls back to the course name when the code
							// is empty; a course seen twice keeps the last value written.
							courseNames.put(course.id, CommonUtils.isEmpty(course.course_code) ? course.course_name : course.course_code);
						}
					}
					
					// Fires only after the map is filled, with null as the Void result.
					courseNameCallback.result(null);
				}
			});
		}
	}
}
