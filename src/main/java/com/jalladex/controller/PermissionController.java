/*
 * Wraps Android runtime permission requests behind small integer codes: 1 location, 3 phone, 4
 * calendar read and write together, 5 camera. requestPermission either runs the granted callback
 * at once, shows a rationale dialog that re-requests when closed, or asks the system directly,
 * parking the callback pair in pendingCallbacks under the code. The hosting activity must forward
 * onRequestPermissionsResult, which finds the pair by the first returned permission and runs the
 * granted or denied callback. Some denials also lead to a dialog offering the app settings.
 */
package com.jalladex.controller;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.readyeducation.vistacollege.R;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.tuple.Pair;

import java.util.HashMap;
import java.util.Map;

public class PermissionController {
    private final Activity activity;
    /**
     * Set when a rationale dialog led to the current system request; each requestPermission call
     * resets it, and it is shared by all codes.
     */
    private boolean rationaleShown = false;
    /**
     * Holds the caller's choice from the latest requestPermission call; it only decides whether a
     * denied result may open the settings dialog.
     */
    private boolean showRationale = false;
    /**
     * Stores granted and denied callbacks per code; an entry blocks further requests for that code
     * until a result removes it or an empty result clears the map.
     */
    private final Map<Integer, Pair<Runnable, Runnable>> pendingCallbacks = new HashMap<>();

