package com.jalladex.controller.service.reschedule;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.reschedule.listener.RescheduleListenerList;
import com.jalladex.controller.service.reschedule.model.RescheduleResult;
import com.jalladex.controller.service.reschedule.operations.ScheduleRefresher;
import com.jalladex.utils.concurrent.SerialWorker;

/**
 * Provides low level schedule components to RescheduleOperation.
 */
public interface RescheduleContext extends RescheduleComponents {

  /** @return the REService instance to which this schedule manager belongs */
  @NonNull
  REService getService();

  /** @return the current model */
  @NonNull
  RescheduleResult getModel();

  /** @return the registered high-level schedule listeners */
  @NonNull
  RescheduleListenerList getStore();

  /** @return an operations queue */
  @NonNull
  SerialWorker getOperationsQueue();

  /** @return the schedule refresher */
  @NonNull
  ScheduleRefresher getScheduleRefresher();
}
