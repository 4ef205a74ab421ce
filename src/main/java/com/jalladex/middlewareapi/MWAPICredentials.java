/*
 * Holds one process-wide user name and session id, which MWAPIBridge.Builder.credentials reads
 * when authorizing calls. clear drops the shared instance, so the next getInstance call returns a
 * new one with both fields null.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.Nullable;

@SuppressWarnings ({"unused", "WeakerAccess"})
public class MWAPICredentials {

    private static MWAPICredentials mThis = null;
    private static final Object LOCK = new Object ();

    private String mSessionId;
    private String mUser;

    public static MWAPICredentials getInstance () {
        if (mThis == null) {
            synchronized (LOCK) {
                if (mThis == null)
                    mThis = new MWAPICredentials ();
            }
        }
        return mThis;
    }

    public void clear () {
        mThis = null;
    }

    private MWAPICredentials () {
        super ();
    }

    String getSessionId () {
        return mSessionId;
    }

    public String getUser () {
        return mUser;
    }

    // A null session id makes Builder.credentials pass null, so no Authorization header is sent.
    public void setSessionId (@Nullable final String sessionId) {
        mSessionId = sessionId;
    }

    public void setUser (final String user) {
        mUser = user;
    }
}
