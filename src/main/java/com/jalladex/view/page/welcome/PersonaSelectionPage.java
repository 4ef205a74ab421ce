/*
 * Lets the user choose one school persona and stores the choice in settings. show() drops personas
 * whose login_requirement is -1 when the account has guest users. It then opens this page when two
 * or more personas remain, selects the only one directly, or does nothing when none remain. The
 * adapter's selection callback refreshes the UI, and the next button is enabled only while a
 * persona is selected. Pressing next stores the persona and opens registration when its
 * login_requirement is 1.
 */
package com.jalladex.view.page.welcome;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account2.SchoolPersonaAdapter;
import com.jalladex.view.page.registration.RegistrationSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class PersonaSelectionPage extends ClosableSubPage {

	/**
	 * Filtered personas; the constructor fills this list before initComponents hands the same list
	 * instance to the adapter.
	 */
	@NonNull
	private final List<SchoolPersona> personas = new ArrayList<>();
	
	/**
	 * Assigned in initComponents before refreshUI first runs there and before the session listener
	 * that also calls refreshUI is added, because refreshUIRun dereferences it.
	 */
	private SchoolPersonaAdapter personaAdapter;
	
	private REButton nextButton;
	
	@NonNull
	private SchoolPersonaAdapter createAdapter() {
		
		// Each change of selection calls refreshUI, so the next button's enabled state follows the
		// adapter's selected persona.
		return new SchoolPersonaAdapter(controller, mainView, personas) {
			
			@Override
			protected void onPersonaSelected() {
				refreshUI();
			}};
	}
	
	/**
	 * Example: three personas, one with login_requirement -1, on an account with guest users
	 * leaves two, so this page replaces the top page. If only that -1 persona existed, the list
	 * would be empty and nothing is shown.
	 */
	static void show(@NonNull MainController controller, @NonNull List<SchoolPersona> personas) {
		
		ArrayList<SchoolPersona> viewPersonas = new ArrayList<>();
		boolean hasGuestUsers = controller.getUserSession().getAccount().hasGuestUsers();
		
		for (SchoolPersona persona:personas) {
			if (persona.login_requirement == -1 && hasGuestUsers) { continue; }
			viewPersonas.add(persona);
		}
		
		if (viewPersonas.isEmpty()) { return; }
		
		MainViewController mainView = controller.getPageStack();
		
		if (viewPersonas.size() > 1) {
			mainView.replaceTopPage(new PersonaSelectionPage(mainView, viewPersonas));
			
		}else {
			// With exactly one persona no page is shown; it is stored at once and may lead
			// straight to registration.
			selectPersona(controller, viewPersonas.get(0));
		}
	}
	
	/**
	 * Settings are written before registration opens. For any login_requirement other than 1,
	 * nothing else is opened here.
	 */
	private static void selectPersona(@NonNull MainController controller, @NonNull SchoolPersona persona) {
		
		controller.getSettings().setSelectedSchoolPersona(persona);
		
		if (persona.login_requirement == 1) {
			RegistrationSubPage.openRegistration(controller.getPageStack());
		}
	}
	
	private PersonaSelectionPage(@NonNull MainViewController mainView, @NonNull List<SchoolPersona> personas) {
		super(mainView);
		
		// Applies the same guest-user filter as show, so the stored list holds only personas this
		// page may offer.
		boolean hasGuestUsers = controller.getUserSession().getAccount().hasGuestUsers();
		
		for (SchoolPersona persona:personas) {
			if (persona.login_requirement == -1 && hasGuestUsers) { continue; }
			this.personas.add(persona);
		}
	}

	@Override public int getInAnimation() { return 0; }
	
	@Override
	public int getOutAnimation() {
		
		// Returns 4 in the same case where the settings listener in initComponents closes this
		// page, and 1 otherwise.
		if ((controller.getSettings().getSelectedSchoolPersona() != null && controller.getSettings().isLoginOptional())) {
			return 4;
		}
		
		return 1;
	}
	
	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.WELCOME_SCHOOL_PERSONA_SELECTION; }
	
	@Override protected int getTitleStringResId() { return R.string.get_started; }

	@Override protected int getLayoutID() { return R.layout.subpage_welcome_school_persona_selection; }

	@Override
	protected void initComponents(View mainView) {
		
		ListView listView = (ListView) mainView.findViewById(R.id.subpage_welcome_school_persona_selection_listview);
		// Clearing the divider and setting its height to zero removes the separator lines between
		// rows.
		listView.setDivider(null);
		listView.setDividerHeight(0);

		nextButton = (REButton) mainView.findViewById(R.id.subpage_welcome_school_persona_selection_next_button);
		nextButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_SCHOOL_PERSONA_VALIDATION) { @Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
			
			SchoolPersona persona = personaAdapter.getSelectedPersona();
			// With no selection, the handler returns before callback.perform, so no analytics
			// action is reported.
			if (persona == null) { return; }
			
			selectPersona(controller, persona);
			// The chosen persona's id goes along with the validation action, after the persona is
			// already stored.
			callback.perform(AnalyticsAction.WELCOME_SCHOOL_PERSONA_VALIDATION, null, persona.id);
		}});
		
		this.personaAdapter = createAdapter();
		listView.setAdapter(personaAdapter);

		addSettingsListener(new NoOpLifecycleListener() {
			@Override
			public void onStart() {
				// The page closes itself once a persona is stored while login is optional, for
				// example after the next button's selectPersona.
				if ((controller.getSettings().getSelectedSchoolPersona() != null && controller.getSettings().isLoginOptional())) {
					closeSubPage();
				}
			}
		});

		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionChanged() {
				refreshUI();
			}
		});

		// The first refresh runs only after nextButton and personaAdapter are both set, since
		// refreshUIRun needs both.
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {

		// A login state of 2 closes the page without animation and skips updating the button and
		// list.
		if (controller.getUserService().getLoginState() == 2) {
			closeSubPageWithoutAnimation();
			return;
		}
		
		SchoolPersona selectedPersona = personaAdapter.getSelectedPersona();
		nextButton.setEnabled(selectedPersona != null);
		
		// Redraws the rows so the selection highlight matches the adapter's current state.
		personaAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// If the filter left no personas, the page closes as soon as it is added rather than
		// showing an empty list.
		if (personas.isEmpty()) {
			closeSubPage();
		}
	}
}
