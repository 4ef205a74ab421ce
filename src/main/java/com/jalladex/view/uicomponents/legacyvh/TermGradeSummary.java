/*
 * Holds the term and cumulative GPA strings, either possibly null, for TermGradeSummaryViewHolder.
 */
package com.jalladex.view.uicomponents.legacyvh;

import androidx.annotation.Nullable;

public final class TermGradeSummary {
	@Nullable final String termGPA;
	@Nullable final String cumulativeGPA;

	public TermGradeSummary(@Nullable final String termGPA, @Nullable final String cumulativeGPA) {
		this.termGPA = termGPA;
		this.cumulativeGPA = cumulativeGPA;
	}
}
