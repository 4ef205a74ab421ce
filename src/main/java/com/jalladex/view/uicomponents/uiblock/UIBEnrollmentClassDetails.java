/*
 * Shows one enrollment class in full: title, the configured field rows, a dates sub-block and the
 * description. initView creates the dates block once and inserts its view into the inflated
 * layout. applyParams then refills everything and reuses the same sub-block with new dates each
 * time. The field rows come from UIBEnrollmentClassListItem.addFieldViews, so details and list
 * rows format fields the same way.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

import java.util.List;

//The details of an enrollment class: its title, the fields the school configured for the details view, its dates and description.
public class UIBEnrollmentClassDetails extends AbstractUIB<UIBEnrollmentClassDetails.Params> {
	
	/**
	 * Filled through setTextViewTextWithVisibily.
	 */
	private TextView titleView;
	private LinearLayout fieldsContainer;
	private TextView descriptionView;
	/**
	 * Created once per block in initView; applyParams only hands it new params.
	 */
	private UIBEnrollmentClassDates datesBlock;
	
	UIBEnrollmentClassDetails(@NonNull MainActivity activity) throws Throwable {
		super(activity);
	}
	
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDetails> {
		@Nullable EnrollmentClass enrollment;
		@Nullable List<DynamicFields> dynamicFields;
		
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
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_class_details;
	}
	
	@Override
	protected void initView(View inflatedView) {
		titleView       = inflatedView.findViewById(R.id.component_ui_block_enrollment_class_details_title);
		fieldsContainer = inflatedView.findViewById(R.id.component_ui_block_enrollment_class_details_fields_container);
		descriptionView = inflatedView.findViewById(R.id.component_ui_block_enrollment_class_details_description);
		
		// The cast relies on the context being the MainActivity given to the constructor. The
		// dates view then goes in at child index 2, which needs a root LinearLayout with at least
		// two children already; a smaller index count would throw.
		datesBlock = UIBlocksContainer.createUIBlock((MainActivity) context, UIBEnrollmentClassDates.class);
		((LinearLayout) inflatedView).addView(datesBlock.getInflatedView(), 2);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Cleared before the null check so fields of a previous class never stay behind.
		fieldsContainer.removeAllViews();
		final EnrollmentClass enrollment = params.enrollment;
		if (enrollment == null) {
			getInflatedView().setVisibility(View.GONE);
			return;
		}
		getInflatedView().setVisibility(View.VISIBLE);
		
		setTextViewTextWithVisibily(titleView, enrollment.classTitle);
		UIBEnrollmentClassListItem.addFieldViews(context, fieldsContainer, enrollment, params.dynamicFields);
		// Start and end dates are passed through unchanged; how they are shown is left to the
		// dates block.
		datesBlock.setParams(new UIBEnrollmentClassDates.Params(context)
				.setStartDate(enrollment.classStartDate)
				.setEndDate(enrollment.classEndDate));
		// The long description is preferred; when it is blank the short one is shown instead.
		setTextViewTextWithVisibily(descriptionView, CommonUtils.isBlank(enrollment.courseDescrLong) ? enrollment.courseDescr : enrollment.courseDescrLong);
	}
}
