/*
 * Lists user events of type 39, the type ScheduleEventListPage labels as a quiz, fetched from the
 * API. It keeps only events whose extra_id names a course in the given set and labels each row
 * with that course's name. loadItems fills the CourseNameCache from the schedule before requesting
 * events, so matchesFilter and getCategoryText read a filled cache. An API failure closes the page
 * with the HTTP code. There is no add button, and dates use the date-only format.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class QuizEventListPage extends MyEventsListPage<UserEvent> {
	
	private final CourseNameCache courseNames;
	
	QuizEventListPage(MainViewController mainView, @NonNull Set<Integer> courseIds) {
		super(mainView);
		courseNames = new CourseNameCache(mainView, courseIds);
	}
	
	// can be overridden
	protected boolean isHidden(@NonNull UserEvent event) {
		return false;
	}
	
	@NonNull
	protected UserEvent toUserEvent(@NonNull UserEvent event) {
		return event;
	}
	
	@Override
	protected @NonNull UserEvent getEvent(@NonNull UserEvent item) {
		return toUserEvent(item);
	}
	
	protected long getStartMillis(@NonNull UserEvent event) {
		// event.start is in seconds and is scaled to milliseconds, the unit the page compares with
		// System.currentTimeMillis; 90 becomes 90,000.
		return event.start * 1000L;
	}
	
	/** The last edit time falls back to the start time */
	protected long getSortMillis(@NonNull UserEvent event) {
		return getStartMillis(event);
	}
	
	@Override
	protected String getCategoryText(@NonNull UserEvent item) {
		return getCourseName(item);
	}
	
	@Override
	protected @DrawableRes int getIconResId() {
		return 2131231055;
	}
	
	@Override
	protected Integer getAddButtonType() {
		return null;
	}
	
	@Override
	protected @StringRes int getEmptyBodyResId() {
		return R.string.quizzes_empty_placeholder_text_body;
	}
	
	@Override
	protected @Nullable @StringRes Integer getEmptyTitleResId() {
		return R.string.quizzes_empty_placeholder_text_title;
	}
	
	@Override
	protected void loadItems(final NonNullResultCallback<List<UserEvent>> callback) {
		courseNames.loadCourseNames(new ResultCallback<Void>() {
			@Override
			public void result(@Nullable Void result) {
				// Runs inside the cache callback, so course names are in place before the items
				// are filtered.
				controller.getApiManager().getAllUserEvents(new GetRequestCallBack<ResourcesListResource<UserEvent>>(){
					@Override
					protected void requestResult(@Nullable ResourcesListResource<UserEvent> result, int httpCode, String errorMessage) {
						if(result == null) {
							// On failure the page closes with the HTTP code, and the list callback
							// is not called.
							closeSubPageWithHttpErrorCode(httpCode);
						} else {
							List<UserEvent> items = new ArrayList<>();
							for(UserEvent event : result.resourcesList) {
								// Only the type is checked here; course filtering happens later in
								// matchesFilter through hasCourseName.
								if(event.type == 39) {
									items.add(event);
								}
							}
							callback.result(items);
						}
					}});
			}
		});
		
	}
	
	@Override
	protected boolean isAllDay(@NonNull UserEvent item) {
		// Delegates to isHidden, which returns false unless a subclass overrides it, so by default
		// quizzes are compared against the current time rather than the start of today.
		return isHidden(item);
	}
	
	@Override
	protected long getStartTime(@NonNull UserEvent item) {
		return getStartMillis(item);
	}
	
	@Override
	protected boolean isDateTimeShown() {
		return false;
	}
	
	@Override
	protected long getLastEditTime(@NonNull UserEvent item) {
		return getSortMillis(item);
	}
	
	@Override
	protected boolean matchesFilter(@NonNull UserEvent item) {
		return hasCourseName(item);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.quizzes;
	}
	
	protected boolean hasCourseName(@NonNull UserEvent userEvent) {
		int id = userEvent.extra_id;
		String courseName = courseNames.getCourseName(id);
		return courseName != null;
	}
	
	protected String getCourseName(@NonNull UserEvent userEvent) {
		int id = userEvent.extra_id;
		String courseName = courseNames.getCourseName(id);
		// Returns an empty string rather than null for the row's category; rows come only from
		// items that passed hasCourseName, so shown rows always have a name.
		return courseName == null ? "" : courseName;
	}
}
