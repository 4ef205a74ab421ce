package com.jalladex;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.readyeducation.vistacollege.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.RestServer;
import standin.ShadowGoogleApiAvailability;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the device would: the REST stand-in with a data file, REService bound through Robolectric,
 * then MainActivity; tests and the start command then read the screen and tap through the app's own pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, instrumentedPackages = "com.google.android.gms.common")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {

    /** the port that res/raw/wl_config points the app at */
    public static final int PORT = 8089;

    protected RestServer server;
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    protected void start(String dataFile) throws Exception {
        server = new RestServer(dataFile, PORT, "local-stand-in").start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.buildService(REService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void stopApp() {
        if (controller != null && !activity.isDestroyed()) {
            if (activity.isInForeground()) controller.pause().stop();
            controller.destroy();
        }
        if (server != null) server.stop();
    }

    /** the user leaves the app (home button) */
    protected void background() throws InterruptedException {
        controller.pause().stop();
        settle();
    }

    /** lets the main thread and the app's background work run until the screen stops changing */
    protected void settle() throws InterruptedException {
        String last = null;
        int stable = 0;
        for (int i = 0; i < 200 && stable < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            String now = texts().toString();
            stable = now.equals(last) && shadowOf(Looper.getMainLooper()).isIdle() ? stable + 1 : 0;
            last = now;
        }
    }

    /** the texts that are shown on the screen, top to bottom */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** the shown view whose text (or description) is the given one */
    protected View find(String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("\"" + text + "\" is not on the screen: " + texts());
        return v;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if ((v instanceof TextView && text.contentEquals(((TextView) v).getText())) || text.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** lets the app run until the text shows (an answer of the stand-in may come after the screen first settles) */
    protected View waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 10 && find(activity.getWindow().getDecorView(), text) == null; i++) settle();
        return find(text);
    }

    /** taps the view with that text, or the nearest clickable view around it */
    protected void tap(String text) throws InterruptedException {
        View v = find(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** taps the view with that id */
    protected void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /** scrolls the shown lists down until the view with that text is on the screen, as the user's swipe would */
    protected View scrollTo(String text) throws InterruptedException {
        for (int i = 0; i < 100 && find(activity.getWindow().getDecorView(), text) == null; i++) {
            scrollDown(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
        return find(text);
    }

    private static void scrollDown(View v) {
        if (!v.isShown()) return;
        if (v.canScrollVertically(1)) {
            if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(100); else v.scrollBy(0, 100);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollDown(((ViewGroup) v).getChildAt(i));
        }
    }

    /** the device's back button */
    protected void back() throws InterruptedException {
        activity.onBackPressed();
        settle();
    }

    /** signs in from the welcome screen through the app's sign-in page */
    protected void signIn(String email, String password) throws InterruptedException {
        tap(activity.getString(R.string.sign_in));
        type(R.id.subpage_login_email_edittext, email);
        type(R.id.subpage_login_password_edittext, password);
        tap(R.id.subpage_login_button);
    }

    protected void type(int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    protected void screenshot(String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
