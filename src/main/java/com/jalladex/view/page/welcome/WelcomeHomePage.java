/*
 * Full-screen welcome page that shows the client's branding, a get-started button, a login button
 * and a button to leave the test environment. Get started clears the credentials and asks the
 * owned WelcomeSchoolLoader for a group id, school and personas. onSchoolsLoaded routes that
 * result: a null result leads to school selection, or to a dev-mode school search when no client
 * exists. A non-null result stores the school and personas, then closes the page, opens persona
 * selection or opens registration depending on the persona count. refreshUIRun reruns on settings,
 * model and session events. It shows a wait view while a default client id is configured but no
 * client is loaded, and closes the page when the login state reads 2.
 */
package com.jalladex.view.page.welcome;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.a.Credentials;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullTriple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account2.SchoolSearchPage;
import com.jalladex.view.page.account2.TermsOfUseAcceptancePage;
import com.jalladex.view.page.registration.RegistrationSubPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class WelcomeHomePage extends ClosableSubPage {
	
	/**
	 * Built in the constructor; the loader registers its own page-start listener on this page and
	 * starts loading at once, so data may be ready before get started is tapped.
	 */
	private final WelcomeSchoolLoader schoolLoader;
	
	private WebImageView brandingImage;
	private View mainContainer;
	private WebImageView schoolLogo;
	private TextView schoolName;
	private View exitTestEnvButton;
	private View getStartedButton;
	private View loginButton;
	
	public WelcomeHomePage(@NonNull MainViewController mainView) {
		super(mainView);
		
		this.schoolLoader = new WelcomeSchoolLoader(controller, this);
	}
	
	@Override
	public int getInAnimation() { return -1; }
	
	@Override
	public int getOutAnimation() {
		
		List<SchoolPersona> pendingPersonas = controller.getUserSession().getSectionModel().getPersonas();
		
		// Example: three pending personas with a persona already selected give -1; a single
		// persona, an empty list or no selection gives 4.
		if (pendingPersonas != null && pendingPersonas.isEmpty() == false && pendingPersonas.size() != 1 && controller.getSettings().getSelectedSchoolPersona() != null) {
			return -1;
		}
		
		return 4;
	}
	
	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.WELCOME_HOME; }
	
	@Override public boolean isFullScreen() { return true; }
	
	@Override protected int getLayoutID() { return R.layout.subpage_welcome; }
	
	@Override
	protected void initComponents(View mainView) {
		
		this.brandingImage = (WebImageView) mainView.findViewById(R.id.subpage_welcome_school_branding_image);
		this.mainContainer = mainView.findViewById(R.id.subpage_welcome_main_container);
		this.schoolLogo = (WebImageView) mainView.findViewById(R.id.subpage_welcome_home_school_logo);
		this.schoolName = (TextView) mainView.findViewById(R.id.subpage_welcome_home_school_name_textview);
		this.exitTestEnvButton = mainView.findViewById(R.id.subpage_welcome_home_exit_test_env_button);
		this.getStartedButton = mainView.findViewById(R.id.subpage_welcome_home_get_started_button);
		this.loginButton = mainView.findViewById(R.id.subpage_welcome_home_login_button);
		
		// The hidden reviewer gesture is attached whether or not dev mode is on.
		mainView.findViewById(R.id.subpage_welcome_home_reviewer_ghost_login_button).setOnClickListener(new ReviewerGhostLoginListener(controller));
		
		View devButton = mainView.findViewById(R.id.subpage_welcome_home_dev_button);
		
		// Outside dev mode the dev button keeps whatever visibility the layout gives it and gets
		// no click handler.
		if (AppFlags.devMode) {
			devButton.setVisibility(View.VISIBLE);
			devButton.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) { @Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
				controller.getCalendarSync().show();
			}});
		}
		
		addSettingsListener(new NoOpLifecycleListener() {

			@Override
			public void onStart() {
				// Closes the welcome page once a persona is stored while login is optional,
				// mirroring the same check on the persona selection page.
				if ((controller.getSettings().getSelectedSchoolPersona() != null && controller.getSettings().isLoginOptional())) { closeSubPage(); }
			}
		});
		
		addModelListener(new EmptyPageListener() {
			
			// Model clear, start and blur events all redraw the page, so the branding follows the
			// current client.
			@Override public void onCleared() { refreshUI(); }
			@Override public void onStarted() { refreshUI(); }
			@Override public void onBlur() { refreshUI(); }
		});
		
		addSessionManagerListener(new SessionListener() {
			
			@Override
			public void onSessionChanged() { refreshUI(); }
		});
		
		refreshUI();
	}
	
	@UiThread
	private void onSchoolsLoaded(@Nullable NonNullTriple<Integer, School, List<SchoolPersona>> result, @Nullable ActionCallback actionCallback) {
		
		// A null result means the loader found no group or school to pick, or one of its requests
		// returned nothing.
		if (result == null) {
			
			Client appClient = controller.getUserSession().getSectionModel().getClient();
			
			if (appClient == null) {
				
				if (AppFlags.devMode) {
					
					// Outside dev mode a missing client leads to no page at all; only the action
					// callback runs.
					openPage(new SchoolSearchPage(controller.getPageStack()) {
						
						@Override
						protected void onSchoolSelected(@NonNull Client client, @NonNull School school, @NonNull List<IntegrationData> integrationDataList) {
							
							controller.getUserSession().getSectionModel().setClientAndIntegrations(client, integrationDataList);
							closeSubPage();
						}});
				}
				
				// The action callback is completed here because this path returns before the
				// common call at the end.
				if (actionCallback != null) { actionCallback.performDefault(); }
				
				return;
			}
			
			// The sandbox setting picks which school list decides whether a selection page is
			// worth opening.
			List<SimpleSchool> schools = controller.getSettings().hasSandboxClient() ? appClient.getSandboxSchools() : appClient.getProdSchools();
			
			if (schools == null || schools.isEmpty()) {
				if (actionCallback != null) { actionCallback.performDefault(); }
				
				return;
			}
			
			openPage(new WelcomeSchoolSelectionPage(mainView, appClient));
			
		}else {
			
			// School and personas are stored in the section model before routing, so the pages
			// opened next can read them.
			controller.getUserSession().getSectionModel().setSchoolAndPersonas(result.getSecond(), result.getThird());
			List<SchoolPersona> personas = result.getThird();
			
			// Routing by count: zero personas clears any stored persona and closes; two or more go
			// to PersonaSelectionPage.show, which may filter further; exactly one is stored
			// directly.
			if (personas.size() < 1) {
				controller.getSettings().setSelectedSchoolPersona((SchoolPersona) null);
				closeSubPage();
				
			}else if (personas.size() >= 2) {
				
				PersonaSelectionPage.show(controller, personas);
				
			}else {
				
				SchoolPersona singleAllowedPersona = personas.get(0);
				controller.getSettings().setSelectedSchoolPersona(singleAllowedPersona);
				
				if (singleAllowedPersona.login_requirement == 1) {
					// Registration receives the loader's group id and school, so it does not need
					// to look them up again.
					RegistrationSubPage.openRegistration(mainView, result.getFirst(), result.getSecond());
					
				}else {
					closeSubPage();
				}
			}
		}
		
		// Runs after both the selection-page path and the non-null routing, so each path completes
		// the callback once.
		if (actionCallback != null) { actionCallback.performDefault(); }
	}
	
	@Override
	protected void refreshUIRun() {

		if (controller.getUserService().getLoginState() == 2) {
			
			// Closes with animation only when this page is on top; otherwise it is removed
			// silently. In both cases the terms-of-use check follows.
			if (mainView.getPagesContainer().getTopPage() == this) {
				closeSubPage();
				
			}else {
				closeSubPageWithoutAnimation();
			}
			
			TermsOfUseAcceptancePage.showIfNeeded(mainView);
			return;
		}
		
		boolean hasIntegrationFlag = (AppFlags.getDefaultClientId(controller.getActivity()) != null);
		Client appClient = controller.getUserSession().getSectionModel().getClient();
		
		// A configured default client id with no client loaded yet shows the wait view and stops;
		// a later session or model event refresh redraws once the client exists.
		if (appClient == null && hasIntegrationFlag) {
			setWaitViewVisible(true);
			return;
		}
		
		boolean useSandbox = controller.getSettings().hasSandboxClient();
		// The branding color is applied at 80% opacity as the container background.
		mainContainer.setBackgroundColor(UiUtils.withAlpha(AppBranding.getBrandingColor(controller.getActivity()), .8f));

		if (appClient != null) {
			brandingImage.setBitmapUrl(controller.getReminderManager().getLocalUrl(Client.getBrandingLogoURL(appClient, useSandbox)));
		}

		// The logo slot always shows the launcher icon; only the name and branding image depend on
		// the client.
		schoolLogo.getImageView().setImageResource(R.mipmap.ic_launcher);
		// Without a client, the app name and the login button are shown; with one, the client's
		// flag decides whether login appears.
		if (appClient == null) {
			schoolName.setText(AppFlags.getAppName(controller.getActivity()));
			loginButton.setVisibility(View.VISIBLE);
			
		}else {
			schoolName.setText(Client.getBrandingName(appClient, useSandbox));
			loginButton.setVisibility(appClient.has_login_button_on_welcome_page ? View.VISIBLE : View.GONE);
		}

		exitTestEnvButton.setVisibility(useSandbox ? View.VISIBLE : View.GONE);

		
		// Click handlers are set again on every refresh, each replacing the previous one on the
		// same view.
		exitTestEnvButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_EXIT_TEST_ENV) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				// Leaves sandbox mode; the settings and session changes that follow trigger
				// refreshes of this page.
				controller.setSandboxMode(false);
				actionCallback.performDefault();
			}
		});

		getStartedButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_GET_STARTED) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				// Credentials are cleared before the school data is requested, so the flow starts
				// without a signed-in account.
				controller.getUserSession().getAccount().setCredentials((Credentials) null);
				loadSchools(actionCallback);
			}
		});

		loginButton.setOnClickListener(new ClickAction(AnalyticsAction.SIGN_IN_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {

				// Login clears both the stored persona and the credentials before opening the
				// integration or registration flow.
				controller.getSettings().setSelectedSchoolPersona((SchoolPersona) null);
				controller.getUserSession().getAccount().setCredentials((Credentials) null);
				
				RegistrationSubPage.openIntegrationOrRegistration(mainView);
				actionCallback.performDefault();
			}
		});

		// Hides the wait view that the no-client branch above may have shown on an earlier
		// refresh.
		setWaitViewVisible(false);
	}
	
	public void loadSchools(@Nullable final ActionCallback callback) {
		
		schoolLoader.fetchSchoolData(new ResultCallback<NonNullTriple<Integer, School, List<SchoolPersona>>>() {
			// The loader calls back on the UI thread, which matches the @UiThread contract of
			// onSchoolsLoaded.
			@Override public void result(@Nullable NonNullTriple<Integer, School, List<SchoolPersona>> result) { onSchoolsLoaded(result, callback); }
		});
	}
}
