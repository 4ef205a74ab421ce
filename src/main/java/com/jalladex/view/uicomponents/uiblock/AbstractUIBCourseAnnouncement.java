/*
 * Base class for course announcement blocks. It fills the course name, the unread marker, the
 * title and the publish time, and leaves the body to setBodyTextFromSGT in each subclass. The
 * static factory chooses the raw-text or HTML params type depending on whether the announcement
 * has HTML content. Params defaults to a read announcement on a white background, with chainable
 * setters.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

public abstract class AbstractUIBCourseAnnouncement<T extends AbstractUIBCourseAnnouncement.Params> extends AbstractUIB<T> {
	
	private TextView courseNameTextView;
	private View unreadContainer;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	
	protected abstract void setBodyTextFromSGT(@NonNull T _params, @NonNull SchoolCourseAnnouncement _annoucement);
	
	/**
	 * An empty or null message_html selects the raw-text block; anything else selects the HTML
	 * block.
	 */
	public static Params createUIBPFromSchoolCourseAnnouncement(@NonNull Context _context, @NonNull SchoolCourseAnnouncement _announcement) {
		if (CommonUtils.isEmpty(_announcement.message_html)) { 
			return new UIBSchoolCourseAnnouncementRaw.Params(_context, _announcement);
		} else {
			return new UIBSchoolCourseAnnouncementHTML.Params(_context, _announcement);
		}
		
	}
	
	AbstractUIBCourseAnnouncement(@NonNull Context _context) throws Throwable {
		super(_context);
	}

	@Override
	protected void applyParams(@NonNull T _params) {
		super.applyParams(_params);
		
		SchoolCourseAnnouncement announcement = _params.schoolCourseAnnouncement;
		
		// An empty course name hides its view rather than leaving a blank line.
		if (CommonUtils.isEmpty(_params.courseName)) {
			courseNameTextView.setVisibility(View.GONE);
		} else {
			courseNameTextView.setVisibility(View.VISIBLE);
			courseNameTextView.setText(_params.courseName);
		}
		// Because Params starts with isRead true, the unread marker stays hidden unless
		// setRead(false) is called.
		unreadContainer.setVisibility(_params.isRead ? View.GONE : View.VISIBLE);
		
		// In summary mode the title is held to one line; otherwise its line count is unbounded.
		titleTextView.setMaxLines(_params.summaryViewMode ? 1 : Integer.MAX_VALUE);
		titleTextView.setText(announcement.subject);
		
		setBodyTextFromSGT(_params, announcement);
		// publish_time is read as epoch seconds and shown as a past-time string.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(announcement.publish_time)));
	}
	
	@Override
	protected void initView(View _mainInflatedView) {
		courseNameTextView = _mainInflatedView.findViewById(R.id.component_ui_block_school_course_announcement_course_name_textview);
		unreadContainer = _mainInflatedView.findViewById(R.id.component_ui_block_school_course_announcement_unread_container);
		titleTextView = _mainInflatedView.findViewById(R.id.component_ui_block_school_course_announcement_title_textview);
		addedTimeTextView = _mainInflatedView.findViewById(R.id.component_ui_block_school_course_announcement_added_time_textview);
	}
	
	public static abstract class Params <T extends AbstractUIBCourseAnnouncement> extends AbstractUIBParams<T> {

		public final @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement;
		@Nullable String courseName;
		
		boolean isRead;
		boolean summaryViewMode;
		
		/**
		 * Every announcement block starts with a white background and is treated as read.
		 */
		public Params(@NonNull Context _context, @NonNull SchoolCourseAnnouncement _schoolCourseAnnouncement) {
			super(_context);
			
			isRead = true;
			
			setBackgroundColor(Color.WHITE);
			schoolCourseAnnouncement = _schoolCourseAnnouncement;
		}
		
		public Params<T> setCourseName(@Nullable String _courseName) {
			courseName = _courseName;
			return this;
		}
		
		public Params<T> setRead(boolean _isRead) {
			isRead = _isRead;
			return this;
		}
		
		public Params<T> setSummaryViewMode(boolean _summaryViewMode) {
			summaryViewMode = _summaryViewMode;
			return this;
		}
	}
}
