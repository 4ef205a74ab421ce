/*
 * Holds the four strings of one term grade row for TermGradeItemViewHolder; only description may
 * be null.
 */
package com.jalladex.view.uicomponents.legacyvh;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TermGradeItem {

	@NonNull final String     title;
	@Nullable final String     description;
	@NonNull final String     gradingMode;
	@NonNull final String     gradeString;

	/**
	 * Stores the values as given without checks.
	 */
	public TermGradeItem(@NonNull final String title, @Nullable final String description, @NonNull final String gradingMode, @NonNull final String gradeString) {
		this.title = title;
		this.description = description;
		this.gradingMode = gradingMode;
		this.gradeString = gradeString;
	}
}
