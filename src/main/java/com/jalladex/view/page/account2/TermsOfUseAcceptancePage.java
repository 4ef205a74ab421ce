/*
 * Blocking prompt that shows the client's terms-of-use HTML and asks the user to accept or
 * decline. showIfNeeded is the only way to create the page, and it opens the page only when the
 * current user has not accepted the latest terms and nothing else takes precedence. Accepting
 * sends the client's terms edit epoch to the API, then closes the page and hands over to
 * onboarding. Declining asks for confirmation and then reloads the activity's controller. Each
 * time the page is added, the client is fetched again and the text is redrawn from it.
 */
package com.jalladex.view.page.account2;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.campusguide.EmergencyNotificationPage;
import com.jalladex.view.page.registration.RegistrationSubPage;
import com.jalladex.view.page.welcome.WelcomeHomePage;
import com.jalladex.view.page.onboarding.OnboardingPage;
import com.readyeducation.vistacollege.R;

public class TermsOfUseAcceptancePage extends ClosableSubPage {
    /**
     * Replaced by the refreshed client from getClient; acceptTerms uses whichever client is
     * current when the button is clicked.
     */
    @NonNull private Client client;
    
    private TextView tosTextView;
    private View progressIndicator;
    private REButton acceptButton;
    private REButton declineButton;
    
    /**
     * Private, so pages are created only through showIfNeeded.
     */
    private TermsOfUseAcceptancePage(@NonNull MainViewController mainView, @NonNull Client client) {
        super(mainView);
        this.client = client;
    }
    
    @Override
    public int getInAnimation() {
        return 4;
    }
    
    @Override
    public int getOutAnimation() {
        return 4;
    }
    
    @Override
    protected int getAccFirstViewId() {
        return R.id.subpage_terms_of_use_acceptance_prompt_title;
    }
    
    @Override
    public boolean isFullScreen() {
        return true;
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.TERMS_OF_USE;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_terms_of_use_acceptance_prompt;
    }
    
    @Override
    protected void initComponents(View rootLayout) {
        tosTextView = rootLayout.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_textview);
        // Mask 0 turns off automatic link detection, so only links in the HTML count as links, and
        // LinkMovementMethod makes those clickable.
        tosTextView.setAutoLinkMask(0);
        tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        acceptButton = rootLayout.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_accept_button);
        progressIndicator = rootLayout.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_accept_button_progressbar);
        acceptButton.setOnClickListener(new ClickAction(AnalyticsAction.ACCEPT) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                acceptTerms();
                callback.performDefault();
            }
        });
        
        declineButton = rootLayout.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_decline_button);
        declineButton.setOnClickListener(new ClickAction(AnalyticsAction.DECLINE) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                showDeclineDialog();
                callback.performDefault();
            }
        });
        
        // Shows the text of the client passed in straight away, before the refresh started in
        // viewAdded returns.
        refreshUIRun();
    }
    
    private void showDeclineDialog() {
        // The confirm button carries the logout label and runs reloadController.
        UiUtils.DialogBuilder diag = new UiUtils.DialogBuilder(controller.getActivity()).setTitleResId(R.string.are_you_sure_question)
                .setMessageResId(R.string.tou_prompt_decline_option_prompt_message).setCancelTextResId(R.string.back).setYesTextResId(R.string.logout)
                .setYesAction(new Runnable() {
                    @Override
                    public void run() {
                        controller.getActivity().reloadController();
                    }
                });
        UiUtils.showDialog(diag);
    }
    
    private void acceptTerms() {
        // Accept is disabled and decline hidden while the request is pending, so neither a second
        // accept nor a decline can start during it.
        acceptButton.setEnabled(false);
        declineButton.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);
        
        controller.getApiManager().putUserTOUAccepted(client.tos_last_edit_epoch, new PutRequestCallBack<User>() {
            @Override
            protected void requestResult(@Nullable User u, int code, String msgID) {
                // Only a null user together with code -1 restores the buttons for another try. Any
                // other outcome, including a null user with a different code, closes the page and
                // moves on to onboarding.
                if (u == null && code == -1) {
                    acceptButton.setEnabled(true);
                    declineButton.setVisibility(View.VISIBLE);
                    progressIndicator.setVisibility(View.INVISIBLE);
                } else {
                    closeSubPage();
                    
                    OnboardingPage.showOnboardingIfNeeded(mainView, true);
                }
            }
        });
    }
    
    @Override
    protected void refreshUIRun() {
        super.refreshUIRun();
        
        // Rebuilds the text from the current client's HTML on every UI refresh.
        tosTextView.setText(UiUtils.fromHtml(client.getTosHTMLText()));
    }
    
    @Override
    protected void refreshUIImpl(@NonNull Runnable onRefreshDone) {
        setWaitViewVisible(true);
        
        controller.getApiManager().getClient(client.id, new GetRequestCallBack<Client>() {
            @Override
            protected void requestResult(@Nullable Client generatedInnerResource) {
                // onRefreshDone runs first, whatever the outcome, before any UI update is posted.
                onRefreshDone.run();
                // On failure the previous client and text are kept and only the wait view is
                // hidden.
                if (generatedInnerResource == null) {
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setWaitViewVisible(false);
                        }
                    });
                    return;
                }
                
                // The client is swapped before the redraw is posted, so refreshUIRun reads the new
                // terms.
                client = generatedInnerResource;
                
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUIRun();
                        setWaitViewVisible(false);
                    }
                });
            }
        });
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        
        // Fetches the client again on every add, so the shown terms follow the latest reply.
        refreshUI();
    }
    
    /**
     * Checks each reason not to prompt in order and returns at the first match: an emergency
     * notification, no current user or terms already accepted, no client or an epoch of -1, or a
     * welcome home, registration or terms-acceptance page already open. If none matches, the new
     * page replaces the top page.
     */
    public static void showIfNeeded(@NonNull MainViewController mainView) {
        if (EmergencyNotificationPage.hasEmergencyNotification(mainView)) { return; }
        
        MainController controller = mainView.getController();
        
        User currentUser = controller.getUserService().getCurrentUser();
        if (currentUser == null || currentUser.has_accepted_latest_tos) {
            return;
        }
        
        Client client = controller.getUserSession().getSectionModel().getClient();
        if (client == null || client.tos_last_edit_epoch == -1) {
            return;
        }
        
        MainViewPagesContainer viewPagesContainer = mainView.getPagesContainer();
        if (viewPagesContainer.findPage(WelcomeHomePage.class) != null) {
            return; // not shown over the welcome home page
        }
        
        if (viewPagesContainer.findPage(RegistrationSubPage.class) != null) {
            return;
        }
        
        // Prevents a second copy when this is called again while the prompt is up.
        if (viewPagesContainer.findPage(TermsOfUseAcceptancePage.class) != null) { return; }
        
        mainView.replaceTopPage(new TermsOfUseAcceptancePage(mainView, client));
    }
}
