/*
 * Shows a form question as a list of selectable buttons and reports the chosen item ids as the
 * block's response. Block type 1 gets radio-style buttons with exactly one choice; every other
 * type gets checkboxes that toggle. applyFormBlockImpl rebuilds the buttons from the block's
 * content list and records each button with its params, keyed by item id, so click handlers can
 * restyle them later. currentlySelectedItemIds is the shared selection state: click handlers
 * change it, new buttons read their initial state from it, and
 * getValidatedUserFormBlockResponseData sends it. mainContainer is set only in initSubView, so
 * that must run before a block is applied.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.readyeducation.vistacollege.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UIBFormBlockMultiChoice extends AbstractUIBFormBlock<UIBFormBlockMultiChoice.Params> {
	
	/**
	 * Single or multiple selection
	 */
	private boolean isSingleSelection;
	
	private UIBlocksContainer mainContainer;
	
	@NonNull
	private final Set<Integer> currentlySelectedItemIds = new HashSet<>();
	
	/**
	 * Map to all item selectable buttons, identified by their item ID.
	 */
	private final Map<Integer, NonNullPair<UIBSelectableButton, UIBSelectableButton.Params>> itemIdToSelectableButton = new HashMap<>();

	public UIBFormBlockMultiChoice(@NonNull Context context) throws Throwable {
		super(context);
	}

	/**
	 * Sets the selected flag on the stored params and reapplies them to the stored button; an id
	 * with no recorded button is ignored.
	 */
	private void markItemSelected(int itemId, boolean isSelected) {
		NonNullPair<UIBSelectableButton, UIBSelectableButton.Params> selectableButtonAndParams = itemIdToSelectableButton.get(itemId);
		if (selectableButtonAndParams == null) {
			return; // should not happen
		}
		selectableButtonAndParams.getFirst().applyParams(selectableButtonAndParams.getSecond().setSelected(isSelected));
	}
	private void markItemsUnSelected(@NonNull Set<Integer> itemIds) {
		for (Integer itemId : itemIds) {
			markItemSelected(itemId, false);
		}
	}
	
	@Override
	protected void applyFormBlockImpl(@NonNull final MainController mainController, @NonNull final FormBlock formBlock) {
		// block type 1 is the single choice type
		isSingleSelection = formBlock.block_type == 1;

		mainContainer.clearContent();
		
		boolean isFirst = true;
		for (final FormBlockContent formBlockContent : formBlock.form_block_content_list) {
			
			// Puts a 12 dip spacer between consecutive buttons but not above the first one, so
			// three items get two spacers.
			if (isFirst) {
				isFirst = false;
			} else {
				mainContainer.addUIBlockItem(mainController.getActivity(), new UIBListEmptySection.Params(mainController.getActivity()).setSectionHeightDip(12));
			}
			
			UIBSelectableButton.Params selectableButtonParams = (UIBSelectableButton.Params) new UIBSelectableButton.Params(mainController.getActivity())
					.setText(formBlockContent.text)
					.setSelected(currentlySelectedItemIds.contains(formBlockContent.id))
					.setSelectableButtonStyle(isSingleSelection ? UIBSelectableButton.UIBSelectableButtonStyle.RADIOBUTTON : UIBSelectableButton.UIBSelectableButtonStyle.CHECKBOX)
					.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback onClickDoneCallback) {
							
							if (isSingleSelection) {
								
								// In single mode, clicking an unselected item clears every
								// selected button and leaves the set as exactly that one id;
								// clicking the item that is already selected does nothing.
								if (!currentlySelectedItemIds.contains(formBlockContent.id)) { //a selected item is not unselected by clicking on it again
								
									markItemsUnSelected(currentlySelectedItemIds);
									
									currentlySelectedItemIds.clear();
									currentlySelectedItemIds.add(formBlockContent.id);
									markItemSelected(formBlockContent.id, true);
								}
							} else {
								// In multi mode each click toggles the item: the id is removed and
								// the button unchecked, or the id is added and the button checked.
								if (currentlySelectedItemIds.contains(formBlockContent.id)) {
									currentlySelectedItemIds.remove(formBlockContent.id);
									markItemSelected(formBlockContent.id, false);
									
								} else {
									currentlySelectedItemIds.add(formBlockContent.id);
									markItemSelected(formBlockContent.id, true);
								}
								
							}
							// Passes true when nothing is selected, for example after the last
							// checkbox is unchecked.
							fireUserInputState(currentlySelectedItemIds.isEmpty());
							
							// The clicked item's id goes to the click callback as its extra value.
							onClickDoneCallback.performWithExtra(formBlockContent.id);
						}
					});
			
			UIBSelectableButton selectableButton = mainContainer.addUIBlockItem(mainController.getActivity(), selectableButtonParams);
			
			itemIdToSelectableButton.put(formBlockContent.id, new NonNullPair<>(selectableButton, selectableButtonParams));
		}
	}

	@Override
	protected int getSubLayoutResId() {
		return R.layout.ui_block_form_block_multi_choice;
	}

	@Override
	void getValidatedUserFormBlockResponseData(@NonNull FormBlock formBlock, @NonNull ResultCallback<FormBlockResponse> resultCallback) {
		final MainController mainController = MainController.fromContext(context);
		// Without a MainController for this context, no response is produced and the callback gets
		// null.
		if (mainController == null) {
			resultCallback.result(null);
			return;
		}
		
		// The response carries the block id and the ids currently selected; in single mode that is
		// at most one id.
		resultCallback.result(new FormBlockResponse(formBlock.id, currentlySelectedItemIds));
	}

	@Override
	protected void initSubView(View blockView) {
		mainContainer = (UIBlocksContainer) blockView.findViewById(R.id.ui_block_form_block_multi_choice_main_container);
	}

	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockMultiChoice> {

		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
