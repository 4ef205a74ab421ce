/*
 * Builds and caches map marker images for campus point-of-interest categories. preloadIcons loads
 * category icons as bitmaps keyed by local URL. The marker methods then draw a colored circle,
 * optionally with that icon inside, and cache each result as a descriptor keyed by size, color and
 * URL. The selected marker is instead rendered from one reused layout. A sized marker shows its
 * icon only if preloadIcons ran before the marker was first built, since the cached descriptor is
 * reused either way.
 */
package com.jalladex.view.page.locations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.ripple.DotDrawable;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.page.BasePage;
import com.readyeducation.vistacollege.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MarkerIconCache {

    /**
     * Pixel values are computed once from dp in the constructor; radius and size are truncated to
     * int when used as a circle radius, while size is rounded up for icon loading.
     */
    private final float StrokeWidth;
    private final float radius;
    private final float size;

    /**
     * Neither cache is ever evicted; both live as long as this object.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    private final Map<String, BitmapDescriptor> markerDescriptorCache = new HashMap<>();

    @NonNull
    private final MainController controller;
    @NonNull
    private final BasePage page;
    /**
     * Inflated on the first selected-marker request and reused afterwards, so every call
     * overwrites its tint, image and labels.
     */
    @Nullable
    private View selectedMarkerView;

    MarkerIconCache(@NonNull MainController controller, @NonNull BasePage page) {
        this.controller = controller;
        this.page = page;

        StrokeWidth = UiUtils.dpToPx(controller.getActivity(), 1);
        radius = UiUtils.dpToPx(controller.getActivity(), 6);
        size = UiUtils.dpToPx(controller.getActivity(), 16);
    }

    void preloadIcons(@NonNull List<CampusPOICategory> categories) {
        for (CampusPOICategory c : categories) {
            String iconUrl = getIconUrl(c);
            Bitmap bitmap = bitmapCache.get(iconUrl);
            // Only missing entries are loaded; a failed load leaves no entry, so the next preload
            // tries that URL again.
            if (bitmap == null) {
                // Icons are loaded as squares of the marker size rounded up, e.g. 16dp at density
                // 2.625 gives 42.0 px, so 42 x 42.
                int sizeInt = (int) Math.ceil(size);
                bitmap = ImageLoader.loadBitmap(controller.getActivity(), iconUrl, sizeInt, sizeInt);
                if (bitmap == null)
                    bitmapCache.remove(iconUrl);
                else
                    bitmapCache.put(iconUrl, bitmap);
            }
        }
    }

    @NonNull
    BitmapDescriptor getMarkerIcon(@NonNull CampusPOICategory c) {
        // Small plain dot: the empty URL makes getCachedBitmap return null, so no icon is drawn,
        // and the radius value becomes the circle radius, giving a bitmap about 12dp wide.
        return getMarkerDescriptor(c.color, (int) radius, "");
    }

    @NonNull
    BitmapDescriptor getSizedMarkerIcon(@NonNull CampusPOICategory c) {
        // Larger marker with the category icon; size is used as the circle radius, so the bitmap
        // is twice size across, about 32dp.
        return getMarkerDescriptor(c.color, (int) size, getIconUrl(c));
    }

    @Nullable
    Bitmap getIconBitmap(@NonNull CampusPOICategory c) {
        return getCachedBitmap(getIconUrl(c));
    }

    @NonNull
    BitmapDescriptor getSelectedMarkerIcon(@NonNull CampusPOICategory c, @NonNull String title) {
        int colorInt = UiUtils.parseColorOrDefault(c.color, AppBranding.getBrandingColor(controller.getActivity()));
        Bitmap iconBitmap = getIconBitmap(c);

        if (selectedMarkerView == null) {
            selectedMarkerView = controller.getActivity().getLayoutInflater().inflate(R.layout.component_locations_selected_marker, null);
        }

        View topContainer = selectedMarkerView.findViewById(R.id.locations_selected_marker_top_container);
        ImageView topImage = selectedMarkerView.findViewById(R.id.locations_selected_marker_top_image);
        ImageView selectedMarkerCircle1 = selectedMarkerView.findViewById(R.id.locations_selected_marker_circle1);
        ImageView selectedMarkerCircle2 = selectedMarkerView.findViewById(R.id.locations_selected_marker_circle2);
        ImageView selectedMarkerRing = selectedMarkerView.findViewById(R.id.locations_selected_marker_ring);
        TextView labelLeft = selectedMarkerView.findViewById(R.id.locations_selected_marker_label_left);
        TextView labelRight = selectedMarkerView.findViewById(R.id.locations_selected_marker_label_right);

        // Labels are capped at 40% of the page's measured width, e.g. 1080 px gives 432; this
        // depends on the page view having been laid out.
        int maxWidth = Math.round(0.40f * page.getView().getMeasuredWidth());
        labelLeft.setMaxWidth(maxWidth);
        labelRight.setMaxWidth(maxWidth);

        topImage.setImageBitmap(iconBitmap);
        UiUtils.setBackgroundCompat(topContainer, new DotDrawable(colorInt));

        DrawableCompat.setTint(selectedMarkerCircle1.getDrawable(), colorInt);
        DrawableCompat.setTint(selectedMarkerCircle2.getDrawable(), colorInt);
        DrawableCompat.setTint(selectedMarkerRing.getDrawable(), colorInt);

        labelLeft.setText(title);
        labelRight.setText(title);

        Bitmap bitmap = UiUtils.viewToBitmap(selectedMarkerView);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private String getIconUrl(@NonNull CampusPOICategory c) {
        return controller.getRefreshManager().getLocalUrl(c.img_url);
    }

    @Nullable
    private Bitmap getCachedBitmap(@NonNull String url) {
        if (CommonUtils.isEmpty(url))
            return null;

        return bitmapCache.get(url);
    }

    private BitmapDescriptor getMarkerDescriptor(@NonNull String color, int size, @NonNull String url) {
        // The key joins size, color text and URL, e.g. 16, "#FF0000" and "" give "16#FF0000".
        String key = size + color + url;
        BitmapDescriptor markerDescriptor = markerDescriptorCache.get(key);
        if (markerDescriptor != null) return markerDescriptor;

        Integer colorInt = UiUtils.parseColorOrDefault(color, AppBranding.getBrandingColor(controller.getActivity()));
        Bitmap iconBitmap = getCachedBitmap(url);
        Bitmap bitmap = createCircleBitmap(size, StrokeWidth, colorInt, iconBitmap);
        markerDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        markerDescriptorCache.put(key, markerDescriptor);

        return markerDescriptor;
    }

    @NonNull
    private static Bitmap createCircleBitmap(int radius, float StrokeWidth, int color, @Nullable Bitmap iconBitmap) {
        int diameter = 2 * radius;
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // A white disc is drawn first and then a colored disc smaller by the stroke width, leaving
        // a white ring that wide around the edge.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(color);
        canvas.drawCircle(radius, radius, radius - StrokeWidth, paint);

        if (iconBitmap != null) {
            // The icon fills the middle half of the diameter: with radius 42, padding is 21 and
            // the icon is drawn into the square from 21 to 63 inside an 84-pixel bitmap.
            final float iconPadding = radius * 0.5f, drawPosition = radius - iconPadding;

            RectF drawRect = new RectF(drawPosition, drawPosition, drawPosition + 2 * iconPadding, drawPosition + 2 * iconPadding);

            paint.setAntiAlias(true);
            paint.setStrokeWidth(0);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(iconBitmap, null, drawRect, paint);
        }

        return bitmap;
    }

}
