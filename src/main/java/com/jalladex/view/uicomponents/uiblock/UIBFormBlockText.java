/*
 * Collects free text, a decimal number or an integer through one edit field, depending on the
 * block type. applyFormBlockImpl sets the keyboard type, the length limit and the isRequired,
 * isNumeric and isNumericInteger flags. getValidatedUserFormBlockResponseData later reads those
 * flags to decide whether to parse the entered text. A text watcher reports after every edit
 * whether the trimmed field is empty. When a numeric value fails to parse, a dialog is shown and
 * the callback receives null.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.readyeducation.vistacollege.R;

public class UIBFormBlockText extends AbstractUIBFormBlock<UIBFormBlockText.Params> {
	
	/**
	 * Maximum input length: 255 characters for text blocks and 16 for number or integer blocks.
	 */
	private final static int TEXT_FORM_BLOCK_CHAR_COUNT_LIMIT = 255;
	private final static int NUMBER_FORM_BLOCK_CHAR_COUNT_LIMIT = 16;
	
	private EditText editText;
	private boolean isRequired = false;
	private boolean isNumeric = false;
	private boolean isNumericInteger = false;

	public UIBFormBlockText(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/**
	 * True when Double.parseDouble accepts the string, for example "1.5", "-3" or "1e3"; any
	 * exception gives false.
	 */
	private static boolean isValidNumber(@NonNull String stringValue) {
		try {
			Double.parseDouble(stringValue);
		} catch (Throwable ignore) {
			return false;
		}
		return true;
	}
	/**
	 * True only when Long.parseLong accepts the string. "12" passes, while "1.5" and values
	 * outside the long range give false.
	 */
	private static boolean isValidIntegerNumber(@NonNull String stringValue) {
		try {
			Long.parseLong(stringValue);
		} catch (Throwable ignore) {
			return false;
		}
		return true;
	}

	@Override
	protected void applyFormBlockImpl(@NonNull final MainController mainController, @NonNull final FormBlock formBlock) {
		
		isRequired = formBlock.is_required;

		// The hint comes from the block's first content item.
		editText.setHint(formBlock.getFirstFormBlockContentHintText());
		
		// block type 4 is a number, block type 6 an integer
		if (formBlock.block_type == 4) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			isNumeric = true;
			isNumericInteger = false;
		} else if (formBlock.block_type == 6) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			isNumeric = true;
			isNumericInteger = true;
		} else{
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			isNumeric = false;
			isNumericInteger = false;
		}
		
		// Applied after the flags are set, so a type 4 or type 6 block is capped at 16 characters
		// and any other type at 255.
		editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(isNumeric ? NUMBER_FORM_BLOCK_CHAR_COUNT_LIMIT : TEXT_FORM_BLOCK_CHAR_COUNT_LIMIT)});
	}

	@Override
	protected int getSubLayoutResId() {
		return R.layout.ui_block_form_block_text;
	}

	@Override
	void getValidatedUserFormBlockResponseData(@NonNull FormBlock formBlock, @NonNull ResultCallback<FormBlockResponse> resultCallback) {
		
		final MainController mainController = MainController.fromContext(context);
		if (mainController == null) {
			resultCallback.result(null);
			return;
		}
		
		// The trimmed text is both validated and sent, so "  42 " is submitted as "42".
		String enteredText = editText.getText().toString().trim();
		
		// a FormBlockText of non-numeric type or an optional form block left empty
		// uses its text value directly without any form of validation
		if ((isRequired || !CommonUtils.isEmpty(enteredText)) && isNumeric) {
			
			// this form block is of type Number or Integer
			if (!isValidNumber(enteredText)) {
				UiUtils.showDialog(new UiUtils.DialogBuilder(mainController.getActivity())
						.setTitleResId(R.string.form_number_validation_error_title)
						.setMessageResId(R.string.form_number_validation_error_message));
				resultCallback.result(null);
				return;
				
			} else if (isNumericInteger && !isValidIntegerNumber(enteredText)) {
				// this form block is of type Integer, but the text value is not
				// of that type 
				UiUtils.showDialog(new UiUtils.DialogBuilder(mainController.getActivity())
						.setTitleResId(R.string.form_number_validation_error_title)
						.setMessageResId(R.string.form_number_integer_validation_error_message));
				resultCallback.result(null);
				return;
				
			}
			
			resultCallback.result(new FormBlockResponse(formBlock, enteredText));

		} else {
			resultCallback.result(new FormBlockResponse(formBlock, enteredText));
		}
	}

	@Override
	protected void initSubView(View blockView) {
		
		editText = (EditText) blockView.findViewById(R.id.ui_block_form_block_text_edittext);
		
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Reports true when the trimmed text is empty, so a field holding only spaces
				// counts as empty.
				String enteredText = editText.getText().toString().trim();
				fireUserInputState(CommonUtils.isEmpty(enteredText));
			}
		});
	}

	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockText> {

		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
