/*
 * Contract for attendance entries: check-in and check-out times, an optional title and the user's
 * feedback rating and text, plus the methods by which attendance can be recorded.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

public interface AttendanceEntryInterface {

	enum AttendanceMethod{
		QR_HOST(2),
		QR_USER(3),
		DEEP_LINK(5);

		/**
		 * The integer codes are 2, 3 and 5, not a consecutive run, so convert with intCode rather
		 * than ordinal().
		 */
		public final int intCode;
		AttendanceMethod(int intCode){
			this.intCode = intCode;
		}

	}

	long getCheckinTimeEpoch();

	long getCheckoutTimeEpoch();

	@Nullable String getTitle();

	int getUserFeedbackRatingPercent();

	String getUserFeedbackText();
}
