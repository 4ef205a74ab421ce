/*
 * Routes every static call to whichever ControllerHolder is stored in INSTANCE: getControllerFor
 * goes to createController, the show overloads to applyStyle, bindView to applyToView, showOnView
 * to renderOnView, and the nine state getters to the matching provide method. The built-in
 * INSTANCE does nothing: it returns a null controller, ignores every apply call and hands out one
 * shared provider whose value is 0. Shorter show overloads fill the missing controllers and colour
 * with null, and the View overloads drop the call when the view has no context, otherwise passing
 * that context on.
 */
package com.jalladex.androidutils.app.controller.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;

public abstract class ControllerHolder {

    /**
     * Shared by all nine provide methods of the built-in INSTANCE, so getDefault, getHover and the
     * other state getters return this same object, and reading it yields 0 until INSTANCE is
     * replaced.
     */
    private static final IntProvider NO_OP_PROVIDER = new IntProvider() {
        @Override
        public int getValue() {
            return 0;
        }
    };

    /**
     * Every static method reads this field at call time, and it is public and not final, so
     * assigning another subclass here redirects all later calls; the built-in subclass ignores its
     * arguments.
     */
    @NonNull
    public static ControllerHolder INSTANCE = new ControllerHolder() {

        @Nullable
        @Override
        protected IntSource createController(@NonNull final Context context) {
            // Returning null makes both getControllerFor overloads return null for any input while
            // the built-in INSTANCE is installed.
            return null;
        }

        @Override
        protected void applyStyle(@NonNull final Context context, @Nullable final IntSource source, final IntProvider intProvider,
                                  @Nullable final IntSource source2, final Integer integer) {

        }

        @Override
        protected void applyToView(@NonNull final View view, @Nullable final IntSource source, @Nullable final String key,
                                   @Nullable final ResolvedValue resolvedValue) {

        }

        @Override
        protected void renderOnView(@NonNull final View view, final IntSource source, @NonNull final IntProvider intProvider,
                                    final IntSource intSource2, final Integer integer) {

        }

        @Override
        protected IntProvider provideDefault() {
            return NO_OP_PROVIDER;
        }

        @Override
        protected IntProvider provideHover() {
            return NO_OP_PROVIDER;
        }

        @Override
        protected IntProvider providePressed() {
            return NO_OP_PROVIDER;
        }

        @Override
        protected IntProvider provideFocus() {
            return NO_OP_PROVIDER;
        }

        @NonNull
        @Override
        protected IntProvider provideDisabled() {
            return NO_OP_PROVIDER;
        }

        @NonNull
        @Override
        protected IntProvider provideSelected() {
            return NO_OP_PROVIDER;
        }

        @NonNull
        @Override
        protected IntProvider provideChecked() {
            return NO_OP_PROVIDER;
        }

        @NonNull
        @Override
        protected IntProvider provideActive() {
            return NO_OP_PROVIDER;
        }

        @NonNull
        @Override
        protected IntProvider provideInactive() {
            return NO_OP_PROVIDER;
        }
    };

    public static IntProvider getDefault() {
        return INSTANCE.provideDefault();
    }

    @Nullable
    public static IntSource getControllerFor(@Nullable final Context context) {
        // A null context is answered before INSTANCE is consulted, so createController
        // implementations are only ever handed a non-null context.
        if (context == null) {
            return null;
        }

        return INSTANCE.createController(context);
    }

    @Nullable
    public static IntSource getControllerFor(@Nullable final View view) {
        // Resolves through the view's context, so a null view and a view whose context is null
        // both give null.
        if (view == null) {
            return null;
        }

        return getControllerFor(view.getContext());
    }

    /**
     * The omitted base controller, secondary controller and foreground colour are passed as null;
     * every Context overload ends in the five-argument version below.
     */
    public static void show(@NonNull final Context context, final IntProvider intProvider) {
        show(context, null, intProvider, null, null);
    }

    public static void show(@NonNull final Context context, @Nullable final IntSource baseController, final IntProvider intProvider) {
        show(context, baseController, intProvider, null, null);
    }

    /**
     * The only show overload that reaches INSTANCE; all the others, Context or View, funnel into
     * this one.
     */
    public static void show(@NonNull final Context context, @Nullable final IntSource baseController, final IntProvider intProvider,
            @Nullable final IntSource secondaryController, final Integer foregroundColors) {
        INSTANCE.applyStyle(context, baseController, intProvider, secondaryController, foregroundColors);
    }

