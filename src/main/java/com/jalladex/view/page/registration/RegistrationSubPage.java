/*
 * Full-screen sign-up page that hosts a SignUpForm and chooses between the email form and the
 * integration flow. openRegistration clears any selected persona, then shows this page when the
 * session has no app auth integration and otherwise calls openIntegrationOrRegistration. That
 * method either falls back to the login page or starts an IntegrationRegistrationPage on top of
 * the current page. After the views are bound, model refreshes and session changes both run
 * showPageAfterRegistration on the UI thread, which closes the page once the login state is 2.
 */
package com.jalladex.view.page.registration;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account2.TermsOfUseAcceptancePage;
import com.jalladex.view.page.help.HelpHomePage;
import com.jalladex.view.page.favorite.HomePage;
import com.jalladex.view.page.login.LoginPage;
import com.readyeducation.vistacollege.R;

/**
 * Sign-up page showing the email registration form for a school.
 */
public class RegistrationSubPage extends ClosableSubPage {
    
    /**
     * Holds the form fields and sends the registration request; it calls back into this page for
     * the wait view.
     */
    private final SignUpForm signUpForm;
    
    private RegistrationSubPage(MainViewController viewController, int schoolId, @NonNull School school) {
        super(viewController);
        
        signUpForm = new SignUpForm(controller, mainView, this, schoolId, school);
    }
    
    private void refreshPage() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() { showPageAfterRegistration(); }
        });
    }
    
    /**
     * Takes the last selected school id and the session's school and does nothing if either is
     * missing. The controller's page stack is used as the view controller.
     */
    public static void openRegistration(@NonNull MainViewController viewController) {
        MainController controller = viewController.getController();
        
        Integer selectedSchoolId  = controller.getLastSelectedId();
        School  selectedSchool    = controller.getUserSession().getSectionModel().getSchool();
        
        MainViewController pageStack = controller.getPageStack();
        if ((selectedSchoolId != null && selectedSchool != null)) {
            openRegistration(pageStack, selectedSchoolId, selectedSchool);
        }
    }
    
    public static void openRegistration(MainViewController viewController, int schoolId, School school) {
        MainController controller = viewController.getController();
        
        if ((controller.getSettings().getSelectedSchoolPersona() != null)) { controller.getSettings().setSelectedSchoolPersona((SchoolPersona) null); }
        
        AcademicAccountIntegration integration = controller.getSessionStatus().getAppAuthIntegration();
        // With no app auth integration the email form replaces the top page. Otherwise the
        // integration path runs, and it reads the school id and school from the controller again
        // rather than using the arguments.
        if (integration == null) {
            viewController.replaceTopPage(new RegistrationSubPage(viewController, schoolId, school));
        } else {
            openIntegrationOrRegistration(viewController);
        }
    }
    
    /**
     * Acts only when the login state is 2 and an app configuration is loaded. It then pushes the
     * home page if that is the default tab, closes this sub page and shows terms of use if needed;
     * in any other state the page stays open.
     */
    private void showPageAfterRegistration() {
        int currentPersonaType = controller.getUserService().getLoginState();
        if (currentPersonaType != 2) { return; }
        
        AppConfiguration currentAppConfiguration = controller.getUserSession().getSectionModel().getAppConfiguration();
        if (currentAppConfiguration == null) { return; }
        
        if (currentAppConfiguration.is_home_default_tab) {
            HomePage favoritesPage = new HomePage(mainView);
            mainView.pushPage(favoritesPage);
        }
        
        closeSubPage();
        TermsOfUseAcceptancePage.showIfNeeded(mainView);
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.REGISTRATION_PAGE; }
    
    @Override
    public int getInAnimation() { return 0; }
    
    @Override
    public int getOutAnimation() {
        // The out animation depends on the login state when the page closes: 4 for state 2 and 1
        // otherwise.
        int currentPersonaType = controller.getUserService().getLoginState();
        if (currentPersonaType == 2) {
            return 4;
        } else {
            return 1;
        }
    }
    
    @Override
    public int getLayoutID() { return R.layout.subpage_create_new_profile_generic; }
    
    @Override
    protected int getTitleStringResId() { return R.string.sign_up; }
    
    @Override
    protected int getSoftInputMode() { return 32; }
    
    @Override
    protected void actionHelpButton(@NonNull ActionCallback viewAction) {
        UiUtils.hideKeyboard(controller.getActivity(), view);
        openPage(new HelpHomePage(mainView));
        viewAction.performDefault();
    }
    
    /**
     * Along with the base wait view, it hides the validate button and the keyboard while waiting.
     * The view work is posted to the UI thread because registration callbacks call this method.
     */
    @Override
    public void setWaitViewVisible(final boolean visible) {
        super.setWaitViewVisible(visible);
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setValidateButtonVisible(!visible);
                if (visible) { UiUtils.hideKeyboard(controller.getActivity(), view); }
            }
        });
    }
    
    @Override
    public void initComponents(View view) {
        // The form looks up its fields in this view, so it is bound before the refresh listeners
        // are added.
        signUpForm.bindViews(view);
        
        addModelListener(new EmptyPageListener() {
            @Override
            public void onRefresh() { refreshPage(); }
        });
        addSessionManagerListener(new SessionListener() {
            @Override
            public void onSessionChanged() { refreshPage(); }
        });
    }
    
    @Override
    public boolean isFullScreen() { return true; }
    
    /**
     * Needs a top page to host the integration flow and returns silently without one. With no
     * integration or no integration data it shows the login page instead, and with no selected
     * school id it does nothing. The school may still be null, in which case the integration page
     * logs in rather than registering.
     */
    public static void openIntegrationOrRegistration(MainViewController dm) {
        BasePage currentPage = dm.getPagesContainer().getTopPage();
        if (currentPage == null) { return; }
        MainController controller = dm.getController();
        
        if ((controller.getSettings().getSelectedSchoolPersona() != null)) {
            controller.getSettings().setSelectedSchoolPersona((SchoolPersona) null);
        }
        AcademicAccountIntegration currentIntegration = controller.getSessionStatus().getAppAuthIntegration();
        if (currentIntegration == null) {
            dm.replaceTopPage(new LoginPage(dm));
            return;
        }
        IntegrationData integrationInfo = currentIntegration.getIntegrationData();
        if (integrationInfo == null) {
            dm.replaceTopPage(new LoginPage(dm));
            return;
        }
        
        Integer selectedSchoolId  = controller.getLastSelectedId();
        if (selectedSchoolId == null) { return; }
        new IntegrationRegistrationPage(controller,
                                        dm,
                                        currentPage,
                                        selectedSchoolId, controller.getUserSession().getSectionModel().getSchool(), currentIntegration, integrationInfo).loadIntegrationAccount();
    }
}
