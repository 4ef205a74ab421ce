/*
 * Base for sub-pages whose back and close buttons behave the same way: each one first closes the
 * sub-page and then lets the action callback carry out its default behaviour.
 */
package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.view.MainViewController;

public abstract class ClosableSubPage extends BasePage {

    protected ClosableSubPage(@NonNull MainViewController mainView) {
        super(mainView);
    }

    @Override
    protected void actionBackButton(@NonNull ActionCallback actionCallback) {
        closeSubPage();
        actionCallback.performDefault();
    }

    @Override
    protected void actionCloseButton(@NonNull ActionCallback actionCallback) {
        closeSubPage();
        actionCallback.performDefault();
    }
}
