/*
 * Immutable row model for the favourites list: one favourite plus three display flags (reorder
 * mode, favorited, star enabled), all fixed at construction.
 */
package com.jalladex.view.page.favorite.list;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

class FavoriteItem {
    
    @NonNull public final UserFavorite favorite;
    public final boolean reorderMode;
    public final boolean favorited;
    public final boolean starEnabled;
    
    public FavoriteItem(@NonNull UserFavorite favorite, boolean reorderMode, boolean favorited, boolean starEnabled) {
        this.favorite = favorite;
        this.reorderMode = reorderMode;
        this.favorited = favorited;
        this.starEnabled = starEnabled;
    }
}
