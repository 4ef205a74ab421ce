/*
 * View helpers: the width to lay content out in, a calendar's colour, a row's text gravity and a
 * spoken new-items suffix. The last one turns on a map's my-location layer only once location
 * permission is granted, and asks for permission the first time the my-location button is tapped.
 */
package com.jalladex;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.view.page.BasePage;
import com.readyeducation.vistacollege.R;

public class CountFormatter {
	
	/**
	 * Prefers the measured width of the top page in the page stack, falling back to the full
	 * screen width when there is no controller or no page; a page not yet measured gives 0.
	 */
	public static float getScreenWidth(@NonNull MainActivity activity) {
		float contentWidth;
		MainController mainController = activity.getController();
		if (mainController != null) {
			BasePage content = mainController.getPageStack().getPagesContainer().getTopPage();
			if (content != null) {
				contentWidth = content.getView().getMeasuredWidth();
			} else {
				contentWidth = UiUtils.getScreenWidth(activity);
			}
		}
		else {
			contentWidth = UiUtils.getScreenWidth(activity);
		}
		return contentWidth;
	}

    @ColorInt
    public static int getCalendarColor(@NonNull Context context, @Nullable UserCalendar calendar) {
        int color;
        if (calendar == null) {
            color = AppBranding.getBrandingColor(context);
        } else {
            Integer parsedColor = UiUtils.parseColor(calendar.color);
            if (parsedColor == null) {
                color = AppBranding.getBrandingColor(context);
            } else {
                color = parsedColor;
            }
        }

        return color;
    }

    /**
     * Matching is exact and case-sensitive: "left" gives LEFT|CENTER_VERTICAL, while "Left", null
     * or any other unknown value gives CENTER.
     */
    public static int getGravity(@Nullable RRTRow row) {
        int rowAlignement;
        if (row == null) {
            rowAlignement = Gravity.CENTER;
        } else {
            if("left".equals(row.align)){
                rowAlignement = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }else if("right".equals(row.align)){
                rowAlignement = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }else{//unknown value
                rowAlignement = Gravity.CENTER;
            }
        }

        return rowAlignement;
    }

    /**
     * Starts with a space so it can be appended to a label. For nbNew 3 with accessibility on, it
     * is a space plus the plural string filled with 3; it is empty when accessibility is off or
     * nbNew is 0 or less.
     */
    public static String getNewItemsSuffix(@NonNull Context context, int nbNew) {
        String newItemsSuffix;

        if (AccessibilityUtils.isAccessibilityActive() && nbNew > 0) {
            newItemsSuffix = " " + context.getResources().getQuantityString(R.plurals.accessibility_x_new_item, nbNew, nbNew);
        } else {
            newItemsSuffix = "";
        }

        return newItemsSuffix;
    }

    public static void enableMyLocationLayer(final MainActivity activity, @NonNull final GoogleMap gm) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Enabling the layer can throw when permission was refused, so a failure only
                    // prints the error.
                    gm.setMyLocationEnabled(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        if (activity.getPermissionHandler().hasPermission(1)) {
            runnable.run();
        } else {
            // Removes the button listener first, so later taps go back to the map's own handling,
            // then enables the layer.
            final Runnable afterPermission = new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    gm.setOnMyLocationButtonClickListener((GoogleMap.OnMyLocationButtonClickListener) null);

                    runnable.run();
                }
            };

            gm.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                @Override
                public boolean onMyLocationButtonClick() {
                    // Returning false lets the map carry on with its default button action after
                    // the permission request starts.
                    activity.getPermissionHandler().requestPermission(1, true, afterPermission);

                    return false;
                }

            });
        }
    }
}
