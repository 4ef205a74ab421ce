/*
 * Collects static helpers for an Android UI layer. They cover px/dp/sp conversion,
 * shared-preference reads and writes, WebView cookies, text spans and fitting text into canvas
 * boxes, bitmap decoding with EXIF rotation, view-hierarchy searches, animations, toasts and two
 * dialog builders. DialogBuilder and ChoiceDialogBuilder only hold settings: showDialog and
 * showChoiceDialog post to the activity's UI thread, where buildAndShowDialog and
 * buildChoiceDialog inflate a layout, wire the buttons and report clicks or cancels to
 * ControllerHolder. The class keeps two pieces of static state: avatarColorCache, filled lazily
 * from a resource array, and nextViewId, used only below API 17. Every preference helper goes
 * through getPrefs, and every write uses commit, which writes synchronously.
 */
package com.jalladex.androidutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UiUtils class is responsible for sharing code used widely in the android UI module.
 */
@SuppressWarnings("deprecation")
public class UiUtils {
    /**
     * Stays null until the first getAvatarColors call, then holds the resolved colors for the life
     * of the process. There is no lock, so two threads on first use may each build an array with
     * the same content, and the last assignment wins.
     */
    private static int[] avatarColorCache = null;

    /**
     * Counter for generateViewId's fallback path. It starts at 1 so the ids handed out are
     * positive and never 0.
     */
    private static final AtomicInteger nextViewId =
            new AtomicInteger(1);

