/*
 * Extends a drag-and-drop list view with a typed adapter base, a view holder that wires the grab
 * handle, and fan-out of the inner RecyclerView's scroll events. setupScrollListener configures
 * the inner list as a vertical linear list with no horizontal drag. It then installs one listener
 * that reports how far a user drag scrolled and forwards every event. setAdapter(DragListAdapter)
 * installs the adapter's custom drag item before the adapter itself, and touches intercepted here
 * hide the keyboard.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.SynchronizedList;
import com.readyeducation.vistacollege.R;
import com.woxthebox.draglistview.DragListView;

public class READragListView extends DragListView {

	public READragListView(Context context) {
		super(context);
	}
	
	public READragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public READragListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Every item inflates the same layout whatever its viewType, and the floating view shown while
	 * dragging is built from that layout too.
	 */
	public static abstract class DragListAdapter<T, VH extends DragItemViewHolder> extends com.woxthebox.draglistview.DragItemAdapter {
		
		@NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}
		
		public final @NonNull VH createItemViewHolder(ViewGroup parent, int viewType) {
			// Inflates without attaching (false), since RecyclerView attaches holder views itself.
			return createViewHolder(UiUtils.getLayoutInflater2(parent.getContext()).inflate(getLayoutResId(), parent, false));
		}
		
		@LayoutRes protected abstract int getLayoutResId();
		@IdRes protected abstract int getGrabHandleId();
		protected abstract void bindDragView(View fromView, View toView);
		
		protected abstract @NonNull VH createViewHolder(@NonNull View itemView);
		
		/**
		 * Used by setAdapter. The library binds the drag view first, then bindDragView lets the
		 * subclass copy content from the dragged row into the floating view.
		 */
		com.woxthebox.draglistview.DragItem createCustomDragItem(@NonNull Context context) {
			return new com.woxthebox.draglistview.DragItem(context, getLayoutResId()) {
				@Override public void onBindDragView(View target, View viewToHide) {
					super.onBindDragView(target, viewToHide);
					bindDragView(target, viewToHide);
				}
			};
		}
	}
	
	public static abstract class DragItemViewHolder extends com.woxthebox.draglistview.DragItemAdapter.ViewHolder {
		protected DragItemViewHolder(View itemView, @NonNull DragListAdapter<?,?> adapter) {
			// Dragging starts from the view whose id the adapter gives as its grab handle.
			super(itemView, adapter.getGrabHandleId(), false);
		}
	}
	
	private final SynchronizedList<RecyclerView.OnScrollListener> scrollListeners = new SynchronizedList<>();
	
	/**
	 * Both dispatchers call each listener in scrollListeners.snapshot() with the arguments the
	 * inner RecyclerView reported.
	 */
	private void dispatchScrollStateChanged(RecyclerView recyclerView, int newState) {
		for (RecyclerView.OnScrollListener scrollListener : scrollListeners.snapshot()) {
			scrollListener.onScrollStateChanged(recyclerView, newState);
		}
	}
	
	private void dispatchScrolled(RecyclerView recyclerView, int dx, int dy) {
		for (RecyclerView.OnScrollListener scrollListener : scrollListeners.snapshot()) {
			scrollListener.onScrolled(recyclerView, dx, dy);
		}
	}
	
	/**
	 * Each call adds another internal listener, so this should run once per view, before scroll
	 * events are expected.
	 */
	public void setupScrollListener() {
		RecyclerView recyclerView = getRecyclerView();
		recyclerView.setId(R.id.drag_listview_internal_view);
		recyclerView.setVerticalScrollBarEnabled(true);
		setLayoutManager(new LinearLayoutManager(getContext()));
		setCanDragHorizontally(false);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			// First visible position when the current user drag began, or null when none is in
			// progress. Later DRAGGING states before idle keep the first value.
			private Integer scrollStartPosition = null;
			
			@Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					if (scrollStartPosition == null) {
						scrollStartPosition = UiUtils.getFirstVisiblePosition(recyclerView);
					}
				}else if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollStartPosition != null) {
					Integer endScrollPosition = UiUtils.getFirstVisiblePosition(recyclerView);
					if (endScrollPosition != null && !CommonUtils.equalsNullSafe(endScrollPosition, scrollStartPosition)) {
						// report how many positions the list moved during the drag
						ControllerHolder.show(READragListView.this, ControllerHolder.getDefault(), endScrollPosition - scrollStartPosition);
					}
					scrollStartPosition = null;
				}
				
				// Forwarded after the tracking, so registered listeners see every state change,
				// not just drags.
				dispatchScrollStateChanged(recyclerView, newState);
			}
			
			@Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				dispatchScrolled(recyclerView, dx, dy);
			}
		});
	}
	
	@Deprecated
	@Override public void setAdapter(com.woxthebox.draglistview.DragItemAdapter adapter, boolean hasFixedItemSize) {
		super.setAdapter(adapter, hasFixedItemSize);
	}

	/**
	 * The keyboard is hidden on every intercepted touch, before the library decides whether to
	 * take the gesture for dragging.
	 */
	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		UiUtils.hideKeyboard(getContext(), this);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The custom drag item must be in place before the adapter is set. false passes
	 * hasFixedItemSize to the library.
	 */
	public void setAdapter(@NonNull DragListAdapter<?,?> adapter) {
		this.setCustomDragItem(adapter.createCustomDragItem(getContext()));
		this.setAdapter(adapter, false);
	}
}
