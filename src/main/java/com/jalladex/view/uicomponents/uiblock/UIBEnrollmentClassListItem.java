/*
 * Shows an enrollment class as a list row: its field rows, plus a radio button that can be hidden.
 * applyParams resets the button on each call, stores the class on it as a tag and wires the
 * button's own click action. Separately, the whole row's click action goes to the base params. The
 * static addFieldViews builds one styled TextView per configured field that has a value, sorted by
 * position. When no fields are configured it falls back to the course code and class title. The
 * details block reuses the same method.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//A class of the enrollment lists: the fields the school configured, with an optional radio button to select it.
public class UIBEnrollmentClassListItem extends AbstractUIB<UIBEnrollmentClassListItem.Params> {
	
	private RadioButton radioButton;
	private LinearLayout fieldsContainer;
	
	UIBEnrollmentClassListItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassListItem> {
		@Nullable EnrollmentClass enrollment;
		@Nullable List<DynamicFields> dynamicFields;
		/**
		 * Hidden by default, so the radio button shows only when a caller asks for it.
		 */
		boolean radioButtonVisible = false;
		@Nullable ClickAction radioButtonOnClickAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setEnrollment(@Nullable EnrollmentClass enrollment) {
			this.enrollment = enrollment;
			return this;
		}
		
		public Params setDynamicFields(@Nullable List<DynamicFields> dynamicFields) {
			this.dynamicFields = dynamicFields;
			return this;
		}
		
		public Params setRadioButtonVisible(boolean radioButtonVisible) {
			this.radioButtonVisible = radioButtonVisible;
			return this;
		}
		
		public Params setOnClickAction(@Nullable ClickAction onClickAction) {
			// This action is for the whole row, through the base params; the radio button gets its
			// own action through setRadioButtonOnClickAction.
			setOnClickListener(onClickAction);
			return this;
		}
		
		public Params setRadioButtonOnClickAction(@Nullable ClickAction radioButtonOnClickAction) {
			this.radioButtonOnClickAction = radioButtonOnClickAction;
			return this;
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_class_list_item;
	}
	
	@Override
	protected void initView(View inflatedView) {
		radioButton     = inflatedView.findViewById(R.id.enrollment_list_item_radio_button);
		fieldsContainer = inflatedView.findViewById(R.id.component_ui_block_enrollment_class_list_item_fields_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		radioButton.setVisibility(params.radioButtonVisible ? View.VISIBLE : View.GONE);
		// Reset on every apply so a reused row never shows another class as selected.
		radioButton.setChecked(false);
		// The class is stored on the button under the button's own id, so a listener given the
		// button can read back which class was tapped.
		radioButton.setTag(R.id.enrollment_list_item_radio_button, params.enrollment);
		radioButton.setOnClickListener(params.radioButtonOnClickAction);
		
		fieldsContainer.removeAllViews();
		if (params.enrollment != null) {
			addFieldViews(context, fieldsContainer, params.enrollment, params.dynamicFields);
		}
	}
	
	/**
	 * Adds one row per configured field of the class (in their configured order), each showing the field's label
	 * and the class' value of it. Without configured fields, shows the course code and the class title.
	 */
	static void addFieldViews(@NonNull Context context, @NonNull LinearLayout container, @NonNull EnrollmentClass enrollment, @Nullable List<DynamicFields> dynamicFields) {
		if (dynamicFields == null || dynamicFields.isEmpty()) {
			// The first line reads "subject catalogNo", for example "MATH 101", or just the
			// catalog number when the subject is blank.
			addTextView(context, container, CommonUtils.isBlank(enrollment.subject) ? enrollment.catalogNo : enrollment.subject + " " + enrollment.catalogNo, 16, true);
			addTextView(context, container, enrollment.classTitle, 14, false);
			return;
		}
		
		// Sorted as a copy so the caller's list keeps its order.
		final List<DynamicFields> fields = new ArrayList<>(dynamicFields);
		Collections.sort(fields, new Comparator<DynamicFields>() {
			@Override
			public int compare(DynamicFields f1, DynamicFields f2) {
				// Orders by ascending Position; Collections.sort is stable, so fields with equal
				// positions keep their given order.
				return f1.Position - f2.Position;
			}
		});
		
		for (DynamicFields field : fields) {
			// A field whose value is blank for this class is skipped entirely, label included.
			final String value = enrollment.getString(field.Name);
			if (CommonUtils.isBlank(value)) {
				continue;
			}
			
			final TextView textView = new TextView(context);
			// With label "Room" and value "B12", this gives "Room\nB12" when
			// DisplayValueBelowTitle is set, or "Room: B12" otherwise; a blank label shows the
			// value alone.
			final String label = CommonUtils.isBlank(field.Label) ? "" : field.Label + (field.DisplayValueBelowTitle ? "\n" : ": ");
			textView.setText(label + value);
			// Zero or negative keeps the TextView's default size.
			if (field.PhoneFontSize > 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, field.PhoneFontSize);
			}
			if (field.TextColor != 0) {
				// Forces full alpha, so an RGB-only value such as 0x336699 still shows opaque; 0
				// keeps the default color.
				textView.setTextColor(0xFF000000 | field.TextColor);
			}
			if (field.IsBold) {
				textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			}
			if (field.UnderlineValue) {
				textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
			// Matched case-insensitively; any other value, null included, keeps the default start
			// alignment.
			if ("Center".equalsIgnoreCase(field.Alignment)) {
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
			} else if ("Right".equalsIgnoreCase(field.Alignment)) {
				// END rather than RIGHT, so the field follows the layout direction.
				textView.setGravity(Gravity.END);
			}
			container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	private static void addTextView(@NonNull Context context, @NonNull LinearLayout container, @Nullable String text, int sizeSp, boolean bold) {
		// Blank text adds no view, so the fallback can produce one row or none.
		if (CommonUtils.isBlank(text)) {
			return;
		}
		final TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		if (bold) {
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		}
		container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
