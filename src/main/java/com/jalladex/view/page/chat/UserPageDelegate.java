/*
 * Base for the delegates UserProfilePage hands its behaviour to. Each subclass supplies the
 * layout, title resource, analytics context, view setup and content refresh, and they share the
 * controller, main view and owning page passed at construction.
 */
package com.jalladex.view.page.chat;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;

abstract class UserPageDelegate {

    final MainController controller;
    final MainViewController mainView;
    final UserProfilePage page;

    UserPageDelegate(final MainController controller, final MainViewController mainView, final UserProfilePage page) {
        this.controller = controller;
        this.mainView = mainView;
        this.page = page;
    }

    public abstract int getTitleStringResId();

    public abstract int getLayoutID();

    public abstract void initPageViews(final View view);

    public abstract void refreshContent();

    public abstract AnalyticsContext getAnalyticsCurrentContext();

    /**
     * Default does nothing and never invokes the callback, so the page's avatar and context
     * buttons have no effect for delegates that do not override it.
     */
    void onUserAction(@NonNull final User user, @NonNull final ActionCallback actionCallback) {}

}
