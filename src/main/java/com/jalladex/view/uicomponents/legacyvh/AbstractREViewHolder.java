/*
 * Base for the legacy view holders that work against a MainViewController: it keeps the view and
 * its controller for subclasses and inflates the layout each subclass names through
 * getLayoutResId.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.controller.MainController;
import com.jalladex.view.MainViewController;

@Deprecated
public abstract class AbstractREViewHolder<T> extends AbstractViewHolder<MainViewController, T> {

    @NonNull protected final MainViewController mainView;
    @NonNull protected final MainController controller;

    protected AbstractREViewHolder(@NonNull final MainViewController mainView, final ViewGroup parent) {
        super(mainView, parent);

        this.mainView = mainView;
        // The controller is read once here, so subclasses use the controller that was current at
        // construction.
        this.controller = mainView.getController();
    }

    @NonNull
    @Override
    protected View inflateView(final MainViewController mainView, final ViewGroup parent) {
        // Passing false inflates against the parent's layout params without attaching, and returns
        // the inflated root rather than the parent.
        return mainView.getController().getActivity().getLayoutInflater().inflate(getLayoutResId(), parent, false);
    }
}
