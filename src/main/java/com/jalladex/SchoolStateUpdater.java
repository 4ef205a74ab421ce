/*
 * Colour helpers: one picks category colours from a resource array by index, and the other pushes
 * a school's or client's branding colour into AppBranding.
 */
package com.jalladex;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.readyeducation.vistacollege.R;

public class SchoolStateUpdater {
	
    @ColorInt
	public static int getCategoryColor(Context context, int index) {
        final int[] catArray = getCategoryColors(context);
        if(catArray.length < 1){
            return Color.BLACK;
        }else{
        	// The index wraps around the array: with 5 colours, index 7 gives entry 2. The index
        	// must not be negative, and an empty array gives black.
        	return catArray[index % catArray.length];
        }		
	}

    public static void updateSchoolState(Context context, @Nullable final Client client, @Nullable final School school, boolean alternateBranding) {
        // The school colour wins when present; with both null the current branding is left as it
        // is, and unparseable colour text gives white for both branding values.
        if (client != null || school != null) {
            @ColorInt int color = UiUtils.parseColorOrDefault((school == null) ? Client.getBrandingColor(client, alternateBranding) : school.branding_color, Color.WHITE);
            AppBranding.setBrandingColors(context, color, color);
        }
    }
    
    private static @NonNull int[] getCategoryColors(Context context){
        return context.getResources().getIntArray(R.array.categories_colors);
    }
}
