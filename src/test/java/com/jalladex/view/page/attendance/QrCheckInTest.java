package com.jalladex.view.page.attendance;

import android.Manifest;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalladex.AppHarness;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: QR check-in — the campus guide's QR button opens the scanner, a scanned event code marks the attendance at the stand-in. */
public class QrCheckInTest extends AppHarness {

    @Test
    public void checksInWithAScannedCode() throws Exception {
        openScanner();
        // The code is accepted inside a full link as well as on its own.
        scan("https://vista.edu/checkin/ea$RBN7001");
        waitFor("Checked in to Robot Build Night");
        // The checked-in event's record gets a check-in time above zero.
        assertTrue(server.collection("event").get(2).getLong("check_in_time_epoch") > 0);
    }

    @Test
    public void showsTheAppsMessageForAnUnknownOrRepeatedCode() throws Exception {
        openScanner();
        scan("ea$NOSUCHCODE");
        waitFor("Could not read the QR code. Please try again.");
        tap(com.readyeducation.vistacollege.R.id.subpage_qr_scanning_result_close_button);
        // After a failed code the same scanner still accepts a valid one.
        scan("ea$RBN7001");
        waitFor("Checked in to Robot Build Night");
        tap(com.readyeducation.vistacollege.R.id.subpage_qr_scanning_result_close_button);
        tap("Campus guide");
        tap("QR");
        // The same code is scanned again after the scanner is reopened, so the second scan is the
        // repeat.
        scan("ea$RBN7001");
        waitFor("You are already checked in.");
    }

    /** signed in, the device has a back camera and the user allowed the app to use it; the guide's QR button */
    private void openScanner() throws Exception {
        // The permission and the back camera are set before start, so the scanner can open the
        // camera as soon as its page appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Campus guide");
        openGuideTile("QR");
    }

    /** the camera's part: zxing's decoder thread hands the decoded text to the reader view's result handler */
    private void scan(String text) throws Exception {
        BarcodeView reader = findReader(activity.getWindow().getDecorView());
        // resultHandler is private, so reflection is used to reach it.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // This sends the message zxing's decoder sends on success, carrying the text as a QR
        // result; no camera frame is decoded.
        Message.obtain((Handler) handler.get(reader), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        settle();
    }

    private static BarcodeView findReader(View v) {
        // Only a shown reader counts, because pages further back may still hold hidden ones.
        if (v instanceof BarcodeView && v.isShown()) return (BarcodeView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BarcodeView found = findReader(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
