/*
 * Fills a term grade row with title, description, grading mode and grade. The grading mode is
 * shown through the grading_mode_x string resource with the mode inserted. That line is hidden
 * whenever CommonUtils.isEmpty reports the formatted text empty.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public final class TermGradeItemViewHolder extends AbstractREViewHolder<TermGradeItem> {

	private final TextView titleTextView = rootView.findViewById(R.id.component_term_grade_item_row_view_title_textview);
	private final TextView descriptionTextView = rootView.findViewById(R.id.component_term_grade_item_row_view_description_textview);
	private final TextView gradingModeTextView = rootView.findViewById(R.id.component_term_grade_item_row_view_grading_mode_textview);
	private final TextView gradeTextView = rootView.findViewById(R.id.component_term_grade_item_row_view_grade_textview);

	TermGradeItemViewHolder(@NonNull final MainViewController mainView, final ViewGroup parent) {
		super(mainView, parent);
	}

	/**
	 * The item may be null here, but setViewHolderContent reads its fields directly.
	 */
	public static TermGradeItemViewHolder getViewHolder(final MainViewController mainView, final ViewGroup parent, final View viewHolder, @Nullable final TermGradeItem termGradeItem) {
		return getViewHolder(TermGradeItemViewHolder.class, mainView, parent, viewHolder, termGradeItem);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_term_grade_item_row_view;
	}

	@Override
	protected void setViewHolderContent(final TermGradeItem termGradeItem) {
		titleTextView.setText(termGradeItem.title);
		// A null description is passed to setText, which shows empty text; the view stays visible.
		descriptionTextView.setText(termGradeItem.description);

		// Formats the resource with the mode as its argument.
		final String gradingModeString = mainView.getController().getActivity().getString(R.string.grading_mode_x, termGradeItem.gradingMode);
		// The emptiness check applies to the formatted result, not to termGradeItem.gradingMode
		// itself.
		if (CommonUtils.isEmpty(gradingModeString)) {
			gradingModeTextView.setVisibility(View.GONE);
		} else {
			gradingModeTextView.setVisibility(View.VISIBLE);
			gradingModeTextView.setText(gradingModeString);
		}

		gradeTextView.setText(termGradeItem.gradeString);
	}

}
