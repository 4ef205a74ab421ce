/*
 * Base for schedule operations that holds the RescheduleContext. getUserId() and getBridge() read
 * the service through it on every call, so nothing is cached.
 */
package com.jalladex.controller.service.reschedule.operations;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;

class RescheduleOperation {

  @NonNull final RescheduleContext context;

  RescheduleOperation(@NonNull RescheduleContext context) {
    this.context = context;
  }

  int getUserId() {
    return context.getService().getEnvironmentType();
  }

  SLMAPIBridge getBridge() {
    return context.getService().getApiBridge();
  }
}
