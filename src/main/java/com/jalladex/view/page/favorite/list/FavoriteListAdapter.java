/*
 * Adapts a drag-to-reorder list that mixes favourite rows and plain text rows. Both kinds use one
 * layout and are told apart when bound. bindFavoriteItem fills either the body part or the title
 * part of a FavoriteViewHolder. In reorder mode, a favourite row shows its drag handle and, when
 * accessibility is on, previous and next buttons that move it within mItemList and report the move
 * through onItemMoved. Outside reorder mode, a star button hands the favourite to the subclass's
 * moveItem. Move targets below index 1 are refused.
 */
package com.jalladex.view.page.favorite.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;
import com.readyeducation.vistacollege.R;

public abstract class FavoriteListAdapter extends READragListView.DragListAdapter {
    
    @Override
    public long getUniqueItemId(int position) {
        Object item = mItemList.get(position);
        
        if (item instanceof FavoriteItem) {
            FavoriteItem favItem = (FavoriteItem) item;
            // Example: obj_type 3 and obj_id 7 give 3 shifted left 32 bits, which is 12884901888,
            // OR 7, which is 12884901895. The cast to long happens before the shift, and the mask
            // keeps only the id's low 32 bits so they cannot spill into the type bits.
            return ((long) favItem.favorite.obj_type << 32) | (favItem.favorite.obj_id & 0xFFFFFFFFL);
        }
        
        // Any item that is not a FavoriteItem is cast to FavoriteTextItem, which throws
        // ClassCastException for any other type. Text rows use the negated hash of their title.
        FavoriteTextItem textItem = (FavoriteTextItem) item;
        return -textItem.title.hashCode();
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.component_favorite_list_item;
    }
    
    /**
     * Only the handle view starts a drag, and the handle is hidden outside reorder mode.
     */
    @Override
    public int getGrabHandleId() {
        return R.id.component_favorite_list_item_body_handle;
    }
    
    public void bindFavoriteItem(@NonNull FavoriteViewHolder holder, int position) {
        // The parent's binding runs first; the favourite-specific views are filled after it.
        super.onBindViewHolder(holder, position);
        Object item = mItemList.get(position);
        
        if (item instanceof FavoriteItem) {
            FavoriteItem favItem = (FavoriteItem) item;
            final boolean starEnabled = favItem.starEnabled;
            final Context context = holder.bodyContainer.getContext();
            String text = UIBUserFavorite.getFavoriteTitleText(context, favItem.favorite);
            
            // show body, hide title elements
            holder.titleContainer.setVisibility(View.GONE);
            holder.bodyContainer.setVisibility(View.VISIBLE);
            
            holder.bodyImage.setBitmapUrl(UIBUserFavorite.getFavoriteImageURL(favItem.favorite));
            holder.bodyText.setText(text);
            
            if (favItem.reorderMode) {
                // Announced as position of size minus one. For example, with 5 entries, index 2 is
                // read as 2 of 4.
                AccessibilityUtils.setContentDescription(holder.bodyText, context.getString(R.string.accessibility_item_x_of_y_z, Integer.toString(position), Integer.toString(mItemList.size() - 1), text));
            }
            else {
                AccessibilityUtils.setContentDescription(holder.bodyText, text);
            }
            
            holder.dragHandle.setVisibility(favItem.reorderMode ? View.VISIBLE : View.GONE);
            // Move buttons appear only in reorder mode with accessibility active. Each
            // setupMoveButton call then decides whether its own button is shown.
            if (favItem.reorderMode && AccessibilityUtils.isAccessibilityActive()) {
                holder.accessibilityContainer.setVisibility(View.VISIBLE);
                
                setupMoveButton(holder, text, position, position - 1, mItemList.size());
                setupMoveButton(holder, text, position, position + 1, mItemList.size());
            }
            else {
                holder.accessibilityContainer.setVisibility(View.GONE);
            }
            
            // The star appears only outside reorder mode and only when the item enables it; its
            // icon and spoken label depend on the current favourited state.
            if (!favItem.reorderMode && starEnabled) {
                holder.starContainer.setVisibility(View.VISIBLE);
                @DrawableRes int starIconId;
                @StringRes int msgId;
                if (favItem.favorited) {
                    starIconId = 2131231283;
                    msgId = R.string.accessibility_remove_x_from_favorites;
                }
                else {
                    starIconId = 2131231281;
                    msgId = R.string.accessibility_add_x_to_favorites;
                }
                ImageLoader.showResource(context, holder.starImage, starIconId);
                
                CampusLink linkFromFavorite = favItem.favorite.getObjAsCampusLink();
                if (linkFromFavorite == null) {
                    // Without a campus link there is no name to announce, so the description is
                    // left blank.
                    AccessibilityUtils.setContentDescription(holder.starContainer, "");
                }
                else {
                    AccessibilityUtils.setContentDescription(holder.starContainer, context.getString(msgId, linkFromFavorite.name));
                }
                
                holder.starContainer.setOnClickListener(new ClickAction(AnalyticsAction.TOGGLE_USER_FAVORITE) {
                    
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        moveItem(favItem.favorite.obj_type, favItem.favorite.obj_id);
                        // The extra is 0 when the row was favourited and 1 when it was not, read
                        // from the bound item.
                        callback.performWithExtra(favItem.favorited ? 0 : 1);
                    }
                });
            }
            else {
                holder.starContainer.setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from keeping the previous item's star
                // action.
                holder.starContainer.setOnClickListener(null);
            }
        }
        else {
            FavoriteTextItem textItem = (FavoriteTextItem) item;
            
            // show title, hide item body elements
            holder.titleContainer.setVisibility(View.VISIBLE);
            holder.bodyContainer.setVisibility(View.GONE);
            
            // An empty title makes this a text-only row: the title view is hidden and the subtitle
            // is centred.
            boolean isTextOnly = CommonUtils.isEmpty(textItem.title);
            
            if (isTextOnly) {
                holder.titleText.setVisibility(View.GONE);
            }
            else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(textItem.title);
            }
            
