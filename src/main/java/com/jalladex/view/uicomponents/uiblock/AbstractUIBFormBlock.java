/*
 * Base class for form input blocks. It wraps a subclass's input view inside a shared layout that
 * has an optional top image, text and hint. initView inflates the subclass layout, appends it to
 * the main container and then calls initSubView. applyParams fills the shared header from the
 * FormBlock and hands off to applyFormBlockImpl. Subclasses report whether the user has entered
 * anything through fireUserInputState, which reaches the callback set on Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.readyeducation.vistacollege.R;

public abstract class AbstractUIBFormBlock<P extends AbstractUIBFormBlock.Params> extends AbstractUIB<P> {
	
	private WebImageView topImageView;
	private TextView topTextView;
	private TextView hintTextView;
	
	abstract void getValidatedUserFormBlockResponseData(@NonNull FormBlock _formBlock, @NonNull ResultCallback<FormBlockResponse> _resultCallback);
	
	protected abstract void applyFormBlockImpl(@NonNull MainController _mainController, @NonNull FormBlock _formBlock);
	
	protected abstract void initSubView(View _inflatedView);
	
	protected abstract @LayoutRes int getSubLayoutResId();
	
	/**
	 * Reads params once into a local. Before setParams has run, nothing is reported.
	 */
	final void fireUserInputState(boolean _hasUserInput) {
		Params params = this.params;
		if (params == null) {
			return;
		}
		NonNullResultCallback.result(params.formBlockEmptyChangedCallback, _hasUserInput);
	}
	
	AbstractUIBFormBlock(@NonNull Context _context) throws Throwable {
		super(_context);
	}
	
	/**
	 * Final: subclasses supply their input through getSubLayoutResId and initSubView instead.
	 */
	@Override
	protected final int getLayoutResId() {
		return R.layout.ui_block_form_block_abstract;
	}

	@Override
	protected final void initView(View _mainInflatedView) {
		LinearLayout mainContainerLayout = _mainInflatedView.findViewById(R.id.uib_form_block_abstract_main_container);
		
		topImageView = _mainInflatedView.findViewById(R.id.uib_form_block_abstract_top_imageview);
		topTextView = _mainInflatedView.findViewById(R.id.uib_form_block_abstract_top_textview);
		hintTextView = _mainInflatedView.findViewById(R.id.uib_form_block_abstract_hint_textview);
		
		// Inflated with no parent, so the LayoutParams given to addView decide its size: full
		// width, height wrapping the content.
		View subInflatedView = UiUtils.getLayoutInflater2(context).inflate(getSubLayoutResId(), null);
		mainContainerLayout.addView(subInflatedView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Called after the view is attached to the container.
		initSubView(subInflatedView);
	}
	
	@Override
	protected final void applyParams(@NonNull P _params) {
		super.applyParams(_params);
		
		// With no MainController or no FormBlock, the method returns early. The click setup from
		// super has already run, the header views keep their previous state, and
		// applyFormBlockImpl is not called.
		MainController mainController = MainController.fromContext(context);
		if (mainController == null) {
			return;
		}
		
		FormBlock formBlock = _params.formBlock;
		if (formBlock == null) {
			return;
		}
		
		// Each header part is hidden when its text or URL is empty, so only the present parts take
		// space.
		if (CommonUtils.isEmpty(formBlock.image_url)) {
			topImageView.setVisibility(View.GONE);
		} else {
			topImageView.setBitmapUrl(formBlock.image_url);
			topImageView.setVisibility(View.VISIBLE);
		}
		
		if (CommonUtils.isEmpty(formBlock.text)) {
			topTextView.setVisibility(View.GONE);
		} else {
			topTextView.setText(formBlock.text);
			topTextView.setVisibility(View.VISIBLE);
		}
		
		if (CommonUtils.isEmpty(formBlock.hint_text)) {
			hintTextView.setVisibility(View.GONE);
		} else {
			hintTextView.setText(formBlock.hint_text);
			hintTextView.setVisibility(View.VISIBLE);
		}
		
		// Runs last, after the header is filled.
		applyFormBlockImpl(mainController, formBlock);
	}
	
	public static abstract class Params <B extends AbstractUIBFormBlock> extends AbstractUIBParams<B> {
		
		@Nullable FormBlock formBlock;
		@Nullable NonNullResultCallback<Boolean> formBlockEmptyChangedCallback;
		
		public Params(@NonNull Context _context) {
			super(_context);
		}
		
		/**
		 * Setters return this, so calls can be chained.
		 */
		public Params setFormBlock(@Nullable FormBlock _formBlock) {
			formBlock = _formBlock;
			return this;
		}
		
		public Params setFormBlockEmptyChangedCallback(@Nullable NonNullResultCallback<Boolean> _formBlockEmptyChangedCallback) {
			this.formBlockEmptyChangedCallback = _formBlockEmptyChangedCallback;
			return this;
		}
	}
}
