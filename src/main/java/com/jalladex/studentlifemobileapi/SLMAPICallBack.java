package com.jalladex.studentlifemobileapi;

import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED;

import com.jalladex.studentlifemobileapi.resource.User;

public abstract class SLMAPICallBack {
    /**
     * Starts at NOT_CONNECTED (0), so the first change to another state always notifies.
     */
    private byte lastState = 0;  // disconnected.

    /**
     * Marks the state CONNECTED without notifying, so a later CONNECTED report is dropped as
     * unchanged.
     */
    void setInitialConnectionState() {
        lastState = ConnectionState.CONNECTED;
    }

    void setConnectionState(byte newState, User u) {
        setConnectionState(newState, u, false);
    }

    /**
     * An unchanged state always returns early, whatever onlyCallIfChange says. The flag is only
     * forwarded to the listener.
     */
    void setConnectionState(byte newState, User u, boolean onlyCallIfChange) {
        if (newState == lastState) {
            return;
        }

        this.lastState = newState;
        connectionStateChanged(lastState, u, onlyCallIfChange);
    }

    /**
     * Called when the connection state changes
     */
    public abstract void connectionStateChanged(byte connectionState, User u, boolean onlyCallIfChange);

    public abstract void networkErrorOccurred();


    /**
     * Maps HTTP failures to session error codes. 401 means bad credentials. A 403 is classified
     * only by its exact body: empty, "inactive account" or "trial expired". A null body, any other
     * body or any other status produces no callback.
     */
    void connectionHttpErrorOccurred(int httpResponseCode, String messageBody) {
        if (httpResponseCode == HTTP_STATUS_CODE_UNAUTHORIZED) {
            connectionErrorOccurred(SessionErrorCodes.BAD_CREDENTIALS, null);
        } else if (httpResponseCode == HTTP_STATUS_CODE_FORBIDDEN && "".equals(messageBody)) {
            connectionErrorOccurred(SessionErrorCodes.FORBIDDEN_ACCOUNT_SUSPENDED, null);
        } else if (httpResponseCode == HTTP_STATUS_CODE_FORBIDDEN && "inactive account".equals(messageBody)) {
            connectionErrorOccurred(SessionErrorCodes.FORBIDDEN_ACCOUNT_INACTIVE, null);
        } else if (httpResponseCode == HTTP_STATUS_CODE_FORBIDDEN && "trial expired".equals(messageBody)) { 
            connectionErrorOccurred(SessionErrorCodes.FORBIDDEN_TRIAL_EXPIRED, null);
        }
    }

    public abstract void connectionErrorOccurred(int connectionError, Object o);

    public abstract void userVerifyErrorOccurred();

    public abstract void userRestrictedErrorOccurred();

    /**
     * Listeners receive these values through connectionStateChanged, and setConnectionState
     * compares them by equality.
     */
    public class ConnectionState {
        /**
         * Disconnected
         */
        @SuppressWarnings("unused")   
        public static final byte NOT_CONNECTED = 0;

        /**
         * Connecting
         */
        @SuppressWarnings("unused")  
        public static final byte CONNECTING = 1;

        /**
         * Connected successfully
         */
        public static final byte CONNECTED = 2;
    }

    /**
     * These values are passed to connectionErrorOccurred. Only codes 1 to 4 are produced in this
     * class, and none of the constants here equals 7.
     */
    public class SessionErrorCodes {
        /**
         * Returned because bad credentials were supplied
         */
        public static final int BAD_CREDENTIALS = 1;

        /**
         * Account can't be accessed because it was suspended
         */
        public static final int FORBIDDEN_ACCOUNT_SUSPENDED = 2;

        /**
         * Account can't be accessed because it is inactive
         */
        public static final int FORBIDDEN_ACCOUNT_INACTIVE = 3;

        /**
         * Account can't be accessed because its trial expired
         */
        public static final int FORBIDDEN_TRIAL_EXPIRED = 4;

        /**
         * Account can't be accessed by this white label app because the account school does not match
         */
        @SuppressWarnings("unused")   
        public static final int FORBIDDEN_WHITE_LABEL_BAD_SCHOOL = 5;

        /**
         * Account can't be accessed by this white label app even if the account school match
         */
        @SuppressWarnings("unused")   
        public static final int FORBIDDEN_GENERIC_ENFORCE_WHITE_LABEL = 6;

        /**
         * No internet connection possible
         */
        public static final int NETWORK_ERROR = 0;

        /**
         * Error unrelated to credentials, forbidden, trials, network
         */
        public static final int ANY_OTHER_ERROR = 8;
    }
}
