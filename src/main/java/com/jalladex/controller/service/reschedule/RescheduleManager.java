/*
 * Owns the schedule components and keeps the schedule model refreshed. On initialize it registers
 * two internal components and listens for session starts, settings lifecycle events and system
 * time or date changes, then runs a first refresh. Each of these triggers calls
 * scheduleRefresher.refreshIfChanged(). The components get this manager as their RescheduleContext
 * and reach each other through its getters. stop() undoes each registration and then stops the
 * shared operations queue.
 */
package com.jalladex.controller.service.reschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.ServiceComponent;
import com.jalladex.controller.service.hooks.LifecycleListener;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.controller.service.reschedule.listener.RescheduleListener;
import com.jalladex.controller.service.reschedule.listener.RescheduleListenerList;
import com.jalladex.controller.service.reschedule.model.RescheduleResult;
import com.jalladex.controller.service.reschedule.operations.EventReminderScheduler;
import com.jalladex.controller.service.reschedule.operations.RemoteSync;
import com.jalladex.controller.service.reschedule.operations.ScheduleDownloader;
import com.jalladex.controller.service.reschedule.operations.ScheduleQuery;
import com.jalladex.controller.service.reschedule.operations.ScheduleRefresher;
import com.jalladex.controller.service.reschedule.operations.SystemCalendarSync;
import com.jalladex.utils.concurrent.SerialWorker;

/**
 * Provides a way to reproduce the course schedule.
 */
public class RescheduleManager extends ServiceComponent implements RescheduleContext {
  // main components
  @NonNull private final RescheduleListenerList listenerRegistry = new RescheduleListenerList();
  @NonNull private final SerialWorker operationsQueue = new SerialWorker("REScheduleManager - operations queue");
  /**
   * Fields are initialized in declaration order, so operationsQueue and scheduleRefresher already
   * exist when the components below are built. Each of those components receives this before the
   * constructor body has run.
   */
  @NonNull private final ScheduleRefresher scheduleRefresher= new ScheduleRefresher(this);

  // high-level components
  @NonNull private final ScheduleQuery queries = new ScheduleQuery(this);
  @NonNull private final RemoteSync reminders = new RemoteSync(this);
  @NonNull private final ScheduleDownloader downloader = new ScheduleDownloader(this);

  // internal components
  @NonNull private final SystemCalendarSync modelHolder = new SystemCalendarSync(this);
  @NonNull private final EventReminderScheduler syncHelper = new EventReminderScheduler(this);

  /**
   * Only onStart is overridden, so the other session callbacks keep their inherited behavior.
   */
  @NonNull
  private final SessionListener examListener =new SessionListener() {
    @Override
    public void onStart() {
      scheduleRefresher.refreshIfChanged();
    }
  };

  // Receiver that listens to time and date changes
  @NonNull
  private final BroadcastReceiver timeChangeReceiver=new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action=intent.getAction();
      // getAction() can return null for an intent that has no action; such intents are ignored.
      if (action==null) {
        return;
      }

      // These four actions match the filter built in initialize(). ACTION_TIME_TICK arrives about
      // once a minute, so a refresh check runs at least that often while the receiver is
      // registered.
      if (action.equals(Intent.ACTION_DATE_CHANGED) ||
          action.equals(Intent.ACTION_TIME_TICK) ||
          action.equals(Intent.ACTION_TIME_CHANGED) ||
          action.equals(Intent.ACTION_TIMEZONE_CHANGED)
              ) {
        scheduleRefresher.refreshIfChanged();
      }
    }
  };

  /**
   * Extends the no-op listener so onStart stays empty; both stopping and a data reset trigger a
   * refresh check.
   */
  @NonNull
  private final LifecycleListener lifecycleListener = new NoOpLifecycleListener() {
    @Override
    public void onStop() {
      scheduleRefresher.refreshIfChanged();
    }

    @Override
    public void onDataReset() {
      scheduleRefresher.refreshIfChanged();
    }
  };

  public RescheduleManager(@NonNull REService service) {
    super(service);
  }

  @Override
  public void initialize() {
    super.initialize();
    modelHolder.register();
    syncHelper.register();
    getService().getErrorHandler().addListener(examListener);
    getService().getSettings().addListener(lifecycleListener);

    // Register filter for time and date changes.
    IntentFilter intentFilter=new IntentFilter();
    intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIME_TICK);
    intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    // The receiver stays registered with the service until stop() removes it through
    // unregisterReceiver.
    service.registerReceiver(timeChangeReceiver, intentFilter);

    // Refreshes once after every trigger is attached, instead of waiting for the first trigger
    // such as the next time tick.
    scheduleRefresher.refreshIfChanged();
  }

  /**
   * Registers a RescheduleListener to REScheduleManager.
   */
  @Override
  public void registerListener(@NonNull RescheduleListener listener) {
    listenerRegistry.add(listener);
  }

  /**
   * Unregisters a RescheduleListener from REScheduleManager.
   */
  @Override
  public void unregisterListener(@NonNull RescheduleListener listener) {
    listenerRegistry.remove(listener);
  }

  /**
   * Returns the schedule downloader.
   */
  @Override
  @NonNull
  public ScheduleDownloader getDownloader() {
    return downloader;
  }

  /** @return the REService instance to which this schedule manager belongs */
  @NonNull
  @Override
  public REService getService() {
    return service;
  }

  /** @return the current model */
  @NonNull
  @Override
  public RescheduleResult getModel() {
    // The model is not stored here; each call returns the refresher's current state.
    return scheduleRefresher.getState();
  }

  /** @return the registered high-level schedule listeners */
  @NonNull
  @Override
  public RescheduleListenerList getStore() {
    return listenerRegistry;
  }

  /**
   * Returns the schedule query component.
   */
  @NonNull
  @Override
  public ScheduleQuery getScheduleQuery() {
    return queries;
  }

  /** @return an operations queue */
  @NonNull
  @Override
  public SerialWorker getOperationsQueue() {
    return operationsQueue;
  }

  /**
   * Returns the reminder scheduler.
   */
  @NonNull
  @Override
  public RemoteSync getReminderScheduler() {
    return reminders;
  }

  @NonNull
  @Override
  public ScheduleRefresher getScheduleRefresher() {
    return scheduleRefresher;
  }

  /**
   * Undoes initialize() in the same order. Android's unregisterReceiver throws
   * IllegalArgumentException for a receiver that is not registered, so stop() must follow
   * initialize() and run at most once per registration.
   */
  public void stop() {
    modelHolder.unregister();
    syncHelper.unregister();
    getService().getErrorHandler().removeListener(examListener);
    getService().getSettings().removeListener(lifecycleListener);
    getService().unregisterReceiver(timeChangeReceiver);
    // The queue is stopped last, after every trigger that could start new work has been detached.
    operationsQueue.stop();
  }
}
