/*
 * Shows the school's loginable personas as a radio list and saves the one the user picks. A row
 * tap stores the persona in selectedPersona and rebuilds the rows so the radio marks move. The
 * done button is enabled only when the pick differs from the persona the page opened with. Done
 * sends the pick through updatePersona, then closes the page when a User comes back or hides the
 * wait view so the user can try again. updatePersona is protected, so a subclass can swap in its
 * own save path while keeping this page's close-or-retry handling.
 */
package com.jalladex.view.page.account2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBRowItemRadio;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class SchoolPersonaPage extends ClosableSubPage {

	/**
	 * Id of the persona passed to the constructor, or -1 when none was passed; the done button
	 * compares each pick against it.
	 */
	private final int                     initialPersonaId;
	/**
	 * Current pick. It starts as the constructor argument and is replaced on each row tap; while
	 * it is null, done does nothing.
	 */
	private @Nullable SchoolPersona       selectedPersona;
	/**
	 * Only the loginable subset of the constructor's list, fixed for the page's life; rows are
	 * built from it in list order.
	 */
	@NonNull
	private final List<SchoolPersona>     loginablePersonas;
	
	private UIBParamsAdapter              adapter;
	
	private View                          doneButton;
	
	public SchoolPersonaPage(final MainViewController mainViewController, final @Nullable SchoolPersona selectedPersona, final @NonNull List<SchoolPersona> personas) {
		super(mainViewController);
		
		this.selectedPersona = selectedPersona;
		// Example: opened with persona 7, so initialPersonaId is 7; tapping row 7 again leaves
		// done disabled.
		initialPersonaId     = selectedPersona == null ? -1 : selectedPersona.id;
		loginablePersonas    = SchoolPersona.filterListWithLoginableOnly(personas);
	}

	/**
	 * Default save path: PUTs the persona id for the current user and passes the returned User, or
	 * null, to the callback. Subclasses override this to change what done does.
	 */
	protected void updatePersona(final int personaId, final @NonNull ResultCallback<User> callback) {
		controller.getApiManager().putUserSchoolPersonaId(personaId, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(final @Nullable User user) {
				callback.result(user);
			}
		});
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_user_school_persona_selection;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_PERSONA_USER_EDIT;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_experience;
	}

	@Override
	protected void initComponents(final View view) {
		setWaitViewVisible(false);
		
		final RERecyclerView listView = (RERecyclerView)view.findViewById(R.id.subpage_user_school_persona_selection_main_listview);
		
		doneButton    = view.findViewById(R.id.subpage_user_school_persona_selection_done_button);
		
		adapter    = new UIBParamsAdapter(controller.getActivity(), UIBRowItemRadio.Params.class);
		// Gives each row its persona's id as the row's item id.
		adapter.setItemIdProvider(new ResourceRecyclerAdapter.ResourceItemIdAdapter<SchoolPersona>() {
			@Override
			public long getItemId(@NonNull final SchoolPersona persona) {
				return persona.id;
			}
		});
		listView.setAdapter(adapter);
		
		// Stays disabled until a row other than the initial persona is tapped.
		doneButton.setEnabled(false);
		doneButton.setOnClickListener(new ClickAction(AnalyticsAction.USER_SCHOOL_PERSONA_EDIT_DONE_BUTTON) {
			@Override
			public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
				// The pick is read once into a local; with no pick, the tap returns before
				// performDefault.
				final SchoolPersona persona = selectedPersona;
				if (persona == null) {
					return;
				}

				// The wait view covers the page while the request runs. A null user hides it again
				// and leaves the page open; a User closes the page.
				setWaitViewVisible(true);
				updatePersona(persona.id, new ResultCallback<User>() {
					@Override
					public void result(final @Nullable User user) {
						if (user == null) {
							setWaitViewVisible(false);
						} else {
							closeSubPage();
						}
					}
				});
				
				// Runs as soon as the request starts, not after it answers.
				actionCallback.performDefault();
			}
		});
		
		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		// Every refresh drops all rows and rebuilds them, so the radio marks always come from
		// selectedPersona.
		adapter.clearItems();
		final int selectedId = selectedPersona == null ? -1 : selectedPersona.id;
		for (final SchoolPersona persona : loginablePersonas) {
			// Example: with selectedPersona id 5, only the row for persona 5 is marked.
			final boolean selected = selectedId == persona.id;
			
			final UIBRowItemRadio.Params radio = new UIBRowItemRadio.Params(controller.getActivity());
			radio.setSelected(selected)
					.setTitle(persona.name)
					.setAssociatedObject(persona)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							// Store the pick and then refresh, so the mark moves to this row.
							SchoolPersonaPage.this.selectedPersona = persona;
							// Only a change from the initial persona can be confirmed
							doneButton.setEnabled(persona.id != initialPersonaId);
							actionCallback.performDefault();
							refreshUI();
						}
					});
			
			adapter.addItem(radio);
		}

		adapter.notifyDataSetChanged();
	}
}
