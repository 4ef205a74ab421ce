/*
 * Drives a header whose height, title fade and search-box margins follow a scroll offset, plus a
 * collapsed mode that hides its content. Callers pass a HeaderState to bindHeader. setScrollOffset
 * and setPadding only store new inputs and post a rebind of the last state onto the root view's
 * queue. bindHeader skips the work when neither the state nor any input changed since the previous
 * bind. It records the inputs it applied so that later calls can compare against them.
 */
package com.jalladex.view.page.favorite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

/** Collapses the page header, fades its titles and adjusts the search box margins according to the scroll offset. */
class PageHeaderView {
    
    /**
     * Describes one header and is never changed after construction. bindHeader compares it by
     * identity because equals is not overridden, so a new instance with equal fields still forces
     * a rebind.
     */
    static final class HeaderState {
        
        @NonNull final String title;
        @Nullable final String imageUrl;
        final int titleColor;
        final View.OnClickListener actionListener;
        /**
         * True selects the collapsed mode, which hides the titles, buttons and search box.
         */
        final boolean collapsed;
        
        HeaderState(@NonNull String title, @Nullable String imageUrl, int titleColor, View.OnClickListener actionListener, boolean collapsed) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.titleColor = titleColor;
            this.actionListener = actionListener;
            this.collapsed = collapsed;
        }
    }
    
    /**
     * The last state bound. It stays null until the first bindHeader, and while it is null the
     * setters post nothing.
     */
    private @Nullable HeaderState currentItem = null;
    @NonNull private final MainController controller;
    @NonNull private final View rootView;
    @NonNull private final View pageView;
    private final View buttonsContainer;
    private final View backgroundView;
    private final View titlesContainer;
    private final TextView titleText;
    private final WebImageView titleImage;
    private final View searchBoxContainer;
    private final View searchButton;
    /**
     * The scroll range between expanded and collapsed height drives both the title fade and the
     * margins.
     */
    private final float collapsedHeight;
    private final float expandedHeight;
    private final float largeMarginPx;
    private final float smallMarginPx;
    /**
     * The offset applied by the last bind, paired with the pending offset below for the skip
     * check. A null pending offset pins the header at collapsed height.
     */
    private @Nullable Integer lastScrollOffset = 0;
    private @Nullable Integer scrollOffset = 0;
    /**
     * Requested search-box padding per side: true allows the side to widen to the large margin,
     * while false caps it at the small one.
     */
    private boolean shouldPadLeft = true;
    private boolean shouldPadRight = true;
    private boolean lastShouldPadLeft = true;
    private boolean lastShouldPadRight = true;
    
    PageHeaderView(@NonNull MainController controller, @NonNull View pageLayout, @NonNull View pageView) {
        this.controller = controller;
        MainActivity activity = controller.getActivity();
        // Collapsed height is 64dp and margins range from 8dp to 45dp; the expanded height comes
        // from a dimension resource.
        collapsedHeight = UiUtils.dpToPx(activity, 64);
        expandedHeight = activity.getResources().getDimension(R.dimen.home_header_height);
        smallMarginPx = UiUtils.dpToPx(activity, 8);
        largeMarginPx = UiUtils.dpToPx(activity, 45);
        
        rootView = pageLayout.findViewById(R.id.component_home_page_header_root_view);
        this.pageView = pageView;
        buttonsContainer = pageLayout.findViewById(R.id.component_home_page_header_buttons_container);
        backgroundView = pageLayout.findViewById(R.id.component_home_page_header_colored_background);
        titlesContainer = pageLayout.findViewById(R.id.component_home_page_header_titles_container);
        titleText = pageLayout.findViewById(R.id.component_home_page_header_title_textview);
        titleImage = pageLayout.findViewById(R.id.component_home_page_header_title_imageview);
        searchBoxContainer = pageLayout.findViewById(R.id.component_home_page_header_search_box_container);
        searchButton = pageLayout.findViewById(R.id.component_home_page_header_search_box_button);
        
    }
    
    /**
     * Does nothing unless the view already has margin layout params; fractional pixels are
     * truncated.
     */
    private static void setHorizontalMargins(View v, float leftMargin, float rightMargin) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        mlp.leftMargin = (int) leftMargin;
        mlp.rightMargin = (int) rightMargin;
        v.setLayoutParams(lp);
    }
    
    /**
     * The animated path hands the change to UiUtils. The direct path writes the height itself, and
     * does nothing if the view has no layout params yet.
     */
    private static void setViewHeight(@NonNull View v, float height, boolean animate) {
        if (animate) {
            UiUtils.animateHeightTo(v, height);
        }
        else {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.height = (int) height;
            v.setLayoutParams(lp);
        }
        
    }
    
    void bindHeader(@NonNull HeaderState headerState) {
        // Skips the rebind when the same HeaderState instance comes back and the scroll offset and
        // both padding flags match what the last bind applied.
        if (currentItem != null && currentItem.equals(headerState) && CommonUtils.equalsNullSafe(lastScrollOffset, scrollOffset)
                && lastShouldPadLeft == shouldPadLeft && lastShouldPadRight == shouldPadRight) {
            return;
        }
        
        // An empty image URL shows the text title; otherwise only the image is shown.
        if (CommonUtils.isEmpty(headerState.imageUrl)) {
            titleText.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
            
            titleText.setText(headerState.title);
            
            titleImage.setBitmapUrl(null);
        }
        else {
            titleText.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            
            AccessibilityUtils.setContentDescription(titleImage, headerState.title);
            // The title becomes the image's content description, so it can still be announced. The
            // URL passes through getLocalUrl before it is loaded.
            titleImage.setBitmapUrl(controller.getReminderManager().getLocalUrl(headerState.imageUrl));
        }
        backgroundView.setBackgroundColor(headerState.titleColor);
        searchButton.setOnClickListener(headerState.actionListener);
        
        // Fading out and animating to collapsed height happen only on the first bind or when
        // leaving expanded mode. While the header stays collapsed, only the title, colour and
        // listener are refreshed.
        if (headerState.collapsed) {
            if (currentItem == null || !currentItem.collapsed) {
                UiUtils.setVisibilityFading(titlesContainer, View.INVISIBLE);
                UiUtils.setVisibilityFading(buttonsContainer, View.INVISIBLE);
                UiUtils.setVisibilityFading(searchBoxContainer, View.INVISIBLE);
                setViewHeight(rootView, collapsedHeight, true);
                setViewHeight(pageView, collapsedHeight, true);
            }
        }
        else {
            // Expanded mode always fades the containers back in, then sizes the header from the
            // offset.
            UiUtils.setVisibilityFading(titlesContainer, View.VISIBLE);
            UiUtils.setVisibilityFading(buttonsContainer, View.VISIBLE);
            UiUtils.setVisibilityFading(searchBoxContainer, View.VISIBLE);
            
            float targetHeight;
            float targetPageHeight;
            
            float targetLeftMargin;
            float targetRightMargin;
            
            // With no offset, the header sits at collapsed height with transparent titles, and the
            // margins go straight to their limits.
            if (scrollOffset == null) {
                targetHeight = collapsedHeight;
                targetPageHeight = collapsedHeight;
                
                targetLeftMargin = shouldPadLeft ? largeMarginPx : smallMarginPx;
                targetRightMargin = shouldPadRight ? largeMarginPx : smallMarginPx;
                
                titlesContainer.setAlpha(0f);
            }
            else {
                // Example at density 1 with a 200px expanded height: offset 68 gives a height of
                // max(64, 132) = 132 and a factor of 68/136 = 0.5. That yields alpha 0.5 and a
                // margin of 8 + 0.5 × 37 = 26.5. min keeps 26.5 on a padded side and 8 on an
                // unpadded one, and the value is then truncated to 26.
                targetHeight = Math.max(collapsedHeight, expandedHeight - scrollOffset);
                // The page view keeps the full expanded height while scrolling; only the header
                // root shrinks.
                targetPageHeight = expandedHeight;
                
                // The factor is 0 at offset 0 and reaches 1 once the offset covers the whole
                // range.
                float positionFactor = scrollOffset / (expandedHeight - collapsedHeight);
                
                titlesContainer.setAlpha(1f - positionFactor);
                
                float theoreticalMarginPx = smallMarginPx + (positionFactor * (largeMarginPx - smallMarginPx));
                
                targetLeftMargin = Math.min(shouldPadLeft ? largeMarginPx : smallMarginPx, theoreticalMarginPx);
                targetRightMargin = Math.min(shouldPadRight ? largeMarginPx : smallMarginPx, theoreticalMarginPx);
            }
            // Heights animate only when returning from collapsed mode; during scrolling they are
            // set directly.
            setViewHeight(rootView, targetHeight, currentItem != null && currentItem.collapsed);
            setViewHeight(pageView, targetPageHeight, currentItem != null && currentItem.collapsed);
            
            setHorizontalMargins(searchBoxContainer, (int) targetLeftMargin, (int) targetRightMargin);
        }
        
        // Recorded after applying, so the next call can detect an unchanged bind.
        currentItem = headerState;
        lastScrollOffset = scrollOffset;
        lastShouldPadLeft = shouldPadLeft;
        lastShouldPadRight = shouldPadRight;
    }
    
    /**
     * Stores the offset and posts the rebind to the root view's queue. The rebind therefore runs
     * later on the UI thread and uses whatever currentItem holds at that time.
     */
    public void setScrollOffset(@Nullable Integer scrollOffset) {
        this.scrollOffset = scrollOffset;
        
        if (currentItem != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    bindHeader(currentItem);
                }
            });
        }
    }
    
    /**
     * Uses the same deferral as setScrollOffset; changed flags defeat the skip check in
     * bindHeader.
     */
    public void setPadding(boolean shouldPadLeft, boolean shouldPadRight) {
        this.shouldPadLeft = shouldPadLeft;
        this.shouldPadRight = shouldPadRight;
        
        if (currentItem != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    bindHeader(currentItem);
                }
            });
        }
    }
}
