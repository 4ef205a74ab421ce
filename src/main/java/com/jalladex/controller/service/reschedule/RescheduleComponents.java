package com.jalladex.controller.service.reschedule;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.listener.RescheduleListener;
import com.jalladex.controller.service.reschedule.operations.RemoteSync;
import com.jalladex.controller.service.reschedule.operations.ScheduleDownloader;
import com.jalladex.controller.service.reschedule.operations.ScheduleQuery;

/**
 * Provides high-level schedule components.
 */
public interface RescheduleComponents {
  /**
   * Registers a RescheduleListener to REScheduleManager.
   */
  void registerListener(@NonNull RescheduleListener listener);

  /**
   * Unregisters a RescheduleListener from REScheduleManager.
   */
  void unregisterListener(@NonNull RescheduleListener listener);

  /**
   * Returns the schedule downloader.
   */
  @NonNull
  ScheduleDownloader getDownloader();

  /**
   * Returns the schedule query component.
   */
  @NonNull
  ScheduleQuery getScheduleQuery();

  /**
   * Returns the reminder scheduler.
   */
  @NonNull
  RemoteSync getReminderScheduler();
}