    /**
     * Divides by the density ratio densityDpi / 160, done in float because of the 160f literal.
     * For example, at 480 dpi the ratio is 3, so 90 px becomes 30 dp. At 160 dpi px and dp are
     * equal.
     */
    public static float pxToDp(Context context, float px) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Uses the platform conversion, which multiplies by the display density. dpToPx delegates
     * here. At density 2.0, 16 dp gives 32.0 px, and the result is not rounded.
     */
    public static float dipToPixels(Resources res, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, res.getDisplayMetrics());
    }

    /**
     * On API 17 and above the platform generator is used. Below that, ids come from nextViewId
     * through a compare-and-set loop, so concurrent callers never receive the same value from one
     * counter state.
     */
    public static int generateViewId() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        while (true) {
            final int result = nextViewId.get();
            int newValue = result + 1;
            // Keeps fallback ids in the low 24 bits. When the counter holds 0x00FFFFFF, that value
            // is returned and the counter wraps to 1.
            if (newValue > 0x00FFFFFF)
                newValue = 1; //try to reroll
            // If another thread moved the counter between get and compareAndSet, the set fails and
            // the loop retries with the fresh value instead of returning a duplicate.
            if (nextViewId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Alpha is clamped to the range 0..1 and then scaled to 0..255 by truncation, so 0.5 gives
     * 127. The color's own alpha is discarded and only its RGB channels are kept.
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 1)
            alpha = 1;

        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        // Width in pixels of the default display, read through the deprecated Display.getWidth.
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Reads from the named preferences file through getPrefs. defaultValue is returned when the
     * key is absent.
     */
    public static int getIntPref(Context context, String prefs, String key, int defaultValue) {
        return UiUtils.getPrefs(context, prefs).getInt(key, defaultValue);
    }

    public static int getColorValue(Resources resources, @ColorRes int colorId) {
        // Uses the theme-less Resources.getColor, so theme-dependent color resources resolve
        // without a theme.
        return resources.getColor(colorId);
    }

    /**
     * abs makes the result independent of the order of the rect edges. clipRoundedRect uses this
     * width as the width of its clip path.
     */
    public static int getClipWidth(@NonNull Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        return Math.abs(clipBounds.right - clipBounds.left);
    }

    /**
     * Decodes the bitmap using the provided options with {@link BitmapFactory}
     * using the provided {@link File}, and detects the EXIF rotation. If it is not 0,
     * it creates a new bitmap with the correct rotation.
     * On an {@link OutOfMemoryError} the decoding is retried with a bigger sample size.
     *
     * @param imageFile the image file to decode the bitmap
     * @param options   the options such as {@link BitmapFactory.Options#inSampleSize} to use when decoding
     * @return rotated Bitmap
     */
    public static Bitmap decodeRotatedBitmap(File imageFile, BitmapFactory.Options options) {
        // recover is set to true only in the OutOfMemoryError handler. The loop therefore ends
        // after the first attempt that completes without running out of memory, and it retries
        // with larger sample sizes otherwise.
        boolean recover;
        Bitmap result = null;
        do {
            recover = false;
            try {
                // The whole decode is redone on each retry. An OutOfMemoryError raised while
                // decoding or while making the rotated copy restarts from this line with the
                // larger sample size.
                result = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                // getExifRotation returns 0 for unreadable EXIF data or orientations it does not
                // map, and in that case the decoded bitmap is returned as it is.
                int rotation = getExifRotation(imageFile.getAbsolutePath());
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // Makes a rotated, filtered copy. For 90 or 270 degrees, width and height
                    // swap, so a 400x300 decode becomes 300x400.
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                }
            } catch (OutOfMemoryError e) {
                recover = true;
                // A caller's options object is changed in place. With null options, the first
                // retry starts at a sample size of 2. The sequence is then 2, 4, 8 and so on, and
                // each step halves both dimensions again.
                if (options == null) {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                } else {
                    // A sample size of 0 or 1 both mean no subsampling to BitmapFactory, so both
                    // go straight to 2.
                    if (options.inSampleSize > 1) {
                        options.inSampleSize *= 2;
                    } else {
                        options.inSampleSize = 2;
                    }
                }
            }
        } while (recover);

        return result;
    }

    /**
     * Draws the label inside a 32dp circle with a 3dp white border and white text.
     *
     * @param context   The context used to create the elements
     * @param canvas    The canvas were to draw the components
     * @param label     The label to draw
     * @param fillColor The fill color of the circle
     */
    private static void drawMapIconLabel(Context context, Canvas canvas, int label, int fillColor) {
        // Sizes are converted from dp and truncated. At density 2.0 this gives a 64 px circle with
        // a 6 px ring.
        int diameter = (int) dpToPx(context, 32);
        int diameterBorder = (int) dpToPx(context, 3);
        // White is passed as the border color, which drawCircleLabel also uses for the label text.
        drawCircleLabel(context, canvas, diameter, diameterBorder, fillColor, Color.WHITE, label);
    }

    /**
     * draw ignores the drawable's bounds. The circle is always drawn at the canvas origin with a
     * 32 dp diameter, and no intrinsic size is reported, so the host decides how much of the
     * canvas is shown.
     */
    public static Drawable createLabelDrawable(final Context context, final int label, final int fillColor) {
        return new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                UiUtils.drawMapIconLabel(context, canvas, label, fillColor);
            }

            // Alpha and color filters set by the host view are ignored, so the icon is always
            // drawn with its own colors.
            @Override
            public void setAlpha(int alpha) {
                // do nothing
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                // do nothing
            }

            // TRANSLUCENT tells the framework that the drawable has transparent pixels, so content
            // behind it keeps being drawn around the circle.
            @Override
            public int getOpacity() {
                // Disable drawing optimization
                return PixelFormat.TRANSLUCENT;
            }
        };
    }

    @Nullable
    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int drawableResId, @ColorInt @Nullable Integer tintColor) {
        // The drawable is tinted in place as loaded from the resources.
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        if (tintColor != null) {
            // SRC_ATOP replaces the color of every non-transparent pixel while keeping its alpha,
            // so the shape keeps its outline and takes the tint color.
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
            DrawableCompat.setTint(drawable, tintColor);
        }
        return drawable;
    }

    /**
     * Colors the text between start and end with the given color and makes it bold.
     */
    @NonNull
    public static Spanned applyBoldColorSpan(@NonNull String text, @ColorInt int color, int start, int end) {
        // Spans are set over the half-open range start to end, so start 0 and end 5 styles the
        // first five characters.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        // An invalid range, such as end beyond the text length or start after end, makes setSpan
        // throw. That error is printed and the text is returned without styling.
        try {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return spannable;
    }

    /**
     * Colors and makes bold the occurrences of each keyword in the text, or only the first one of each keyword
     * when firstOccurrenceOnly is set.
     */
    @NonNull
    public static Spanned highlightWords(String text, int color, boolean firstOccurrenceOnly, @NonNull String... keywords) {
        // Matching is case-insensitive: indices are searched in a lower-cased copy and then
        // applied directly to the original text.
        String searchableText = CommonUtils.toLowerCaseLocale(text);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        for (String keyword : keywords) {
            String searchableKeyword = CommonUtils.toLowerCaseLocale(keyword);
            // Empty keywords are skipped because indexOf of an empty string matches at every
            // position.
            if (CommonUtils.isEmpty(searchableKeyword)) {
                continue;
            }
            int index = searchableText.indexOf(searchableKeyword);
            // With firstOccurrenceOnly the body runs once. Otherwise it loops until indexOf
            // returns -1. The next search starts at index + length, so matches never overlap:
            // "aaa" with keyword "aa" gets one span at 0 to 2, while "abab" with "ab" gets spans
            // at 0 to 2 and 2 to 4.
            do {
                if (index == -1) {
                    break;
                }
                int length = searchableKeyword.length();
                try {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    int end = index + length;
                    spannable.setSpan(colorSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(boldSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Throwable e) {
                    // A failed span is printed, and the search still moves on to later occurrences
                    // and keywords.
                    e.printStackTrace();
                }
                index = searchableText.indexOf(searchableKeyword, index + length);
            } while (!firstOccurrenceOnly);
        }
        return spannable;
    }

    @NonNull
    public static Spanned highlightAllWords(String text, int color, @NonNull String... keywords) {
        // Styles every occurrence of every keyword.
        return highlightWords(text, color, false, keywords);
    }

    public static Bitmap createMapIcon(Context context, int label, int fillColor) {
        // Unlike drawMapIconLabel, sizes here come from dimension resources rather than fixed dp
        // values.
        int diameter = context.getResources().getDimensionPixelSize(ResourceIds.dimen.map_icon_size);
        int diameterBorder = context.getResources().getDimensionPixelSize(ResourceIds.dimen.map_icon_border_size);
        int textColor = UiUtils.getColorRes(context, ResourceIds.ColorIds.white);
        // An ARGB_8888 bitmap starts fully transparent, so only the circle and the label end up
        // visible in the icon.
        Bitmap canvasBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        drawCircleLabel(context, canvas, diameter, diameterBorder, fillColor, textColor, label);
        return canvasBitmap;
    }

    /**
     * Method that draws a label inside a circle centered vertically and horizontally of the canvas
     *
     * @param context     The context used to create the elements
     * @param canvas      The canvas were to draw the components
     * @param diameter    The diameter of the circle
     * @param border      The width of the border, if no border is desired send 0
     * @param fillColor   The fill color of the circle
     * @param borderColor The color of the border and of the label
     * @param label       The label to draw
     */
    private static void drawCircleLabel(Context context, Canvas canvas, int diameter, int border,
                                        int fillColor, int borderColor, int label) {
        // The label is converted to decimal text, so a negative label includes its minus sign.
        String text = "" + label;
        Typeface roboto = FontManager.robotoRegular(context);
        TextPaint paint = new TextPaint();
        paint.setTypeface(roboto);
        // The text size is half the diameter, using integer division, so a 65 px circle gets 32 px
        // text.
        paint.setTextSize(diameter / 2);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // draw border
        paint.setColor(borderColor);
        // The border color fills the full circle first. The fill circle, smaller by the border
        // width, is drawn on top and leaves a ring. For diameter 64 and border 6, the outer radius
        // is 32 and the inner radius 26. With border 0 the fill covers the ring completely.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        // draw circle
        paint.setColor(fillColor);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - border, paint);

        // draw text
        int textLen = (int) paint.measureText(text);
        paint.setColor(borderColor);
        // The x position centers the text using its measured width. The baseline at 5/7 of the
        // diameter roughly centers digits vertically: for diameter 64 it is 320 / 7 = 45 in
        // integer division.
        canvas.drawText(text, (diameter - textLen) / 2, diameter * 5 / 7, paint);
    }

    /**
     * A null component is a no-op. Focus is requested before showSoftInput because the input
     * method opens for the focused view.
     */
    public static void showKeyboard(Context context, View component) {
        if (component == null)
            return;
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        component.requestFocus();
        mgr.showSoftInput(component, 0);
    }

    /**
     * Writing the current text back through setTextAndSelect moves the cursor to its end.
     * buildAndShowDialog calls this when the dialog is shown.
     */
    public static void showKeyboardWithText(Context context, EditText editText) {
        showKeyboard(context, editText);
        setTextAndSelect(editText, editText.getText().toString());
    }

    /**
     * commit writes to disk synchronously before returning. Its boolean result is ignored, and on
     * the main thread the call blocks until the write finishes.
     */
    public static void putLongPref(Context context, String prefs, String key, long val) {
        Editor edit = UiUtils.getPrefs(context, prefs).edit();
        edit.putLong(key, val);
        edit.commit();
    }

    /**
     * Set cookies using the cookie manager
     *
     * @param url     the url to save the cookies for
     * @param cookies the map of cookies to add
     */
    public static void setCookies(@NonNull Context context, @NonNull String url, @NonNull Map<String, String> cookies) {
        // From API 21, flush persists the cookies written by writeCookies. Older versions bracket
        // the writes with startSync and stopSync and then force a sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final CookieManager cookieManager = CookieManager.getInstance();
            writeCookies(cookieManager, url, cookies);
            cookieManager.flush();
        } else {
            final CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            writeCookies(CookieManager.getInstance(), url, cookies);
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Draws as much of the text as fits inside the box, centered per line. When the text is cut,
     * its last three visible characters are replaced with "...". Nothing is drawn for empty text.
     */
    public static void drawEllipsizedText(Canvas canvas, TextPaint paint, float boxLeft, float boxTop, float boxRight, float boxBottom, String text) {
        if (CommonUtils.isEmpty(text)) {
            return;
        }

        float boxHeight = boxBottom - boxTop;
        // The width is truncated to an int, and abs is applied where layouts are built, so
        // reversed left and right still give a positive width. The translation later still uses
        // boxLeft.
        int boxWidth = (int) (boxRight - boxLeft);

        StaticLayout staticLayout = new StaticLayout(text, paint, Math.abs(boxWidth), Alignment.ALIGN_CENTER, 1.f, 0, false);

        int staticLayoutLineCount = staticLayout.getLineCount();
        int lineIndex = 0;
        // Counts lines from the top until one's bottom exceeds the box height. After the loop,
        // lineIndex equals the number of lines that fit completely.
        while (lineIndex < staticLayoutLineCount) {
            if (staticLayout.getLineBottom(lineIndex) > boxHeight)
                break;
            lineIndex++;
        }

        // The count becomes the index of the last fitting line. If not even the first line fits,
        // the index is -1 and nothing is drawn.
        lineIndex = lineIndex - 1;

        if (lineIndex < 0)
            return;

        int lineEndOffset;
        try {
            // getLineEnd gives the character offset just past the last fitting line. If it throws,
            // the whole text is treated as visible.
            lineEndOffset = staticLayout.getLineEnd(lineIndex);
        } catch (Throwable e) {
            lineEndOffset = text.length();
        }
        String visibleText = text.substring(0, Math.max(0, lineEndOffset));

        // With fewer than three visible characters, there is no room to replace the ending with
        // "...", so nothing is drawn.
        if (visibleText.length() < 3) {
            //don't write anything if the box is too small to fit
            return;
        }

        if (visibleText.length() < text.length()) {
            // For example, if "Hello wonderful world" fits only as far as offset 16 ("Hello
            // wonderful "), the result is the first 13 characters plus "...", giving "Hello
            // wonderf...".
            visibleText = visibleText.substring(0, Math.max(0, visibleText.length() - 3)) + "...";
        }

        // A second layout is built because the shortened string can wrap differently from the
        // first layout. It uses the same width and alignment.
        staticLayout = new StaticLayout(visibleText, paint, Math.abs(boxWidth), Alignment.ALIGN_CENTER, 1.f, 0, false);
        // save and restore keep the translation to the box's top-left corner from affecting later
        // drawing on the canvas.
        canvas.save();
        canvas.translate(boxLeft, boxTop);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Sets a click listeners that do nothing and configures the view in order not to receive any accessibility view event.
     *
     * @param view the view to be suppressed from click effects
     */
    public static void suppressClickEffects(View view) {
        // A no-op listener makes the view clickable, so it consumes clicks instead of letting them
        // reach views or handlers beneath it. buildChoiceDialog relies on this for its panel, so
        // taps on the panel do not reach the window touch listener that dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        AccessibilityUtils.setImportance(view, AccessibilityUtils.ImportantForAccessibility.NO);
    }

    /**
     * Animates the height of the view specified towards the targetHeight height
     *
     * @param view         the view to animate
     * @param targetHeight the target heigth
     */
    public static void animateHeightTo(final View view, final float targetHeight) {
        // Stops any running animation first, so the start height is the view's current measured
        // height.
        view.clearAnimation();

        final float startHeight = view.getMeasuredHeight();
        final float diff = targetHeight - startHeight;

        // AlphaAnimation(0, 0) only serves as a timed driver. applyTransformation is overridden
        // without calling super, so no alpha change is applied and only the layout height changes
        // on each frame.
        Animation animation = new AlphaAnimation(0, 0) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                // Linear interpolation from the start height: going from 100 to 300,
                // interpolatedTime 0.5 gives a height of 200, and 1.0 gives exactly 300. Setting
                // the layout params each frame triggers a new layout.
                layoutParams.height = (int) (startHeight + interpolatedTime * diff);
                view.setLayoutParams(layoutParams);
            }
        };

        animation.setDuration(300);
        // The final height persists even though fillAfter is false, because it was written into
        // the layout params rather than applied as a transformation.
        animation.setFillAfter(false);
        view.startAnimation(animation);
    }

    public static void setVisibilityFading(final View view, int newVisibility) {
        // Returns early when the view already has that visibility, so the fade is not replayed.
        if (view.getVisibility() == newVisibility)
            return;

        view.setVisibility(newVisibility);

        Animation a;
        // GONE and INVISIBLE fade out from 1 to 0, and any other value fades in from 0 to 1. The
        // visibility itself was already set before the animation starts.
        if (newVisibility == View.GONE || newVisibility == View.INVISIBLE) {
            a = new AlphaAnimation(1.0f, 0.0f);
        } else {
            a = new AlphaAnimation(0.0f, 1.0f);
        }

        a.setDuration(300);
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation from the view.
                view.clearAnimation();
            }
        });

        // Clears any previous animation so a new fade does not stack with one still running.
        view.clearAnimation();
        view.startAnimation(a);
    }

    /**
     * Sets the view visibility with an animation fading and sliding in or out and executing the endAction runnable when the animation finishes.
     *
     * @param view          the view of which the visibilty will be changed
     * @param newVisibility the new visibility for the view
     * @param endAction     a runnable, can be null, to be executed when the animation will finish
     */
    public static void setVisibilityFadingThen(final View view, int newVisibility, @Nullable final Runnable endAction) {
        // Same early exit as setVisibilityFading: an unchanged visibility runs neither the
        // animation nor endAction.
        if (view.getVisibility() == newVisibility)
            return;

        view.setVisibility(newVisibility);

        Animation a;
        if (newVisibility == View.GONE || newVisibility == View.INVISIBLE) {
            a = new AlphaAnimation(1.0f, 0.0f);
        } else {
            a = new AlphaAnimation(0.0f, 1.0f);
        }
        a.setDuration(300);

        Animation b = null;
        ViewParent parent = view.getParent();
        // The margin is the gap between the view's bottom and its parent's bottom: with parent
        // height 800, top 600 and height 150, it is 50 px. When the parent is not a View, there is
        // no margin and only the fade runs.
        Integer margin = (parent instanceof View) ? ((View) parent).getMeasuredHeight() - view.getTop() - view.getMeasuredHeight() : null;
        if (margin != null) {
            if (newVisibility == View.GONE || newVisibility == View.INVISIBLE) {
                // Hiding slides the view down by the margin from its current place. Showing starts
                // the view that far down and slides it up to 0.
                b = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE, margin);
            } else {
                b = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE, margin, Animation.ABSOLUTE, 0.f);
            }
            b.setDuration(300);
        }

        // The true argument makes the set share one interpolator, so the overshoot curve drives
        // both the fade and the slide, which go slightly past their end before settling.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new OvershootInterpolator());
        animationSet.addAnimation(a);
        if (b != null)
            animationSet.addAnimation(b);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before endAction runs, so the action sees the view
                // without an animation attached.
                view.clearAnimation();
                if (endAction != null)
                    endAction.run();
            }
        });

        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists from API 16. Older versions use the deprecated
        // setBackgroundDrawable with the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            // noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Cancels all the touch events in a viewgroup
     */
    @SuppressWarnings("WeakerAccess")
    public static void cancelTouchEvents(ViewGroup viewgroup) {
        // Builds a synthetic ACTION_CANCEL at 0,0 with equal down and event times and dispatches
        // it through the group. This makes its children drop any gesture in progress. The event
        // comes from the MotionEvent pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        viewgroup.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Parses the Cookie header string for the URL, for example "a=1; b=x". Returns null for a
     * blank key, when there are no cookies, or when the key is not found. Names are compared
     * case-sensitively after trimming.
     */
    public static String getCookieValue(String cookieUrl, String key) {
        if (CommonUtils.isBlank(key)) {
            return null;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(cookieUrl);

        if (CommonUtils.isBlank(cookie)) {
            return null;
        }

        String[] cookieValues = cookie.split(";");
        for (String cookieValue : cookieValues) {
            if (CommonUtils.isBlank(cookieValue)) {
                continue;
            }
            // The limit of 2 splits only on the first '=', so "b=x=y" yields the value "x=y". A
            // pair without '=' is skipped.
            String[] values = cookieValue.split("=", 2);
            if (values.length != 2 || values[0] == null || values[1] == null) {
                continue;
            }
            values[0] = values[0].trim();
            values[1] = values[1].trim();

            if (CommonUtils.isBlank(values[0])) {
                continue;
            }
            if (values[0].equals(key)) {
                return values[1];
            }
        }

        return null;
    }


    /**
     * Sets the text of the EditText received and moves the cursor to the end of the text set.
     */
    public static void setTextAndSelect(EditText editText, String text) {
        if (editText == null) {
            return;
        }
        // A null text clears the field and leaves the cursor where setText puts it.
        if (text == null) {
            editText.setText("");
            return;
        }
        editText.setText(text);
        // Placing the selection at the text length moves the cursor to the end with nothing
        // selected.
        editText.setSelection(text.length());
    }

    public static String formatBadgeCount(int badgeCount) {
        // Counts from 10 upward show as "9+". Zero and negative values are printed as they are.
        return (badgeCount > 9) ? "9+" : Integer.toString(badgeCount);
    }

    @UiThread
    public static void setBadgeCount(final TextView badgeTextView, final int badgeCount) {
        if (badgeTextView == null)
            return;

        try {
            // Zero uses INVISIBLE rather than GONE, so the badge keeps its layout space. Any other
            // value, negatives included, is shown.
            if (badgeCount == 0) {
                badgeTextView.setVisibility(View.INVISIBLE);
            } else {
                badgeTextView.setVisibility(View.VISIBLE);
                badgeTextView.setText(formatBadgeCount(badgeCount));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font-scale setting, so the same px value gives fewer
        // sp when the font scale is larger.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getClipHeight(@NonNull Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        // Same measure as getClipWidth, for the height.
        return Math.abs(clipBounds.bottom - clipBounds.top);
    }

    /**
     * Gives the color value of the color resource id {@param viewId} from the view's resources
     *
     * @return The Color integer obtained from the specified resource id.
     */
    public static int getColorFromView(View view, int viewId) {
        // viewId is passed as a color resource id.
        return UiUtils.getColorValue(view.getResources(), viewId);
    }

    /**
     * Creates a bitmap from the view added. Should be called from the UI thread
     *
     * @param view the view that will be drawn
     * @return the view drawn on a bitmap
     */
    @NonNull
    public static Bitmap viewToBitmap(@NonNull View view) {
        // Measuring with UNSPECIFIED lets the view take its own preferred size, ignoring any
        // parent limits. It is then laid out at the origin, so an attached view is re-laid out as
        // a side effect.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);
        Bitmap b = view.getDrawingCache();
        // The cache bitmap is copied because disabling the drawing cache right after releases it,
        // and the copy stays valid.
        Bitmap result = Bitmap.createBitmap(b);
        view.setDrawingCacheEnabled(false);
        return result;
    }


    /**
     * Finds the first ancestor of the view that matches one of the classes specified. The classes are tried in order:
     * if an ancestor of one class is found, the following classes are not looked for.
     *
     * @param topViewGroup  the view whose ancestors are searched
     * @param exactInstance flag to indicate if the superclasses are valid or the exact type is needed
     * @param classes       the ordered list of classes to find among the ancestors
     * @return the view found or null if no view of the list specified was found
     */
    @Nullable
    public static View findFirstOfClasses(@Nullable View topViewGroup, boolean exactInstance, @Nullable Class<? extends View>... classes) {
        // Each class is tried in order against the view's ancestors, not the view itself. The
        // first class that has any matching ancestor wins, even if a later class matches a nearer
        // one. With classes ListView, LinearLayout and a LinearLayout parent inside a ListView,
        // the ListView is returned.
        if (classes == null) {
            return null;
        }
        View viewGroup = null;
        for (Class<? extends View> preferenceClass : classes) {
            viewGroup = UiUtils.findFirstViewBy(topViewGroup, preferenceClass, exactInstance);
            if (viewGroup != null) {
                break;
            }
        }
        return viewGroup;
    }

    /**
     * @param topViewGroup the root view from which to look for the views specified in the classes array
     * @param classes      the classes to look for in the root view and its children
     * @param <T>          the classes to find
     * @return the first View in the hierarchy that is an instance of one of the classes, or null
     */
    public static <T extends View> View findViewOfClasses(View topViewGroup, Class<T>... classes) {
        // The varargs are copied into a list for the recursive search. Unlike the ancestor
        // finders, this searches the view itself and its descendants, and subclasses count as
        // matches.
        List<Class<T>> classList = new ArrayList<>();
        Collections.addAll(classList, classes);
        return findViewByClasses(topViewGroup, classList);
    }

    /**
     * Finds the first view of the classes specified and that inherits from them.
     * This function explores the view hierarchy from the root set up in the first parameter
     *
     * @param topViewGroup the root of the view hierarchy where to start looking for
     * @param <T>          the classes of the view to find
     * @return the view found or null otherwise
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> View findViewByClasses(View topViewGroup, List<Class<T>> classList) {
        // Check classes
        Class<?> currentClass = topViewGroup.getClass();
        // The current view is tested against all classes before any child is visited. The search
        // is depth-first and pre-order: the whole subtree of child 0 is searched before child 1.
        for (Class<T> searchClass : classList) {
            if (searchClass.isAssignableFrom(currentClass)) {
                return topViewGroup;
            }
        }

        // A leaf view that did not match ends that branch with null, and the search goes on with
        // the next sibling.
        if (topViewGroup instanceof ViewGroup) {
            ViewGroup topViewGroupToSearchIn = (ViewGroup) topViewGroup;

            for (int i = 0; i < topViewGroupToSearchIn.getChildCount(); i++) {
                View v = topViewGroupToSearchIn.getChildAt(i);

                View view = findViewByClasses(v, classList);
                if (view != null) {
                    return view;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Nullable
    public static List<View> findAncestors(@Nullable View view, @Nullable Class<? extends View> viewFilterClass) {
        // Exact-class variant: subclasses of viewFilterClass do not match.
        return findAncestorsBy(view, viewFilterClass, true);
    }

    @Nullable
    public static List<View> findAncestorsBy(@Nullable View view, @Nullable Class<? extends View> viewFilterClass, boolean exactInstance) {
        // A fresh list is passed in and filled by the recursive walk up the parents.
        return collectAncestors(view, viewFilterClass, new ArrayList<View>(), exactInstance);
    }

    @Nullable
    private static List<View> collectAncestors(@Nullable View view, @Nullable Class<? extends View> viewFilterClass, @NonNull List<View> parentViewList, boolean exactInstance) {
        // Walks up the parents, appending each one. It returns the list of ancestors from the
        // nearest up to and including the first match. Reaching a parent that is not a View
        // without a match returns null and discards the list. For example, a view inside a
        // LinearLayout inside a FrameLayout that matches returns [LinearLayout, FrameLayout].
        if (view == null || viewFilterClass == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof View)) {
            return null;
        }
        View parentView = (View) parent;
        parentViewList.add(parentView);

        if (isClassMatch(viewFilterClass, parent.getClass(), exactInstance)) {
            return parentViewList;
        }

        return collectAncestors(parentView, viewFilterClass, parentViewList, exactInstance);
    }

    @Nullable
    public static <T extends View> T findFirstView(@Nullable View view, @Nullable Class<T> viewFilterClass) {
        // Returns the nearest ancestor of exactly this class, or null.
        return findFirstViewBy(view, viewFilterClass, true);
    }

    @Nullable
    public static <T extends View> T findInViewList(@Nullable List<View> viewList, @Nullable Class<T> viewFilterClass) {
        return findInViewListBy(viewList, viewFilterClass, true);
    }

    @Nullable
    public static <T extends View> T findFirstViewBy(@Nullable View view, @Nullable Class<T> viewFilterClass, boolean exactInstance) {
        // Only the last entry of the ancestor list can match, because earlier entries were checked
        // and rejected while collecting. The scan therefore returns that nearest matching
        // ancestor, or null.
        return findInViewListBy(findAncestorsBy(view, viewFilterClass, exactInstance), viewFilterClass, exactInstance);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findInViewListBy(@Nullable List<View> viewList, @Nullable Class<T> viewFilterClass, boolean exactInstance) {
        // Returns the first element in list order whose class matches. Null entries are skipped,
        // and an empty list yields null.
        if (viewList == null || viewFilterClass == null) {
            return null;
        }
        for (View view : viewList) {
            if (view == null) {
                continue;
            }
            if (isClassMatch(viewFilterClass, view.getClass(), exactInstance)) {
                return (T) view;
            }
        }
        return null;
    }

    /**
     * Check that one class instance matches an expected instance based on the parameters provided
     *
     * @param expectedClass the expected class
     * @param actualClass   the actual class
     * @param exactInstance flag to indicate if the superclasses are valid or the exact type is needed
     * @return true if the instance classes match or false otherwise
     */
    private static boolean isClassMatch(Class<?> expectedClass, Class<?> actualClass, boolean exactInstance) {
        // For an expected ViewGroup and an actual LinearLayout, the exact check is false and the
        // subclass check is true.
        return exactInstance ? expectedClass.equals(actualClass) : expectedClass.isAssignableFrom(actualClass);
    }

    /**
     * Shows a toast on the ui thread specified by the resource id
     *
     * @param activity the activity to run on ui thread
     * @param resId    the resource id of the toast
     */
    public static void showToastOnUi(final Activity activity, final int resId) {
        // Posting to the UI thread lets background threads call this. Using the application
        // context keeps the toast from holding on to the activity.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showToast(activity.getApplicationContext(), resId);
            }
        });
    }

    /**
     * Shows a long toast on the ui thread specified by the resource id
     *
     * @param activity the activity to run on ui thread
     * @param resId    the resource id of the toast
     */
    public static void showToastLongOnUi(final Activity activity, final int resId) {
        // Same as showToastOnUi, but with a long toast duration.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showLongToast(activity.getApplicationContext(), resId);
            }
        });
    }

    public static void showDialogIfActive(Activity activity, AlertDialog dialog) {
        // isFinishing is checked, but not whether the activity has already been destroyed.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Shows the toast message text in the UI thread using this activity context
     *
     * @param activity        the activity context from which to show the toast
     * @param toastTextString the string of the message to show
     */
    public static void showToastTextOnUi(final Activity activity, final CharSequence toastTextString) {
        // Unlike the resource-id variants, this toast uses the activity itself as its context.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, toastTextString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the badge count in the UI thread using this activity context
     *
     * @param activity       the activity context from which to set the badge count
     * @param badgeTextView  the text view in which to set the badge count
     * @param labelBadgeText the badge count
     */
    public static void setTextOnUi(final Activity activity, final TextView badgeTextView, final int labelBadgeText) {
        // Delegates to setBadgeCount, so zero hides the view and values above 9 show "9+".
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setBadgeCount(badgeTextView, labelBadgeText);
            }
        });
    }

    /**
     * Opens the android app setting screen for the package specified
     *
     * @param activity    the activity to start the app settings
     * @param packageName the package name of the application
     */
    public static void openAppSettings(Activity activity, String packageName) {
        try {
            // The "package:" URI opens the details screen for that package. The catch also covers
            // a device with no activity able to handle the intent.
            activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds a dialog with a digits-only field plus OK and Cancel, then shows it through
     * showDialog. setInputCallback also switches the dialog to the bold title view. Input that is
     * empty or too large for an int makes parseInt throw, which is printed, and action is not
     * called.
     */
    public static void showNumberInputDialog(Activity activity, String hint, final NonNullResultCallback<Integer> action) {
        UiUtils.DialogBuilder builder = new UiUtils.DialogBuilder(activity);
        builder.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setCancelTextResId(android.R.string.cancel);
        builder.setYesTextResId(android.R.string.ok);

        if (!CommonUtils.isEmpty(hint)) {
            builder.setInputHint(hint);
        }
        builder.setInputCallback(new ResultCallback<String>() {

            @Override
            public void result(@Nullable String input) {
                try {
                    action.result(Integer.parseInt(input));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        UiUtils.showDialog(builder);
    }

    /**
     * Clips the canvas to a rounded rectangle inset by strokeWidth on all four sides, sized from
     * the current clip bounds. Nothing happens when the clip is empty.
     */
    public static void clipRoundedRect(@NonNull Context context, @NonNull Canvas canvas, float cornerRadius, float strokeWidth) {
        float boundsWidth = getClipWidth(canvas);
        float boundsHeight = getClipHeight(canvas);

        if (boundsWidth <= 0 || boundsHeight <= 0) {
            return;
        }

        // Despite its name, this holds the shorter side. The radius is then capped at half of it,
        // so the corners can at most make a full pill shape.
        float maxRadius = Math.min(boundsWidth, boundsHeight);

        if (cornerRadius < 0) {
            cornerRadius = 0;
        } else {
            cornerRadius = Math.min(cornerRadius, maxRadius / 2);
        }

        // on API 24 the clip keeps at least 1dp away from the edges
        float strokeMin = 0.f;
        if (Build.VERSION.SDK_INT == 24) {
            // On API 24 the inset is forced to at least 1 dp.
            strokeMin = UiUtils.dpToPx(context, 1);
        }
        // The largest allowed inset is the shorter side minus the radius, but never less than
        // strokeMin. For a 100x60 clip with radius 50: the radius is capped to 30 and strokeMax is
        // 30, so a stroke of 40 becomes 30.
        float strokeMax = Math.max(strokeMin, maxRadius - cornerRadius);

        // A negative stroke or one below the minimum becomes strokeMin, which is 0 except on API
        // 24. Otherwise the stroke is capped at strokeMax.
        if (strokeWidth < 0 || strokeWidth < strokeMin) {
            strokeWidth = Math.min(strokeMin, strokeMax);
        } else {
            strokeWidth = Math.min(strokeMax, strokeWidth);
        }

        float cornerDiameter = cornerRadius * 2;

        Path clipPath = new Path();
        // The path is traced clockwise, starting just after the top-left corner. It runs along the
        // top edge, the top-right arc from 270 degrees, the right edge, the bottom-right arc from
        // 0, the bottom edge, the bottom-left arc from 90, the left edge, and the top-left arc
        // from 180, each arc sweeping 90 degrees.
        clipPath.moveTo(strokeWidth + cornerRadius, strokeWidth + 0);
        clipPath.lineTo(boundsWidth - cornerRadius - strokeWidth, strokeWidth);
        clipPath.arcTo(new RectF(boundsWidth - cornerDiameter - strokeWidth, strokeWidth, boundsWidth - strokeWidth, strokeWidth + cornerDiameter), 270, 90);
        clipPath.lineTo(boundsWidth - strokeWidth, boundsHeight - cornerRadius - strokeWidth);
        clipPath.arcTo(new RectF(boundsWidth - cornerDiameter - strokeWidth, boundsHeight - cornerDiameter - strokeWidth, boundsWidth - strokeWidth, boundsHeight - strokeWidth), 0, 90);
        clipPath.lineTo(strokeWidth + cornerRadius, boundsHeight - strokeWidth);
        clipPath.arcTo(new RectF(strokeWidth, boundsHeight - cornerDiameter - strokeWidth, strokeWidth + cornerDiameter, boundsHeight - strokeWidth), 90, 90);
        clipPath.lineTo(strokeWidth, strokeWidth + cornerRadius);
        clipPath.arcTo(new RectF(strokeWidth, strokeWidth, strokeWidth + cornerDiameter, strokeWidth + cornerDiameter), 180, 90);
        clipPath.close();

        // The path is built from the origin 0,0 using the clip's width and height, and clipPath
        // intersects it with the existing clip.
        canvas.clipPath(clipPath);
    }

    public static void clipRoundedRectDefault(@NonNull Context context, @NonNull Canvas canvas, float cornerRadius) {
        // Passing 0 means no inset, except on API 24, where the 1 dp minimum still applies.
        clipRoundedRect(context, canvas, cornerRadius, 0);
    }

    public static void tintCheckBox(AppCompatCheckBox checkBox, int uncheckedColor, int checkedColor) {
        // ColorStateList uses the first state set that matches, and the colors array pairs with
        // the states by index. Here "not checked" maps to uncheckedColor and "checked" to
        // checkedColor.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] colors = new int[]{
                uncheckedColor,
                checkedColor
        };
        // Any failure while building or applying the tint is printed, and the button keeps its
        // previous tint.
        try {
            ColorStateList colorStateList = new ColorStateList(states, colors);
            checkBox.setSupportButtonTintList(colorStateList);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void tintRadioButton(AppCompatRadioButton radioButton, int uncheckedColor, int checkedColor) {
        // Same state order and color pairing as tintCheckBox.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] colors = new int[]{
                uncheckedColor,
                checkedColor
        };

        try {
            ColorStateList colorStateList = new ColorStateList(states, colors);
            radioButton.setSupportButtonTintList(colorStateList);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void tintSwitch(SwitchCompat switchView, int trackColor, int thumbColor, int trackActiveColor, int thumbActiveColor) {
        // Same unchecked and checked states, used in two separate lists: one for the track colors
        // and one for the thumb colors.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] trackColors = new int[]{
                trackColor,
                trackActiveColor
        };
        int[] thumbColors = new int[]{
                thumbColor,
                thumbActiveColor
        };

        // Both the track and the thumb drawable are wrapped and tinted with their own state lists.
        Drawable trackDrawable = DrawableCompat.wrap(switchView.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));

        Drawable thumbDrawable = DrawableCompat.wrap(switchView.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
    }

    /**
     * Removes the fragment provided allowing state loss and ignoring any error.
     *
     * @param activity       the activity from which to remove the fragment
     * @param fragmentToKill the fragment you want to erase from existence
     */
    public static void removeFragmentSafely(FragmentActivity activity, Fragment fragmentToKill) {
        // Does nothing for a finishing activity or a null fragment. commitAllowingStateLoss allows
        // removal even after the state has been saved. executePendingTransactions applies it at
        // once instead of on the next frame, and any exception is printed.
        if (activity.isFinishing() || fragmentToKill == null) {
            return;
        }
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragmentToKill);
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Tints the background and the image of the fab
     *
     * @param fab              the fab to customize
     * @param colorBackground  the background color to set
     * @param colorImageTint   the image color to set
     */
    public static void tintFab(@NonNull FloatingActionButton fab, @ColorInt int colorBackground, @ColorInt int colorImageTint) {
        try {
            // valueOf builds a single-color list that applies in every state.
            fab.setSupportBackgroundTintList(ColorStateList.valueOf(colorBackground));
            fab.setSupportImageTintList(ColorStateList.valueOf(colorImageTint));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shows the dialog built in the ui thread specified by the dialog builder instance
     *
     * @param builder the dialog builder instance
     */
    public static void showDialog(final DialogBuilder builder) {
        // Posts to the UI thread. The finishing check is done inside the runnable because the
        // activity can start finishing between the post and the run.
        builder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (builder.activity.isFinishing()) {
                    return;
                }
                buildAndShowDialog(builder.activity, builder);
            }
        });
    }

    private static void buildAndShowDialog(final Activity activity, final DialogBuilder builder) {
        // The dialog is created without builder buttons. All title, message, input and button
        // views come from the inflated layout, which is set as the dialog's view.
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);

        LayoutInflater inflater = activity.getLayoutInflater();
        View parent = inflater.inflate(ResourceIds.LayoutIds.dialog_content, null);

        //title textview
        TextView dialogTitleTextView = (TextView) parent.findViewById(builder.boldTitle ? ResourceIds.ViewIds.dialog_content_title_textview_bold : ResourceIds.ViewIds.dialog_content_title_textview_normal);
        // boldTitle chooses which of two title views is used. Only the chosen view's visibility is
        // set here, and the other keeps whatever the layout gives it.
        if (CommonUtils.isEmpty(builder.title)) {
            dialogTitleTextView.setVisibility(View.GONE);
        } else {
            dialogTitleTextView.setVisibility(View.VISIBLE);
            dialogTitleTextView.setText(builder.title);
        }

        //label textview
        TextView dialogMessageTextView = (TextView) parent.findViewById(ResourceIds.ViewIds.dialog_content_message_textview);
        // An empty message hides its view. Otherwise only the text is set, and the visibility
        // stays as the layout defines it.
        if (CommonUtils.isEmpty(builder.message)) {
            dialogMessageTextView.setVisibility(View.GONE);
        } else {
            dialogMessageTextView.setText(builder.message);
        }

        //inputView
        final EditText inputView = (EditText) parent.findViewById(ResourceIds.ViewIds.dialog_content_edittext);
        // The input field appears when either an input type or a callback was set. Without an
        // explicit type, it accepts text with sentence capitalization.
        if (builder.inputType == null && builder.inputCallback == null) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setInputType(builder.inputType == null ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES : builder.inputType);
            inputView.setText(builder.inputText);
            inputView.setHint(builder.inputHint);
        }

        // Unset models fall back to values from ControllerHolder: getChecked for yes, getActive
        // for no and getInactive for cancel.
        IntProvider yesModel = builder.yesModel == null ? ControllerHolder.getChecked() : builder.yesModel;
        IntProvider noModel = builder.noModel == null ? ControllerHolder.getActive() : builder.noModel;
        final IntProvider cancelModel = builder.cancelModel == null ? ControllerHolder.getInactive() : builder.cancelModel;

        // A one-element array lets the button listeners and the cancel listener share a mutable
        // flag. Once any button has been clicked, onCancel does nothing, so cancelAction and the
        // cancel report run at most once.
        final boolean[] clicked = new boolean[]{false};
        setupDialogButton(dialog, parent, clicked, ResourceIds.ViewIds.dialog_content_cancel_button, builder.cancelText, cancelModel, builder.cancelAction);
        setupDialogButton(dialog, parent, clicked, ResourceIds.ViewIds.dialog_content_no_button, builder.noText, noModel, builder.noAction);
        // The yes button runs yesAction first and then passes the field's current text to
        // inputCallback. An empty field passes an empty string.
        setupDialogButton(dialog, parent, clicked, ResourceIds.ViewIds.dialog_content_yes_button, builder.yesText, yesModel, new Runnable() {
            @Override
            public void run() {
                if (builder.yesAction != null) {
                    builder.yesAction.run();
                }
                if (builder.inputCallback != null) {
                    builder.inputCallback.result(inputView.getText().toString());
                }
            }
        });

        //Stretch the buttons
        LinearLayout parentButtonsContainer = (LinearLayout) parent.findViewById(ResourceIds.ViewIds.dialog_content_buttons_container);
        // The button container and each button are set to wrap their content height, so labels
        // that wrap to several lines are not cut.
        ViewGroup.LayoutParams parentLayoutParams = parentButtonsContainer.getLayoutParams();
        parentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentButtonsContainer.setLayoutParams(parentLayoutParams);
        for (int i = 0; i < parentButtonsContainer.getChildCount(); i++) {
            View child = parentButtonsContainer.getChildAt(i);
            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
            childLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            child.setLayoutParams(childLayoutParams);
        }
        // Vertical orientation stacks the buttons, with the first child on top, instead of placing
        // them in a row.
        if (builder.verticalButtons) {
            parentButtonsContainer.setOrientation(LinearLayout.VERTICAL);
        }

        // Handles cancels from the back key or a touch outside the dialog. If no button was
        // clicked, it runs cancelAction and reports the cancel model to ControllerHolder for this
        // activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clicked[0]) {
                    return;
                }

                if (builder.cancelAction != null) {
                    builder.cancelAction.run();
                }
                IntSource currentSource = ControllerHolder.getControllerFor(activity);
                ControllerHolder.show(activity, currentSource, cancelModel);
            }
        });

        // On show, the input gets focus, the keyboard opens and the cursor goes to the end of any
        // preset text.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboardWithText(activity, inputView);
            }
        });
        // Every way of closing the dialog, buttons and cancels alike, hides the keyboard and
        // clears the input's focus.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiUtils.hideKeyboard(activity, inputView);
            }
        });

        // The content view has to be set before show, so that it is part of the dialog when it
        // appears.
        dialog.setView(parent);
        dialog.show();
    }


    /**
     * An empty text hides the button. Otherwise the label is upper-cased for the locale and a
     * ClickAction carrying the model is attached. On click, the shared flag is set before dismiss,
     * then the default action runs, then the button's own action.
     */
    private static void setupDialogButton(final androidx.appcompat.app.AlertDialog dialog, View parent, final boolean[] clicked, int buttonId, String text, IntProvider model, final Runnable action) {
        TextView button = (TextView) parent.findViewById(buttonId);

        if (CommonUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(CommonUtils.toUpperCaseLocale(text));
            button.setOnClickListener(new ClickAction(model) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback originalActionCallback) {
                    clicked[0] = true;
                    dialog.dismiss();
                    originalActionCallback.performDefault();
                    if (action != null) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * buildChoiceDialog maps LIGHT_ROUNDED, DARK_ROUNDED and LIGHT_RED_ROUNDED to their own
     * colors. LIGHT_NO_BORDERS, like any other value, takes the final else branch with dark gray
     * text.
     */
    public enum ChoiceItemStyle {
        /**
         * item with dark gray text and a thin background
         */
        LIGHT_NO_BORDERS,
        /**
         * item with a white background and the branding color as text and border color
         */
        LIGHT_ROUNDED,
        /**
         * item with the branding color as background and white text
         */
        DARK_ROUNDED,
        /**
         * item with a red border and red text
         */
        LIGHT_RED_ROUNDED
    }

    /**
     * buildChoiceDialog picks a layout and theme for each value. Only CENTERED cancels on a touch
     * outside; the other two dismiss on the first touch that reaches the window's decor view.
     */
    public enum ChoiceDialogStyle {
        /**
         * The options dialog will be centered
         */
        MULTI_CHOICE_DIALOG_STYLE_CENTERED,
        /**
         * The options dialog will appear in the top overflow menu position
         */
        MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT,
        /**
         * The options dialog will appear in the bottom part of the screen
         */
        MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM
    }

    /**
     * Reads the color array resource once and keeps it in avatarColorCache. Entries that do not
     * resolve to a color become 0, which is transparent. The TypedArray is recycled as soon as it
     * has been copied.
     */
    private static int[] getAvatarColors(@NonNull Context context) {
        if (avatarColorCache != null) {
            return avatarColorCache;
        }

        Resources resources = context.getResources();
        TypedArray colors = resources.obtainTypedArray(ResourceIds.array.text_avatar_colors);

        avatarColorCache = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            avatarColorCache[i] = colors.getColor(i, 0);
        }
        colors.recycle();

        return avatarColorCache;
    }

    /**
     * Picks a stable color per name: the UTF-16 code units are summed and reduced modulo the
     * number of colors. "Ab" gives 65 + 98 = 163, and with 8 colors that is index 3. A null or
     * empty name takes index 0.
     */
    @ColorInt
    public static int getAvatarColor(@NonNull Context context, @Nullable String displayName) {
        int[] colors = getAvatarColors(context);
        if (CommonUtils.isEmpty(displayName)) {
            return colors[0];
        }
        int colorNumber = 0;
        for (int i = 0; i < displayName.length(); i++) {
            colorNumber += displayName.charAt(i);
        }

        return colors[colorNumber % colors.length];
    }

    private static void showLongToast(Context context, int strId) {
        // getText keeps any styling the string resource has, where getString would drop it.
        Toast toast = Toast.makeText(context, context.getText(strId), Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToast(Context context, int strId) {
        Toast toast = Toast.makeText(context, context.getText(strId), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Gives the layout inflater of the activity, or the system layout inflater for other contexts
     *
     * @param activity the current context to inflate from
     * @return the layout inflater for the context specified
     */
    public static LayoutInflater getLayoutInflater2(Context activity) {
        // An activity's inflater carries the activity's theme and inflation hooks. Any other
        // context falls back to the system inflater service.
        if (activity instanceof Activity) {
            return ((Activity) activity).getLayoutInflater();
        }
        return (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One row of a choice dialog, created only by ChoiceDialogBuilder.addItem and configured
     * through fluent setters. buildChoiceDialog reads the package-private fields directly. The
     * defaults are the DARK_ROUNDED style, order 0, and no label or action.
     */
    public static final class ChoiceItem {
        @NonNull
        private final Activity activity;
        @NonNull
        private final IntProvider model;
        @NonNull
        public ChoiceItemStyle style = ChoiceItemStyle.DARK_ROUNDED;
        @Nullable
        Integer iconTint;
        /**
         * Lower values sort first under priorityComparator.
         */
        int order = 0;
        @Nullable
        String label;
        @Nullable
        Runnable action;

        public ChoiceItem(@NonNull Activity activity, @NonNull IntProvider model) {
            this.activity = activity;
            this.model = model;
        }

        public ChoiceItem setAction(@NonNull Runnable action) {
            this.action = action;
            return this;
        }

        public ChoiceItem setLabelResId(int labelId) {
            // The label string is resolved from the activity right away.
            label = activity.getString(labelId);
            return this;
        }

        public ChoiceItem setIconTint(@NonNull Integer color) {
            iconTint = color;
            return this;
        }

        public ChoiceItem setLabel(@NonNull String label) {
            this.label = label;
            return this;
        }

        public ChoiceItem setOrder(int order) {
            this.order = order;
            return this;
        }

        public ChoiceItem setStyle(@NonNull ChoiceItemStyle style) {
            this.style = style;
            return this;
        }
    }

    /**
     * Sorts by ascending order value, and a null item sorts before any non-null one. With orders 2
     * and -1, the difference is 3, so the -1 item comes first. Collections.sort is stable, so
     * items with equal order keep the order in which they were added.
     */
    public static final Comparator<UiUtils.ChoiceItem> priorityComparator = new Comparator<UiUtils.ChoiceItem>() {
        @Override
        public int compare(UiUtils.ChoiceItem itemA, UiUtils.ChoiceItem itemB) {
            return compareByPriority(itemA, itemB);
        }

        /*
            Items with a lower order come first in the list
         */
        private int compareByPriority(ChoiceItem itemA, ChoiceItem itemB) {
            if (itemA == itemB) {
                return 0;
            } else if (itemA == null) {
                return -1;
            } else if (itemB == null) {
                return 1;
            }
            return itemA.order - itemB.order;
        }
    };

    public static <T> com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter<T> createSpinnerAdapter(final Context context, final T[] items) {
        // Uses the platform's simple spinner row layout for the closed spinner.
        return new com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Each dropdown row is at least as tall as the default square button size, and
                // text rows are centered.
                view.setMinimumHeight(context.getResources().getDimensionPixelSize(ResourceIds.dimen.default_square_button_size));
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                return view;
            }
        };
    }

    /**
     * Walks the parents of firstView and returns true only if secondView is a strict ancestor. A
     * view is not its own descendant, and null arguments give false.
     */
    public static boolean isDescendantOf(View firstView, View secondView) {
        if (firstView == null || secondView == null) {
            return false;
        }
        ViewParent parent = firstView.getParent();
        while (parent != null) {
            if (parent == secondView) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Holds the choice dialog settings that buildChoiceDialog reads. Items are kept sorted by
     * priorityComparator. The background defaults to white and the panel margin to 16 dp.
     */
    public static final class ChoiceDialogBuilder {

        @NonNull
        private final Activity activity;
        @Nullable
        String title;
        @Nullable
        String message;
        @NonNull
        final ChoiceDialogStyle style;
        @NonNull
        private final List<ChoiceItem> items = new ArrayList<>();
        @ColorInt
        int backgroundColor = Color.WHITE;
        int marginDp = 16;

        public ChoiceDialogBuilder(@NonNull Activity activity, @NonNull ChoiceDialogStyle style) {
            this.activity = activity;
            this.style = style;
        }

        /**
         * The whole list is sorted again on every add. The new item is returned so its own setters
         * can be chained.
         */
        @NonNull
        public ChoiceItem addItem(@NonNull IntProvider model) {
            ChoiceItem item = new ChoiceItem(activity, model);
            items.add(item);
            Collections.sort(items, priorityComparator);
            return item;
        }

        public ChoiceDialogBuilder setTitleResId(int stringId) {
            title = activity.getString(stringId);
            return this;
        }

        public ChoiceDialogBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public ChoiceDialogBuilder setMessageResId(int stringId) {
            message = activity.getString(stringId);
            return this;
        }

        public ChoiceDialogBuilder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ChoiceDialogBuilder setMarginDp(int marginDp) {
            this.marginDp = marginDp;
            return this;
        }
    }

    public static void showChoiceDialog(@NonNull final ChoiceDialogBuilder builder) {
        // Posts the build to the UI thread. Unlike showDialog, there is no isFinishing check
        // before building.
        builder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildChoiceDialog(builder);
            }
        });
    }

    private static void buildChoiceDialog(final ChoiceDialogBuilder builder) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
        int viewTemplateId;
        // The bottom and top-right styles each get their own layout and dialog theme. Anything
        // else uses the centered layout with the activity's default dialog theme.
        if (builder.style == ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM) {
            viewTemplateId = ResourceIds.LayoutIds.dialog_multi_choice_bottom;
            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(builder.activity, ResourceIds.style.BottomOptionsDialogTheme);
        } else if (builder.style == ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT) {
            viewTemplateId = ResourceIds.LayoutIds.dialog_multi_choice_top_right;
            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(builder.activity, ResourceIds.style.TopRightOptionsDialogTheme);
        } else {
            viewTemplateId = ResourceIds.LayoutIds.dialog_multi_choice_centered;
            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(builder.activity);
        }
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        // The centered dialog closes on a touch outside. The other styles instead dismiss through
        // a touch listener on the window's decor view.
        if (builder.style == ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            final Window window = dialog.getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                // From API 23 the dialog window draws a status bar in the app's status bar color,
                // and the light flag switches the status bar icons to a dark color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(UiUtils.getColorRes(builder.activity, ResourceIds.ColorIds.app_system_status_bar_background_color));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                // The listener removes itself before dismissing, so later events of the same
                // gesture do not call dismiss again. Returning false leaves the touch unconsumed.
                decorView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // a touch on the window dismisses the dialog
                        decorView.setOnTouchListener(null);
                        dialog.dismiss();
                        return false;
                    }
                });
            }
        }


        LayoutInflater inflater = builder.activity.getLayoutInflater();
        View parent = inflater.inflate(viewTemplateId, null);

        View viewBg = parent.findViewById(ResourceIds.ViewIds.dialog_multi_choice_bg_container);
        // Makes the panel absorb taps, so taps on it do not reach the decor listener and close the
        // dialog.
        UiUtils.suppressClickEffects(viewBg); //shouldn't receive click effects
        viewBg.setBackgroundColor(builder.backgroundColor);

        // The dp margin is converted to pixels and applied to all four sides, but only when the
        // panel's layout params support margins.
        int dialogMarginPx = (int) UiUtils.dpToPx(builder.activity, builder.marginDp);
        ViewGroup.LayoutParams vllp = viewBg.getLayoutParams();
        if (vllp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vllp;
            mlp.bottomMargin = dialogMarginPx;
            mlp.topMargin = dialogMarginPx;
            mlp.leftMargin = dialogMarginPx;
            mlp.rightMargin = dialogMarginPx;
        }

        //title textview
        TextView dialogTitleTextView = (TextView) parent.findViewById(ResourceIds.ViewIds.dialog_multi_choice_title_textview);
        if (CommonUtils.isEmpty(builder.title)) {
            dialogTitleTextView.setVisibility(View.GONE);
        } else {
            dialogTitleTextView.setText(builder.title);
        }

        //label textview
        TextView dialogMessageTextView = (TextView) parent.findViewById(ResourceIds.ViewIds.dialog_multi_choice_message_textview);
        if (CommonUtils.isEmpty(builder.message)) {
            dialogMessageTextView.setVisibility(View.GONE);
        } else {
            dialogMessageTextView.setText(builder.message);
        }

        // Shared with the cancel listener, the same way as in buildAndShowDialog.
        final boolean[] clicked = new boolean[]{false};

        ListView listView = (ListView) parent.findViewById(ResourceIds.ViewIds.dialog_multi_choice_listview);
        listView.setDividerHeight(0);
        // The adapter works directly on the builder's sorted item list. Each row is a LinearLayout
        // that holds one button.
        listView.setAdapter(new com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter<ChoiceItem>(builder.activity, android.R.layout.simple_list_item_1, builder.items) {
            @NonNull
            @Override
            public View createItemView(int position, View convertView, ViewGroup parent) {
                final ChoiceItem item = getItem(position);
                assert item != null;

                LinearLayout ll;
                final REButton button;
                // A row is built only when there is no recycled view. A recycled row's button is
                // taken from child 0, and its label and listener are replaced below.
                if (convertView == null) {
                    ll = new LinearLayout(builder.activity);
                    button = new REButton(builder.activity);

                    button.setMinimumHeight(builder.activity.getResources().getDimensionPixelSize(ResourceIds.dimen.default_square_button_size));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    button.setTypeface(FontManager.robotoBold(builder.activity));
                    int brand_color = AppBranding.getBrandingColor(builder.activity);
                    // 0 is a fully transparent ARGB value. The dark and thin branches pass it as
                    // their stroke color, and the red branch replaces it with red.
                    int accent_color = 0;
                    // LIGHT_ROUNDED gives brand-colored text and stroke on white. DARK_ROUNDED
                    // gives white text on a brand fill. LIGHT_RED_ROUNDED gives red text and
                    // stroke on white. Anything else gets dark gray text on a thin white
                    // background.
                    if (item.style == ChoiceItemStyle.LIGHT_ROUNDED) {
                        button.setTextColor(brand_color);
                        com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable.createOutlined(button, true, Color.WHITE, UiUtils.getColorRes(builder.activity, ResourceIds.ColorIds.light_gray2))
                                .setStrokeColor(brand_color);
                    } else if (item.style == ChoiceItemStyle.DARK_ROUNDED) {
                        button.setTextColor(Color.WHITE);
                        com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable.createWithColors(button, true, brand_color, UiUtils.getColorRes(builder.activity, ResourceIds.ColorIds.light_gray2))
                                .setStrokeColor(accent_color);
                    } else if (item.style == ChoiceItemStyle.LIGHT_RED_ROUNDED) {
                        accent_color = UiUtils.getColorRes(builder.activity, ResourceIds.ColorIds.red);
                        button.setTextColor(accent_color);
                        com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable.createWithColors(button, true, Color.WHITE, accent_color)
                                .setStrokeColor(accent_color);
                    } else {
                        button.setTextColor(UiUtils.getColorRes(builder.activity, ResourceIds.ColorIds.dark_gray3));
                        com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable.createThin(button, true, Color.WHITE, UiUtils.getColorRes(builder.activity, ResourceIds.ColorIds.light_gray2))
                                .setStrokeColor(accent_color);
                    }


                    // The button fills the row's width, with 16 dp horizontal and 8 dp vertical
                    // margins.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int marginX = (int) UiUtils.dpToPx(builder.activity, 16);
                    int marginY = (int) UiUtils.dpToPx(builder.activity, 8);
                    lp.leftMargin = marginX;
                    lp.rightMargin = marginX;
                    lp.topMargin = marginY;
                    lp.bottomMargin = marginY;
                    ll.addView(button, lp);
                } else {
                    ll = (LinearLayout) convertView;
                    button = (REButton) ll.getChildAt(0);
                }
                button.setText(item.label);
                // The current source is read before the item's action runs. The dialog is
                // dismissed only when the item has an action; without one it stays open.
                // ControllerHolder.show is called on every click with the item's model and icon
                // tint.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntSource currentSource = ControllerHolder.getControllerFor(builder.activity);
                        if (item.action != null) {
                            item.action.run();
                            clicked[0] = true;
                            dialog.dismiss();
                        }
                        ControllerHolder.show(builder.activity, currentSource, item.model, item.iconTint);
                    }
                });

                return ll;
            }
        });

        // A cancel without any prior item click reports the value from getInactive.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clicked[0]) {
                    return;
                }

                IntSource currentSource = ControllerHolder.getControllerFor(builder.activity);
                ControllerHolder.show(builder.activity, currentSource, ControllerHolder.getInactive());
            }
        });

        dialog.setView(parent);
        dialog.show();
    }

    /**
     * Holds the settings that buildAndShowDialog reads. The yes text starts as the platform OK
     * string, so the yes button shows unless its text is set empty. The no and cancel buttons stay
     * hidden until they are given text. Models left null fall back to ControllerHolder values.
     */
    public static final class DialogBuilder {
        @NonNull
        private final Activity activity;
        @Nullable
        String title;
        @Nullable
        String message;
        @Nullable
        String yesText;
        @Nullable
        String noText;
        @Nullable
        String cancelText;
        @Nullable
        IntProvider yesModel;
        @Nullable
        IntProvider noModel;
        @Nullable
        IntProvider cancelModel;
        @Nullable
        Runnable yesAction;
        @Nullable
        Runnable noAction;
        @Nullable
        Runnable cancelAction;
        /**
         * Set to true only by setInputCallback, which selects the bold title view.
         */
        boolean boldTitle = false;

        @Nullable
        Integer inputType = null;
        @Nullable
        String inputText;
        @Nullable
        String inputHint;
        @Nullable
        ResultCallback<String> inputCallback;

        /**
         * Only controls touches outside the dialog. The back key still cancels it.
         */
        boolean cancelableOnTouchOutside = true;

        boolean verticalButtons = false;

        public DialogBuilder(@NonNull Activity activity) {
            this.activity = activity;
            // The OK string is read from the activity at construction.
            yesText = activity.getString(android.R.string.ok);
        }

        public DialogBuilder setYesModel(@Nullable IntProvider model) {
            this.yesModel = model;
            return this;
        }

        public DialogBuilder setNoModel(@Nullable IntProvider model) {
            this.noModel = model;
            return this;
        }

        public DialogBuilder setCancelModel(@Nullable IntProvider model) {
            this.cancelModel = model;
            return this;
        }

        public DialogBuilder setYesAction(@NonNull Runnable yesAction) {
            this.yesAction = yesAction;
            return this;
        }

        public DialogBuilder setNoAction(@NonNull Runnable noAction) {
            this.noAction = noAction;
            return this;
        }

        public DialogBuilder setCancelAction(@NonNull Runnable cancelAction) {
            this.cancelAction = cancelAction;
            return this;
        }

        /**
         * Besides storing the callback, this makes the input field visible and switches to the
         * bold title.
         */
        public DialogBuilder setInputCallback(@NonNull ResultCallback<String> input) {
            this.inputCallback = input;
            boldTitle = true;
            return this;
        }

        public DialogBuilder setTitleResId(@StringRes int titleId) {
            title = activity.getString(titleId);
            return this;
        }

        public DialogBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessageResId(@StringRes int messageId) {
            message = activity.getString(messageId);
            return this;
        }

        public DialogBuilder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setYesTextResId(@StringRes int yesTextId) {
            this.yesText = activity.getString(yesTextId);
            return this;
        }

        public DialogBuilder setYesText(@NonNull String yesText) {
            this.yesText = yesText;
            return this;
        }

        public DialogBuilder setNoTextResId(@StringRes int noTextId) {
            this.noText = activity.getString(noTextId);
            return this;
        }

        public DialogBuilder setNoText(@NonNull String noText) {
            this.noText = noText;
            return this;
        }

        public DialogBuilder setCancelTextResId(@StringRes int cancelTextId) {
            this.cancelText = activity.getString(cancelTextId);
            return this;
        }

        public DialogBuilder setCancelText(@NonNull String cancelTextStr) {
            this.cancelText = cancelTextStr;
            return this;
        }

        public DialogBuilder setInputType(@NonNull Integer inputType) {
            this.inputType = inputType;
            return this;
        }

        public DialogBuilder setInputText(@Nullable String inputText) {
            this.inputText = inputText;
            return this;
        }

        public DialogBuilder setInputHint(@NonNull String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public DialogBuilder setInputHintResId(@StringRes int inputHintId) {
            this.inputHint = activity.getString(inputHintId);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public DialogBuilder setVerticalButtons(boolean verticalButtons) {
            this.verticalButtons = verticalButtons;
            return this;
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Truncating callers such as (int) dpToPx drop the fractional part: 1.5 dp at density 1.5
        // gives 2.25 and becomes 2.
        return UiUtils.dipToPixels(context.getResources(), dp);
    }

    /**
     * Maps only the three rotate orientations to degrees. Normal, missing, mirrored and transposed
     * orientations give 0, and any exception, such as an unreadable file, is printed and also
     * gives 0.
     */
    private static int getExifRotation(String filePath) {
        int rotate = 0;
        try {
            File imageFile = new File(filePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return rotate;
    }

    @SuppressLint("InlinedApi")
    public static Context getDialogContext(Activity activity) {
        // On devices that match isSamsungLegacy, the activity is wrapped in the Holo light dialog
        // theme. Otherwise the activity itself is returned.
        Context dialogContext = activity;
        if (UiUtils.isSamsungLegacy()) {
            dialogContext = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog);
        }
        return dialogContext;

    }

    private static boolean isSamsungLegacy() {
        // The manufacturer comparison ignores case, and the API range 21 to 22 is inclusive.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && UiUtils.isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1)) {
            return true;
        }
        return false;
    }


    /**
     * Checks if the API supported is in the range defines delimited by the Android API SDK Version codes
     *
     * @param lowerVersionCodeLimit the lower API number limit
     * @param upperVersionCodeLimit th higher API number limit
     * @return true if the Api in the range specified
     */
    private static boolean isSdkInRange(int lowerVersionCodeLimit, int upperVersionCodeLimit) {
        // Both limits are inclusive: the range (21, 22) is true on API 21 and on API 22.
        return Build.VERSION.SDK_INT >= lowerVersionCodeLimit && Build.VERSION.SDK_INT <= upperVersionCodeLimit;
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Considers only the active network, and needs the network-state permission to read it.
        @SuppressWarnings("deprecation") NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isLocationEnabled(@NonNull Context context) {
        // Returns true if either the GPS or the network provider is enabled. A provider whose
        // check throws counts as disabled, and a missing location service gives false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable t) {
        }
        boolean networkEnabled = false;
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable t) {
        }
        return gpsEnabled || networkEnabled;
    }

    public static void openLocationSettings(@NonNull Context context) {
        try {
            // If no settings activity can be started, the error is printed and nothing else
            // happens.
            context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Nullable
    public static Context applyLocale(@Nullable Context context, @Nullable String localeString) {
        // Expects exactly "language-region", such as "es-ES". Null input, any other shape, an
        // empty part, or a locale the runtime does not list returns the context unchanged. Only
        // the language is applied and the region is dropped, so "pt-BR" becomes plain "pt".
        if (context == null || localeString == null) {
            return context;
        }

        String[] parts = localeString.split("-");
        if (parts.length != 2) {
            return context;
        }

        String languagePart = parts[0];
        String regionPart = parts[1];

        if (CommonUtils.isEmpty(languagePart) || CommonUtils.isEmpty(regionPart)) {
            return context;
        }

        Locale expectedLocale = new Locale(languagePart, regionPart);
        boolean availableInRuntime = false;
        for (Locale locale : Locale.getAvailableLocales()) {
            if (CommonUtils.equalsNullSafe(locale, expectedLocale)) {
                availableInRuntime = true;
                break;
            }
        }
        if (!availableInRuntime) {
            return context;
        }

        Locale newLocale = new Locale(languagePart);
        // Also changes the JVM default locale, which affects formatting everywhere in the process.
        Locale.setDefault(newLocale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        // From API 24 a new configuration context is returned, and callers must use that returned
        // context. Below that, the shared resources are updated in place and the same context is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(newLocale);
            config.setLayoutDirection(newLocale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = newLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(newLocale);
            }
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return context;
    }

    /**
     * Copies the content of a raw resource into a string, the lines joined by a line break.
     * If there is any exception, the result holds what was read until then.
     *
     * @param context     the context to use to open the raw resource
     * @param rawFilePath the id in the raw directory of the file
     * @return the string built
     */
    public static String readRawResource(Context context, int rawFilePath) {
        // Joins lines with "\n" and adds no trailing newline. readLine has already stripped "\r\n"
        // and "\n". On an error, the text read so far is returned.
        StringBuilder resultString = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawFilePath)));
            String line = in.readLine();
            while (line != null) {
                resultString.append(line);
                line = in.readLine();
                if (line != null) {
                    resultString.append("\n");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return resultString.toString();
    }

    /**
     * Blocks a background thread until the UI thread has run a queued no-op, meaning until the UI
     * work posted before this call has run. On the main thread it returns at once, because waiting
     * there would deadlock.
     */
    public static void runOnUiThreadAndWait(@NonNull Activity activity) {
        if (isOnMainThread()) {
            return;
        }

        final Object lock = new Object();
        // The caller holds lock from before posting until CommonUtils.waitOn, and the UI runnable
        // must take the same lock to notify. If waitOn waits on the lock's monitor, the notify
        // cannot happen before the wait begins.
        synchronized (lock) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
            CommonUtils.waitOn(lock);
        }
    }

    /**
     * Despite its general name, only the right padding is set. The dp value is converted to pixels
     * and truncated. A null view or null context does nothing.
     */
    public static void setPaddingDp(@Nullable View view, int paddingRightDp) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        paddingRightDp = (int) UiUtils.dpToPx(context, paddingRightDp);
        setPaddingRight(view, paddingRightDp);
    }

    public static void setPaddingRight(@Nullable View view, int paddingRight) {
        if (view == null) {
            return;
        }

        // The left, top and bottom padding are kept as they are.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddingRight, view.getPaddingBottom());
    }

    public static boolean isOnMainThread() {
        // Compares the current thread with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void clearCookies(@NonNull Context context) {
        // From API 21 all cookies are removed and the removal is flushed to storage. Older
        // versions remove persistent and session cookies between startSync and stopSync, then
        // force a sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            final CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private static SharedPreferences getPrefs(Context context, String prefs) {
        // MODE_PRIVATE limits the preferences file to this app.
        return context.getSharedPreferences(
                prefs,
                Context.MODE_PRIVATE);
    }

    private static void writeCookies(CookieManager cookieManager, @NonNull String url, @NonNull Map<String, String> cookies) {
        // Each entry is written with its own setCookie call, for example {"sid": "42"} becomes
        // "sid=42;". A null value is written as the text "null".
        for (String key : cookies.keySet()) {
            cookieManager.setCookie(url, key + "=" + cookies.get(key) + ";");
        }
    }

    public static Long getLongPref(Context context, String prefs, String key, Long defaultValue) {
        // The value comes back from getLong as a primitive and is boxed into a Long for the
        // return.
        return UiUtils.getPrefs(context, prefs).getLong(key, defaultValue);
    }

    public static void setAlphaCompat(@Nullable View target, float alpha) {
        if (target == null) {
            return;
        }
        // setAlpha exists from API 11. Below that, the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            target.setAlpha(alpha);
        }
    }

    public static void setTextShadow(TextView textView, int color) {
        // A radius of 5 with zero offsets draws an even glow around the glyphs rather than a
        // shadow in one direction.
        textView.setShadowLayer(5, 0, 0, color);
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 21 every known network is checked for a connected Wi-Fi one. Below that, the
        // Wi-Fi network info is queried directly.
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] allNetworks = connectivity.getAllNetworks();

            NetworkInfo info;
            for (Network mNetwork : allNetworks) {
                info = connectivity.getNetworkInfo(mNetwork);
                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (info.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } else {
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info.isConnected();
        }

        return false;
    }

    public static int getColorRes(Context context, @ColorRes int colorResId) {
        // Resolves the color from the context's resources without a theme, through getColorValue.
        return getColorValue(context.getResources(), colorResId);
    }

    @ColorInt
    @Nullable
    public static Integer parseColor(String colorString) {
        // Returns null instead of a default when the string is empty or cannot be parsed.
        return parseColorOrDefault(colorString, null);
    }

    @NonNull
    @ColorInt
    public static Integer parseColorOrDefault(@Nullable String colorString, @NonNull Integer defaultColor) {
        // Accepts the color with or without "#": "FF0000" becomes "#FF0000", and "80FF0000" is
        // read as ARGB. A name such as "red" turns into "#red", fails to parse, and yields the
        // default.
        if (CommonUtils.isEmpty(colorString)) {
            return defaultColor;
        }

        try {
            if (colorString.startsWith("#")) {
                return Color.parseColor(colorString);
            }
            return Color.parseColor("#" + colorString);
        } catch (Throwable t) {
            return defaultColor;
        }
    }

    public static String getMetaDataString(Context context, String metaDataName) {
        try {
            // Reads the manifest meta-data of this app's own package. Bundle.getString returns
            // null for a missing key or a non-string value, and any lookup failure also yields
            // null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(metaDataName);
            }
        } catch (Throwable t) {
            //nothing to do
        }
        return null;
    }

    public static Spanned fromHtml(String htmlText) {

        // Uses the single-argument Html.fromHtml, which applies legacy parsing.
        return Html.fromHtml(htmlText);

    }

    @Nullable
    public static Integer getFirstVisiblePosition(@Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        // Only LinearLayoutManager and its subclasses are supported. findFirstVisibleItemPosition
        // returns RecyclerView.NO_POSITION (-1) when nothing is shown.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        return firstVisibleItem;
    }

    @Nullable
    public static Integer getLastVisiblePosition(@Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        // Same checks as getFirstVisiblePosition, using the last visible position instead.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return lastVisibleItem;
    }

    @Nullable
    public static Integer getFirstItemTop(@Nullable RecyclerView recyclerView) {
        // A non-null position guarantees that recyclerView and its layout manager were not null.
        Integer positionToWorkWith = getFirstVisiblePosition(recyclerView);
        if (positionToWorkWith == null) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        View view = layoutManager.findViewByPosition(positionToWorkWith);
        if (view == null) {
            return null;
        }
        // The top is relative to the RecyclerView. It is negative when the first item is partly
        // scrolled out, for example -40 when 40 px of it are hidden.
        int top = view.getTop();
        return top;
    }

    /**
     * Walks the whole subtree recursively. Each view loses its pressed state, and ripple
     * backgrounds of that type are reset.
     */
    public static void releaseViewResources(@Nullable View view) {
        if (view == null) {
            return;
        }

        if (view.isPressed()) {
            view.setPressed(false);
        }

        Drawable viewBackground = view.getBackground();
        if (viewBackground instanceof com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable) {
            ((com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable) viewBackground).reset();
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                releaseViewResources(viewGroup.getChildAt(i));
            }
        }
    }

    public static String getHexColorRes(Context context, @ColorRes int id) {
        // Alpha is dropped, so a translucent resource color yields only its RGB digits.
        return toHexString(getColorRes(context, id));
    }

    /**
     * Writes the RGB part of the color integer as six uppercase hexadecimal digits without leading "0x",
     * e.g. FFFFFF or 000000. Returns "FFFFFF" if formatting fails.
     */
    public static String toHexString(int argbInt) {
        try {
            // The mask drops the alpha byte, and %06X zero-pads to six uppercase digits:
            // 0x80FF8800 gives "FF8800" and 0xFF0000FF gives "0000FF".
            int opaque = argbInt & 0x00FFFFFF;
            return String.format("%06X", opaque);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "FFFFFF";
    }

    public static boolean getBooleanPref(Context context, String prefs, String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent.
        return UiUtils.getPrefs(context, prefs).getBoolean(key, defaultValue);
    }

    /**
     * Returns true when the text would be cut off in the box, false when it is empty or fits entirely.
     */
    public static boolean textExceedsBounds(TextPaint paint, float boxLeft, float boxTop, float boxRight, float boxBottom, String text) {
        // Uses the same line-fitting steps as drawEllipsizedText. Returns true when not even the
        // first line fits, or when the last fitting line ends before the end of the text.
        if (CommonUtils.isEmpty(text)) {
            return false;
        }

        float boxHeight = boxBottom - boxTop;
        int boxWidth = (int) (boxRight - boxLeft);

        StaticLayout staticLayout = new StaticLayout(text, paint, Math.abs(boxWidth), Alignment.ALIGN_CENTER, 1.0f, 0, false);

        int staticLayoutLineCount = staticLayout.getLineCount();
        int lineIndex = 0;
        while (lineIndex < staticLayoutLineCount) {
            if (staticLayout.getLineBottom(lineIndex) > boxHeight) {
                break;
            }
            lineIndex++;
        }
        lineIndex--;

        if (lineIndex < 0) {
            return true;
        }

        int lineEndOffset;
        try {
            lineEndOffset = staticLayout.getLineEnd(lineIndex);
        } catch (Throwable error) {
            lineEndOffset = text.length();
        }
        int visibleLength = Math.max(0, lineEndOffset);

        // For a 20-character text whose last fitting line ends at offset 12, the difference is 8
        // and the result is true.
        return text.length() - visibleLength != 0;
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String text) {
        // Below API 11 the old text clipboard service is used. Newer versions set a plain-text
        // clip with an empty label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", text);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    public static void putIntPref(Context context, String prefs, String key, int val) {
        Editor edit = UiUtils.getPrefs(context, prefs).edit();
        // Synchronous write like the other put helpers.
        edit.putInt(key, val);
        edit.commit();
    }

    public static void hideKeyboard(Context context, View component) {
        // A null component does nothing. The keyboard is hidden using the component's window
        // token, and then focus is cleared so it does not reopen for the same view.
        if (component == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(component.getWindowToken(), 0);
        component.clearFocus();
    }

    public static String getStringPref(Context context, String prefs, String key, String defaultValue) {
        // Returns defaultValue only when the key is absent. A stored empty string is returned as
        // it is.
        return UiUtils.getPrefs(context, prefs).getString(key, defaultValue);
    }

    public static void putStringPref(Context context, String prefs, String key, String val) {
        Editor edit = UiUtils.getPrefs(context, prefs).edit();
        // Null is stored as an empty string, so a later getStringPref returns "" rather than its
        // default.
        edit.putString(key, val == null ? "" : val);
        edit.commit();
    }

    public static void putBooleanPref(Context context, String prefs, String key, boolean val) {
        Editor edit = UiUtils.getPrefs(context, prefs).edit();
        // Synchronous write like the other put helpers.
        edit.putBoolean(key, val);
        edit.commit();
    }
}
