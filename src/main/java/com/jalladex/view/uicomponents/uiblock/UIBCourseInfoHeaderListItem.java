/*
 * Course header list item with three stacked texts: code, name and description. Params only
 * carries the three optional strings, each set through a chainable setter. applyParams turns every
 * value that CommonUtils.isEmpty reports as empty into null before handing it to
 * setTextViewTextWithVisibily. Empty and missing values therefore take the same path.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

public class UIBCourseInfoHeaderListItem extends AbstractUIB<UIBCourseInfoHeaderListItem.Params> {
	
	/**
	 * All three fields are optional and package-visible so applyParams can read them directly.
	 */
	public static final class Params extends AbstractUIBParams<UIBCourseInfoHeaderListItem> {
		
		@Nullable
		String courseCode;
		
		@Nullable
		String courseName;
		
		@Nullable
		String courseDescription;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setCourseCode(@Nullable String courseCode) {
			this.courseCode = courseCode;
			return this;
		}
		
		public Params setCourseDescription(@Nullable String courseDescription) {
			this.courseDescription = courseDescription;
			return this;
		}
		
		public Params setCourseName(@Nullable String courseName) {
			this.courseName = courseName;
			return this;
		}
	}
	
	private TextView courseCodeTextView;
	private TextView courseNameTextView;
	private TextView courseDescriptionTextView;
	
	UIBCourseInfoHeaderListItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		// Normalising here means the helper below sees either null or real text, never an empty
		// string.
		String courseCode        = CommonUtils.isEmpty(params.courseCode)        ? null : params.courseCode;
		String courseName        = CommonUtils.isEmpty(params.courseName)        ? null : params.courseName;
		String courseDescription = CommonUtils.isEmpty(params.courseDescription) ? null : params.courseDescription;
		
		// The helper gets null as its second argument for all three views; only the text differs.
		setTextViewTextWithVisibily(courseCodeTextView, 		null, courseCode);
		setTextViewTextWithVisibily(courseNameTextView, 		null, courseName);
		setTextViewTextWithVisibily(courseDescriptionTextView, 	null, courseDescription);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_course_header;
	}
	
	@Override
	protected void initView(View view) {
		// These ids must exist in the layout from getLayoutResId, otherwise findViewById leaves
		// the fields null and applyParams fails on them.
		courseCodeTextView        = view.findViewById(R.id.component_ui_block_list_item_course_header_course_code_text);
		courseNameTextView        = view.findViewById(R.id.component_ui_block_list_item_course_header_course_name_text);
		courseDescriptionTextView = view.findViewById(R.id.component_ui_block_list_item_course_header_course_description_text);
	}
	
}
