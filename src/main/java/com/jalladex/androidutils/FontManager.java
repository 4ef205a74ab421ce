/*
 * Swaps app fonts for Roboto faces loaded from assets. init runs once: it caps the font scale at
 * 2.0, records the platform Typeface.SERIF, then replaces that static field by reflection with
 * Roboto Regular. Inflaters wrapped by wrapInflater put the original SERIF back while a layout
 * inflates, walk the new view tree choosing a Roboto face for each TextView from its current
 * style, then reapply the override. The cache, default font and saved SERIF are static and shared,
 * and init must run before any wrapped inflation or restoreSerif/overrideSerif call, since until
 * then defaultFont and originalSerif are null.
 */
package com.jalladex.androidutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public class FontManager {

    public enum FontStyle {
        NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD);

        public int weight;
        FontStyle(final int weight) {
            this.weight = weight;
        }
    }

    // Keyed by asset path; the lock in loadFont makes each font file be created from assets at
    // most once per process.
    private static final Hashtable<String, Typeface> fontCache = new Hashtable<>();

    private static Typeface defaultFont;
    // Guards init, because a second run would capture the already replaced SERIF as originalSerif
    // and lose the platform face.
    private static boolean initialized = false;

    public static LayoutInflater wrapInflater(final Context context, final LayoutInflater inflater) {
        return new LayoutInflater(context) {
            @Override
            public View inflate(final int resource, final ViewGroup root, final boolean attachToRoot) {
                // SERIF is put back only for the inflation itself, then applyFonts restyles the
                // tree and the override is reapplied for code running outside inflation.
                restoreSerif();
                View inflate = inflater.inflate(resource, root, attachToRoot);
                applyFonts(context, inflate);
                overrideSerif();
                return inflate;

            }

            @Override
            public LayoutInflater cloneInContext(final Context newContext) {
                // The clone comes from the wrapped inflater, so views it inflates get neither the
                // font pass nor the SERIF swap.
                return inflater.cloneInContext(newContext);
            }

            @Override
            public boolean equals(final Object obj) {
                return inflater.equals(obj);
            }

            @Override
            public Context getContext() {
                return inflater.getContext();
            }

            @Override
            public Filter getFilter() {
                return inflater.getFilter();
            }

            @Override
            public int hashCode() {
                return inflater.hashCode();
            }

            @Override
            public View inflate(final int resource, final ViewGroup root) {
                restoreSerif();
                View inflate = inflater.inflate(resource, root);
                applyFonts(context, inflate);
                overrideSerif();
                return inflate;
            }

            @Override
            public View inflate(final XmlPullParser parser, final ViewGroup root) {
                restoreSerif();
                View inflate = inflater.inflate(parser, root);
                applyFonts(context, inflate);
                overrideSerif();
                return inflate;
            }

            @Override
            public View inflate(final XmlPullParser parser, final ViewGroup root, final boolean attachToRoot) {
                restoreSerif();
                View inflate = inflater.inflate(parser, root, attachToRoot);
                applyFonts(context, inflate);
                overrideSerif();
                return inflate;
            }

            @Override
            public void setFactory(final Factory factory) {
                // LayoutInflater rejects a second factory, so the call is skipped when the wrapped
                // inflater already has one.
                if (inflater.getFactory() == null) {
                    inflater.setFactory(factory);
                }
            }

            @Override
            public void setFilter(final Filter filter) {
                inflater.setFilter(filter);
            }

            @Override
            public String toString() {
                return inflater.toString();
            }
        };
    }

    public static Typeface robotoRegular(Context context) {
        return loadFont(context, "fonts/Roboto-Regular.ttf");
    }

    private static Typeface robotoItalic(Context context) {
        return loadFont(context, "fonts/Roboto-Italic.ttf");
    }

    public static Typeface robotoBold(Context context) {
        return loadFont(context, "fonts/Roboto-Bold.ttf");
    }

    private static Typeface robotoLight(Context context) {
        return loadFont(context, "fonts/Roboto-Light.ttf");
    }

    public static void applyFontsOnUiThread(final Activity activity, final View view) {
        // Views may only be touched on the UI thread, so the tree walk is posted there.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                applyFonts(activity, view);
            }
        });
    }


    public static void init(Context context) {
        if (initialized) return;
        initialized = true;

        forceFontScale(context);

        // Captured before overrideSerif below replaces the field; after that the platform serif is
        // no longer reachable through Typeface.
        originalSerif = Typeface.SERIF;

        defaultFont = robotoRegular(context);

        overrideSerif();
    }

    private static void setSerifField(final String name, final Typeface typeface) throws IllegalAccessException, NoSuchFieldException {
        final Class<?> typefaceClass = Typeface.class;
        // Looks up the named field declared on Typeface; the null target in set works because the
        // field is static.
        final Field serifField = typefaceClass.getDeclaredField(name);
        serifField.setAccessible(true);
        serifField.set(null, typeface);
    }

    private static void forceFontScale(@NonNull Context context) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        // Only scales above 2.0 are changed: 2.5 becomes 2.0, while 1.3 is left as it is.
        if (configuration.fontScale <= 2.0f) return;

        configuration.fontScale = 2.0f;
        configuration.setTo(configuration);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    private static Typeface loadFont( Context context, String font) {
        // The first lookup runs without the lock; creation happens under it, and containsKey is
        // checked again so two threads that both miss create the file only once.
        Typeface fontItem = fontCache.get(font);
        if (fontItem == null) {
            synchronized (fontCache) {
                if (!fontCache.containsKey(font)) {
                    fontItem = Typeface.createFromAsset(context.getAssets(), font);
                    fontCache.put(font, fontItem);
                }
            }
        }
        return fontItem;
    }

    private static Typeface originalSerif;
    public static void restoreSerif() {
        try {
            setSerifField("SERIF", originalSerif);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void overrideSerif() {
        try {
            setSerifField("SERIF", defaultFont);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void applyFonts(Context context, View child) {
        if (child instanceof TextView) {
            TextView textView = (TextView) child;
            Typeface typeface = textView.getTypeface();
            if (typeface != null) {
                boolean bold = typeface.isBold();
                boolean italic = typeface.isItalic();

                // Bold-and-italic text gets the Light face, bold gets Bold, italic gets Italic,
                // and anything else, including a null typeface, gets Regular.
                if (bold && italic) {
                    textView.setTypeface(robotoLight(context));
                } else if (bold) {
                    textView.setTypeface(robotoBold(context));
                } else if (italic) {
                    textView.setTypeface(robotoItalic(context));
                } else {
                    textView.setTypeface(robotoRegular(context));
                }
            } else {
                textView.setTypeface(robotoRegular(context));
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            // Recurses through every child so nested layouts are covered; views that are neither
            // TextView nor ViewGroup are left alone.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyFonts(context, viewGroup.getChildAt(i));
            }
        }
    }
}
