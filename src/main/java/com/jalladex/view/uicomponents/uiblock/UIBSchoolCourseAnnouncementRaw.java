/*
 * Course announcement block that shows the body as plain text. It extends
 * AbstractUIBCourseAnnouncement with a body TextView, and its setBodyTextFromSGT override fills
 * that view from the plain message.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.readyeducation.vistacollege.R;

public class UIBSchoolCourseAnnouncementRaw extends AbstractUIBCourseAnnouncement{
	
	public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBSchoolCourseAnnouncementRaw> {
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
			super(context, schoolCourseAnnouncement);
		}

	}

	private TextView bodyTextView;

	UIBSchoolCourseAnnouncementRaw(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override protected int      getLayoutResId() { return R.layout.component_ui_block_school_course_announcement_raw; }
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		// Looked up after super.initView; setBodyTextFromSGT writes to it.
		bodyTextView = (TextView) v.findViewById(R.id.component_ui_block_school_course_announcement_body_textview);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull AbstractUIBCourseAnnouncement.Params params, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
		// Auto-linking is off in summary mode (mask 0) and finds all link kinds otherwise. The
		// mask is set before setText because TextView applies auto-link detection when text is
		// set.
		bodyTextView.setAutoLinkMask(params.summaryViewMode ? 0 : Linkify.ALL);
		
		bodyTextView.setText(schoolCourseAnnouncement.message);
	}
	
}
