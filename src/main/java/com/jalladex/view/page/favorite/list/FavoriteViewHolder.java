/*
 * Caches the views of one favourites row, so the adapter can switch between the title part and the
 * favourite body part without repeated lookups. Both parts live in the same inflated layout. At
 * bind time the adapter shows one container and hides the other.
 */
package com.jalladex.view.page.favorite.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.view.uicomponents.READragListView;
import com.readyeducation.vistacollege.R;

class FavoriteViewHolder extends READragListView.DragItemViewHolder {
    
    final View titleContainer;
    final TextView titleText;
    final TextView titleHintText;
    final TextView actionButton;
    
    final View bodyContainer;
    final WebRoundImageView bodyImage;
    final TextView bodyText;
    final View starContainer;
    final ImageView starImage;
    final View accessibilityContainer;
    final View accessibilityPrevious;
    final View accessibilityNext;
    final View dragHandle;
    
    FavoriteViewHolder(View v, @NonNull READragListView.DragListAdapter adapter) {
        super(v, adapter);
        
        // The row itself takes no clicks or long clicks but stays focusable, so it can receive
        // accessibility focus, as the adapter gives it after a move to either end.
        itemView.setClickable(false);
        itemView.setLongClickable(false);
        itemView.setFocusable(true);
        titleContainer = v.findViewById(R.id.component_favorite_list_item_title);
        titleText = v.findViewById(R.id.component_favorite_list_item_title_text);
        titleHintText = v.findViewById(R.id.component_favorite_list_item_title_hint_text);
        actionButton = v.findViewById(R.id.component_favorite_list_item_title_action_button);
        
        bodyContainer = v.findViewById(R.id.component_favorite_list_item_body);
        bodyImage = v.findViewById(R.id.component_favorite_list_item_body_image);
        bodyText = v.findViewById(R.id.component_favorite_list_item_body_text);
        starContainer = v.findViewById(R.id.component_favorite_list_item_body_star_container);
        starImage = v.findViewById(R.id.component_favorite_list_item_body_star);
        // Holds the previous and next move buttons that the adapter shows in reorder mode when
        // accessibility is active.
        accessibilityContainer = v.findViewById(R.id.component_favorite_list_item_body_accessibility_container);
        accessibilityPrevious = v.findViewById(R.id.component_favorite_list_item_body_accessibility_to_previous);
        accessibilityNext = v.findViewById(R.id.component_favorite_list_item_body_accessibility_to_next);
        dragHandle = v.findViewById(R.id.component_favorite_list_item_body_handle);
    }
}
