/*
 * Couples a start and an end selector so that when a dialog pick leaves the start not before the
 * end, or the start ongoing, the other selector is moved to sit exactly the gap away. This class
 * takes each selector's single listener slot, and outside code listens through it instead. The
 * range is adjusted before that outside listener runs, so it sees the new values. setDateTime
 * fires no listener, so moving a selector starts no loop.
 */
package com.jalladex.view.dateselector;

import java.util.GregorianCalendar;

/**
 * Keeps the end date selector after the start date selector; when they cross,
 * the other selector is moved by a fixed gap (an hour by default)
 */
public class DateRangeSyncer {
  private final StartDateSelector startSelector;
  private final EndDateSelector endSelector;

  private boolean enabled = true;
  private final long minGap;

  private Listener listener;

  public DateRangeSyncer(StartDateSelector start, EndDateSelector end){
    // 1000 * 60 * 60 = 3,600,000 ms, one hour.
    this(start, end, 1000 * 60 * 60);
  }

  public DateRangeSyncer(StartDateSelector start, EndDateSelector end, long minGap){
    startSelector = start;
    endSelector = end;
    this.minGap = minGap;

    startSelector.setListener(new DateSelectionListener() {
      @Override
      public void onChanged() {
        onSelectorChanged(startSelector);
        if(listener != null) listener.onStartChanged();
      }
    });

    endSelector.setListener(new DateSelectionListener() {
      @Override
      public void onChanged() {
        onSelectorChanged(endSelector);
        if(listener != null) listener.onEndChanged();
      }
    });
  }

  private void onSelectorChanged(DateSelector changed){
      if(!enabled) return;
      if(endSelector.isOngoing()) return;
      // Example: end at 10:00 and the user picks a start of 10:30; the start is not below the end,
      // so the end becomes 11:30. An ongoing end leaves both untouched.
      if(!startSelector.isOngoing()
          && startSelector.getTimeInMillis() < endSelector.getTimeInMillis()) return;

      final GregorianCalendar calendar = new GregorianCalendar();
      if(changed == startSelector){
        calendar.setTimeInMillis(startSelector.getTimeInMillis() + minGap);
        endSelector.setDateTime(calendar);
      }
      else if(changed == endSelector){
        calendar.setTimeInMillis(endSelector.getTimeInMillis() - minGap);
        startSelector.setDateTime(calendar);
      }
  }

  public void setListener(Listener listener){
    this.listener = listener;
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
    // Re-enabling checks the pair as if the end had changed, so a crossed range moves the start to
    // the end minus the gap.
    if(enabled) onSelectorChanged(endSelector);
  }

  public interface Listener{
    void onStartChanged();
    void onEndChanged();
  }

}
