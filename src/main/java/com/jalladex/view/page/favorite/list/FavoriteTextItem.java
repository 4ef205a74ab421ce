/*
 * Holds one non-favourite row of the favourites list: a required title, an optional subtitle, and
 * an optional button label (hint) with its click action. The adapter shows the button only when
 * both hint and action are set, and treats an empty title as a text-only row.
 */
package com.jalladex.view.page.favorite.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ClickAction;

class FavoriteTextItem {
    
    @NonNull public final String title;
    @Nullable public final String subtitle;
    @Nullable public final String hint;
    @Nullable public final ClickAction action;
    
    public FavoriteTextItem(@NonNull String title) {
        this(title, null, null, null);
    }
    
    public FavoriteTextItem(@NonNull String title, @NonNull String subtitle) {
        this(title, subtitle, null, null);
    }
    
    public FavoriteTextItem(@NonNull String title, @Nullable String subtitle, @Nullable String hint, @Nullable ClickAction action) {
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.action = action;
    }
}
