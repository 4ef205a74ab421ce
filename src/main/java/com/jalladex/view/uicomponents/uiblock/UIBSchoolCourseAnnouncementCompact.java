/*
 * Compact announcement card. applyParams shows the announcement's subject, formatted publish time
 * and message, and tints the icon and all three texts by read state. Params takes the announcement
 * at construction and defaults to unread.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

public class UIBSchoolCourseAnnouncementCompact extends AbstractUIB<UIBSchoolCourseAnnouncementCompact.Params>{
	
	public static class Params extends AbstractUIBParams<UIBSchoolCourseAnnouncementCompact> {
		@NonNull
		private final SchoolCourseAnnouncement schoolCourseAnnouncement;
		private boolean isRead = false;
		
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
			super(context);
			
			this.schoolCourseAnnouncement = schoolCourseAnnouncement;
		}

		public Params setRead(boolean isRead){
			this.isRead = isRead;
			return this;
		}
	}
	
	private ViewWithFlatScaledBackground iconView;
	private TextView titleTextView;
	private TextView timeTextView;
	private TextView messageTextView;
	
	public UIBSchoolCourseAnnouncementCompact(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		// A read announcement paints the icon gray and an unread one paints it transparent,
		// through setAllPaintColors.
		int iconColor = params.isRead ? UiUtils.getColorRes(context, R.color.gray) : Color.TRANSPARENT;
		iconView.setAllPaintColors(iconColor);

		// The three text views share one color: gray when read, dark_gray4 when unread.
		int textColor =  UiUtils.getColorRes(context, params.isRead ? R.color.gray : R.color.dark_gray4);
		titleTextView.setTextColor(textColor);
		timeTextView.setTextColor(textColor);
		messageTextView.setTextColor(textColor);

		SchoolCourseAnnouncement announcement = params.schoolCourseAnnouncement;

		titleTextView.setText(announcement.subject);
		// publish_time is read as epoch seconds and formatted with pastMessageTimeToString.
		timeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(announcement.publish_time)));
		messageTextView.setText(announcement.message);
	}
	
	@Override protected int      getLayoutResId()                   { return R.layout.component_ui_block_school_course_announcement_compact; }
	
	@Override
	protected void initView(View v) {
		// Views are looked up once here; applyParams writes to them on every rebind.
		iconView = (ViewWithFlatScaledBackground) v.findViewById(R.id.component_ui_block_school_course_announcement_compact_icon);
		titleTextView = (TextView) v.findViewById(R.id.component_ui_block_school_course_announcement_compact_title_textview);
		timeTextView = (TextView) v.findViewById(R.id.component_ui_block_school_course_announcement_compact_time_textview);
		messageTextView = (TextView) v.findViewById(R.id.component_ui_block_school_course_announcement_compact_message_textview);
	}


}
