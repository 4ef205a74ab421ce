/*
 * Wraps one JSON object and gives the resource classes built on it their shared parsing. A
 * subclass's static parse hands an array to parse(JSONArray, Class), which builds one instance per
 * element through that class's JSONObject constructor. Constructors may turn date strings into
 * epoch milliseconds with parseJsonDate, and get, set and toString work on the wrapped object.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AbstractMWResource extends AbstractResource {
    /**
     * set writes into this object, but fields that subclasses copied in their constructors are not
     * refreshed by it.
     */
    private final JSONObject mJsonObject;

    protected AbstractMWResource(@NonNull final JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    @Nullable
    protected static <T> List<T> parse(final JSONArray array, final Class<T> clazz) {
        // Null and empty arrays both give null, never an empty list.
        if (array == null || array.length() == 0) {
            return null;
        }

        Constructor<T> c = null;
        List<T> list = null;
        try {
            // Needs a constructor taking a single JSONObject; without one, the catch leaves list
            // null. An element whose constructor throws ends the loop, and the items built so far
            // are returned.
            c = clazz.getDeclaredConstructor(JSONObject.class);
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject jsonObject = array.optJSONObject(i);
                // Elements that are not objects are skipped, so the list may be shorter than the
                // array.
                if (jsonObject != null) {
                    list.add(c.newInstance(jsonObject));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Parses "/Date(1600000000000+0530)/" as 1600000000000 plus only the whole hours of the
     * offset: 530 / 100 = 5, times 3600000, gives 1600018000000. Null input, no header, or no
     * characters before ")" give 0.
     */
    static long parseJsonDate(@Nullable String jsonDate) {
        if (jsonDate == null) {
            return 0;
        }

        final String dateHeader = "/Date(";
        final int headerPos = jsonDate.indexOf(dateHeader);
        if (headerPos < 0) {
            return 0;
        }
        final String dateTrailer = ")";
        final int trailerPos = jsonDate.indexOf(dateTrailer, headerPos + dateHeader.length());
        if (trailerPos <= headerPos + dateHeader.length()) {
            return 0;
        }

        // Extract the millisecond string
        final String timeZonePart = jsonDate.substring(headerPos + dateHeader.length(), trailerPos);

        int sign = 1;
        int pos = 0;
        long offset = 0;
        // A sign at index 0 marks negative milliseconds, so "-1000" is read with no offset; if
        // both signs appear after index 0, the minus wins.
        if (timeZonePart.lastIndexOf('-') > 0 || timeZonePart.indexOf('+') > 0) {
            if (timeZonePart.lastIndexOf('-') > 0) {
                sign = -1;
            }
            if (sign < 0) {
                pos = timeZonePart.lastIndexOf('-');
            } else {
                pos = timeZonePart.indexOf('+');
            }

            try {
                offset = Long.parseLong(timeZonePart.substring(pos + 1));
                // Keep only the whole hours of the offset
                offset /= 100;
                // Convert to milliseconds
                offset *= sign * 60 * 60 * 1000;
            } catch (final NumberFormatException e) {
                // if the string isn't in the right format, ignore time zone offset.
                offset = 0;
            }
        } else {
            pos = timeZonePart.length();
        }

        String millisString = timeZonePart.substring(0, pos);
        // A non-numeric millisecond part is not caught here, so its NumberFormatException reaches
        // the caller.
        long date = Long.parseLong(millisString);
        date += offset;

        return date;
    }

    @SuppressWarnings("unused")
    public static long toEpochMillis(@Nullable String jsonDate) {
        if (jsonDate == null)
            return 0;

        return parseJsonDate(jsonDate);
    }

    @Nullable
    public <T> T get(@NonNull String key) {
        return (T) mJsonObject.optString(key);
    }

    // Convenience methods
    @Nullable
    public String getString(@Nullable String key) {
        if (key == null)
            return null;
        return get(key);
    }

    public void set(@NonNull String key, int value) {
        try {
            mJsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(mJsonObject);
    }
}
