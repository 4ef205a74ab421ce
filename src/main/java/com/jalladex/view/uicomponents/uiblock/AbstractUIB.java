/*
 * Builds a reusable UI block around one inflated layout. The constructor inflates the layout from
 * getLayoutResId and then calls initView so subclasses can bind child views. setParams stores a
 * params object and passes it down the applyParams chain, where each subclass override calls super
 * first. setVisible shows or hides this block and, one level deep, every associated block. The
 * static helpers choose between a resource id and a raw value for text, color and size.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.Killable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUIB<P extends AbstractUIBParams> implements Killable {
	
	final Context context;
	private final View inflatedView;
	
	@Nullable
	P params;
	
	//<--- Params usage 
	
	@UiThread
	protected void applyParams(@NonNull P params) {
		// Sets up the click listener and its background feedback from the params. Overrides must
		// call super so this still runs.
		setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(),
				params.onClickListener, params.backgroundDrawableDisabled, params.backgroundDrawableActive);
	}
	
	@UiThread
	public final void setParams(@NonNull P _params) {
		// Only a block that already has params can skip. The first call always applies because
		// params is still null. Later calls return early when the stored params compare equal to
		// the new ones.
		if (params != null) {
			if (CommonUtils.equalsNullSafe(params, _params)) {
				return;
			}
		}
		
		// The params are stored before applyParams runs, so code reached from it can read
		// this.params, as AbstractUIBFormBlock.fireUserInputState does.
		params = _params;
		
		applyParams(_params);
	}
	
	//--->
	
	//<--- Visibility
	
	private final @NonNull List<AbstractUIB> associatedVisibilityUIBs = new ArrayList<>();
	
	/**
	 * Null is ignored. Adding the same block twice puts it in the list twice, so it gets the
	 * visibility call twice.
	 */
	public void addAssociatedVisibilityUIB(@Nullable AbstractUIB _uib) {
		if (_uib == null) {
			return;
		}
		
		associatedVisibilityUIBs.add(_uib);
	}
	
	/**
	 * Associates are called with _performAssociates false, so propagation stops after one level.
	 * If A and B are each associated with the other, setVisible on A reaches B but never comes
	 * back to A.
	 */
	private void setVisible(boolean _visible, boolean _performAssociates) {
		setVisibleImpl(_visible);
		
		if (_performAssociates) {
			for (AbstractUIB uib : associatedVisibilityUIBs) {
				uib.setVisible(_visible, false);
			}			
		}
	}
	
	public final void setVisible(boolean _visible) {
		setVisible(_visible, true);
	}
	
	void setVisibleImpl(boolean _visible) {
		// GONE rather than INVISIBLE, so a hidden block also gives up its layout space.
		inflatedView.setVisibility(_visible ? View.VISIBLE : View.GONE);
	}
	
	//--->
	
	//<--- On click listener & feedback
	
	public void setOnClickListener(@Nullable View.OnClickListener _onClickListener) {
		// Passes no drawables. A non-null listener therefore gets a plain ripple, and a null
		// listener sets a null background on the background view.
		setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(), _onClickListener, null, null);
	}
	
	/**
	 * With no listener, the disabled drawable becomes the background. With a listener and an
	 * active drawable that is not a ColorDrawable, that drawable is used as is. Otherwise a ripple
	 * is created for the target view. An active color then becomes the ripple's fill when the
	 * target and background views are the same view; when they differ, the color becomes the
	 * background view's own background.
	 */
	void setOnClickListener(@NonNull View _backgroundView, @NonNull View _onClickListenerTargetView, 
			@Nullable View.OnClickListener _onClickListener, @Nullable Drawable _backgroundDrawableDisabled, @Nullable Drawable _backgroundDrawableActive) {
		
		if (_onClickListener == null) {
			UiUtils.setBackgroundCompat(_backgroundView, _backgroundDrawableDisabled);
		} else {
			
			boolean backgroundColorSet = _backgroundDrawableActive instanceof ColorDrawable;
			if (!backgroundColorSet && _backgroundDrawableActive != null) {
				UiUtils.setBackgroundCompat(_backgroundView, _backgroundDrawableActive);
			} else {
				
				RippleBackgroundDrawable rippleBackgroundDrawable = RippleBackgroundDrawable.createThin(_onClickListenerTargetView, true, null, null);
				if (backgroundColorSet) {
					
					boolean isDefaultTarget = _onClickListenerTargetView == _backgroundView;
					if (isDefaultTarget) {
						rippleBackgroundDrawable.setFillColor(((ColorDrawable) _backgroundDrawableActive).getColor());
					} else {
						UiUtils.setBackgroundCompat(_backgroundView, _backgroundDrawableActive);
					}
				}
			}
		}
		
		// On Android, setting a listener makes the view clickable, but passing null does not clear
		// that. The step below turns clickability off explicitly.
		_onClickListenerTargetView.setOnClickListener(_onClickListener);
		
		if (_onClickListener == null) {
			_onClickListenerTargetView.setClickable(false);
		}
	}
	
	@NonNull
	View getBackgroundView() {
		return inflatedView;
	}
	
	@NonNull
	View getOnClickListenerTargetView() {
		return inflatedView;
	}
	
	//--->
	
	protected abstract int getLayoutResId();
	
	protected abstract void initView(View _mainInflatedView) throws Throwable;
	
	/**
	 * getLayoutResId and initView are overridden methods called from this constructor, so they run
	 * before any subclass field initializers. Subclass fields set in initView must not have
	 * initializers, or those initializers would overwrite them.
	 */
	AbstractUIB(@NonNull Context _context) throws Throwable {
		context = _context;
		
		inflatedView = UiUtils.getLayoutInflater2(context).inflate(getLayoutResId(), null);
		initView(inflatedView);
	}
	
	public View getInflatedView() {
		return inflatedView;
	}
	
	@Override
	public void kill() {
		//not mandatory
	}
	
	/**
	 * A resource id, when given, wins over the raw text.
	 */
	static void setTextViewText(@NonNull TextView _v, @Nullable Integer _resId, @Nullable String _text) {
		if (_resId == null) {
			_v.setText(_text);
		} else {
			_v.setText(_resId);
		}
	}
	
	/**
	 * Empty or null text hides the view instead of showing a blank line.
	 */
	static void setTextViewTextWithVisibily(@NonNull TextView _v, @Nullable String _text) {
		if (CommonUtils.isEmpty(_text)) {
			_v.setVisibility(View.GONE);
		} else {
			_v.setVisibility(View.VISIBLE);
			_v.setText(_text);
		}
	}
	
	/**
	 * A resource id always makes the view visible. Raw text hides it when empty.
	 */
	static void setTextViewTextWithVisibily(@NonNull TextView _v, @Nullable Integer _resId, @Nullable String _text) {
		if (_resId == null) {
			_v.setText(_text);
			_v.setVisibility(CommonUtils.isEmpty(_text) ? View.GONE : View.VISIBLE);
		} else {
			_v.setVisibility(View.VISIBLE);
			_v.setText(_resId);
		}
	}

	/**
	 * An explicit color int wins; otherwise the color resource is resolved.
	 */
	static void setTextViewTextColor(@NonNull Context _context, @NonNull TextView _v, @Nullable Integer _color, @ColorRes int _colorResId) {
		_v.setTextColor(_color == null ? UiUtils.getColorRes(_context, _colorResId) : _color);
	}
	
	static void setTextViewTextSize(@NonNull Context _context, @NonNull TextView _v, @Nullable Float _sizeSP, @DimenRes int _sizeSPResId) {
		if (_sizeSP == null) {
			// getDimension already returns pixels, so the PX unit stops the size from being scaled
			// twice. A raw value is read as sp: 14f at a scaled density of 2 shows as 28 px.
			_v.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(_sizeSPResId));
		} else {
			_v.setTextSize(TypedValue.COMPLEX_UNIT_SP, _sizeSP);
		}
	}
}