    public static void show(@NonNull final Context context, @Nullable final IntSource baseController, final IntProvider intProvider,
            final Integer foregroundColors) {
        show(context, baseController,intProvider, null, foregroundColors);
    }

    public static void show(@NonNull final View view, final IntProvider intProvider) {
        // Returns without reaching applyStyle when the view has no context; the five-argument View
        // overload repeats the same check.
        if (view.getContext() == null) {
            return;
        }

        show(view, null, intProvider, null, null);
    }

    public static void show(@NonNull final View view, final IntProvider intProvider, final Integer foregroundColors) {
        if (view.getContext() == null) {
            return;
        }

        show(view, null, intProvider, null, foregroundColors);
    }

    public static void show(@NonNull final View view, @Nullable final IntSource baseController, final IntProvider intProvider) {
        if (view.getContext() == null) {
            return;
        }

        show(view, baseController, intProvider, null, null);
    }

    /**
     * For example, show(view, p) checks the context, calls this with null controllers and a null
     * colour, which checks again and hands view.getContext() to the Context overload, ending in
     * applyStyle.
     */
    public static void show(@NonNull final View view, @Nullable final IntSource baseController, final IntProvider intProvider,
            @Nullable final IntSource secondaryController, final Integer foregroundColors) {
        if (view.getContext() == null) {
            return;
        }

        show(view.getContext(), baseController, intProvider, secondaryController, foregroundColors);
    }

    /**
     * All four arguments go to applyToView unchanged, with no null checks; source, name and
     * attrValue may be null.
     */
    public static void bindView(@NonNull final View view, @Nullable final IntSource source, @Nullable final String name,
            @Nullable final ResolvedValue attrValue) {
        INSTANCE.applyToView(view, source, name, attrValue);
    }

    public static IntProvider getHover() {
        return INSTANCE.provideHover();
    }

    /**
     * Unlike the show(View, ...) overloads, the view's context is not checked here, and the call
     * goes to renderOnView rather than applyStyle.
     */
    public static void showOnView(@NonNull final View view, @Nullable final IntSource controller, @NonNull final IntProvider intProvider,
            @Nullable final IntSource controller2, @Nullable final Integer defaultColor) {
        INSTANCE.renderOnView(view, controller, intProvider, controller2, defaultColor);
    }

    public static IntProvider getPressed() {
        return INSTANCE.providePressed();
    }

    public static IntProvider getFocus() {
        return INSTANCE.provideFocus();
    }

    public static IntProvider getDisabled() {
        return INSTANCE.provideDisabled();
    }

    public static IntProvider getSelected() {
        return INSTANCE.provideSelected();
    }

    @NonNull
    public static IntProvider getChecked() {
        return INSTANCE.provideChecked();
    }

    @NonNull
    public static IntProvider getActive() {
        return INSTANCE.provideActive();
    }

    @NonNull
    public static IntProvider getInactive() {
        return INSTANCE.provideInactive();
    }

    /**
     * Only reached with a non-null context, because getControllerFor filters null first.
     */
    @Nullable
    protected abstract IntSource createController(@NonNull final Context context);

    /**
     * Receives every show call; the two controllers and the Integer arrive as null whenever a
     * shorter overload was used.
     */
    protected abstract void applyStyle(@NonNull final Context context, @Nullable final IntSource source, IntProvider intProvider,
            @Nullable final IntSource source2, Integer integer);

    protected abstract void applyToView(@NonNull final View view, @Nullable final IntSource style, @Nullable final String attrName,
            @Nullable final ResolvedValue resolvedValue);

    protected abstract void renderOnView(@NonNull final View view, @Nullable final IntSource source, @NonNull final IntProvider intProvider,
            @Nullable final IntSource source2, @Nullable final Integer integer);

    protected abstract IntProvider provideDefault();

    protected abstract IntProvider provideHover();

    protected abstract IntProvider providePressed();

    protected abstract IntProvider provideFocus();

    /**
     * Only the last five providers are declared non-null; provideDefault, provideHover,
     * providePressed and provideFocus carry no nullness annotation.
     */
    @NonNull
    protected abstract IntProvider provideDisabled();

    @NonNull
    protected abstract IntProvider provideSelected();

    @NonNull
    protected abstract IntProvider provideChecked();

    @NonNull
    protected abstract IntProvider provideActive();

    @NonNull
    protected abstract IntProvider provideInactive();

}
