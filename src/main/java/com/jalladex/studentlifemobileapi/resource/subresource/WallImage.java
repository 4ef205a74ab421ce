/*
 * Holds the full-size and thumbnail URLs of one wall image parsed from JSON, plus static helpers
 * over lists of images. The single-URL helpers read only the first image. The list helpers map
 * every image to its URL, in order. imageUrlsToPrimitiveObjectsArray turns plain URLs back into
 * JSON objects with a url key.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallImage extends AbstractResource.AbstractSubResource {

    @NonNull
    public final String url;
    @NonNull
    public final String thumb_url;


    public WallImage(final JSONObject jsonObject) throws JSONException {
        url       = jsonObject.getString("url");
        thumb_url = jsonObject.getString("thumb_url");
    }


    @NonNull
    public static String getImageUrl(final @NonNull List<WallImage> wallImages) {
        // An empty list yields an empty string rather than null, which keeps the result non-null.
        if (wallImages.isEmpty()) {
            return "";
        }
        else {
            return wallImages.get(0).url;
        }
    }

    @NonNull
    public static String getImageThumbUrl(final @NonNull List<WallImage> wallImages) {
        if (wallImages.isEmpty()) {
            return "";
        }
        else {
            return wallImages.get(0).thumb_url;
        }
    }

    /**
     * True only for two or more images; one image or an empty list gives false.
     */
    public static boolean hasMultiImages(final @NonNull List<WallImage> wallImages) {
        return wallImages.size() > 1;
    }


    @NonNull
    public static List<String> getImagesUrl(final @NonNull List<WallImage> wallImages) {

        final List<String> res = new ArrayList<>();
        for (WallImage cur : wallImages) {
            res.add(cur.url);
        }
        return res;
    }

    @NonNull
    public static List<String> getImagesThumbUrl(final @NonNull List<WallImage> wallImages) {

        final List<String> res = new ArrayList<>();
        for (WallImage cur : wallImages) {
            res.add(cur.thumb_url);
        }
        return res;
    }


    @Nullable
    public static PrimitiveObjectsArray imageUrlsToPrimitiveObjectsArray(final @Nullable List<String> urls) {
        // A null list gives null rather than an empty array.
        if (urls == null) {
            return null;
        }

        final List<JSONObject> jObjects = new ArrayList<>();
        for (String cur : urls) {
            // Null entries are dropped, so the output can be shorter than the input.
            if (cur == null) {
                continue;
            }

            try {
                final JSONObject tmpJObj = new JSONObject();
                tmpJObj.put("url", cur);
                jObjects.add(tmpJObj);
            }
            catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return new PrimitiveObjectsArray(jObjects);
    }
}
