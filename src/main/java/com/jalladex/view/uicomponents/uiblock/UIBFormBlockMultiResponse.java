/*
 * Shows a single answer text with a configurable colour. Params default to a white background and
 * a dark gray answer colour, and applyParams copies the text and colour into the TextView that
 * initView looked up.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.UiUtils;
import com.readyeducation.vistacollege.R;

public class UIBFormBlockMultiResponse extends AbstractUIB<UIBFormBlockMultiResponse.Params> {

	private TextView answerTextView;

	public UIBFormBlockMultiResponse(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		// The answer text may be null because the String setter accepts null.
		answerTextView.setText(params.formBlockResponseAnswerText);
		answerTextView.setTextColor(params.answerTextColor);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_form_block_response;
	}

	@Override
	protected void initView(View blockView) {
		answerTextView = (TextView) blockView.findViewById(R.id.ui_block_form_block_response_answer);
	}

	public static class Params extends AbstractUIBParams<UIBFormBlockMultiResponse> {

		@Nullable
		private String formBlockResponseAnswerText;

		@ColorInt
		private int answerTextColor;

		public Params(@NonNull Context context) {
			super(context);

			setBackgroundColor(Color.WHITE);

			// This default stays in effect unless setAnswerTextColor overrides it before the
			// params are applied.
			answerTextColor = UiUtils.getColorRes(context, R.color.dark_gray3);
		}

		public Params setAnswerTextColor(@ColorInt int answerTextColor) {
			this.answerTextColor = answerTextColor;
			return this;
		}

		/**
		 * Resolves the string resource at once through the params' context, then stores it the
		 * same way as a plain string.
		 */
		public Params setFormBlockResponseAnswerText(@StringRes int formBlockResponseAnswerTextResId) {
			return setFormBlockResponseAnswerText(context.getString(formBlockResponseAnswerTextResId));
		}
		public Params setFormBlockResponseAnswerText(@Nullable String formBlockResponseAnswerText) {
			this.formBlockResponseAnswerText = formBlockResponseAnswerText;
			return this;
		}
	}
}
