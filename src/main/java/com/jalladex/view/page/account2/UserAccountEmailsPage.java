/*
 * Lists the user's primary and secondary email addresses, each flagged as verified or not and as
 * official for the school or not. It lets the user remove a secondary address or add a new school
 * address. refreshUIRun rebuilds the list from the current user at setup and whenever the session
 * listener reports a refresh or a loading change. viewAdded requests the user again without a
 * callback, so new data reaches the list only through that listener. The static helpers decide
 * which addresses count as official by matching the school's email suffixes.
 */
package com.jalladex.view.page.account2;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserAccountEmail;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class UserAccountEmailsPage extends ClosableSubPage {
    
    @NonNull
    private final School                school;
    
    private UIBParamsArrayAdapter emailsAdapter;
    
    public UserAccountEmailsPage(@NonNull MainViewController mainView, @NonNull School school) {
        super(mainView);
        this.school = school;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.account_email_addresses;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_user_account_emails;
    }
    
    @Override
    @SuppressLint("InflateParams")
    protected void initComponents(View rootLayout) {
        ListView listView = rootLayout.findViewById(R.id.subpage_user_account_emails_listview);
        
        School currentSchool = controller.getUserSession().getSectionModel().getSchool();
        
        REButton addSchoolEmailButton = rootLayout.findViewById(R.id.subpage_user_account_emails_add_school_email_button);
        // With no session school, or a school without official suffixes, there is nothing to add,
        // so the button is hidden.
        if (currentSchool == null || currentSchool.official_email_suffixes.isEmpty()) {
            addSchoolEmailButton.setVisibility(View.GONE);
        } else {
            addSchoolEmailButton.setOnClickListener(new ClickAction(AnalyticsAction.ADD_EMAIL) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback callback) {
                    // Uses the school read at setup, not the one current at click time.
                    openAddEmailPage(currentSchool.official_email_suffixes);
                    callback.performDefault();
                }
            });
        }
        
        emailsAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBListSectionTitle.Params.class, UIBUserAccountEmail.Params.class) {
            @Override
            protected boolean isSelectableItem(int position) {
                return false;
            }
        };
        
        listView.setAdapter(emailsAdapter);
        
        // A session refresh and any loading change both rebuild the list, which also updates the
        // wait view.
        addSessionManagerListener(new SessionListener() {
            @Override
            public void onSessionRefreshed() {
                refreshUI();
            }
            
            @Override
            public void onLoadingChanged(boolean isLoading) {
                refreshUI();
            }
        });
        
        refreshUI();
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        
        // No callback is passed, so nothing here reads the reply; any change shows up through the
        // session listener.
        controller.getApiManager().getUser(controller.getUserService().getCurrentUserId(), (GetRequestCallBack) null);
    }
    
    private void openAddEmailPage(List<String> officialEmailSuffixes) {
        if (officialEmailSuffixes.isEmpty()) { return; }
        
        openPage(new AddEmailPage(mainView, officialEmailSuffixes));
    }
    
    @Override
    protected void refreshUIRun() {
        // The wait view follows the session update state on every rebuild.
        setWaitViewVisible(controller.getUserService().isUpdatingSessionStatus());
        
        User currentUser = controller.getUserService().getCurrentUser();
        
        // Rows are cleared on every rebuild, so with no current user the list stays empty.
        emailsAdapter.clear();
        if (currentUser != null) {
            emailsAdapter.notifyDataSetChanged();
            
            emailsAdapter.add(new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.primary_email));
            // The primary row gets no click listener, so it cannot be removed from this page.
            emailsAdapter.add(new UIBUserAccountEmail.Params(controller.getActivity()).setEmail(currentUser.email)
                    .setVerifiedEmail(currentUser.primary_email_verified).setSchoolOfficialEmail(isOfficialEmail(school, currentUser.email)));
            
            // The secondary section title is added only when at least one secondary address
            // exists.
            if (!currentUser.secondary_emails.isEmpty()) {
                emailsAdapter.add(new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.secondary_emails));
                for (final UserSecondaryEmail secondaryEmail : currentUser.secondary_emails) {
                    // Status 1 is what this page treats as verified, and findOfficialEmail uses
                    // the same test.
                    emailsAdapter.add(new UIBUserAccountEmail.Params(controller.getActivity()).setEmail(secondaryEmail.secondary_email)
                            .setVerifiedEmail(secondaryEmail.status == 1).setSchoolOfficialEmail(isOfficialEmail(school, secondaryEmail.secondary_email))
                            .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
                                @Override
                                public void onClickImpl(View view, @NonNull ActionCallback callback) {
                                    // Removal asks for confirmation first, and the remove request
                                    // is sent without a callback.
                                    UiUtils.DialogBuilder builder = new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.remove_email_confirmation_question)
                                            .setYesTextResId(R.string.remove).setNoTextResId(R.string.no).setYesAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    controller.getApiManager().putCurrentUserSecondaryEmailRemove(secondaryEmail.secondary_email);
                                                }
                                            });
                                    UiUtils.showDialog(builder);
                                    callback.performDefault();
                                }
                            }));
                }
            }
        }
        
        emailsAdapter.notifyDataSetChanged();
    }
    
    /**
     * Returns the first address that is both official and verified: the primary when it qualifies,
     * otherwise the first matching secondary in list order, else null. It also returns null when
     * there is no school or no user. When the school has no suffixes every address counts as
     * official, so any verified address qualifies.
     */
    public static String findOfficialEmail(@NonNull MainController controller) {
        School currentSchool = controller.getUserSession().getSectionModel().getSchool();
        User   currentUser   = controller.getUserService().getCurrentUser();
        
        if (currentSchool == null || currentUser == null) { return null; }
        
        if (isOfficialEmail(currentSchool, currentUser.email)) {
            if (currentUser.primary_email_verified) { return currentUser.email; }
        }
        
        for (final UserSecondaryEmail secondaryEmail : currentUser.secondary_emails) {
            if (isOfficialEmail(currentSchool, secondaryEmail.secondary_email)) {
                if (secondaryEmail.status == 1) {
                    return secondaryEmail.secondary_email;
                }
            }
        }
        
        return null;
    }
    
    /**
     * A missing school, or one with no suffixes, accepts any address, even null. Otherwise an
     * address CommonUtils.isEmpty reports as empty is rejected, and the rest must end with one of
     * the suffixes after both sides pass through CommonUtils.toLowerCaseLocale. Example: suffixes
     * [x, y] accept an address ending in y and reject one ending in z.
     */
    private static boolean isOfficialEmail(@Nullable School school, @Nullable String email) {
        if (school == null) { return true; }
        
        if (school.official_email_suffixes.isEmpty()) { return true; }
        
        if (CommonUtils.isEmpty(email)) { return false; }
        
        for (String officialEmailSuffix : school.official_email_suffixes) {
            if (CommonUtils.toLowerCaseLocale(email).endsWith(CommonUtils.toLowerCaseLocale(officialEmailSuffix))) { return true; }
        }
        
        return false;
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.USER_ACCOUNT_EMAILS;
    }
}