    public PermissionController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does the inverse of permissionsFor for results: both calendar permissions give 4, and an
     * unrecognised permission gives null, so its result is ignored.
     */
    private static Integer permissionToCode(String permission) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return 1;
        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
            return 3;
        } else if (Manifest.permission.READ_CALENDAR.equals(permission)) {
            return 4;
        } else if (Manifest.permission.WRITE_CALENDAR.equals(permission)) {
            return 4;
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return 5;
        } else {
            return null;
        }
    }

    /**
     * A null for an unknown code makes showRationaleDialog show nothing and run neither callback.
     */
    private Integer getRationaleResId(int permissionCode) {
        if (permissionCode == 1) {
            return R.string.permission_rationale_location;
        }
        if (permissionCode == 3) {
            return R.string.permission_rationale_phone;
        }
        if (permissionCode == 4) {
            return R.string.permission_rationale_calendar;
        }
        if (permissionCode == 5) {
            return R.string.permission_rationale_camera;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static String[] permissionsFor(int permissionCode) {
        if (permissionCode == 1) {
            return new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
        }
        if (permissionCode == 3) {
            return new String[] { Manifest.permission.CALL_PHONE };
        }
        if (permissionCode == 4) {
            return new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };
        }
        if (permissionCode == 5) {
            return new String[] { Manifest.permission.CAMERA };
        }
        return null;
    }

    /**
     * Unknown codes give an empty name, which is then formatted into the settings message.
     */
    private static String getFriendlyName(Context context, int permissionCode) {
        if (permissionCode == 5) {
            return context.getString(R.string.permisssion_friendly_name_camera);
        }
        if (permissionCode == 4) {
            return context.getString(R.string.permisssion_friendly_name_calendar);
        }
        if (permissionCode == 1) {
            return context.getString(R.string.permisssion_friendly_name_location);
        }
        if (permissionCode == 3) {
            return context.getString(R.string.permisssion_friendly_name_phone);
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, int permissionCode) {
        return hasAllPermissions(context, permissionsFor(permissionCode));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean hasAllPermissions(Context context, @Nullable String[] permissions) {
        if ((permissions == null) || (permissions.length == 0)) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowAnyRationale(Activity activity, String ... permissions) {
        if ((permissions == null) || (permissions.length == 0)) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With showSettings the dialog only offers to open the app's settings page. Otherwise it shows
     * the rationale text, and yes, no and cancel all run the same action, which re-requests from
     * the system only when reRequest is true.
     */
    private void showRationaleDialog(final int permissionCode, final boolean reRequest, final boolean showSettings, @Nullable final Runnable grantedCallback, @Nullable final Runnable deniedCallback) {
        final Integer reason = getRationaleResId(permissionCode);
        if (reason == null) {
            return;
        }
        final UiUtils.DialogBuilder dialogBuilder;
        if (showSettings) {
            dialogBuilder = new UiUtils.DialogBuilder(activity)
                    .setMessage(activity.getString(R.string.action_needs_permission_x, getFriendlyName(activity, permissionCode)))
                    .setYesText(activity.getString(R.string.open_settings))
                    .setNoText(activity.getString(R.string.cancel))
                    .setYesAction(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.openAppSettings(activity, activity.getPackageName());
                        }
                    });
        } else {
            // Runs however the rationale dialog is closed
            final Runnable rationaleAction = new Runnable() {
                @Override
                public void run() {
                    if (reRequest) {
                        // Marks the rationale as seen, so a denial of this re-request does not
                        // also open the settings dialog.
                        rationaleShown = true;
                        requestSystemPermissions(
                                permissionCode,
                                permissionsFor(permissionCode),
                                grantedCallback,
                                deniedCallback);
                    }
                }
            };
            dialogBuilder = new UiUtils.DialogBuilder(activity)
                    .setMessageResId(reason)
                    .setYesTextResId(R.string.ok)
                    .setYesAction(rationaleAction)
                    .setNoAction(rationaleAction)
                    .setCancelAction(rationaleAction);
        }
        UiUtils.showDialog(dialogBuilder);
    }

    private void requestSystemPermissions(int permissionCode, String[] permissions, @Nullable Runnable grantedCallback, @Nullable Runnable deniedCallback) {
        // The pair is stored before asking so the result can find it; every request uses request
        // code 0, the only code onRequestPermissionsResult accepts.
        pendingCallbacks.put(permissionCode, new Pair<>(grantedCallback, deniedCallback));
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public void requestPermission(int permissionCode, boolean showRationale, @Nullable Runnable grantedCallback) {
        requestPermission(permissionCode, showRationale, grantedCallback, null);
    }

    public void requestPermission(int permissionCode, boolean showRationale, @Nullable Runnable grantedCallback, @Nullable Runnable deniedCallback) {
        // Before API 23 permissions are granted at install time, so the granted callback runs
        // without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (grantedCallback != null) {
                runSafely(grantedCallback);
            }
            return;
        }

        // A repeat call for a pending code is dropped, its callbacks included.
        if (pendingCallbacks.get(permissionCode) != null) {
            // A request for this permission is already pending
            return;
        }

        rationaleShown = false;
        this.showRationale = showRationale;

        final String[] permissions = permissionsFor(permissionCode);
        if (hasAllPermissions(activity, permissions)) {
            runSafely(grantedCallback);
        } else {
            // When the system suggests an explanation, the rationale dialog comes first and
            // closing it sends the real request.
            if (shouldShowAnyRationale(activity, permissions)) {
                showRationaleDialog(permissionCode, true, false, grantedCallback, deniedCallback);
            } else {
                requestSystemPermissions(permissionCode, permissions, grantedCallback, deniedCallback);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode != 0) {
            return;
        }

        // An empty result clears every pending entry without running any callback.
        if (permissions.length == 0) {
            pendingCallbacks.clear();
            return;
        }
        // Only the first permission and its grant result decide. Code 4 lists READ_CALENDAR first,
        // so grants of GRANTED for read and DENIED for write run the granted callback.
        final String permission = permissions[0];
        if (permission == null) {
            return;
        }
        final Integer permissionCode = permissionToCode(permission);
        if (permissionCode == null) {
            return;
        }

        if (grantResults.length == 0) {
            return;
        }

        // Removed before branching so the code can be requested again whatever the outcome.
        final Pair<Runnable, Runnable> pair = pendingCallbacks.remove(permissionCode);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pair == null) {
                return;
            }
            runSafely(pair.getFirst());
        } else {
            // The settings dialog appears only when the caller asked for rationales, no rationale
            // dialog preceded this request, and the system would now not show one.
            if (showRationale && !rationaleShown && !shouldShowAnyRationale(activity, permission)) { // Basically means we've hit the 'do not ask again' button on level 23
                showRationaleDialog(permissionCode, false, true, null, null);
            }
            if (pair == null) {
                return;
            }
            runSafely(pair.getSecond());
        }
    }

    /**
     * A callback that throws has its stack trace printed and the exception stops here; null is
     * ignored.
     */
    private static void runSafely(@Nullable Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            runnable.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs the same check as the static form, using this controller's activity.
     */
    public boolean hasPermission(int permissionCode) {
        return hasPermission(activity, permissionCode);
    }
}
