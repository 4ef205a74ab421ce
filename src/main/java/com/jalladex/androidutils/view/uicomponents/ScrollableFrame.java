/*
 * Scrolls its content in both directions. onInterceptTouchEvent takes over a gesture once movement
 * passes the touch slop or when it catches a running fling. onTouchEvent moves the scroll position
 * by each finger step and starts an OverScroller fling on release, and computeScroll advances that
 * fling frame by frame. Every move goes through scrollTo, which clamps to the range from zero to
 * the scrollable size minus the view size. State changes are reported to one listener, and only
 * when the state really differs; subclasses enlarge the area by overriding getScrollableWidth and
 * getScrollableHeight.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

/**
 * A frame that scrolls in both directions, by dragging and flinging, over an area of
 * {@link #getScrollableWidth()} by {@link #getScrollableHeight()}.
 */
public class ScrollableFrame extends FrameLayout implements ScrollStateObservable {

    /**
     * Runs flings; computeScroll polls it on each animation frame.
     */
    private final OverScroller scroller;
    /**
     * The slop and the fling limits come from ViewConfiguration and are already scaled to the
     * screen density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel, so it is null
     * between gestures.
     */
    @Nullable private VelocityTracker velocityTracker;
    @Nullable private ScrollStateListener scrollListener;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Last touch position. It is the reference for the slop check and for the distance of each
     * drag step.
     */
    private float lastX;
    private float lastY;
    /**
     * Shared by intercept and touch handling, so a drag recognised in one of them carries on in
     * the other.
     */
    private boolean dragging = false;

    public ScrollableFrame(Context context) {
        this(context, null);
    }

    public ScrollableFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void setOnScrollListener(@Nullable ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The width of the scrolled content; the view's own width by default.
     */
    protected int getScrollableWidth() {
        return getWidth();
    }

    /**
     * The height of the scrolled content; the view's own height by default.
     */
    protected int getScrollableHeight() {
        return getHeight();
    }

    private int getMaxScrollX() {
        // Zero when the content fits, so with the default sizes the frame never scrolls. Example:
        // content 1200 wide in a view 400 wide gives 800.
        return Math.max(0, getScrollableWidth() - getWidth());
    }

    private int getMaxScrollY() {
        return Math.max(0, getScrollableHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Both axes are clamped, so drag and fling steps may pass any value. Example: with a
        // maximum of 800, x = -50 gives 0 and x = 900 gives 800.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    /**
     * Stops a running fling where it is.
     */
    public void stopFling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // While a finger is still dragging, the DRAGGING state is kept and IDLE is not reported.
        if (!dragging) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        // Repeated states are dropped, so the listener hears only real transitions.
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A touch-down during a running fling catches it: the fling stops and the gesture
                // is taken at once as a drag, without waiting for the slop.
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are reset when the slop is crossed, so the first drag step in
                // onTouchEvent starts from that point and does not jump by the slop distance.
                if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the children and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created here because a gesture taken over by intercept can reach this method without its
        // down event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();
                // The slop check is repeated for gestures that no child handled, which arrive here
                // directly without being intercepted.
                if (!dragging && (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop)) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    // The content moves with the finger, so the scroll offset changes the opposite
                    // way. Example: lastX 200 and x 230 give a scroll of -30. The int cast drops
                    // fractions on each step.
                    scrollTo(getScrollX() + (int) (lastX - x), getScrollY() + (int) (lastY - y));
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Units of 1000 give pixels per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int velocityX = (int) velocityTracker.getXVelocity();
                    final int velocityY = (int) velocityTracker.getYVelocity();
                    // A fling starts if either axis passes the minimum. Velocities are negated
                    // because scrolling runs opposite to the finger, and the fling is bounded to
                    // the same clamp range as scrollTo.
                    if (Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity) {
                        scroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
                        setScrollState(SCROLL_STATE_SETTLING);
                        // Asks for the next frame, so computeScroll starts advancing the fling.
                        postInvalidateOnAnimation();
                    }
                    else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame scrolls to its current point and asks for another
        // frame. Once it ends, a SETTLING state turns into IDLE.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
        else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }
}
