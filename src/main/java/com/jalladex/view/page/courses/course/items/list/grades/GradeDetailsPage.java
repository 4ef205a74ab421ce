/*
 * Shows one grade on a closable sub page, together with its course code and the title and
 * description of its user event. Adding the view triggers a refresh, which runs on a background
 * thread, requests the course and the event through the API manager, and waits for each result. If
 * either result is missing, the page closes with that request's HTTP code. On success the binding
 * is posted to the UI thread, which fills the text views that initComponents looked up and then
 * hides the wait view.
 */
package com.jalladex.view.page.courses.course.items.list.grades;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

class GradeDetailsPage extends ClosableSubPage {

	/**
	 * Set at construction. Its course id and user event id drive both requests, and its grade
	 * string is shown as the value.
	 */
	private final Grade grade;

	private TextView courseCodeText;
	private TextView gradeTitleText;
	private TextView gradeValueText;
	private TextView gradeDescriptionText;

	GradeDetailsPage(@NonNull MainViewController controller, @NonNull Grade grade) {
		super(controller);

		this.grade = grade;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.grade_details;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_grade_details;
	}

	@Override
	protected void initComponents(View rootView) {
		courseCodeText = rootView.findViewById(R.id.subpage_grade_details_course_code_text);
		gradeTitleText = rootView.findViewById(R.id.subpage_grade_details_grade_title_text);
		gradeValueText = rootView.findViewById(R.id.subpage_grade_details_grade_value_text);
		gradeDescriptionText = rootView.findViewById(R.id.subpage_grade_details_grade_description_text);
	}

	@Override
	protected void refreshUIImpl(@NonNull Runnable onCompleteUIRefresh) {
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Both requests are issued before either result is awaited. The course result is
				// read first, then the event result.
				final GetRequestCallBack<SchoolCourse> getCourseCallBack = new GetRequestCallBack<>();
				controller.getApiManager().getSchoolCourseById(grade.course_id, getCourseCallBack);

				final GetRequestCallBack<UserEvent> getEventCallBack = new GetRequestCallBack<>();
				controller.getApiManager().getUserEvent(grade.user_event_id, getEventCallBack);
				
				final SLMAPIWebServiceCaller.SLMAPIRequestResult courseResult = getCourseCallBack.waitAndGetResult();
				final SchoolCourse course = (SchoolCourse) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(courseResult);
				// A missing course closes the page with the course request's HTTP code and returns
				// early, so the event result is never awaited and onCompleteUIRefresh never runs.
				if (course == null) {
					closeSubPageWithHttpErrorCode(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(courseResult));
					return;
				}

				final SLMAPIWebServiceCaller.SLMAPIRequestResult eventResult = getEventCallBack.waitAndGetResult();
				final UserEvent event = (UserEvent) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(eventResult);
				if (event == null) {
					closeSubPageWithHttpErrorCode(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(eventResult));
					return;
				}

				showCourseAndEvent(course, event);
				
				// This runs on the background thread right after the binding has been posted, so
				// it can run before the texts are filled in on the UI thread.
				onCompleteUIRefresh.run();
			}
		});
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.GRADE_DETAILS;
	}

	/**
	 * Moves binding onto the UI thread, because refreshUIImpl calls this from its background
	 * runnable.
	 */
	private void showCourseAndEvent(@NonNull final SchoolCourse schoolCourse, @NonNull final UserEvent userEvent) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindCourseAndEvent(schoolCourse, userEvent);
			}
		});
	}
	
	@UiThread
	private void bindCourseAndEvent(@NonNull SchoolCourse schoolCourse, @NonNull UserEvent userEvent) {
		courseCodeText.setText(schoolCourse.course_code);
		gradeTitleText.setText(userEvent.title);
		gradeValueText.setText(grade.grade);

		// An empty description hides the field with GONE so it takes no space. Otherwise the field
		// is made visible again, which also restores it if an earlier refresh hid it.
		if (CommonUtils.isEmpty(userEvent.description)) {
			gradeDescriptionText.setVisibility(View.GONE);
		} else {
			gradeDescriptionText.setVisibility(View.VISIBLE);
			gradeDescriptionText.setText(userEvent.description);
		}

		// The wait view is hidden only here, after a successful bind. The early closes in
		// refreshUIImpl never reach this point.
		setWaitViewVisible(false);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();

		// Loads the data each time the view is added, since nothing else in this class starts a
		// refresh.
		refreshUI();
	}
}
