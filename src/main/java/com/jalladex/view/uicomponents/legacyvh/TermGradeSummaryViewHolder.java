/*
 * Shows a term's GPA and cumulative GPA in two text views; both views are always left visible, and
 * a null value shows as empty text.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public final class TermGradeSummaryViewHolder extends AbstractREViewHolder<TermGradeSummary> {

	private final TextView termGPATextView = rootView.findViewById(R.id.component_term_grade_summary_row_view_term_gpa_textview);
	private final TextView cumulativeGPATextView = rootView.findViewById(R.id.component_term_grade_summary_row_view_cumulative_gpa_textview);

	TermGradeSummaryViewHolder(@NonNull final MainViewController mainView, final ViewGroup parent) {
		super(mainView, parent);
	}

	/**
	 * The summary may be null here, but setViewHolderContent reads its fields directly.
	 */
	public static TermGradeSummaryViewHolder getViewHolder(final MainViewController mainView, final ViewGroup parent, final View viewHolder, @Nullable final TermGradeSummary termGradeSummary) {
		return getViewHolder(TermGradeSummaryViewHolder.class, mainView, parent, viewHolder, termGradeSummary);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_term_grade_summary_row_view;
	}

	@Override
	protected void setViewHolderContent(final TermGradeSummary termGradeSummary) {
		// setText(null) on a TextView shows empty text, so a missing GPA leaves a blank field
		// rather than hiding it.
		termGPATextView.setText(termGradeSummary.termGPA);
		cumulativeGPATextView.setText(termGradeSummary.cumulativeGPA);
	}

}
