/*
 * Marks attendance for campus events, user events and campus service providers, either from an id
 * delivered by a deep link (markAttendance) or from the raw text of a QR scan (processScan). Both
 * paths choose one of three API put calls, by source or by a marker in the text, and each put
 * callback casts its result and passes it to handleResult. handleResult either opens a parsed
 * campus link or replaces the top page with a success or failure result page. It reports through a
 * NonNullResultCallback that can be called twice: once when the page is shown and once when it is
 * closed.
 */
package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.AppModel;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.events.AnalyticsEvent;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface.AttendanceMethod;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.QrScanResultPage;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.readyeducation.vistacollege.R;

import java.util.regex.Pattern;

public class AttendanceController extends BaseController {

  AttendanceController(MainController app, AppModel config) {
    super(app, config);
  }

  /**
   * Enum that defines the possible source types where attendance can be marked from.
   */
  public enum AttendanceSource {
    CAMPUS_EVENT, USER_EVENT, CAMPUS_SERVICE_PROVIDER
  }

  /**
   * Enum that defines the possible results for marking attendance.
   */
  public enum AttendanceResult {
    /**
     * Result pages first report RESULT_PROMPT_DISPLAYED and then, when closed,
     * ACKNOWNLEDGED_FAILURE or ACKNOWNLEDGED_SUCCESS; a campus link reports only
     * ACKNOWNLEDGED_SUCCESS.
     */
    RESULT_PROMPT_DISPLAYED, ACKNOWNLEDGED_FAILURE, ACKNOWNLEDGED_SUCCESS
  }

  /**
   * The method is always DEEP_LINK and a null id is sent as an empty string. Any source other than
   * CAMPUS_SERVICE_PROVIDER or USER_EVENT, which leaves CAMPUS_EVENT, goes to the event attendance
   * call.
   */
  private void handleEntryByType(@NonNull final AttendanceSource source, @Nullable final String id,
                                 @NonNull final NonNullResultCallback<AttendanceResult> callback) {
    final AttendanceMethod method = AttendanceMethod.DEEP_LINK;
    final String trueId = id == null ? "" : id;
    if (source == AttendanceSource.CAMPUS_SERVICE_PROVIDER) {
      app.getApiManager().putCampusServiceProviderAttendance(method, trueId, new PutRequestCallBack() {

        protected void onScanResult(@Nullable CampusServiceProviderScan scan, int status, String errorMsg) {
          handleResult(scan, method, status, errorMsg, callback);
        }

        // The cast expects a CampusServiceProviderScan from this call; a null result casts without
        // error and reaches handleResult as null.
        @Override
        protected void requestResult(@Nullable Object result, int status, String errorMsg) {
          onScanResult((CampusServiceProviderScan) result, status, errorMsg);
        }
      });
    } else if (source == AttendanceSource.USER_EVENT) {
      app.getApiManager().putUserEventAttendance(method, trueId, new PutRequestCallBack() {

        protected void onUserEventResult(@Nullable UserEvent userEvent, int status, String errorMsg) {
          handleResult(userEvent, method, status, errorMsg, callback);
        }

        @Override
        protected void requestResult(@Nullable Object result, int status, String errorMsg) {
          onUserEventResult((UserEvent) result, status, errorMsg);
        }
      });
    } else {
      app.getApiManager().putEventAttendance(method, trueId, new PutRequestCallBack() {

        protected void onEventResult(@Nullable Event selectedEvent, int status, String errorMsg) {
          handleResult(selectedEvent, method, status, errorMsg, callback);
        }

        @Override
        protected void requestResult(@Nullable Object result, int status, String errorMsg) {
          onEventResult((Event) result, status, errorMsg);
        }
      });
    }
  }

  /**
   * Every API result and every parsed campus link ends up here. The resource type picks the
   * outcome: anything that is not a CampusLink, null included, is judged by the attendance result
   * model built from status and message.
   */
  private void handleResult(@Nullable final AbstractResource resource, @NonNull final AttendanceMethod method,
                            final int status, final String message, @NonNull final NonNullResultCallback<AttendanceResult> callback) {
    final MainViewController viewController = app.getPageStack();
    // Read before any page change so the analytics below can record the context the user came
    // from.
    final IntSource source = app.getCurrentContext();
    if (resource instanceof CampusLink) {
      CampusLink link = (CampusLink)resource;
      // The callback hears success before the link opens. The context is then read again, so the
      // tracked AUTOMATIC_PAGE_OPEN goes from the old context to the one the link produced.
      callback.result(AttendanceResult.ACKNOWNLEDGED_SUCCESS);
      CampusLinkPage.openLink(viewController, link);
      IntSource newSource = app.getCurrentContext();
      app.trackAnalyticsEvent(app.getActivity(), source, AnalyticsAction.AUTOMATIC_PAGE_OPEN, newSource, null);
    } else {
      // Fully qualified because the nested enum AttendanceResult hides the page-level class with
      // the same simple name.
      final com.jalladex.view.page.attendance.AttendanceResult finalResult = new com.jalladex.view.page.attendance.AttendanceResult(viewController, method, resource, status, message);
      if (!finalResult.succeeded) {
        // RESULT_PROMPT_DISPLAYED is sent before the failure page replaces the top page;
        // ACKNOWNLEDGED_FAILURE follows only when that page's closeSubPage runs.
        callback.result(AttendanceResult.RESULT_PROMPT_DISPLAYED);
        viewController.replaceTopPage(new QrScanResultPage(viewController,
                                                           R.drawable.ic_failed, finalResult.message, null) {


                                        @Override
                                        public void closeSubPage() {
                                          // The page closes through super first, and only then is
                                          // the caller told the result was acknowledged.
                                          super.closeSubPage();
                                          callback.result(AttendanceResult.ACKNOWNLEDGED_FAILURE);
                                        }
                                      }

        );
      } else {
        callback.result(AttendanceResult.RESULT_PROMPT_DISPLAYED);
        viewController.replaceTopPage(new QrScanResultPage(viewController, finalResult.iconRes, finalResult.message, finalResult.campusPassAction) {

                                        @Override
                                        public void closeSubPage() {
                                          super.closeSubPage();
                                          callback.result(AttendanceResult.ACKNOWNLEDGED_SUCCESS);
                                        }
                                      }

        );
        // Analytics is logged only on the success branch, using the context captured before the
        // page change.
        app.getTrackingService().logEvent(new AnalyticsEvent(source, finalResult.analyticsContext, AnalyticsContext.ATTENDANCE_RESULT, finalResult.sourceType));
      }
    }
  }

