/*
 * Shows the settings screen for one academic account integration: a sign-in header when no account
 * is linked, an account row, a sync-now row with per-kind status rows for profile, events and
 * courses, and the current term. Each refresh runs refreshUIImpl, which reads all calendars from
 * the schedule query and passes them to bindCalendars on the UI thread, where the term list, the
 * current term and the text and visibility of each row are derived from the status values the data
 * service reports. Syncing has two routes: the sign-in header goes through confirmSync, runSync
 * and performSync to the auth launcher, while the sync-now row goes through startSync and
 * authenticate, which may push a direct credential page instead. Both routes first show the
 * integration's sync prompt when it has one, and a sync error from the data service becomes a
 * dialog only while the page is still alive. While the account status is 3 and no kind reports 2,
 * a weak handler re-runs the refresh after a delay.
 */
package com.jalladex.view.page.integration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListRowType;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.a.Credentials;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.calendar.CurriculumTermPage;
import com.jalladex.view.page.login.integration.DirectIntegrationAuthPage;
import com.jalladex.view.page.login.integration.IntegrationAuthLauncher;
import com.jalladex.view.uicomponents.UserRowViews;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class IntegrationConfigPage extends ClosableSubPage {
    /**
     * Holds the page only through the WeakHandler reference, so a delayed refresh that is still
     * pending does not keep a closed page in memory.
     */
    private static class RefreshHandler extends MainActivity.WeakHandler<IntegrationConfigPage> {
        RefreshHandler(IntegrationConfigPage page) {
            super(page);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            IntegrationConfigPage page = ref.get();
            // The reference is null once the page has been collected, and killed is set once it
            // has closed; in either case the delayed message is dropped instead of binding views
            // that are no longer shown.
            if (page != null && !page.killed) {
                page.refreshUI();
            }
        }
    }
    /**
     * Delay passed to handler.sendDelayed when bindCalendars sees account status 3 and no kind
     * reporting 2, so the page polls by refreshing again until the status changes.
     */
    private static final int RESYNC_DELAY = 3000;
    @Nullable
    private UserCalendar currentTerm = null;
    @NonNull
    private final List<UserCalendar> calendars = new ArrayList<>();

    private final AcademicAccountIntegration dataService;
    private final IntegrationData integration;
    private final RefreshHandler handler;

    public IntegrationConfigPage(MainViewController mainView, @NonNull AcademicAccountIntegration dataService, @NonNull IntegrationData integration) {
        super(mainView);
        this.dataService = dataService;
        this.integration = integration;
        this.handler = new RefreshHandler(this);
    }
    /**
     * Sign-in path for this page: it asks for confirmation only when the integration has prompt
     * text, and otherwise starts runSync at once.
     */
    private void confirmSync() {
        if (!CommonUtils.isEmpty(integration.app_sync_prompt_text)) {
            UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
                                                        .setMessage(integration.app_sync_prompt_text)
                                                        .setYesText(controller.getActivity().getString(R.string.yes_continue))
                                                        .setNoText(controller.getActivity().getString(R.string.cancel))
                                                        .setYesAction(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                runSync();
                                                            }
                                                        }));
        } else {
            runSync();
        }
    }
    /**
     * Public entry point that any controller can call with an optional page to return to. A yes
     * answer to the prompt, or an empty prompt, leads to authenticate; cancelling the dialog does
     * nothing further.
     */
    public static void startSync(@NonNull MainController controller, @Nullable final BasePage returnPage, @NonNull final AcademicAccountIntegration dataService, @NonNull final IntegrationData integration, @Nullable final Runnable presyncRunnable) {
        if (!CommonUtils.isEmpty(integration.app_sync_prompt_text)) {
            UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
                                                        .setMessage(integration.app_sync_prompt_text)
                                                        .setYesText(controller.getActivity().getString(R.string.yes_continue))
                                                        .setNoText(controller.getActivity().getString(R.string.cancel))
                                                        .setYesAction(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                authenticate(controller, returnPage, dataService, integration, presyncRunnable);
                                                            }
                                                        }));
        } else {
            authenticate(controller, returnPage, dataService, integration, presyncRunnable);
        }
    }
    /**
     * Gets credentials through the auth launcher, then runs preSyncRunnable for every result,
     * including a null one, so the caller can refresh its UI even when sign-in is abandoned. Only
     * non-null credentials go on to handleSyncResult, which runs callbackRunnable and starts the
     * sync.
     */
    private static void performSync(@NonNull final MainController controller, @NonNull final BasePage returnPage, @NonNull final AcademicAccountIntegration dataService, final @NonNull IntegrationData integration, @Nullable final Runnable preSyncRunnable, @Nullable final Runnable callbackRunnable) {
        IntegrationAuthLauncher.launch(controller, dataService, integration, new ResultCallback<Credentials> () {
            @Override
            public void result(@Nullable Credentials creds) {
                if (preSyncRunnable != null) {
                    preSyncRunnable.run();
                }
                if (creds == null) {
                    return;
                }
                handleSyncResult(controller, returnPage, dataService, creds, callbackRunnable);
            }
        });
    }
    /**
     * Rebuilds the term list and current term, then sets every row's visibility, text and
     * clickability from the account status, the auth type and the three per-kind sync statuses.
     * Runs on the UI thread, called from refreshUIImpl.
     */
    private void bindCalendars(@NonNull List<UserCalendar> calendars) {
        // Reset first, so a term or calendar from an earlier bind never survives a refresh in
        // which it is missing.
        this.currentTerm = null;
        this.calendars.clear();
             
        // Calendar bounds are compared in seconds, so the clock is converted from milliseconds
        // here.
        long nowS = System.currentTimeMillis() / 1000;
        for (UserCalendar calendar : calendars) {
            // keep term calendars only
            if (calendar.type != 10) {
                continue;
            }
            this.calendars.add(calendar);

            // A bound of -1 leaves that side open. Example: with nowS = 1000, a term with
            // active_from 500 and active_until -1 matches, but one with active_until 900 does not.
            // Only the first match is kept, because of the currentTerm == null check.
            if (currentTerm == null && (calendar.active_from == -1 || calendar.active_from < nowS) && (calendar.active_until == -1 || nowS < calendar.active_until)) {
                this.currentTerm = calendar;
            }
        }
        
        int accountStatus = dataService.getAccountStatusValue();
        
        boolean isPasswordAuth = dataService.isPasswordAuth();

        AcademicAccount account = dataService.getAccount();
        // With no linked account the sign-in header replaces the account row; otherwise the row
        // shows the account's username.
        if (account == null) {
            signInHeader.headerContainer.setVisibility(View.VISIBLE);
            accountRow.rootView.setVisibility(View.GONE);
        } else {
            signInHeader.headerContainer.setVisibility(View.GONE);
            accountRow.rootView.setVisibility(View.VISIBLE);
            accountRow.longDescriptionText.setText(account.username);
        }

        // Account status 1 hides the whole sync section; for statuses 3 and 4 it stays visible,
        // and for any other status the else branch below hides it again.
        if (accountStatus == 1) {
            syncDataContainer.setVisibility(View.GONE);
        } else {
            syncDataContainer.setVisibility(View.VISIBLE);
        }

        int userSyncStatus = dataService.getUserSyncStatus();
        int eventSyncStatus = dataService.getEventSyncStatus();
        int courseSyncStatus = dataService.getCourseSyncStatus();

        // Only statuses 3 and 4 show per-kind sync rows and may start or schedule a sync; for
        // every other status all sync containers are hidden.
        if (accountStatus == 4
                || accountStatus == 3) {
            // Each call returns true when that kind has no data or is in a state where a manual
            // sync is allowed, so the sync-now row is enabled only when all three agree.
            boolean isStartedUser = updateSyncRow(syncUserContainer, syncUserRow, userSyncStatus, isPasswordAuth, integration.has_user_data);
            boolean isStartedEvents = updateSyncRow(syncEventsContainer, syncEventsRow, eventSyncStatus, isPasswordAuth, integration.has_user_event_data);
            boolean isStartedCourses = updateSyncRow(syncCoursesContainer, syncCoursesRow, courseSyncStatus, isPasswordAuth, integration.has_course_data);

            if (isStartedUser && isStartedEvents && isStartedCourses) {
                // The ripple and click listener go on and come off together, so a disabled row
                // shows no touch feedback and ignores taps.
                RippleBackgroundDrawable.create(syncDataRow.rootView);
                syncDataRow.rootView.setOnClickListener(syncNowClickListener);
            } else {
                UiUtils.setBackgroundCompat(syncDataRow.rootView, (Drawable) null);
                syncDataRow.rootView.setOnClickListener(null);
            }

            // any sync just started
            if (userSyncStatus == 2
                    || eventSyncStatus == 2
                    || courseSyncStatus == 2) {
                // Calls syncAsync with no credentials; this runs in preference to the delayed
                // refresh below, so a status of 2 never also schedules a poll.
                dataService.syncAsync((Credentials) null);
            }
            else if (accountStatus == 3) {
                // Schedules one delayed refresh; the next bindCalendars decides whether to
                // schedule another.
                this.handler.sendDelayed(RESYNC_DELAY);
            }
        } else {
            syncDataContainer.setVisibility(View.GONE);
            syncUserContainer.setVisibility(View.GONE);
            syncEventsContainer.setVisibility(View.GONE);
            syncCoursesContainer.setVisibility(View.GONE);
        }
        
        // Uses an empty text rather than null when there is no current term, even though the
        // container is hidden in that case.
        currentTermRow.longDescriptionText.setText(currentTerm == null ? "" : currentTerm.name);
        currentTermContainer.setVisibility(currentTerm == null ? View.GONE : View.VISIBLE);

        // True only for account status 3 when at least one kind the integration provides does not
        // report sync status 2; it drives the wait view, which is hidden in every other case.
        boolean intialSyncFailed = accountStatus == 3
                && ((integration.has_user_data && userSyncStatus != 2)
                || (integration.has_user_event_data && eventSyncStatus != 2)
                || (integration.has_course_data && courseSyncStatus != 2));
        
        setWaitViewVisible(intialSyncFailed);
    }

    /**
     * Sets one kind's row from its sync status and returns whether it allows a manual sync. It
     * returns true without touching the views when the integration has no such data, so a missing
     * kind never blocks the sync-now row.
     */
    private boolean updateSyncRow(LinearLayout parentContainer, SimpleListElementHolder row, int syncStatus, boolean isPasswordAuth, boolean hasServiceData) {
        boolean shouldSync = true;
        if (!hasServiceData) {
            return shouldSync;
        }

        // Statuses 0, 1, 3 and 4 return true and status 2 returns false; any other value shows the
        // row only for password auth and allows a sync only in that case.
        if (syncStatus == 0) {

            parentContainer.setVisibility(View.GONE);
        } else if (syncStatus == 1) {
            parentContainer.setVisibility(View.VISIBLE);
            row.longDescriptionText.setText(R.string.sync_status_start_failed);
        } else if (syncStatus == 2) {
            row.longDescriptionText.setText(R.string.sync_status_start_succeded);
            parentContainer.setVisibility(View.VISIBLE);
            shouldSync = false;
        } else if (syncStatus == 4) {
            // Statuses 4 and 3 both fill the last sync time from the data service into their
            // message format.
            row.longDescriptionText.setText(controller.getActivity().getString(R.string.sync_status_finish_failed, dataService.getLastSyncTimeText()));
            parentContainer.setVisibility(View.VISIBLE);
        } else if (syncStatus == 3) {
            row.longDescriptionText.setText(controller.getActivity().getString(R.string.sync_status_succeeded, dataService.getLastSyncTimeText()));
            parentContainer.setVisibility(View.VISIBLE);
        } else if (isPasswordAuth) {
            parentContainer.setVisibility(View.VISIBLE);
        } else {
            parentContainer.setVisibility(View.GONE);
            shouldSync = false;
        }

        return shouldSync;
    }

    /**
     * Passes refreshUI as the runnable that runs on every credential result, and showing the wait
     * view as the runnable that runs just before the sync starts.
     */
    private void runSync() {
        performSync(controller, this, dataService, integration, new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        }, new Runnable() {
            @Override
            public void run() {
                setWaitViewVisible(true);
            }
        });
    }
    /**
     * Runs callbackRunnable before handing the credentials to syncWithCallback, so the caller's UI
     * changes (such as the wait view) come before the sync starts. The sync result is treated as
     * an error: a null pair means nothing to report.
     */
    private static void handleSyncResult(@NonNull final MainController controller, @NonNull final BasePage page, @NonNull final AcademicAccountIntegration dataService, @NonNull final Credentials creds, @Nullable final Runnable callbackRunnable) {
        if (callbackRunnable != null) {
            callbackRunnable.run();
        }
        dataService.syncWithCallback(creds, new ResultCallback<Pair<Integer, String>> () {
            @Override
            public void result(@Nullable Pair<Integer, String> result) {
                final Pair<Integer, String> errorResult = result;
                if (errorResult == null) {
                    return;
                }
                // The callback can arrive after the page has closed, so it is checked here and
                // again inside showSyncError once the posted runnable runs.
                if (page.isKilled()) {
                    return;
                }
                // Dialogs must be built on the UI thread, and the sync callback does not promise
                // to arrive on it.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSyncError(controller, page, dataService, errorResult.getFirst(), errorResult.getSecond());
                    }
                });
            }
        });
    }
    /**
     * Maps a sync error to a dialog: 403 with error data "username" gives the username message,
     * any other 403 gives the credentials message, 504 gives the server message, and every other
     * code, including null, shows nothing.
     */
    private static void showSyncError(@NonNull final MainController controller, @NonNull BasePage page, @NonNull AcademicAccountIntegration dataService, @Nullable Integer statusCode, @Nullable String errordata) {
        if (page.isKilled() || statusCode == null) {
            return;
        }

        UiUtils.DialogBuilder dialog;
        if (statusCode == 403) {
            if ("username".equals(errordata)) {
                // Cookies are cleared before the username message unless the keep-cookies setting
                // is on, and this happens even if the dialog is then skipped for a missing
                // integration or user.
                if (!controller.getSettings().isKeepCookies()) {
                    UiUtils.clearCookies((Context) controller.getActivity());
                }

                IntegrationData integration = dataService.getIntegrationData();
                User user = controller.getUserService().getCurrentUser();
                // Both are checked here, although only the integration's short name goes into the
                // message.
                if (integration == null || user == null) {
                    return;
                }
                dialog = new UiUtils.DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.integration_error_message_username, integration.integration_short_name))
                        .setYesText(controller.getActivity().getString(R.string.ok));
            } else {
                dialog = new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.integration_error_message_credentials);
            }
        } else if (statusCode == 504) {
            dialog = new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.integration_error_message_server);
        }
        else {
            return;
        }
        UiUtils.showDialog(dialog);
    }

    /**
     * Opens the details page only for account statuses 2, 4 and 5, and only when the service still
     * has both integration data and an account; any other status leaves the tap with no effect.
     */
    private void openAccountPage() {
        int accountStatus = dataService.getAccountStatusValue();
        if (accountStatus == 2
                || accountStatus == 4
                || accountStatus == 5) {
            // Reads integration data from the service, not from the page's field, so the details
            // page gets what the service holds now.
            final IntegrationData integration = dataService.getIntegrationData();
            AcademicAccount account = dataService.getAccount();
            if (integration == null || account == null) {
                return;
            }

            openPage(new AcademicAccountDetailsPage(mainView, dataService, integration, account));
        }
    }
    /**
     * View holders from initComponents; they are null until it runs, and bindCalendars
     * dereferences them, so it must not run earlier.
     */
    private IntegrationSignInHeader signInHeader;

    private SimpleListElementHolder accountRow;
    private LinearLayout syncDataContainer;
    private SimpleListElementHolder syncDataRow;
    private LinearLayout syncUserContainer;
    private SimpleListElementHolder syncUserRow;
    private LinearLayout syncEventsContainer;
    private SimpleListElementHolder syncEventsRow;
    private LinearLayout syncCoursesContainer;
    private SimpleListElementHolder syncCoursesRow;
    private LinearLayout currentTermContainer;
    private SimpleListElementHolder currentTermRow;
    /**
     * Built in initComponents but attached only by bindCalendars, which sets it on syncDataRow
     * when every kind allows a sync and removes it otherwise.
     */
    private ClickAction syncNowClickListener;
    /**
     * Shows returnPage's wait view, then gets credentials either from a pushed
     * DirectIntegrationAuthPage when auth_method is 2 or from the auth launcher for any other
     * value. Both branches refresh returnPage on every result and start syncAsync only with
     * non-null credentials, after preSyncRunnable.
     */
    private static void authenticate(@NonNull final MainController controller, @Nullable final BasePage returnPage, @NonNull final AcademicAccountIntegration dataService, final @NonNull IntegrationData integration, @Nullable final Runnable preSyncRunnable) {
        if (returnPage != null) {
            returnPage.setWaitViewVisible(true);
        }
        if (integration.auth_method == 2) {
            DirectIntegrationAuthPage authPage = new DirectIntegrationAuthPage(controller.getPageStack(), integration) {
                @Override
                public void onCredentialsResult(final @Nullable Credentials creds) {
                    if (returnPage != null) {
                        returnPage.refreshUI();
                    }
                    if (creds == null) {
                        return;
                    }
                    if (preSyncRunnable != null) {
                        preSyncRunnable.run();
                    }
                    dataService.syncAsync(creds);
                }
            };
            controller.getPageStack().pushPage(authPage);
        } else {
            IntegrationAuthLauncher.launch(controller, dataService, integration, new ResultCallback<Credentials> () {
                @Override
                    public void result(@Nullable Credentials creds) {
                    if (returnPage != null) {
                        returnPage.refreshUI();
                    }
                    // Unlike the direct-page branch, this one also stops when there is no current
                    // user.
                    if (controller.getUserService().getCurrentUser() == null || creds == null) {
                        return;
                    }
                    if (preSyncRunnable != null) {
                        preSyncRunnable.run();
                    }
                    dataService.syncAsync(creds);
                }
            });
        }
    }
    /**
     * Sync-now path: it uses startSync with this page as the return page and no pre-sync runnable.
     */
    private void syncData() {
        startSync(controller, this, dataService, integration, null);
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.INTEGRATION_CONFIG;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_integration_config;
    }
    
    @Override
    protected String getTitleString() {
        return integration.integration_short_name;
    }

    
    @Override
    public void initComponents(View parsedLayout) {
        // The header is given the service's integration data, not the page's field, so when the
        // service has none the header starts hidden and no sign-in listener is set.
        signInHeader = new IntegrationSignInHeader(controller.getActivity(), parsedLayout, dataService.getIntegrationData()) {
            @Override
            protected void onSignInClicked(ActionCallback actionCallback) {
                // Goes through confirmSync, so the integration's sync prompt is shown before
                // sign-in when it has one.
                confirmSync();
                actionCallback.performDefault();
            }

            @Override
            protected String getButtonText() {
                return controller.getActivity().getString(R.string.connect_with_x, integration.integration_short_name);
            }
        };

        // Each section below follows the same steps: find the container in the layout, build a big
        // row with a 32-size image, add its view, then add a full-width separator.
        LinearLayout accountRowContainer = (LinearLayout) parsedLayout.findViewById(R.id.subpage_integration_config_account_container);
        accountRow = UserRowViews.createRowFromBuilder(controller, null, accountRowContainer,
                new SimpleListElementBuilder().setRowType(SimpleListRowType.BIG_ROW).setImageSize(32).setBordered(false).setImage(new ImageSource(R.drawable.ic_account_white_24dp)).setTitle(controller.getActivity().getString(R.string.account)).setLongDescription(""));


        RippleBackgroundDrawable.create(accountRow.rootView);
        accountRowContainer.addView(accountRow.rootView);

        accountRowContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, accountRowContainer, false));

        // Tapping the account row opens the details page only for statuses that openAccountPage
        // accepts.
        accountRow.rootView.setOnClickListener(new ClickAction(AnalyticsAction.INTEGRATION_CONFIG_ACCOUNT) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                openAccountPage();
                actionCallback.performDefault();
            }
        });

        // The sync-data row gets no click listener here; bindCalendars attaches or removes
        // syncNowClickListener on each refresh.
        syncDataContainer = (LinearLayout) parsedLayout.findViewById(R.id.subpage_integration_config_sync_data_container);
        syncDataRow = UserRowViews.createRowFromBuilder(controller, null, syncDataContainer,
                new SimpleListElementBuilder().setRowType(SimpleListRowType.BIG_ROW).setImageSize(32).setBordered(false).setImage(new ImageSource(R.drawable.ic_sync_arrows_white_24dp)).setTitle(controller.getActivity().getString(R.string.sync_data)).setLongDescription(""));

        syncUserContainer = (LinearLayout) parsedLayout.findViewById(R.id.subpage_integration_config_sync_user_container);
        syncUserRow = UserRowViews.createRowFromBuilder(controller, null, syncUserContainer,
                new SimpleListElementBuilder().setRowType(SimpleListRowType.BIG_ROW).setImageSize(32).setBordered(false).setImage(new ImageSource(R.drawable.ic_sync_arrows_white_24dp)).setTitle(controller.getActivity().getString(R.string.profile_sync)).setLongDescription(""));

        syncEventsContainer = (LinearLayout) parsedLayout.findViewById(R.id.subpage_integration_config_sync_events_container);
        syncEventsRow = UserRowViews.createRowFromBuilder(controller, null, syncEventsContainer,
                new SimpleListElementBuilder().setRowType(SimpleListRowType.BIG_ROW).setImageSize(32).setBordered(false).setImage(new ImageSource(R.drawable.ic_sync_arrows_white_24dp)).setTitle(controller.getActivity().getString(R.string.assignments_sync)).setLongDescription(""));

        syncCoursesContainer = (LinearLayout) parsedLayout.findViewById(R.id.subpage_integration_config_sync_courses_container);
        syncCoursesRow = UserRowViews.createRowFromBuilder(controller, null, syncCoursesContainer,
                new SimpleListElementBuilder().setRowType(SimpleListRowType.BIG_ROW).setImageSize(32).setBordered(false).setImage(new ImageSource(R.drawable.ic_sync_arrows_white_24dp)).setTitle(controller.getActivity().getString(R.string.courses_sync)).setLongDescription(""));

        syncDataContainer.addView(syncDataRow.rootView);

        syncDataContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncDataContainer, false));

        // Rows are added only for kinds the integration provides, which matches updateSyncRow
        // leaving those containers unchanged when the data flag is false.
        if (integration.has_user_data) {
            syncUserContainer.addView(syncUserRow.rootView);
            syncUserContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncUserContainer, false));
        }
        if (integration.has_user_event_data) {
            syncEventsContainer.addView(syncEventsRow.rootView);
            syncEventsContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncEventsContainer, false));
        }
        if (integration.has_course_data) {
            syncCoursesContainer.addView(syncCoursesRow.rootView);
            syncCoursesContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncCoursesContainer, false));
        }

        // Must exist before the refreshUI call at the end of this method, because bindCalendars
        // attaches it to the sync-data row.
        syncNowClickListener = new ClickAction(AnalyticsAction.SYNC_NOW) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                syncData();
                actionCallback.performDefault();
            }
        };
        
        currentTermContainer = (LinearLayout) parsedLayout.findViewById(R.id.subpage_integration_config_view_current_term_row_container);
        currentTermRow = UserRowViews.createRowFromBuilder(controller, null, currentTermContainer, new SimpleListElementBuilder().setRowType(SimpleListRowType.BIG_ROW).setImageSize(32).setBordered(false).setImage(new ImageSource(R.drawable.ic_calendar_white_24dp)).setTitle(controller.getActivity().getString(R.string.current_term)).setLongDescription(""));
        RippleBackgroundDrawable.create(currentTermRow.rootView);
        currentTermContainer.addView(currentTermRow.rootView);
        currentTermContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, currentTermContainer, false));
        currentTermRow.rootView.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_ALL_TERMS) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                // With no current term the tap opens nothing and the action callback is not
                // called; otherwise the term page gets the term and the full term list, and its id
                // is passed as the analytics extra.
                if (currentTerm == null) {
                    return;
                }
                openPage(new CurriculumTermPage(mainView, currentTerm, calendars));
                actionCallback.performWithExtra(currentTerm == null ? null : currentTerm.id);
            }
        });

        // Each model drop triggers a new refresh, so the rows follow changes in the services'
        // data.
        addModelListener(new EmptyPageListener() {
            @Override
            public void onDrop() {
                refreshUI();
            }
        });
        // First bind; it runs only after every holder and listener above has been set up.
        refreshUI();
    }
    
    /**
     * Reads every calendar from the schedule query on the calling thread and binds them on the UI
     * thread. The callback runs right after the bind is posted, not after it finishes.
     */
    @Override
    protected void refreshUIImpl(@NonNull Runnable callback) {
        final List<UserCalendar> calendars = controller.getRescheduleService().getScheduleQuery().getAllCalendars();
        
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindCalendars(calendars);
            }
        });
        
        callback.run();
    }
}
