/*
 * A row item that shows a date and time range as a title and a description. Params holds either
 * two ready-made timeStrings, or start and end moments plus an all-day flag. refreshParams turns
 * these into the title and description at the start of applyParams, before the superclass renders
 * them. The Params constructor lifts both line limits to Integer.MAX_VALUE and colors the
 * description gray.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.tuple.NonNullPair;
import com.readyeducation.vistacollege.R;

public class UIBTimeTwoLines extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeTwoLines.Params>{

  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTwoLines> {

    /**
     * Used only when both moments are set and timeStrings is null.
     */
    boolean isAllDay;

    @Nullable
    RETimeFormatter.Moment startTime;
    @Nullable
    RETimeFormatter.Moment endTime;

    @Nullable
    NonNullPair<String, String> timeStrings;

    public Params(@NonNull Context context) {
      super(context);

      baseRowItemParams.setTitleMaxLines(Integer.MAX_VALUE);
      baseRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
      baseRowItemParams.setDescriptionTextColor(UiUtils.getColorRes(context, R.color.gray));
    }

    @Override
    protected int getIconImageResId() {
      return 2131231123;
    }

    public Params setAllDay(boolean isAllDay) {
      this.isAllDay = isAllDay;
      return this;
    }

    public Params setEndTime(@Nullable RETimeFormatter.Moment endTime) {
      this.endTime = endTime;
      return this;
    }

    public Params setStartTime(@Nullable RETimeFormatter.Moment startTime) {
      this.startTime = startTime;
      return this;
    }

    public Params setTimeStrings(@Nullable NonNullPair<String, String> timeStrings) {
      this.timeStrings = timeStrings;
      return this;
    }
  }

  UIBTimeTwoLines(@NonNull Context context) throws Throwable {
    super(context);
  }

  /**
   * Precedence: timeStrings win over the moments. With no start time, both lines are cleared. A
   * start without an end gives one formatted date-time title and no description. A start and an
   * end are formatted into two strings, taking isAllDay into account. Changes and returns the same
   * Params object.
   */
  private static Params refreshParams(final @NonNull Context context, final @NonNull Params paramsToRefresh) {
    if (paramsToRefresh.timeStrings == null) {
      if (paramsToRefresh.startTime == null) {
        paramsToRefresh.setTitle((String)null);
        paramsToRefresh.setDescription((String)null);
      }
      else if (paramsToRefresh.endTime == null) {
        paramsToRefresh.setTitle(RETimeFormatter.dateTimeToString(context, paramsToRefresh.startTime));
        paramsToRefresh.setDescription((String)null);
      }
      else {
        NonNullPair<String, String> timeStrings = RETimeFormatter.dateTimeWithDurationToTwoString(context, paramsToRefresh.startTime.millis,
            paramsToRefresh.endTime.millis, paramsToRefresh.isAllDay);
        paramsToRefresh.setTitle(timeStrings.getFirst());
        paramsToRefresh.setDescription(timeStrings.getSecond());
      }
    }
    else {
      paramsToRefresh.setTitle(paramsToRefresh.timeStrings.getFirst());
      paramsToRefresh.setDescription(paramsToRefresh.timeStrings.getSecond());
    }

    return paramsToRefresh;
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    // Must run before super.applyParams so the inherited rendering sees the refreshed lines. Any
    // title or description set directly on Params is overwritten here.
    params = refreshParams(context, params);
    super.applyParams(params);
  }
}
