package com.jalladex;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.RestServer;
import standin.ShadowGoogleApiAvailability;
import standin.ShadowInstanceIdService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the device would: the REST stand-in with a data file, REService bound through Robolectric,
 * then MainActivity; tests and the start command then read the screen and tap through the app's own pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowInstanceIdService.class}, instrumentedPackages = {"com.google.android.gms.common", "com.google.firebase.iid"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {

    /** the port that res/raw/wl_config points the app at */
    public static final int PORT = 8089;

    protected RestServer server;
    protected MainActivity activity;
    // Null until start runs; stopApp checks it so a test that fails before start still tears down.
    private ActivityController<MainActivity> controller;

    protected void start(String dataFile) throws Exception {
        start(dataFile, "{}");
    }

    /** as start(dataFile), with the test's own data (JSON: arrays by resource path) added to the stand-in's */
    protected void start(String dataFile, String testData) throws Exception {
        server = new RestServer(dataFile, PORT, "local-stand-in");
        // Added before start, so the test's records are there for the very first answers.
        server.add(new org.json.JSONObject(testData));
        server.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.buildService(REService.class).create().get();
        // Robolectric does not bind services by itself; this makes bindService for this intent
        // connect to the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The launch requests must be answered and shown before a test reads the screen.
        settle();
    }

    @After
    public void stopApp() {
        // A test may already have destroyed the activity; an activity that is already stopped is
        // destroyed without pausing it again.
        if (controller != null && !activity.isDestroyed()) {
            if (activity.isInForeground()) controller.pause().stop();
            controller.destroy();
        }
        // Frees the port for the next test, which binds the same PORT.
        if (server != null) server.stop();
    }

    /** the user leaves the app (home button) */
    protected void background() throws InterruptedException {
        controller.pause().stop();
        settle();
    }

    /** the user comes back to the app */
    protected void foreground() throws InterruptedException {
        controller.start().resume();
        settle();
    }

    /** the system hands the running activity a new intent (a link the user opened) */
    protected void newIntent(Intent intent) throws InterruptedException {
        controller.newIntent(intent);
        settle();
    }

    /** lets the main thread and the app's background work run until the screen stops changing */
    protected void settle() throws InterruptedException {
        String last = null;
        int stable = 0;
        // At most 200 rounds, each 100 ms of looper time plus 30 ms of real time for background
        // threads. Since the first round compares against null, it ends after at least 21 rounds
        // once nothing changes (2.1 s looper time) and after at most 20 s of looper time.
        for (int i = 0; i < 200 && stable < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            String now = texts().toString();
            // Stable only if the texts are unchanged and nothing is queued; any change starts the
            // count again.
            stable = now.equals(last) && shadowOf(Looper.getMainLooper()).isIdle() ? stable + 1 : 0;
            last = now;
        }
    }

    /** the texts that are shown on the screen, top to bottom, then those of the dialogs shown over it */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        // Windows bottom to top, each walked depth first, so the order follows the view tree.
        for (View root : windows()) collect(root, out);
        return out;
    }

    /** the activity's window and the dialogs shown over it, bottom to top */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        // The shadow lists every dialog shown so far, dismissed ones too.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        return roots;
    }

    private static void collect(View v, List<String> out) {
        // Skips hidden views and their whole subtree.
        if (!v.isShown()) return;
        // Empty labels are left out so they do not pad the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** the shown view whose text (or description) is the given one */
    protected View find(String text) {
        View v = null;
        for (View root : windows()) {
            View found = find(root, text);
            if (found != null) v = found; // the topmost window that shows it
        }
        // Lists the whole screen so a failing test shows what was there instead.
        if (v == null) throw new AssertionError("\"" + text + "\" is not on the screen: " + texts());
        return v;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // Whole-text match only, not a substring; a parent that matches is returned before its
        // children.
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
        // Checks the activity window only, for at most 10 settles; the final find also looks at
        // dialogs and fails with the screen's texts.
        for (int i = 0; i < 10 && find(activity.getWindow().getDecorView(), text) == null; i++) settle();
        return find(text);
    }

    /** taps the view with that text, or the nearest clickable view around it */
    protected void tap(String text) throws InterruptedException {
        View v = find(text);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // Rows of a list have no click of their own, so the climb above stops under the list and
        // the list's item click is fired with the row's position and id.
        if (!v.isClickable() && v.getParent() instanceof AdapterView) { // a list row: the list's item click
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else v.performClick();
        settle();
    }

    /** taps the view with that text (or description) inside the list row that shows rowText */
    protected void tapIn(String rowText, String text) throws InterruptedException {
        // The text must be inside a list row; the climb goes up to the view whose parent is the
        // list.
        View row = find(rowText);
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        // Searching only inside that row keeps a matching text in another row from being taken.
        View v = find(row, text);
        if (v == null) throw new AssertionError("\"" + text + "\" is not in the row of \"" + rowText + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** taps the view with that id */
    protected void tap(int id) throws InterruptedException {
        // Looks only in the activity's window, not in dialogs.
        activity.findViewById(id).performClick();
        settle();
    }

    /** taps a tile of the campus guide tab (the guide may still be loading when the tab shows) */
    protected void openGuideTile(String tile) throws InterruptedException {
        tap("Campus guide");
        // At most 5 tries; scrollTo fails while the guide is still loading, so a fresh layout and
        // a settle give it time before the next try.
        for (int i = 0; i < 5 && find(activity.getWindow().getDecorView(), tile) == null; i++) {
            try { scrollTo(tile); } catch (AssertionError notYet) { activity.getWindow().getDecorView().requestLayout(); settle(); }
        }
        tap(tile);
    }

    /** scrolls the shown lists down until the view with that text is on the screen, as the user's swipe would */
    protected View scrollTo(String text) throws InterruptedException {
        // At most 100 steps of 100 px, in the activity's window only; one full settle follows at
        // the end to keep the loop fast.
        for (int i = 0; i < 100 && find(activity.getWindow().getDecorView(), text) == null; i++) {
            scrollDown(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
        return find(text);
    }

    private static void scrollDown(View v) {
        if (!v.isShown()) return;
        // Lists move through scrollListBy so their rows are laid out again, as a swipe would do;
        // other views are offset with scrollBy.
        if (v.canScrollVertically(1)) {
            if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(100); else v.scrollBy(0, 100);
        }
        // Children are walked even after their parent scrolled, so nested scrolling views move
        // too.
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
        // Texts come from the app's resources, so the test follows the build's strings.
        tap(activity.getString(R.string.sign_in));
        type(R.id.subpage_login_email_edittext, email);
        type(R.id.subpage_login_password_edittext, password);
        tap(R.id.subpage_login_button);
    }

    /** starts with the sample school, signs in as its student Ana and opens the row of her Profile tab with that text */
    protected void openProfileRow(int rowText) throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(rowText));
    }

    /** types into the field with that id, in the topmost window that has it (the activity's or a dialog's) */
    protected void type(int editTextId, String text) {
        EditText field = null;
        // The last window that has the id wins, which is the topmost; if no window has it, setText
        // throws.
        for (View root : windows()) if (root.findViewById(editTextId) != null) field = root.findViewById(editTextId);
        field.setText(text);
    }

    protected void screenshot(String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out, since a zero width or height makes createBitmap throw;
        // native graphics mode makes the drawing hold real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Overwrites the file; its directory must already exist.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
