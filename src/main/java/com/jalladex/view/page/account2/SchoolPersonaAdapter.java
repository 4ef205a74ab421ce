/*
 * List adapter that shows school personas as button rows and keeps one chosen persona in memory.
 * Each row's view holder is told whether its persona has the selected id. Tapping a row records
 * that persona, redraws every row, calls the onPersonaSelected hook and reports the persona id
 * with the analytics action. Selection comes only from these taps, since isSelectableItem returns
 * false for every position.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.legacyvh.SchoolPersonaSelectionButtonViewHolder;

import java.util.List;

public class SchoolPersonaAdapter extends StyledArrayAdapter<SchoolPersona> {
	private final MainViewController pageContext;

	/**
	 * Null until the first tap, so no row starts highlighted; the chosen persona is read back
	 * through getSelectedPersona.
	 */
	@Nullable
	private SchoolPersona selectedPersona;

	protected SchoolPersonaAdapter(@NonNull MainController mainController,
	                               @NonNull MainViewController pageContext,
	                               @NonNull List<SchoolPersona> schoolPersonas) {
		super(mainController.getActivity(), android.R.layout.simple_list_item_1, schoolPersonas);

		this.pageContext = pageContext;
	}

	@NonNull
	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		final SchoolPersona persona = getItem(position);
		assert persona != null;

		// Matches by id, not by reference, so a separate object with the same id also shows as
		// selected.
		boolean currentlySelected = selectedPersona != null && persona.id == selectedPersona.id;
		SchoolPersonaSelectionButtonViewHolder viewHolder = SchoolPersonaSelectionButtonViewHolder.getViewHolder(pageContext, parent, convertView, new NonNullPair<>(currentlySelected, persona.name));

		viewHolder.rowButton.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				selectedPersona = persona;
				// Rebinds every row so the previously chosen row loses its highlight.
				notifyDataSetChanged();

				onPersonaSelected();
				callback.performWithExtra(persona.id);
			}
		});
		return viewHolder.rootView;
	}

	/**
	 * Empty hook for subclasses, called after the new selection is stored and the list is redrawn.
	 */
	protected void onPersonaSelected() {
	}

	@Nullable
	public SchoolPersona getSelectedPersona() {
		return selectedPersona;
	}

	@Override
	protected boolean isSelectableItem(int position) {
		return false;
	}
}