  /**
   * Marks attendance for the user with the given Id and the source of the QR code from which it's coming from.
   *
   * @param id       String representation of the id of the entity of choice for marking attendance.
   * @param source   Enum representation of the source the id is coming from.
   */
  public void markAttendance(@NonNull final AttendanceSource source, @Nullable final String id) {
    // The task does not return until the callback first reports, which happens when a result page
    // is shown or a campus link is opened. Later acknowledgements notify a lock that no thread is
    // waiting on any more.
    Runnable task = new Runnable() {

      @Override
      public void run() {
        // A fresh lock per run; the notifyAll in the callback and the waitOn below must
        // synchronize on this same object.
        final Object lock = new Object();
        handleEntryByType(source, id, new NonNullResultCallback<AttendanceResult>() {

          @Override
          public void result(@NonNull AttendanceResult result) {
            synchronized (lock) {
              lock.notifyAll();
            }
          }
        });
        synchronized (lock) {
          CommonUtils.waitOn(lock);
        }

      }
    };
    app.showProgress(new MainController.ProgressOptions().setTask(task));
  }


  /**
   * Processes a QR Scan from the user and marks the appropriate attendance for their data.
   *
   * @param data String representation of the QR data to process.
   */
  public void processScan(@NonNull final String data, @NonNull final NonNullResultCallback<AttendanceResult> callback) {
    // The order of checks matters: a parseable campus link wins, then the sp$ marker, then oe$,
    // then ea$. Text with none of them is sent whole as an event id, and text holding both sp$ and
    // oe$ goes to the service provider.
    CampusLink campusLink = CampusLink.parseCampusLink(data);
    final AttendanceMethod method = AttendanceMethod.QR_USER;
    String eventId;
    if (campusLink != null) {
      // A campus link needs no API call, so it goes straight to handleResult with status 200 and
      // the scanned text as the message.
      handleResult(campusLink, method, 200, data, callback);
    } else if (data.contains("sp$")) {

      // extract the campus service provider id.
      final String[] hashed = data.split(Pattern.quote("sp$"));
      // Text that is only the marker, such as "sp$", splits to an empty array because split drops
      // trailing empty strings, and the scan returns without calling the callback.
      if (hashed.length < 1)
        return;
      // Pattern.quote keeps $ literal instead of acting as an end-of-input anchor. The id is the
      // piece after the last marker, e.g. "x sp$42" splits to ["x ", "42"] and "42" is sent.
      eventId = hashed[hashed.length - 1];
      app.getApiManager().putCampusServiceProviderAttendance(method, eventId, new PutRequestCallBack() {

        protected void onScanResult(@Nullable CampusServiceProviderScan scan, int status, String errorMsg) {
          handleResult(scan, method, status, errorMsg, callback);
        }

        @Override
        protected void requestResult(@Nullable Object result, int status, String errorMsg) {
          onScanResult((CampusServiceProviderScan) result, status, errorMsg);
        }
      });
    } else if (data.contains("oe$")) {
      // Same split rule as sp$: "oe$17" yields ["", "17"] and the user event id "17".
      final String[] hashed = data.split(Pattern.quote("oe$"));
      if (hashed.length < 1)
        return;
      eventId = hashed[hashed.length - 1];
      app.getApiManager().putUserEventAttendance(method, eventId, new PutRequestCallBack() {

        protected void onUserEventResult(@Nullable UserEvent userEvent, int status, String errorMsg) {
          handleResult(userEvent, method, status, errorMsg, callback);
        }

        @Override
        protected void requestResult(@Nullable Object result, int status, String errorMsg) {
          onUserEventResult((UserEvent) result, status, errorMsg);
        }
      });
    } else {
      if (data.contains("ea$")) {
        final String[] hashed = data.split(Pattern.quote("ea$"));
        if (hashed.length < 1) {
          return;
        }
        eventId = hashed[hashed.length - 1];
      } else {
        eventId = data;
      }
      app.getApiManager().putEventAttendance(method, eventId, new PutRequestCallBack() {

        protected void onEventResult(@Nullable Event event, int status, String errorMsg) {
          handleResult(event, method, status, errorMsg, callback);
        }

        @Override
        protected void requestResult(@Nullable Object result, int status, String errorMsg) {
          onEventResult((Event) result, status, errorMsg);
        }
      });
    }
  }
}
