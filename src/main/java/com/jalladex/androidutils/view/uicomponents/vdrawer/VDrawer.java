/*
 * Implements a bottom drawer that rests docked, showing dockedHeight pixels, and expands upward to
 * getExpandedHeight. It moves by translating the canvas in draw rather than changing layout. The
 * shift is getCurrentYOffset minus drawOffset, where drawOffset is the displacement from the
 * current state's resting position. Dragging sets drawOffset, and the animator returns it to 0.
 * dispatchTouchEvent turns vertical drags into drawOffset changes and settles to open or closed on
 * release. It shifts other events by the same amount before passing them to the children.
 * setContent swaps in a new list and optional top view, with an optional transition.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

import java.util.ArrayList;
import java.util.List;

public class VDrawer extends FrameLayout {

    /**
     * Transition setContent plays between the old and the new content; ANIMATION_NONE removes the
     * old content at once.
     */
    public enum AnimationType {
        ANIMATION_NONE,
        ANIMATION_FADE,
        ANIMATION_SLIDE_LEFT,
        ANIMATION_SLIDE_RIGHT
    }

    /**
     * FULL expands to the whole view height and makes the list match it; WRAP_CONTENT expands to
     * the content height, but never below dockedHeight.
     */
    public enum ExpandedLimit {
        EXPANDED_LIMIT_FULL,
        EXPANDED_LIMIT_WRAP_CONTENT
    }

    private DrawerListenerGroup listeners;
    /**
     * Runs drawOffset back to 0 after a state change; while it runs, touch events are refused.
     */
    private ValueAnimator animator;

    /**
     * Visible height in pixels when closed, read from the vDrawerDockedHeight attribute, or 0 if
     * that is absent.
     */
    float dockedHeight = 0.0F;

    private boolean animating;

    /**
     * Y of the down event that may start a drag; null when the current gesture cannot start one.
     */
    @Nullable
    private Float touchDownY = null;
    private float touchSlop; // min touch distance to drag
    /**
     * Holds up to three recent MOVE Y values from a drag, read on release to choose the final
     * state.
     */
    private List<Float> touchHistory = new ArrayList<Float>(3);
    private boolean dragging;
    /**
     * Pixels the drawer sits above its resting position for the current state. Drags clamp it to 0
     * or more when closed and 0 or less when open.
     */
    private float drawOffset = 0.0F;

    private FrameLayout subContainer;
    private LinearLayout drawerContent;
    private View topContainer;
    private View topSeparator;
    @Nullable
    private REAListView listView;

    private boolean drawerOpen = false;

    @NonNull
    private ExpandedLimit expandedLimit = ExpandedLimit.EXPANDED_LIMIT_FULL;

    public VDrawer(@NonNull Context context) {
        super(context);
        init(null);
    }

    public VDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {

        listeners = new DrawerListenerGroup();
        animator = createAnimator();

        // Touches are not split across children, so one stream reaches the drag logic.
        setMotionEventSplittingEnabled(false);
        // Without this a ViewGroup may skip draw, and the offset translation would not be applied.
        setWillNotDraw(false);

        // A drag starts only after the finger moves more than 16 dp from the down point.
        touchSlop = UiUtils.dpToPx(getContext(), 16.0F);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.VDrawer, 0, 0);

        try {
            dockedHeight = a.getDimension(ResourceIds.Styleable.VDrawer_vDrawerDockedHeight, dockedHeight);
        } finally {
            a.recycle();
        }

        UiUtils.getLayoutInflater2(getContext()).inflate(ResourceIds.LayoutIds.component_vdrawer, this);

        topContainer = findViewById(ResourceIds.ViewIds.component_vdrawer_top_container);
        UiUtils.suppressClickEffects(topContainer);
        topSeparator = findViewById(ResourceIds.ViewIds.component_vdrawer_top_separator);
        subContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.component_vdrawer_sub_container);
    }

    /**
     * A 200 ms decelerating animation. Each frame writes the animated value into drawOffset and
     * redraws. The end clears animating so touches are accepted again.
     */
    private ValueAnimator createAnimator() {

        ValueAnimator val = new ValueAnimator();
        val.setDuration(200);
        val.setInterpolator(new DecelerateInterpolator());
        val.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawOffset = ((Float) animation.getAnimatedValue()).floatValue();
                postInvalidate();
            }
        });
        val.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                UiUtils.releaseViewResources(drawerContent);
                postInvalidate();
            }
        });
        val.setRepeatCount(0);

        return val;
    }

    /**
     * Gives the canvas shift for the resting position. For a 1000 px view with a 200 px docked
     * height, closed gives 800 and open at full expansion gives 0.
     */
    private int getCurrentYOffset() {

        if (drawerOpen) {
            return getMeasuredHeight() - getExpandedHeight();
        }
        return (int) (getMeasuredHeight() - dockedHeight);
    }

    /**
     * With WRAP_CONTENT, content plus top container, at least dockedHeight: 300 + 100 with docked
     * 200 gives 400. FULL, or no content yet, uses the view height.
     */
    private int getExpandedHeight() {

        if (expandedLimit == ExpandedLimit.EXPANDED_LIMIT_FULL || drawerContent == null) {
            return getMeasuredHeight();
        }

        int i = drawerContent.getMeasuredHeight() + topContainer.getMeasuredHeight();
        return (int) Math.max(dockedHeight, i);
    }

    /**
     * Keeps a drag between docked and expanded. Closed allows 0 to expanded minus docked, raising
     * the drawer; open allows docked minus expanded to 0, lowering it. With expanded 1000 and
     * docked 200, a closed drag of 900 is held at 800.
     */
    private void setDrawYOffsetWithSanityCheck(float offset) {

        int min;
        int max;
        if (drawerOpen) {
            min = (int) (dockedHeight - getExpandedHeight());
            max = 0;
        } else {
            max = (int) (getExpandedHeight() - dockedHeight);
            min = 0;
        }
        if (offset > max) {
            offset = max;
        } else if (offset < min) {
            offset = min;
        }
        drawOffset = offset;
    }

    /**
     * Builds a vertical LinearLayout holding the optional top view above a new list for adapter,
     * and adds it over the old content. The old content is removed at once or when the show
     * animation ends, while the hide animation plays on it.
     */
    public void setContent(@Nullable final View topView,
                           @Nullable ListAdapter adapter,
                           @NonNull ExpandedLimit expandedLimit,
                           @NonNull AnimationType animation) {

        this.expandedLimit = expandedLimit;

        final ViewGroup oldContent = drawerContent;

        if (listView != null) {
            listView.setVerticalScrollBarEnabled(false);
        }

        listView = new REAListView(getContext());
        listView.addScrollIdleAction(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        if (oldContent != null) {
            oldContent.clearAnimation();
        }

        drawerContent = new LinearLayout(getContext());
        drawerContent.setOrientation(LinearLayout.VERTICAL);

        // A view can have one parent, so the top view is detached first, which also takes it out
        // of the previous content.
        if (topView != null) {
            ViewGroup parent = (ViewGroup) topView.getParent();
            if (parent != null) {
                parent.removeView(topView);
            }

            drawerContent.addView(topView, new LinearLayout.LayoutParams(-1, -2));
        }

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; both the list and the new content use this
        // height.
        int h;
        if (expandedLimit == ExpandedLimit.EXPANDED_LIMIT_FULL) {
            h = -1;
        } else {
            h = -2;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, h);
        drawerContent.addView(listView, lp);

        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(-1, h);
        subContainer.addView(drawerContent, frameLp);

        final Runnable removeOldContent = new Runnable() {
            @Override
            public void run() {
                if (oldContent == null) {
                    return;
                }

                oldContent.removeAllViews();
                subContainer.removeView(oldContent);
            }
        };

        Animation hideAnimation = null;
        Animation showAnimation = null;

        if (animation == AnimationType.ANIMATION_FADE) {
            hideAnimation = new AlphaAnimation(1.0f, 0.0f);
            showAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else if (animation == AnimationType.ANIMATION_SLIDE_LEFT) {
            // The slide distance is the measured width, so an unmeasured view slides by 0.
            int width = getMeasuredWidth();
            hideAnimation = new TranslateAnimation(0, -width, 0, 0);
            showAnimation = new TranslateAnimation(width, 0, 0, 0);
        } else if (animation == AnimationType.ANIMATION_SLIDE_RIGHT) {
            int width = getMeasuredWidth();
            hideAnimation = new TranslateAnimation(0, width, 0, 0);
            showAnimation = new TranslateAnimation(-width, 0, 0, 0);
        }

        // Without a transition, the old content is removed right away.
        if (showAnimation == null) {
            removeOldContent.run();
        } else {
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    removeOldContent.run();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            showAnimation.setDuration(300);
            drawerContent.startAnimation(showAnimation);
        }

        if (hideAnimation != null && oldContent != null) {
            hideAnimation.setDuration(300);
            oldContent.startAnimation(hideAnimation);
        }
    }

    public void setContent(@Nullable ListAdapter newAdapter,
                           @NonNull ExpandedLimit expandedLimit,
                           @NonNull AnimationType animation) {
        setContent(null, newAdapter, expandedLimit, animation);
    }

    public void addListener(@NonNull DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * A state change rebases drawOffset by expanded minus docked so the drawn position does not
     * jump. Example: view 1000, docked 200, closed and raised 300; opening gives 300 - 800 = -500,
     * and 0 - (-500) equals 800 - 300 = 500. With needAnimation the animator then runs drawOffset
     * to 0; otherwise it stays. Listeners are notified only if the state changed.
     */
    public void setOpenState(boolean newOpen, boolean needAnimation) {
        Boolean stateChanged = null;
        float f = getExpandedHeight() - dockedHeight;
        if (drawerOpen != newOpen) {
            drawerOpen = newOpen;
            if (drawerOpen) {
                drawOffset -= f;
            } else {
                drawOffset += f;
                // Closing also scrolls the list back to its first item.
                scrollListToTop();
            }
            stateChanged = drawerOpen;
        }
        if (needAnimation) {
            // cancel fires onAnimationEnd, which clears animating, so the flag is set again before
            // the new run starts from the current drawOffset.
            if (animating) {
                animator.cancel();
            }

            animating = true;
            animator.setFloatValues(drawOffset, 0.0F);
            animator.start();
        }
        invalidate();

        if (stateChanged != null) {
            if (stateChanged) {
                listeners.onClose();
            } else {
                listeners.onOpen();
            }
        }
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * Posted to the list, so the smooth scroll starts on a later pass of its message queue.
     */
    public void scrollListToTop() {
        if (listView == null) {
            return;
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(0, 0);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {

        // During animation every event is refused, so neither dragging nor the children see
        // touches.
        if (animating) {
            return false;
        }

        float curTop = getCurrentYOffset();

        boolean handleTouch = true;

        // A down above the drawn drawer returns false, so the drawer does not take the gesture.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = null;
            if (me.getY() < curTop) {
                return false;
            }
        }

        float topMargin;
        // While dragging, the offset follows the finger relative to the down point, and each event
        // returns false without reaching the children.
        if (dragging) {
            if (touchDownY == null) {
                return false;
            }
            topMargin = me.getY();
            setDrawYOffsetWithSanityCheck(touchDownY - topMargin);

            if (me.getAction() == MotionEvent.ACTION_UP) {
                dragging = false;
                touchDownY = null;

                boolean setOpen = drawerOpen;

                // With fewer than two samples, the drag toggles the state. Otherwise each later
                // sample is subtracted from the first: 500, 480, 450 gives 20 + 50 = 70, a net
                // upward move that opens a closed drawer. A negative total closes an open drawer;
                // anything else keeps the state.
                if (touchHistory.size() < 2) {
                    setOpen = !drawerOpen;
                } else {
                    float previousPos = touchHistory.remove(0);
                    float diff = 0.0F;

                    while (!touchHistory.isEmpty()) {
                        diff += previousPos - touchHistory.remove(0);

                    }

                    if (drawerOpen) {
                        if (diff < 0) {
                            setOpen = false;
                        }
                    }

                    if (!drawerOpen && diff > 0) {
                        setOpen = true;
                    }
                }

                setDrawerOpen(setOpen);
            } else {
                if (me.getAction() == MotionEvent.ACTION_MOVE) {
                    if (touchHistory.size() >= 3) {
                        touchHistory.remove(0);
                    }
                    touchHistory.add(me.getY());
                } else if (me.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    touchDownY = null;
                    touchHistory.clear();
                    setDrawerOpen(drawerOpen);
                } else {
                    // Any other action during a drag is ignored.
                    return false;
                }
            }

            invalidate();

            return false;
        }

        // While the open list is scrolled, only touches on the top container may start a drag
        if (drawerOpen && listView != null
                && (listView.getFirstVisiblePosition() != 0
                || listView.getChildAt(0) == null
                || listView.getChildAt(0).getTop() != 0)) {
            handleTouch = topContainer.getMeasuredHeight() > me.getY() || (touchDownY != null && touchDownY < topContainer.getMeasuredHeight());
        }

        // Outside a drag, a move beyond touchSlop in the direction that changes state starts
        // dragging: up when closed, down when open. A smaller move in that direction is held back
        // from the children; moves the other way fall through.
        if (handleTouch) {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownY = me.getY();
            } else if (me.getAction() == MotionEvent.ACTION_UP) {
                touchDownY = null;
            } else if (me.getAction() == MotionEvent.ACTION_MOVE && touchDownY != null) {

                topMargin = touchDownY - me.getY();
                if (topMargin > 0 && !drawerOpen || topMargin < 0 && drawerOpen) {
                    if (Math.abs(topMargin) > touchSlop) {
                        setDrawYOffsetWithSanityCheck(topMargin);
                        dragging = true;
                        UiUtils.releaseViewResources(drawerContent);
                        drawerContent.postInvalidate();
                    }
                    return false;
                }
            }
        }

        // Children are laid out at the top but drawn shifted by curTop, so the event is moved into
        // their coordinates.
        me.setLocation(me.getX(), me.getY() - curTop);

        return super.dispatchTouchEvent(me);
    }

    @Override
    public void draw(Canvas canvas) {
        // A positive drawOffset lowers the shift and so raises the drawer.
        float yOffset = getCurrentYOffset() - drawOffset;
        canvas.save();
        canvas.translate(0.0F, yOffset);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (animating) {
            return false;
        }

        // Events arrive here already shifted by dispatchTouchEvent, so y < 0 lies above the drawn
        // drawer and is not intercepted.
        if (event.getY() < 0) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Moves the closed resting position; getCurrentYOffset reads dockedHeight on each draw.
     */
    public void setDockedHeight(float newHeight) {
        dockedHeight = newHeight;
        postInvalidate();
    }

    public void setDrawerOpen(boolean open) {
        setOpenState(open, true);
    }

    public void setTopSeparatorLineVisible(boolean visible) {
        topSeparator.setVisibility((visible ? View.VISIBLE : View.GONE));
    }
}
