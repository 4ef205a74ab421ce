/*
 * Shows a form block that asks no question. Its non-empty content texts are joined and shown, and
 * the text view is hidden when there is nothing to show. The response carries only the block id,
 * because there is no input.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class UIBFormBlockNoQuestion extends AbstractUIBFormBlock<UIBFormBlockNoQuestion.Params> {

	private TextView textView;

	public UIBFormBlockNoQuestion(@NonNull Context context) throws Throwable {
		super(context);
	}

	@NonNull
	public static String formBlockContentsTextsToString(@NonNull FormBlock formBlock) {
		List<String> texts = new ArrayList<>();
		for (FormBlockContent formBlockContent : formBlock.form_block_content_list) {
			if (!CommonUtils.isEmpty(formBlockContent.text)) {
				texts.add(formBlockContent.text);
			}
		}

		return CommonUtils.join(texts, "\n\n");
	}

	@Override
	protected void applyFormBlockImpl(@NonNull final MainController mainController, @NonNull final FormBlock formBlock) {

		String texts = formBlockContentsTextsToString(formBlock);

		// Hidden when every content text is empty or there are no contents, so the block takes no
		// space.
		if (CommonUtils.isEmpty(texts)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(texts);
			textView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getSubLayoutResId() {
		return R.layout.ui_block_form_block_no_question;
	}

	@Override
	void getValidatedUserFormBlockResponseData(@NonNull FormBlock formBlock, @NonNull ResultCallback<FormBlockResponse> resultCallback) {
		// Always succeeds: there is nothing to validate, so the response holds only the block id.
		resultCallback.result(new FormBlockResponse(formBlock.id));
	}

	@Override
	protected void initSubView(View blockView) {
		textView = (TextView) blockView.findViewById(R.id.ui_block_form_block_no_question_textview);
	}

	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockNoQuestion> {

		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
