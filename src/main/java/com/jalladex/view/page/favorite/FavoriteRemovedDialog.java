/*
 * Shows a notice that lists the favourites the cached session state marks as removed, then deletes
 * them on the server once the notice is closed. show is the entry point. It returns early for
 * guest users, for an empty removal list, or when this dialog is already on top. Otherwise it
 * formats the titles as bullets and puts an anonymous subclass on top, whose closeSubPage sends
 * the deletions.
 */
package com.jalladex.view.page.favorite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.UnreadContentState;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.favorite.list.UserFavoritesPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRemovedDialog extends FavoriteMessageSubPage {
    
    /**
     * Has no title and a fixed message; only the details text varies.
     */
    private FavoriteRemovedDialog(@NonNull MainViewController controller, @Nullable String detailsText) {
        super(controller, R.color.home_favorite_removed_icon_bg, 2131231141, null, R.string.favorites_removed_message, detailsText);
    }
    
    public static void show(@NonNull MainViewController viewController) {
        if (viewController.getController().getUserService().isGuestMode()) {
            return;
        }
        
        final UnreadContentState cache = viewController.getController().getUserSession().getGroupModel();
        
        // Captured here and reused by the close handler, so the ids deleted are the ones listed
        // when the notice was shown.
        final List<Integer> favoriteIds = cache.getRemovedFavoriteIds();
        if (favoriteIds.isEmpty()) {
            return;
        }
        
        if (viewController.getPagesContainer().getTopPage() instanceof FavoriteRemovedDialog) {
            return; // already being shown
        }
        
        List<String> titles = new ArrayList<>();
        // Ids with no cached title are still deleted on close but are left out of the text.
        for (int id : favoriteIds) {
            String title = cache.getRemovedFavoriteTitle(id);
            if (title != null) {
                titles.add(title);
            }
        }
        
        final String titlesText;
        // With no titles, a null details text hides the details view.
        if (titles.isEmpty()) {
            titlesText = null;
        }
        else {
            // Example: titles A and B become a bullet before A, a newline, then a bullet before B.
            titlesText = "\u2022 " + CommonUtils.join(titles, "\n\u2022 ");
        }
        
        viewController.replaceTopPage(new FavoriteRemovedDialog(viewController, titlesText) {
            @Override
            public void closeSubPage() {
                super.closeSubPage();
                for (int favoriteId : favoriteIds) {
                    // Each delete is sent with a null callback, so its result is not observed
                    // here.
                    this.controller.getApiManager().deleteUserFavorite(favoriteId, (DeleteRequestCallBack) null);
                }
                
                // If the favourites list is now the top page, it is told to observe the session
                // again.
                final BasePage topPage = viewController.getPagesContainer().getTopPage();
                if (topPage instanceof UserFavoritesPage) {
                    ((UserFavoritesPage) topPage).observeSession();
                }
            }
        });
    }
    
    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.USER_FAVORITE_REMOVED_DIALOG;
    }
}