            if (CommonUtils.isEmpty(textItem.subtitle)) {
                holder.titleHintText.setVisibility(View.GONE);
            }
            else {
                holder.titleHintText.setVisibility(View.VISIBLE);
                holder.titleHintText.setGravity(isTextOnly ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.LEFT));
                holder.titleHintText.setText(textItem.subtitle);
            }
            
            
            // The button is shown only when both a label and an action are present.
            if (CommonUtils.isEmpty(textItem.hint) || textItem.action == null) {
                holder.actionButton.setVisibility(View.GONE);
            }
            else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(textItem.hint);
                holder.actionButton.setOnClickListener(textItem.action);
            }
        }
        
        // Tags the row view with its holder, so code that has only the view can reach the holder.
        holder.itemView.setTag(holder);
    }
    
    /**
     * Sets up either the previous or the next button, chosen by comparing the target with
     * origPosition. The button is hidden when the target is below 1, past the last index, or equal
     * to the origin. Example with 5 entries (last is 4): from index 1, the previous target 0 is
     * hidden and the next target 2 is shown; from index 4, the next target 5 is hidden.
     */
    private void setupMoveButton(@NonNull FavoriteViewHolder holder, @Nullable String title, int origPosition, int position, int itemSize) {
        final String label = title == null ? "" : title;
        View view = holder.itemView;
        View button = position > origPosition ? holder.accessibilityNext : holder.accessibilityPrevious;
        Context context = view.getContext();
        int last = itemSize - 1;
        if (position < 1 || position > last || origPosition == position) {
            button.setVisibility(View.GONE);
        }
        else {
            button.setVisibility(View.VISIBLE);
            @StringRes int msgId;
            Object[] args;
            if (position < origPosition) {
                msgId = R.string.accessibility_move_x_to_previous_position_y_of_z;
                args = new Object[]{label, Integer.toString(position), Integer.toString(last)};
            }
            else {
                msgId = R.string.accessibility_move_x_to_next_position_y_of_z;
                args = new Object[]{label, Integer.toString(position), Integer.toString(last)};
            }
            AccessibilityUtils.setContentDescription(button, context.getString(msgId, args));
            
            button.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback callback) {
                    // Removes the item at the origin and inserts it at the target, then redraws
                    // the whole list and calls onItemMoved.
                    mItemList.add(position, mItemList.remove(origPosition));
                    notifyDataSetChanged();
                    onItemMoved(origPosition, position);
                    
                    // A move strictly inside the range is announced. A move to the first or last
                    // slot sends accessibility focus to the row view instead.
                    if (position > 1 && position < last) {
                        AccessibilityUtils.announceForAccessibility(context, context.getString(R.string.accessibility_moved_x_to_position_y_of_z, label, Integer.toString(position), Integer.toString(last)));
                    }
                    else {
                        AccessibilityUtils.sendAccessibilityFocus(view);
                    }
                }
            });
        }
    }
    
    /**
     * Every holder is created as a FavoriteViewHolder, which the casts in both onBindViewHolder
     * overloads rely on. Subclasses can return their own holder type from
     * createFavoriteViewHolder.
     */
    @NonNull
    @Override
    protected READragListView.DragItemViewHolder createViewHolder(@NonNull View v) {
        return createFavoriteViewHolder(v);
    }
    
    @NonNull
    protected FavoriteViewHolder createFavoriteViewHolder(@NonNull View v) {
        return new FavoriteViewHolder(v, this);
    }
    
    /**
     * Copies the text and the current image drawable from the dragged row into the drag view, then
     * gives the copy a very light gray background.
     */
    @Override
    protected void bindDragView(View originalView, View v) {
        final TextView originalText = (TextView) originalView.findViewById(R.id.component_favorite_list_item_body_text);
        final TextView text = (TextView) v.findViewById(R.id.component_favorite_list_item_body_text);
        text.setText(originalText.getText());
        
        final WebRoundImageView originalProfilePicIconIV = (WebRoundImageView) originalView.findViewById(R.id.component_favorite_list_item_body_image);
        final RoundImageView originalProfilePicIconImageView = (RoundImageView) originalProfilePicIconIV.getImageView();
        final WebRoundImageView profilePicIconIV = v.findViewById(R.id.component_favorite_list_item_body_image);
        profilePicIconIV.setImageDrawable(originalProfilePicIconImageView.getDrawable());
        
        v.findViewById(R.id.component_favorite_list_item_body).setBackgroundColor(UiUtils.getColorRes(v.getContext(), R.color.very_light_gray));
    }
    
    /**
     * Both overloads route to bindFavoriteItem, so either binding path fills the row the same way.
     */
    @Override
    public void onBindViewHolder(@NonNull com.woxthebox.draglistview.DragItemAdapter.ViewHolder holder, int position) {
        bindFavoriteItem((FavoriteViewHolder) holder, position);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFavoriteItem((FavoriteViewHolder) holder, position);
    }
    
    /**
     * Called by the star button with the favourite's type and id; the subclass decides what
     * happens.
     */
    protected abstract void moveItem(int objType, int objId);
    
    /**
     * Empty hook, run after an accessibility move with the old and new indices.
     */
    void onItemMoved(int fromPosition, int toPosition) {
    }
}
