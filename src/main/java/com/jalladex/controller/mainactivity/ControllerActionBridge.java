/*
 * Connects the shared ControllerHolder hooks to analytics tracking on the main controller. Each
 * hook first looks up a MainController from the given context or view, and does nothing or returns
 * null when there is none. The apply and render hooks pass an event context, an AnalyticsAction
 * and an optional parameter on to trackAnalyticsEvent or ControllerHolder.show. Each provide
 * method returns one fixed AnalyticsAction.
 */
package com.jalladex.controller.mainactivity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;

/*
 * Routes UI tracking callbacks to the main controller.
 * */

class ControllerActionBridge extends ControllerHolder
{

    /**
     * Returns the controller's current event context, or null when the context has no
     * MainController, so callers must handle a null source.
     */
    @Nullable
    @Override
    protected IntSource createController(@NonNull Context context)
    {
        MainController controller = MainController.fromContext(context);

        if (controller == null) return null;

        return controller.getCurrentContext();
    }

    @Override
    protected void applyStyle(@NonNull Context context, @Nullable IntSource eventContext, IntProvider eventAction,
                              @Nullable IntSource eventActionParam, Integer foregroundViewsCount)
    {
        MainController controller = MainController.fromContext(context);

        if (controller == null) return;

        controller.trackAnalyticsEvent(context, eventContext, eventAction, eventActionParam, foregroundViewsCount);
    }

    @Override
    protected void applyToView(@NonNull View v, @Nullable IntSource context, @Nullable String text, @Nullable ResolvedValue destElement)
    {
        MainController controller = MainController.fromContext(v.getContext());

        if (controller == null) return;

        // A missing target, or a target without its own provider, falls back to TEXT_LINK_CLICK;
        // for example a plain link with destElement null is tracked as TEXT_LINK_CLICK with a null
        // parameter.
        final IntProvider eventAction = (destElement == null || destElement.provider == null) ? AnalyticsAction.TEXT_LINK_CLICK : destElement.provider;
        final Integer eventActionParam = (destElement == null) ? null : destElement.fallback;

        // Goes through ControllerHolder.show with the controller's activity instead of tracking
        // the event directly here.
        ControllerHolder.show(controller.getActivity(), context, eventAction, eventActionParam);
    }

    @Override
    protected void renderOnView(@NonNull View v, @Nullable final IntSource context,
            final @NonNull IntProvider eventAction, final @Nullable IntSource eventActionParam,
            final @Nullable Integer foregroundViewsCount)
    {
        final MainController controller = MainController.fromContext(v.getContext());

        if (controller == null) return;

        // Tracking is posted to the UI thread, so this hook may be called from any thread; the
        // context fallback below is also read on the UI thread.
        controller.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A null context is replaced by the controller's current one when the Runnable
                // runs; if that is also null, the event is dropped.
                IntSource eventContext = context == null ? controller.getCurrentContext() : context;

                if (eventContext == null) return;

                controller.trackAnalyticsEvent(controller.getActivity(), eventContext, eventAction, eventActionParam, foregroundViewsCount);
            }
        });
    }


    /**
     * Each provide method maps one state hook to one fixed AnalyticsAction constant, so changing a
     * constant changes which action is recorded for that hook.
     */
    @Override
    protected IntProvider provideDefault()
    {
        return AnalyticsAction.HORIZONTAL_SCROLL;
    }

    @Override
    protected IntProvider provideHover()
    {
        return AnalyticsAction.VERTICAL_SCROLL;
    }

    @Override
    protected IntProvider providePressed()
    {
        return AnalyticsAction.PULL_DOWN_TO_REFRESH;
    }

    @Override
    protected IntProvider provideFocus()
    {
        return AnalyticsAction.ROW_SELECTION;
    }

    @Override
    protected @NonNull IntProvider provideDisabled()
    {
        return AnalyticsAction.SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED;
    }

    @Override
    protected @NonNull IntProvider provideSelected()
    {
        return AnalyticsAction.SEARCH_CLEAR;
    }

    @Override
    protected @NonNull IntProvider provideChecked()
    {
        return AnalyticsAction.OK_YES_BUTTON;
    }

    @Override
    protected @NonNull IntProvider provideActive()
    {
        return AnalyticsAction.NO_BUTTON;
    }

    @Override
    protected @NonNull IntProvider provideInactive()
    {
        return AnalyticsAction.CANCEL_BUTTON;
    }

}
