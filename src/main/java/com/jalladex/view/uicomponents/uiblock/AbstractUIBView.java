/*
 * Hosts a UI block inside a FrameLayout so it can be used from XML layouts or created in code.
 * Both constructors create the block through the container, using the block class read from this
 * view's generic arguments, and add its inflated view as the only child. When XML attributes are
 * present and a subclass supplies a styleable array, a params object is built by reflection,
 * filled from the attributes through the subclass hook, then passed to the block. If no
 * MainController can be reached from the context, nothing is created and uiBlock stays null, which
 * setParams tolerates.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.utils.CommonUtils;

import java.lang.reflect.Constructor;

public abstract class AbstractUIBView<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends FrameLayout {

    @Nullable
    B uiBlock;

    public AbstractUIBView(Context context) {
        super(context);

        initUIB(null);
    }

    public AbstractUIBView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initUIB(attrs);
    }

    @Nullable
    private P buildParams() {
        MainController controller = MainController.fromContext(getContext());
        if (controller == null) {
            return null;
        }

        try {
            // Takes the first public constructor of the params class and invokes it with the
            // activity, so that constructor must accept one argument of that type. Any failure is
            // printed and yields null, which makes initAttrs skip the attributes.
            final Constructor<?> constructor = getUIBParamsClass().getConstructors()[0]; //should be the UIBParams constructor

            return (P) constructor.newInstance(controller.getActivity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    private Class<B> getUIBClass() {
        return (Class<B>) CommonUtils.getTypeArgument(getClass(), 1);
    }

    @NonNull
    private Class<P> getUIBParamsClass() {
        return CommonUtils.<P>getFirstTypeArgument(getUIBClass());
    }

    private void initAttrs(@Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        @Nullable
        final int[] styleableTypedArrayRes = getStyleableTypedArrayRes();
        if (styleableTypedArrayRes == null) {
            return;
        }

        P params = buildParams();
        if (params == null) {
            return;
        }

        // The TypedArray is recycled right after the subclass hook reads it, so overrides must not
        // keep a reference to ta.
        final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, styleableTypedArrayRes, 0, 0);
        updateParamsWithViewAttributes(params, ta);
        ta.recycle();

        setParams(params);
    }

    void updateParamsWithViewAttributes(@NonNull P params, @NonNull TypedArray ta) {
        //override in subclasses
    }

    @Nullable
    int[] getStyleableTypedArrayRes() { //override in subclasses
        return null;
    }

    private void initUIB(@Nullable AttributeSet attrs) {
        final MainController mainController = MainController.fromContext(getContext());
        if (mainController == null) {
            return;
        }

        uiBlock = UIBlocksContainer.createUIBlock(mainController.getActivity(), getUIBClass());
        addView(uiBlock.getInflatedView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getInjectedUIBVerticalLayoutConstraint()));

        // Runs only after uiBlock is assigned, because setParams ignores calls while the block is
        // null.
        initAttrs(attrs);
    }

    int getInjectedUIBVerticalLayoutConstraint() { //override in subclasses
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public void setParams(@NonNull P params) {
        if (uiBlock == null) {
            return;
        }
        uiBlock.setParams(params);
    }

}
