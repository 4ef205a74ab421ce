package com.jalladex.androidutils.view.uicomponents.slidingtitle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows may carry a header view above their content.
 * Subclasses mark header rows with isHeaderPosition() and supply the views through createHeaderView() and createContentView();
 * created views should be re-used for optimal performance.
 */
public abstract class SlidingTitleAdapter<T> extends StyledArrayAdapter<T> {
    /**
     * Holds the header and content views of a row
     * 
     */
    static final class ItemTag {
        /**
         * Stored as the row frame's tag. The header is null when no header view is attached,
         * though a blank spacer may still occupy child 0.
         */
        public View content;
        public View header;
        
        public ItemTag(View header, View content) {
            this.header = header;
            this.content = content;
        }
    }
    
    /**
     * The frame we're in
     */
    private StickyHeaderFrame container;
    
    /**
     * Detached header views, handed back to createHeaderView as convertView. They are taken in
     * first-in, first-out order.
     */
    private List<View> recycledViews = new ArrayList<View>();
    
    public static class TitleHolder {
        public final View root;
        public final TextView titleView;
        
        public TitleHolder(View root) {
            this.root = root;
            this.titleView = (TextView) root.findViewById(ResourceIds.ViewIds.component_sliding_title_listview_default_title_textview);
        }
    }
    
    /**
     * Gets or creates a title view. Call this to set the style of the default title view.
     * 
     * @see #bindTitle(Context, View, ViewGroup, String) to get a reference to the titleview for further modifications
     */
    public static View getTitleView(Context ctx, View convertView, ViewGroup parent, String title) {
        return bindTitle(ctx, convertView, parent, title).root;
    }
    
    private static LinearLayout.LayoutParams createTitleLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Gets or creates a title view. If convertView is not null then it is assumed to be an existing title view.
     */
    public static TitleHolder bindTitle(Context ctx, View convertView, ViewGroup parent, String title) {
        View titlebar = convertView;
        if (titlebar == null) {
            titlebar = UiUtils.getLayoutInflater2(ctx).inflate(ResourceIds.LayoutIds.component_sliding_title_listview_default_title, parent, false);
            titlebar.setTag(new TitleHolder(titlebar));
        }
        // A non-null convertView must carry a TitleHolder tag from an earlier call, or this cast
        // fails.
        TitleHolder holder = (TitleHolder) titlebar.getTag();
        holder.titleView.setText(title);
        
        // Fit the height of the titlebar to the default title view's height plus one pixel.
        titlebar.getLayoutParams().height = holder.titleView.getLayoutParams().height + 1;
        return holder;
    }
    
    @Override
    @NonNull
    public final View createItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        boolean isHeader = isHeaderPosition(position);
        
        StickyHeaderFrame.HeaderItemLayout frame;
        // A new row has an optional header at child 0 and the content last. The reuse branch and
        // StickyHeaderFrame both rely on this order.
        if (view == null) {
            // Build the layout
            frame = new StickyHeaderFrame.HeaderItemLayout(parent.getContext());
            frame.setOrientation(LinearLayout.VERTICAL);
            
            View header = null;
            if (isHeader) {
                header = createHeaderView(position, null, frame);
                frame.addView(header, createTitleLayoutParams());
            }
            
            View content = createContentView(position, null, frame);
            frame.addView(content, createTitleLayoutParams());
            
            frame.setTag(new ItemTag(header, content));
            
            view = frame;
        } else {
            // Reuse row
            frame = (StickyHeaderFrame.HeaderItemLayout) view;
            ItemTag itemtag = (ItemTag) frame.getTag();
            
            // Remove the placeholder left by a detached header
            if (itemtag.header == null && frame.getChildCount() > 1) {
                frame.removeViewAt(0);
            }
            
            // The three cases are: header to content, content to header, and same kind. Only the
            // first returns a header to the pool.
            if (itemtag.header != null && !isHeader) {
                // Row is no longer a header: recycle its header view
                recycleView(itemtag.header);
                frame.removeView(itemtag.header);
                itemtag.header = null;
            } else if (itemtag.header == null && isHeader) {
                // Content -> Header, reusing a recycled header view if there is one
                View header;
                if (recycledViews.isEmpty()) {
                    header = createHeaderView(position, null, frame);
                } else {
                    // The pooled view is offered as convertView. createHeaderView may use it or
                    // return a new one.
                    header = createHeaderView(position, recycledViews.remove(0), frame);
                }
                itemtag.header = header;
                frame.addView(itemtag.header, 0, createTitleLayoutParams());
            } else {
                // Reuse header with appropriate view
                if (isHeader) {
                    View header = createHeaderView(position, itemtag.header, frame);
                    // The replaced header is discarded rather than pooled, and is also removed
                    // from the pool in case it is listed there.
                    if (header != itemtag.header) {
                        // Swap in the new view for this header
                        recycledViews.remove(itemtag.header);
                        frame.removeView(itemtag.header);
                        itemtag.header = header;
                        frame.addView(itemtag.header, 0, createTitleLayoutParams());
                    }
                }
            }
            
            View content = createContentView(position, itemtag.content, frame);
            // Appending keeps the content as the last child, after any header at child 0.
            if (content != itemtag.content) {
                // Swap in the new view for this item
                frame.removeView(itemtag.content);
                itemtag.content = content;
                frame.addView(itemtag.content, createTitleLayoutParams());
            }
            
        }
        
        return view;
    }
    
    /**
     * StickyHeaderFrame returns detached headers here for later reuse.
     */
    void recycleView(View view) {
        recycledViews.add(view);
    }
    
    /**
     * Called when a row view needs to be created to represent the header in the row
     */
    protected abstract View createHeaderView(int position, View convertView, ViewGroup parent);
    
    /**
     * Called when a row view needs to be created to represent the content in the row
     */
    protected abstract View createContentView(int position, View convertView, ViewGroup parent);
    
    /**
     * Is the specified data item a header?
     */
    protected abstract boolean isHeaderPosition(int position);

    /**
     * Return the index of the previous header in the dataset
     */
    public int findPreviousHeader(int position) {
        // The scan starts at position itself, so a header row is its own previous header. Returns
        // -1 if no header is at or before it.
        for (int i = position; i >= 0; --i) {
            if (isHeaderPosition(i)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Return the index of the next header in the dataset
     */
    public int findNextHeader(int position) {
        // The scan starts after position and is linear in getCount(). Returns -1 if no later
        // header exists.
        for (int i = position + 1; i < getCount();  ++i) {
            if (isHeaderPosition(i)) {
                return i;
            }
        }
        return -1;
    }
    
  
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
        // Kick the frame back into place
        if (container != null) {
            // This runs after super so the frame lays out again against the new data.
            container.resetFloatingHeader();
        }
    }
    
    protected SlidingTitleAdapter() {
        super(null, 0);
    }
    
}
