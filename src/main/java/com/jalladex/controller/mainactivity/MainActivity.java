/*
 * Hosts the app's main screen. It applies window styling, checks for Google Play services, then
 * starts and binds REService, and builds a MainController from the launch intent only after the
 * binding arrives. Creation is serialised across instances by a static worker queue and a shared
 * serviceReady gate; a new instance waits on the gate until the previous one is destroyed. Picture
 * results flow from pickImage or startCamera through UIState preferences and onActivityResult, are
 * decoded and optionally cropped, and then reach registered ActivityListeners through actionQueue.
 * Deep links and notification extras go to the controller, while teardown, reload and exit all go
 * through tearDownController.
 */
package com.jalladex.controller.mainactivity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.controller.MainController;
import com.jalladex.controller.PermissionController;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.mainactivity.listener.ActivityListenerGroup;
import com.jalladex.controller.service.REService;
import com.jalladex.logging.AppLogger;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.concurrent.SerialWorker;
import com.jalladex.view.MainViewBottomTab;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.crop.CropPage;
import com.readyeducation.vistacollege.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity  extends AbstractMainActivity {


    /**
     * Runs once when the class loads, so ControllerHolder's tracking hooks route to
     * ControllerActionBridge before any instance exists.
     */
    static
    {
        ControllerHolder.INSTANCE = new ControllerActionBridge();
    }


    /**
     * Sends activity results and foreground changes to the listeners added through addListener.
     */
    private final ActivityListenerGroup actionQueue = new ActivityListenerGroup();

    private PermissionController permissionHandler;

    private ServiceConnection serviceConnection = null;
    private REService service = null;
    /**
     * Null until the bound service triggers initFromIntent, and null again after
     * tearDownController; the methods here check it before use.
     */
    private @Nullable MainController mainController = null;


    /**
     * Set in onDestroy and read by the async callbacks below, so work queued before destruction is
     * dropped instead of touching a destroyed activity.
     */
    private boolean destroyed = false;
    /**
     * Set in onResume and cleared in onPause; isInForeground reports it.
     */
    private boolean resumed = false;
    /**
     * Set by runAfterReset and run at most once by the next reloadController, which then clears
     * it.
     */
    private Runnable afterReset;

    public boolean isInForeground()
    {
        return resumed;
    }

    public @Nullable MainController getController()
    {
        return mainController;
    }


    public PermissionController getPermissionHandler()
    {
        return permissionHandler;
    }

    @Override
    public @NonNull LayoutInflater getLayoutInflater()
    {
        LayoutInflater superInflater = super.getLayoutInflater();

        // Inflation through this activity's inflater passes through FontManager's wrapper.
        return FontManager.wrapInflater(this, superInflater);
    }


    @Override
    public void setContentView(final int layoutResID)
    {
        FontManager.restoreSerif();
        super.setContentView(layoutResID);
        FontManager.overrideSerif();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        dispatchActivityResult(requestCode, data);
    }

    /**
     * Holds back the result until mainController exists, because results can arrive before the
     * bound service has triggered initFromIntent; destroyed is checked both before and after the
     * hop to the UI thread.
     */
    private void dispatchActivityResult(final int requestCode, final Intent data) {

        if (destroyed) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (mainController == null) {
                    // no controller yet, retry on the next message
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchActivityResult(requestCode, data);
                        }
                    });
                } else {
                    handleActivityResult(requestCode, data);
                }
            }
        });
    }


    /**
     * Handler base that holds its target only through a WeakReference, so a pending message does
     * not keep the target reachable; ref.get() can return null once the target is collected.
     */
    public abstract static class WeakHandler<T> extends Handler {
        protected final WeakReference<T> ref;

        public WeakHandler(final T referent) {
            this(new WeakReference<T>(referent));
        }

        WeakHandler(final WeakReference<T> ref) {
            super();
            this.ref = ref;
        }


        /**
         * Keeps a single pending message: any queued message with what 0 is removed before a new
         * one is scheduled waitTime ms ahead, so repeated calls only push the deadline back.
         */
        public final void sendDelayed(long waitTime) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), waitTime);
        }
    }

    /**
     * An empty placeholder view is set and a new controller is created before routing; a deep link
     * (intent data present) takes precedence, so an intent with both data and extras only passes
     * the link on.
     */
    private void initFromIntent(Intent intent)
    {
        setContentView(new View(this));

        mainController = new MainController(this);

        if (handleDeepLink(intent)) return;

        handleExtras(intent);
    }

    /**
     * Does nothing when no controller exists; otherwise it refreshes the session with the given
     * flags and drops the reference, so later calls do nothing until initFromIntent runs again.
     */
    private void tearDownController(boolean unregisterPush, boolean fullLogout)
    {
        if (mainController == null) return;

        mainController.refreshSession(unregisterPush, fullLogout);
        mainController = null;
    }

    /**
     * Request code 11, set by pickImage, first copies the picked content into a temp file in the
     * external cache and stores its path in UIState; other codes, such as 10 from startCamera,
     * rely on the path stored before the camera started.
     */
    private void handleActivityResult(int requestCode, Intent data)
    {
        Bitmap bitmap = null;

        switch (requestCode)
        {
            case 11:
                if (data != null)
                {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;

                    try
                    {
                        Uri selectedImage = data.getData();
                        inputStream = getContentResolver().openInputStream(selectedImage);

                        File photoFile = File.createTempFile("image", "", getExternalCacheDir());

                        fileOutputStream = new FileOutputStream(photoFile);
                        int read = 0;
                        byte[] bytes = new byte[2048];

                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((read = inputStream.read(bytes)) != -1)
                        {
                            fileOutputStream.write(bytes, 0, read);
                        }

                        String absPath = photoFile.getAbsolutePath();
                        UiUtils.putStringPref(this, "UIState", "ActivityResultFileAbsPath", absPath);
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                        // On any failure the stored path is cleared, so loadCapturedBitmap returns
                        // null instead of reading a partial or stale file.
                        UiUtils.putStringPref(this, "UIState", "ActivityResultFileAbsPath", "");
                    }
                    finally
                    {
                        CommonUtils.closeQuietly(inputStream);
                        CommonUtils.closeQuietly(fileOutputStream);
                    }
                }
                break;
        }



        try
        {
            // A decode failure leaves bitmap null; as long as a picture type is pending, the
            // result is still delivered to listeners below with a null bitmap.
            bitmap = loadCapturedBitmap();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // -1 means no request is pending, and a result that arrives without a stored type is not
        // delivered.
        int pictureType = UiUtils.getIntPref(this, "UIState", "ActivityResultExpectedPictureType", -1);
        boolean crop = UiUtils.getBooleanPref(this, "UIState", "ActivityResultExpectedCropping", false);

        if (pictureType != -1)
        {
            // Pending state is reset before delivery, so a later result that has no new request is
            // not handled again with the old values.
            UiUtils.putIntPref(this, "UIState", "ActivityResultExpectedPictureType", -1);
            UiUtils.putBooleanPref(this, "UIState", "ActivityResultExpectedCropping", false);
            UiUtils.putStringPref(this, "UIState", "ActivityResultFileAbsPath", "");

            if (crop)
            {
                // Cropping needs both a controller and a decoded bitmap; otherwise the uncropped
                // result is delivered at once, as in the no-crop case.
                if (mainController != null && bitmap != null)
                {
                    MainViewController pageStack = mainController.getPageStack();

                    final int finPictureType = pictureType;
                    // The crop page replaces the current top page, and when onCropped fires it
                    // delivers the cropped bitmap with the original picture type.
                    CropPage cropPage = new CropPage(pageStack, bitmap)
                    {
                        @Override
                        protected void onCropped(Bitmap bitmap)
                        {
                            actionQueue.onResult(new ActivityListener.ActivityResult(data, bitmap, finPictureType));
                        }
                    };

                    pageStack.replaceTopPage(cropPage);
                }
                else
                {
                    actionQueue.onResult(new ActivityListener.ActivityResult(data, bitmap, pictureType));
                }
            }
            else
            {
                actionQueue.onResult(new ActivityListener.ActivityResult(data, bitmap, pictureType));
            }
        }
    }


    /**
     * Returns true whenever the intent carries data, even for an empty link or when no controller
     * exists yet, so initFromIntent skips the extras in those cases.
     */
    private boolean handleDeepLink(@Nullable Intent intent)
    {
        if (intent == null) return false;

        final Uri data = intent.getData();
        if (data == null) return false;

        final String link = data.toString();
        if (CommonUtils.isEmpty(link)) return true;

        if (mainController != null) mainController.getPushHandler().handleDeepLink(link);

        return true;
    }

    private void handleExtras(@Nullable Intent intent)
    {
        if (intent == null) return;

        Bundle extras = intent.getExtras();
        if (extras == null) return;

        extrasToController(1, extras, true);
    }

    @SuppressLint("NewApi")
    private static void emptyInit()
    {

    }

    /**
     * Dropped silently when no controller exists.
     */
    public void extrasToController(int action, @NonNull Bundle extras, boolean extrasExist)
    {
        if (mainController != null)
        {
            mainController.handleNotificationIntent(action, extras, extrasExist);
        }
    }


    private void showPlayServicesError()
    {
        // A single-element array lets the inner Runnables share a mutable flag; once yes has been
        // chosen, the cancel action does nothing.
        final boolean[] pressed = {false};

        Runnable cancel = new Runnable()
        {
            @Override
            public void run()
            {
                if (pressed[0]) return;

                finish();
            }
        };

        Runnable yes = new Runnable()
        {
            @Override
            public void run()
            {
                pressed[0] = true;

                try
                {
                    // Opens the market page from AppFlags and finishes; if starting that activity
                    // throws, the unrecoverable dialog is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppFlags.getMarketUrl(MainActivity.this)));

                    startActivity(intent);

                    finish();
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                    showPlayServicesUnrecoverable();
                }
            }
        };

        // Not cancelable, so the dialog closes only through one of its two buttons.
        UiUtils.showDialog(new UiUtils.DialogBuilder(this)
                .setMessageResId(R.string.need_fix_google_play_services)
                .setYesTextResId(R.string.ok)
                .setNoTextResId(R.string.cancel)
                .setCancelable(false)
                .setYesAction(yes)
                .setNoAction(cancel));
    }

    private void showPlayServicesUnrecoverable()
    {
        Runnable cancel = new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        };

        UiUtils.showDialog(new UiUtils.DialogBuilder(this)
                .setMessageResId(R.string.cannot_fix_google_play_services)
                .setYesText(getString(R.string.ok))
                .setCancelable(false)
                .setNoAction(cancel));
    }


    /**
     * Runs the base handling, then recolours the header container with the branded title bar
     * colour or refreshes a bottom tab.
     */
    @Override
    protected void updateViewAccessibility(@Nullable View view)
    {
        super.updateViewAccessibility(view);

        if (view == null) return;

        if (view.getId() == R.id.component_header_container)
        {
            view.setBackgroundColor(AppBranding.getTitleBarColor(view.getContext()));
        }
        else if (view instanceof MainViewBottomTab)
        {
            ((MainViewBottomTab) view).refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // On API 23 and above the window draws the status bar in the app colour with dark icons
        // from the light-status-bar flag; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(UiUtils.getColorRes(this, R.color.app_system_status_bar_background_color));

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        emptyInit();

        // Permission handling, fonts and logging are set up before super.onCreate runs.
        permissionHandler = new PermissionController(this);

        FontManager.init(this);
        AppLogger.verbosity = AppFlags.getDebugLogsVerboseLevel(this);
        // Sends AppLogger output to logcat, tagged by category name, with errors at error level
        // and everything else at info level.
        AppLogger.printer = new AppLogger.LogSink() {
            @Override
            public void write(AppLogger.LogRecord record) {
                if (record.error) {
                    Log.e(record.category.name(), record.message);
                } else {
                    Log.i(record.category.name(), record.message);
                }
            }
        };
        super.onCreate(savedInstanceState);

        // Any non-zero status (zero is success for this API) shows the fix dialog and skips
        // starting the service, so no controller is created in that case.
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0)
        {
            showPlayServicesError();
            return;
        }

        startService(new Intent(this, REService.class));

        serviceConnection = new ServiceConnection()
        {

            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder service)
            {
                // A binding that completes after onDestroy is released at once instead of starting
                // init.
                if (destroyed)
                {
                    unbindService(this);
                    return;
                }

                REService.LocalBinder binder = (REService.LocalBinder) service;
                MainActivity.this.service = binder.getService();

                // Init starts only after the service instance is stored, because the UI-thread
                // step calls service.setMainActivity.
                waitForServiceAndInit();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0)
            {

            }

        };

        boolean serviceBound = false;
        int unsuccessfulAttempts = 0; // exit the app if binding the service fails 3 times in a row
        // The attempts run back to back with no delay between them.
        while (!serviceBound && unsuccessfulAttempts < 3) {
            serviceBound = bindService(new Intent(this, REService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            if (!serviceBound) {
                ++unsuccessfulAttempts;
            }
        }

        if (3 == unsuccessfulAttempts) {
            finish();
        }
    }

    /**
     * Static, so all MainActivity instances share them: the single worker runs the inits one after
     * another, and serviceReady works as a one-slot gate guarded by lock.
     */
    private static final SerialWorker createDestroyQueue = new SerialWorker("MainActivity-Create-Destroy-Queue");
    private static final Object lock = new Object();
    /**
     * True when no instance holds the gate; it starts true, is taken in waitForServiceAndInit, and
     * is given back by onDestroy or by an init that finds its activity already destroyed.
     */
    private static boolean serviceReady = true;

    /**
     * The blocking wait runs on the worker thread, not the UI thread, and only after the gate is
     * taken does init move to the UI thread; for example, a recreated activity that binds before
     * the old one's onDestroy waits here until that onDestroy releases the gate.
     */
    private void waitForServiceAndInit()
    {
        createDestroyQueue.post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (lock)
                {
                    while (!serviceReady)
                    {
                        CommonUtils.waitOn(lock);
                    }
                    serviceReady = false;
                }

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Without this release, a destroy that ran before the gate was taken would
                        // leave the gate closed for every later instance.
                        if (destroyed)
                        {
                            synchronized (lock)
                            {
                                serviceReady = true;
                                lock.notifyAll();
                            }
                            return;
                        }

                        initFromIntent(getIntent());
                        service.setMainActivity(MainActivity.this);
                        updateAccessibilityViews();
                    }
                });
            }
        });
    }

    /**
     * Order matters: destroyed is set first so pending callbacks stop, the service drops this
     * activity, the controller is torn down without logout, the binding is released, and last the
     * gate is reopened for the next instance's init.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        destroyed = true;

        if (service != null)
        {
            service.setMainActivity(null);
        }

        tearDownController(false, false);

        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
        }

        synchronized (lock)
        {
            serviceReady = true;
            lock.notifyAll();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // For new intents only deep links are handled; their extras are not passed to the
        // controller.
        handleDeepLink(intent);
    }

    @Override
    public void onBackPressed()
    {
        // Without a controller, for example while init is still waiting on the service, back
        // simply finishes the activity.
        if (mainController == null)
        {
            finish();
            return;
        }

        // The controller decides what back does; finish runs only if the controller invokes the
        // given action.
        mainController.closePageWithAction(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        resumed = false;

        // Listeners are told about the change and the service's event broadcaster is paused;
        // onResume notifies listeners again but does not resume the broadcaster itself.
        actionQueue.onForegroundChanged(false);

        REService service = getService();
        if (service != null)
        {
            service.getEventBroadcaster().pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        resumed = true;

        actionQueue.onForegroundChanged(true);
    }

    public void addListener(ActivityListener listener)
    {
        actionQueue.add(listener);
    }

    public void removeListener(ActivityListener listener)
    {
        actionQueue.remove(listener);
    }


    public REService getService()
    {
        return service;
    }

    /**
     * On the UI thread it tears down with push unregistration and full logout, runs the caller's
     * action, stops the service and ends the process; getService must be non-null by then.
     */
    public void exitApp(final @NonNull Runnable action)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tearDownController(true, true);

                action.run();

                getService().stopSelf();
                System.exit(0);
            }
        });
    }

    /**
     * Below API 24 it returns the external cache dir; from API 24 on it returns a Files folder
     * under the external files dir, which startCamera creates if missing.
     */
    private File getCaptureDirectory()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return getExternalCacheDir();
        }
        else
        {
            return new File(getExternalFilesDir(null) + "/Files");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with the enforced locale before the activity uses it, so
        // resources resolve in that language.
        String lang = AppFlags.getEnforcedLocale(newBase);
        Context wrapped = UiUtils.applyLocale(newBase, lang);

        super.attachBaseContext(wrapped);
    }


    /**
     * Restarts the controller on the UI thread: it tears down with push unregistration but no full
     * logout, runs the runAfterReset action once, then inits again with no intent, so neither deep
     * links nor extras are handled again.
     */
    public void reloadController()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tearDownController(true, false);
                if (afterReset != null) afterReset.run();
                afterReset = null;

                initFromIntent(null);
            }
        });
    }

    /** the action the next reloadController runs once the app is torn down, before it starts again */
    public void runAfterReset(Runnable action)
    {
        afterReset = action;
    }


    /**
     * Stores the pending type and crop flag in UIState before it launches the picker with request
     * code 11, whose result handleActivityResult copies into a temp file; if the launch fails, an
     * internal-error toast is shown.
     */
    public void pickImage(int pictureType, boolean crop)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            UiUtils.putIntPref(this, "UIState", "ActivityResultExpectedPictureType", pictureType);
            UiUtils.putBooleanPref(this, "UIState", "ActivityResultExpectedCropping", crop);

            startActivityForResult(intent, 11);
        }
        catch (Throwable t)
        {
            UiUtils.showToastOnUi(this, R.string.internal_error);
            t.printStackTrace();
        }
    }


    public void startCamera(final int pictureType, final boolean crop)
    {
        try
        {
            final File photoFile;
            final File path = getCaptureDirectory();
            // A null path skips directory creation, and createTempFile then uses the default temp
            // directory.
            if (path != null && !path.isDirectory())
            {
                if (!path.mkdirs())
                {
                    throw new RuntimeException("Could not create dir: " + path);
                }
            }

            // The temp file only reserves a unique name and is deleted at once, so the camera app
            // creates the file at that path.
            photoFile = File.createTempFile("image", ".png", path);
            photoFile.delete();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MainController.getFileUri(this, photoFile));

            UiUtils.putIntPref(this, "UIState", "ActivityResultExpectedPictureType", pictureType);
            UiUtils.putBooleanPref(this, "UIState", "ActivityResultExpectedCropping", crop);

            String absPath = photoFile.getAbsolutePath();
            // The path is stored in preferences before launch, so loadCapturedBitmap can find the
            // photo even if this activity is recreated in the meantime.
            UiUtils.putStringPref(this, "UIState", "ActivityResultFileAbsPath", absPath);

            startActivityForResult(intent, 10);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            UiUtils.showToastOnUi(this, R.string.internal_error);
        }
    }

    /**
     * Reads the path stored in UIState and returns null when it is empty.
     */
    private @Nullable Bitmap loadCapturedBitmap()
    {
        File photoFile = null;

        String absPath = UiUtils.getStringPref(this, "UIState", "ActivityResultFileAbsPath", "");
        if (CommonUtils.isEmpty(absPath)) return null;

        photoFile = new File(absPath);

        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // The first pass reads only width and height, so an oversized image is never fully decoded
        // at full size.
        boundsOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), boundsOptions);
        int maxImgSize = 2048;

        BitmapFactory.Options options;

        // downsample images larger than maxImgSize in either dimension
        if (boundsOptions.outWidth > maxImgSize || boundsOptions.outHeight > maxImgSize)
        {
            // Example: a 4000x3000 image gives ratios 1.95 and 1.46, so the sample size is
            // ceil(1.95) = 2 and it decodes at about 2000x1500; 5000x1000 gives ceil(2.44) = 3.
            double widthRatio = boundsOptions.outWidth / (double) maxImgSize;
            double heightRatio = boundsOptions.outHeight / (double) maxImgSize;

            options = new BitmapFactory.Options();

            if (widthRatio > 1 || heightRatio > 1)
            {
                int factor = (int) Math.ceil(Math.max(widthRatio, heightRatio));
                options.inScaled = true;
                options.inSampleSize = factor;
            }
        }
        else
        {
            options = new BitmapFactory.Options();
        }

        // Decoding and rotation are left to UiUtils.decodeRotatedBitmap with the options chosen
        // above.
        return UiUtils.decodeRotatedBitmap(photoFile, options);
    }


    /**
     * True when at least one activity answers an image-capture intent as a default match, so
     * callers can check this before startCamera.
     */
    public boolean hasCameraApp()
    {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }
}
