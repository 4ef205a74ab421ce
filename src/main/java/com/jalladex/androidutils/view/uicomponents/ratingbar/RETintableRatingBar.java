/*
 * Draws five star ImageViews in a horizontal row and fills each star whose threshold is at or
 * below the current rating percent. Star i stands for (i + 1) * 20 percent, giving thresholds of
 * 20, 40, 60, 80 and 100. Star drawables come from the RETintableRatingBar styleable attributes,
 * with small filled and unfilled drawables as defaults. A click sets the rating to the clicked
 * star's threshold, redraws the stars and notifies the listener.
 */
package com.jalladex.androidutils.view.uicomponents.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ResourceIds.DrawableIds;
import com.jalladex.androidutils.ResourceIds.Styleable;
import com.jalladex.androidutils.view.actions.RatingBarAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple view showing 5 stars (filled or not) according to a rating percent.
 * Touches are only handled once setEnabled(true) has been called.
 * <p>
 * When the user clicks on a star, the rating is updated and the listener is notified.
 */
public class RETintableRatingBar extends LinearLayout {

    //Defaults (in case user didn't specify custom values)
    private static final int defaultUnfilledStarRes = DrawableIds.ic_starunfilled_sml;
    private static final int defaultFilledStarRes = DrawableIds.ic_starfilled_sml;

    private final List<ImageView> starViews = new ArrayList<ImageView>();
    private @Nullable RatingBarAction ratingBarChangeListener = null;
    private boolean interactive; //if this view handles touches
    private int unfilledStarRes;
    private int filledStarRes;

    private int ratingPercent = 20; //a click sets it to 20, 40, 60, 80 or 100

    public RETintableRatingBar(final Context context) {
        super(context);
        setupStars(null);
    }

    public RETintableRatingBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupStars(attrs);
    }

    public RETintableRatingBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupStars(attrs);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Returning false also reports the gesture as not consumed, so the parent can handle it.
        return interactive && super.dispatchTouchEvent(event); //the stars only receive touches when enabled
    }

    //GETTERS AND SETTERS

    public int getRatingPercent() {
        return ratingPercent;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // interactive mirrors the enabled flag because dispatchTouchEvent checks this field rather
        // than isEnabled().
        interactive = enabled;
    }

    public void setOnRatingBarChangeListener(final @Nullable RatingBarAction listener) {
        ratingBarChangeListener = listener;
    }

    /**
     * Any int is accepted without clamping: 0 or less leaves all stars unfilled, and 100 or more
     * fills all five.
     */
    public void setRatingPercent(final int ratingPercent) {
        this.ratingPercent = ratingPercent;
        updateStars();
    }


    //

    private void updateStars() {
        for (int i = 0; i < starViews.size(); i++) {
            final ImageView imageView = starViews.get(i);
            // Uses the same threshold formula as setupStars. With a ratingPercent of 50, stars at
            // 20 and 40 are filled and the star at 60 is unfilled, because 60 > 50.
            final int percent = (i + 1) * 100 / 5;
            final int starTypeRes = percent > ratingPercent ? unfilledStarRes : filledStarRes;
            ImageLoader.showResource(getContext(), imageView, starTypeRes);
        }
    }

    private void setupStars(final @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                Styleable.RETintableRatingBar,
                0, 0
        );

        // The defaults are assigned before the try, so they remain if reading the attributes
        // throws. getResourceId also returns them when an attribute is not set.
        unfilledStarRes = defaultUnfilledStarRes;
        filledStarRes = defaultFilledStarRes;
        try {
            unfilledStarRes = a.getResourceId(Styleable.RETintableRatingBar_unfilledStarDrawable, unfilledStarRes);
            filledStarRes = a.getResourceId(Styleable.RETintableRatingBar_filledStarDrawable, filledStarRes);
        }
        catch (final Throwable t) {
            t.printStackTrace();
        }
        finally {
            // Recycling in finally releases the TypedArray even after a failure; it must not be
            // read past this point.
            a.recycle();
        }

        for (int i = 0; i < 5; i++) {
            final ImageView image = new ImageView(getContext());
            // Each click listener below captures its own star's value, from 20 for the first star
            // to 100 for the fifth.
            final int percent = (i + 1) * 100 / 5;

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    //Select the clicked star
                    setRatingPercent(percent);
                    // The listener runs after setRatingPercent, so getRatingPercent inside the
                    // callback already returns the new value.
                    if (ratingBarChangeListener != null) {
                        ratingBarChangeListener.onRatingSelected(RETintableRatingBar.this, percent);
                    }
                    updateStars();
                }
            });
            image.setScaleType(ImageView.ScaleType.CENTER);
            // WRAP_CONTENT with CENTER scaling keeps each star at its drawable's own size.
            addView(image, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            starViews.add(image);
        }
        // Draws the initial state: with the default ratingPercent of 20, only the first star is
        // filled.
        updateStars();
    }

}
