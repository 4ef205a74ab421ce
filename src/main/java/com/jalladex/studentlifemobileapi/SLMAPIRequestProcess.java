/*
 * Runs one web-service request through a subclass's performRequest and routes the outcome to a
 * request callback. When the parameter set needs authentication and no session exists, the code
 * first reconnects from cached credentials. A result that matches the expected code is logged and
 * delivered. Any other result is logged and dispatched by status, which completes the callback,
 * notifies the bridge's callback, or queues a rerun on the bridge's network executor.
 */
package com.jalladex.studentlifemobileapi;

import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_SERVICE_UNAVAILABLE;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED;

import androidx.annotation.NonNull;

import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.utils.CommonUtils;

abstract class SLMAPIRequestProcess<T extends AbstractResource, R extends AbstractResource> {

    private final SLMAPIBridge slmapib;

    SLMAPIRequestProcess(SLMAPIBridge slmapib) {
        this.slmapib = slmapib;
    }

    /**
     * Makes the call with the session id, or null when there is no session, and must return a
     * non-null result.
     */
    @NonNull
    protected abstract SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String sessionId, Class<R> returnClass);

    /**
     * Public entry point; the attempt budget starts at
     * SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER.
     */
    public final void runRequestProcess(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> parameterMap, @NonNull final AbstractRequestCallBack<R> callback) {
        runRequestProcess(targetClass, returnClass, parameterMap, callback, SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER);
    }

    private void runRequestProcess(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> parameterMap, @NonNull final AbstractRequestCallBack<R> callback, final int remainingAttemptCount) {
        Session session = slmapib.currentSession;
        // If reconnecting also yields no session, the callback gets a synthetic 401 result and
        // performRequest never runs; this early 401 bypasses the reconnect retry below.
        if (parameterMap.isAuthenticationNeeded() && session == null) {
            session = slmapib.connectFromCachedCredentialsBlocking(null);
            if (session == null) {
                callback.requestCompleted(new SLMAPIRequestResult<R>(HTTP_STATUS_CODE_UNAUTHORIZED));
                return;
            }
        }

        long startTime = System.currentTimeMillis();
        SLMAPIRequestResult<R> slapicRSDataParser = performRequest(session == null ? null : session.id, returnClass);
        long timeSpent = System.currentTimeMillis() - startTime;

        // Success needs an exact match with the expected code. Example: expecting 201 but
        // receiving 200 falls to the default branch, which still completes the callback.
        if (parameterMap.getExpectedHttpResponseCodeForSuccess() == slapicRSDataParser.rawHttpResponse.responseCode) {
            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, slapicRSDataParser.toLogString(parameterMap, remainingAttemptCount, timeSpent));
            // Exceptions from the callback are caught only on this success path.
            try {
                callback.requestCompleted(slapicRSDataParser);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, slapicRSDataParser.toLogString(parameterMap, remainingAttemptCount, timeSpent), true);

            performFailedRequestResult(targetClass, returnClass, parameterMap, callback, remainingAttemptCount, slapicRSDataParser);
        }
    }

    private void performFailedRequestResult(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> parameterMap, @NonNull final AbstractRequestCallBack<R> callback, final int remainingAttemptCount,
                                            SLMAPIRequestResult<R> slapicRSDataParser) {
        Runnable r;
        switch (slapicRSDataParser.rawHttpResponse.responseCode) {
            // With a budget of 2, the runs at 2, 1 and 0 all fail, making three calls. Then the
            // callback completes, followed by networkErrorOccurred.
            case HTTP_STATUS_CODE_NETWORK:
                if (remainingAttemptCount <= 0) {
                    callback.requestCompleted(slapicRSDataParser);
                    slmapib.callback.networkErrorOccurred();
                } else {
                    // This pause blocks the current thread before the rerun is queued.
                    CommonUtils.sleep(500);     // 500 ms
                    slmapib.networkActionsExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            runRequestProcess(targetClass, returnClass, parameterMap, callback, remainingAttemptCount - 1);
                        }
                    }
                    );
                }
                break;
            // Forbidden is never retried. The callback always completes first, and only a body
            // equal to user_verify or user_restricted also notifies the bridge callback.
            case HTTP_STATUS_CODE_FORBIDDEN: {
                callback.requestCompleted(slapicRSDataParser);
                if (SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_VERIFY.equals(slapicRSDataParser.rawHttpResponse.responseBody)) {
                    slmapib.callback.userVerifyErrorOccurred();
                } else if (SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_RESTRICTED.equals(slapicRSDataParser.rawHttpResponse.responseBody)) {
                    slmapib.callback.userRestrictedErrorOccurred();
                }
                break;
            }
            case HTTP_STATUS_CODE_UNAUTHORIZED:
                // Unauthorized: re-connect and re-execute if the session is valid again
                slmapib.connectFromCachedCredentialsBlocking(slapicRSDataParser.sessionId);
                // The reconnect uses the failed result's sessionId. A rerun through the public
                // overload restarts the attempt budget at its full value.
                if (slmapib.isSessionValid()) {
                    r = new Runnable() {

                        @Override
                        public void run() {
                            runRequestProcess(targetClass, returnClass, parameterMap, callback);
                        }
                    };
                    slmapib.networkActionsExecutor.execute(r);
                } else {
                    callback.requestCompleted(slapicRSDataParser);
                }
                break;
            // Same countdown as the network case, but with a one-second pause and no bridge
            // notification.
            case HTTP_STATUS_CODE_SERVICE_UNAVAILABLE: {
                if (remainingAttemptCount <= 0) {
                    callback.requestCompleted(slapicRSDataParser);
                    break;
                }
                CommonUtils.sleep(1 * 1000);
                r = new Runnable() {
                    @Override
                    public void run() {
                        runRequestProcess(targetClass, returnClass, parameterMap, callback, remainingAttemptCount - 1);
                    }
                };
                slmapib.networkActionsExecutor.execute(r);
            }
            break;
            // Any other code, the parsing code -2 included, only completes the callback with the
            // failed result.
            default:
                callback.requestCompleted(slapicRSDataParser);
        }
    }
}
