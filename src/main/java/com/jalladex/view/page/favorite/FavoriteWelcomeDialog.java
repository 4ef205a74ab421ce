/*
 * Shows the favourites welcome notice until the user has closed it once. show returns early when
 * the settings say it was already seen. The closeSubPage override records it as seen after the
 * page closes, so the notice is not shown again.
 */
package com.jalladex.view.page.favorite;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class FavoriteWelcomeDialog extends FavoriteMessageSubPage {
    
    private FavoriteWelcomeDialog(@NonNull MainViewController controller) {
        // Both title and message come from resources, and there is no details text.
        super(controller, R.color.yellow, 2131231282, R.string.welcome_to_favorites, R.string.favorites_welcome_message, null);
    }
    
    public static void show(@NonNull MainViewController viewController) {
        if (viewController.getController().getSettings().isFavoritesWelcomeSeen()) {
            return;
        }
        
        viewController.replaceTopPage(new FavoriteWelcomeDialog(viewController) {
            @Override
            public void closeSubPage() {
                super.closeSubPage();
                viewController.getController().getSettings().setFavoritesWelcomeSeen(true);
            }
        });
    }
    
    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.USER_FAVORITE_WELCOME_DIALOG;
    }
}
