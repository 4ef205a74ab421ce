/*
 * Sends synchronous HTTP calls to a middleware API and returns the status code and body bytes in a
 * Response. Callers chain Builder setters and then call build. build checks the URL, adds a
 * session Authorization header when both username and session id are set, posts JSON when data is
 * given, and logs the exchange. All calls share one OkHttpClient, which is created on first use;
 * clear drops it so the next call creates a new one.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.jalladex.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class MWAPIBridge {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse ("application/json; charset=utf-8");
    private static OkHttpClient HTTP_CLIENT;

    /**
     * httpCode stays 0 and data stays null when the call throws before a response arrives; 999
     * marks a rejected URL.
     */
    public static class Response {
        public int httpCode;
        public byte[] data;

        private Response() {
            httpCode = 0;
            data = null;
        }
    }

    public static class Builder {
        private String mSessionId;
        private String mUsername;
        private String mUrl;
        private byte[] mData;

        public MWAPIBridge.Builder url (@NonNull final String url) {
            mUrl = url;
            return this;
        }

        public MWAPIBridge.Builder data (@Nullable final byte[] data) {
            mData = data;
            return this;
        }

        public MWAPIBridge.Builder username (@NonNull final String username) {
            mUsername = username;
            return this;
        }

        /**
         * Package-private, so code outside this package can set the session id only through
         * credentials.
         */
        MWAPIBridge.Builder sessionId (@NonNull final String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        /**
         * If either value read from the credentials is null, build sends no Authorization header.
         */
        public MWAPIBridge.Builder credentials (@NonNull final MWAPICredentials credentials) {
            return sessionId (credentials.getSessionId ()) .username (credentials.getUser ());
        }

        @NonNull
        public MWAPIBridge.Response build () {
            final MWAPIBridge.Response result = new MWAPIBridge.Response ();

            // an invalid or missing URL is reported with the code 999
            if (! isValidUrl (mUrl)) {
                result.httpCode = 999;
                return result;
            }

            final Request.Builder builder = new Request.Builder();
            builder.url (mUrl);

            if (mSessionId != null && mUsername != null)
                builder.addHeader ("Authorization", "MWSessionAuth rea:" + mUsername + ":" + mSessionId);

            if (mData != null)
                builder.post (RequestBody.create (MEDIA_TYPE_JSON, mData));

            try {
                // execute blocks the calling thread; if it throws, the exception is printed and
                // the Response keeps whatever fields were already set.
                final okhttp3.Response httpResponse = getHttpClient().newCall (builder.build ()).execute ();
                result.httpCode = httpResponse.code ();
                final ResponseBody body = httpResponse.body ();
                if (body != null) {
                    final String string = writeString (body.byteStream ());
                    if (string != null)
                        result.data = string.getBytes (Charset.forName ("UTF-8"));
                    body.close ();
                }
            } catch (Exception e) {
                e.printStackTrace ();
            }

            // Successful and failed calls are logged alike, but the 999 early return above skips
            // logging.
            AppLogger.log (AppLogger.LogCategory.WS_API_SESSION_CALLS, toLogString (mUrl, result));

            return result;
        }
    }

    public static void clear () {
        synchronized (MWAPIBridge.class) {
            // Holding the class lock keeps this reset from interleaving with the locked creation
            // in getHttpClient.
            HTTP_CLIENT = null;
        }
    }

    /**
     * Checks once without the lock, then again inside it, so normally only the first caller
     * creates the client.
     */
    private static OkHttpClient getHttpClient () {
        if (HTTP_CLIENT == null) {
            synchronized (MWAPIBridge.class) {
                if (HTTP_CLIENT == null) {
                    HTTP_CLIENT = new OkHttpClient();
                }
            }
        }
        return HTTP_CLIENT;
    }

    /**
     * Accepts any string java.net.URL can parse, which requires a protocol; "host/path" with no
     * scheme returns false.
     */
    private static boolean isValidUrl (@Nullable final String url) {
        if (url == null)
            return false;

        try {
            //noinspection unused
            final URL mUrl = new URL (url);
            return true;
        }
        catch (MalformedURLException ignored) {
            return false;
        }
    }

    private static String toLogString (@Nullable final String url, @Nullable final Response response) {
        final StringBuilder str = new StringBuilder ();
        // verbosity 0 disables logging, 2 logs the full response body
        if (AppLogger.verbosity == 0)
            return "";
        try {
            final String responseHttpCode = (response == null) ? "NULL" : String.valueOf (response.httpCode);
            String responseDataStr = null;
            if (response != null && response.data != null)
                responseDataStr = new String (response.data, Charset.forName ("UTF-8"));

            str.append ("======================================\n");
            str.append ("| query URL: ") .append (url) .append ("\n");
            str.append ("| query HTTP response code: ") .append (responseHttpCode) .append ("\n");

            if (responseDataStr != null) {
                try {
                    // Pretty-prints with an indent of 1, trying an object first and then an array;
                    // text that is neither is logged as received.
                    responseDataStr = new JSONObject (responseDataStr) .toString (1);
                } catch (Throwable ignore) {
                    try {
                        responseDataStr = new JSONArray (responseDataStr) .toString (1);
                    } catch (Throwable ignore2) {}
                }
            }
            // Unless verbosity is 2, a body longer than 32 characters is cut: a 40-character body
            // logs its first 32 characters plus "...".
            str.append ("| query HTTP response body:") .append ( (responseDataStr == null) ? "NULL" : ( (AppLogger.verbosity != 2 && responseDataStr.length () > 32) ? (responseDataStr.subSequence (0, 32) + "...") : responseDataStr)) .append ("\n");
        } catch (Throwable t) {
            str.append ("| query log exception : ") .append (t.getMessage ()) .append ("\n");
        }
        str.append ("======================================\n");
        return str.toString ();
    }

    @Nullable
    private static String writeString (final InputStream stream) {
        String responseString = null;
        if (stream != null) {
            final ByteArrayOutputStream responseStr = new ByteArrayOutputStream ();
            int n;
            final byte[] bytes = new byte[8192];
            try {
                // The loop ends when read returns -1 at end of stream; after a read error, the
                // bytes read so far are still decoded below.
                while ( (n = stream.read (bytes)) > 0)
                    responseStr.write (bytes, 0, n);
            } catch (Throwable t) {
                AppLogger.log (AppLogger.LogCategory.WS_API_CALLS, "parseString exception: " + t.toString ());
            }
            // The result is null only when the stream itself is null; an empty stream gives "".
            responseString = new String (responseStr.toByteArray (), Charset.forName ("UTF-8"));
        }
        return responseString;
    }
}
