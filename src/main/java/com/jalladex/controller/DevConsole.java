/*
 * Implements an in-app developer console. It is a floating set of arrow buttons that can expand
 * into a three-page pager: developer actions, a filterable list of captured log records, and a
 * summary of the current session's data. show() attaches a log listener that appends to the shared
 * static record list, and prepare() builds every view and handler once. toggleVisibility()
 * switches between the floating buttons and the expanded panels, and clearConsole() detaches the
 * listener and hides everything. Log and data pages are rebuilt by refreshLog(), which posts
 * refreshDataList() to the UI thread; that method reads a locked snapshot of the records.
 * Environment and school switching chain dialogs, API lookups and a controller reload.
 */
package com.jalladex.controller;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.AppFlags.WlOverride;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.ChoiceDialogBuilder;
import com.jalladex.androidutils.UiUtils.ChoiceDialogStyle;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.actions.LongClickAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec;
import com.jalladex.cache.AppModel;
import com.jalladex.cache.SchoolInfoCache;
import com.jalladex.controller.MainController.ProgressOptions;
import com.jalladex.controller.service.AnalyticsService;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.logging.AppLogger;
import com.jalladex.logging.AppLogger.LogCategory;
import com.jalladex.logging.AppLogger.LogListener;
import com.jalladex.logging.AppLogger.LogRecord;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.DataMutator;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.account2.SchoolPersonaPage;
import com.jalladex.view.page.account2.SchoolSearchPage;
import com.jalladex.view.page.attendance.RatableItemPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.devtools.RichTextTestPage;
import com.jalladex.view.page.login.LoginPage;
import com.jalladex.view.page.welcome.WelcomeHomePage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.readyeducation.vistacollege.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Controller for DEV console
 */
public class DevConsole extends BaseController {
    
    /**
     * List for all the app log entries
     */
    private final static List<LogRecord> logEntries = new ArrayList<>();
    
    /**
     * Formats each log record's timestamp for the title of its row in the log list; the pattern
     * separates date parts with underscores and joins date and time with an underscore.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");
    
    // views
    private View headerButtons;
    /**
     * Three-page pager built in prepare(): page 0 holds the action buttons, page 1 the log list
     * and page 2 the data summary list.
     */
    private REViewPagerWrapper pager;
    /**
     * Page 2 of the pager; refreshDataList() gives it a new adapter and new click handlers on
     * every refresh.
     */
    private ListView dataListView;
    /**
     * Stays null until prepare() has wired the console, so prepare() uses it as its
     * already-initialized flag.
     */
    private View buttonsContainer = null;
    /**
     * Adapter of the log list; refreshDataList() refills it from a snapshot of logEntries, keeping
     * only the categories that match logFilter.
     */
    private StyledArrayAdapter<LogRecord> logAdapter;
    
    // filters
    private LogCategory logFilter = null;
    
    
    /**
     * Package-private, so only classes in the controller package can create the console; the base
     * controller receives both arguments.
     */
    DevConsole(final MainController mainController, final AppModel appState) {
        super(mainController, appState);
    }
    
    
    /**
     * Create a filter spinner item for a specified log category
     * @param logCategory - category of the log entry
     * @return resulting filter
     */
    @NonNull
    private Pair<String, LogCategory> createFilterItem (final LogCategory logCategory) {
        // A null category is the "No filter" entry. Any other category is labelled with its enum
        // name, so the label is never null here.
        final String catName = logCategory == null ? "No filter" : logCategory.name();
        // The anonymous subclass overrides toString() because the spinner's array adapter shows
        // each item's string form, so each row reads as the label rather than as the pair.
        return new Pair<String, LogCategory>(catName, logCategory) {
            @Override
            @NonNull
            public String toString() {
                final String first = getFirst();
                return first == null ? "" : first;
            }
        };
    }
    
    
    
    /**
     * Create the app data summary text
     * @param client client object or null
     * @param school school object or null
     * @param user    user object or null
     * @param persona persona object or null
     * @return data summary text
     */
    @SuppressWarnings("null")
    @NonNull
    private String buildSummary (@Nullable final Client client, @Nullable final School school, @Nullable final User user, @Nullable final SchoolPersona persona) {
        // Builds one line per available object after the environment line. For example, with only
        // a client of id 12 the result is "ENV: " plus the environment name, a newline, and
        // "Client ID: 12".
        final StringBuilder out = new StringBuilder();
        
        // The environment name is always present; the other lines are added only for non-null
        // arguments.
        out.append("ENV: ").append(AppFlags.getApiEnvironmentName(app.getActivity()));
        
        if (client != null) {
            out.append("\nClient ID: ").append(client.id);
        }
        
        if (school != null) {
            out.append("\nSchool ID: ").append(school.id);
        }
        
        // A signed-in user adds two lines: its id and the id of the persona stored on the user
        // record.
        if (user != null) {
            out.append("\nUser ID: ").append(user.id);
            out.append("\nUser Persona ID: ").append(user.school_persona_id);
        }
        
        // The selected persona comes from settings and can differ from the user's stored persona
        // id shown above.
        if (persona != null) {
            out.append("\nCurrent persona: ").append(persona.name).append(" (").append(persona.id).append(")");
        }
        
        return out.toString();
    }
    
    
    /**
     * Change the gravity property of a console element's parent
     * @param view    the view to get the parent of
     * @param gravity gravity
     */
    private void setParentGravity (final View view, final int gravity) {
        // The parent must be laid out by a LinearLayout, because its layout params are cast to
        // LinearLayout.LayoutParams before the gravity is changed.
        final View parent = (View) view.getParent();
        final LinearLayout.LayoutParams parentLayout = (LinearLayout.LayoutParams) parent.getLayoutParams();
        parentLayout.gravity = gravity;
        // The params are set back on the parent so the layout pass picks up the new gravity.
        parent.setLayoutParams(parentLayout);
    }
    
    
    /**
     * Update the layout for the console arrows
     * @param buttonsContainer container of the arrow buttons
     * @param leftArrow left arrow button
     * @param rightArrow right arrow button
     * @param upArrow up arrow button
     * @param downArrow down arrow button
     * @param horizontalOffset horizontal position of the console (negative left of the middle, positive right of the middle)
     * @param verticalOffset vertical position of the console (negative above the middle, positive below the middle)
     */
    @SuppressWarnings("null")
    @SuppressLint("RtlHardcoded")
    private void updateArrowLayout (final View buttonsContainer,
                                          final View leftArrow,
                                          final View rightArrow,
                                          final View upArrow,
                                          final View downArrow,
                                          final int horizontalOffset,
                                          final int verticalOffset) {
        
        // The sign of the vertical offset picks the row: negative is top, zero is middle, positive
        // is bottom. The arrow columns use the same gravity, so left and right arrows line up with
        // the console.
        final int maskedGravity = verticalOffset == 0 ? Gravity.CENTER_VERTICAL : (verticalOffset < 0 ? Gravity.TOP : Gravity.BOTTOM);
        
        setParentGravity(leftArrow, maskedGravity);
        setParentGravity(rightArrow, maskedGravity);
        
        final FrameLayout.LayoutParams consoleLayout = (FrameLayout.LayoutParams) buttonsContainer.getLayoutParams();
        // The horizontal offset picks the column the same way. For example, (-1, -1) gives
        // TOP|LEFT, (0, 2) gives BOTTOM|CENTER_HORIZONTAL and (1, 0) gives CENTER_VERTICAL|RIGHT.
        final int horGravity = horizontalOffset == 0 ? Gravity.CENTER_HORIZONTAL : (horizontalOffset < 0 ? Gravity.LEFT : Gravity.RIGHT);
        consoleLayout.gravity = maskedGravity | horGravity;
        // The 48dp top margin is dropped only at offset -2, so the console sits flush at the top
        // edge only in that position; otherwise it stays clear of the top.
        consoleLayout.topMargin = verticalOffset > -2 ? (int) UiUtils.dpToPx(app.getActivity(), 48) : 0;
        // Likewise, the 48dp bottom margin is dropped only at offset 2, where the console is
        // pinned to the bottom edge.
        consoleLayout.bottomMargin = verticalOffset < 2 ? (int) UiUtils.dpToPx(app.getActivity(), 48) : 0;
        
        // Each arrow is hidden when it would move the console further than this scheme allows. In
        // the middle row both horizontal arrows are hidden, and at horizontal -1 the left arrow is
        // hidden, so the horizontal offset stays within -1..1.
        leftArrow.setVisibility(verticalOffset == 0 || horizontalOffset < 0 ? View.GONE : View.VISIBLE);
        rightArrow.setVisibility(verticalOffset == 0 || horizontalOffset > 0 ? View.GONE : View.VISIBLE);
        // Up shows only for vertical offsets 0 and 1, and down only for -1 and 0. At ±2 (centre
        // column, screen edge) both are hidden and only the horizontal arrows can move the
        // console.
        upArrow.setVisibility(verticalOffset > -1 && verticalOffset < 2 ? View.VISIBLE : View.GONE);
        downArrow.setVisibility(verticalOffset < 1 && verticalOffset > -2 ? View.VISIBLE : View.GONE);
        
        // Reapplying the params triggers relayout; before the first arrow click the container
        // keeps whatever layout it was inflated with.
        buttonsContainer.setLayoutParams(consoleLayout);
    }
    
    
    /**
     * Prompt for a school id for a selected environment
     * @param environment environment
     */
    private void promptSchoolId (final WlOverride environment) {
        // Asks for a numeric school id; an empty entry later means "apply the environment without
        // a client id".
        final UiUtils.DialogBuilder dialog = new UiUtils.DialogBuilder(app.getActivity());
        dialog.setInputType(Integer.valueOf(InputType.TYPE_CLASS_NUMBER));
        dialog.setCancelTextResId(android.R.string.cancel);
        dialog.setYesTextResId(android.R.string.ok);
        dialog.setInputHint("School ID?");
        dialog.setInputCallback(new ResultCallback<String>() {
            @Override
            public void result (@Nullable final String schoolId) {
                // Resolution runs as the task of a progress dialog because resolveSchoolAndApply
                // blocks on waitAndGetResult() until the school lookup returns.
                app.showProgress(new ProgressOptions().setMessageResId(R.string.loading).setTask(new Runnable() {
                    @Override
                    public void run () {
                        DevConsole.this.resolveSchoolAndApply(environment, schoolId);
                    }
                }));
            }
        });
        UiUtils.showDialog(dialog);
    }
    
    
    /**
     * Override WL config and apply changes
     * @param environment selected environment (or null to reset)
     * @param clientId client id if any
     */
    private void applyEnvironment (@Nullable final WlOverride environment, @Nullable final Integer clientId) {
        try {
            // Stores the white-label override, or resets it when environment is null; clientId
            // narrows it to one client when given.
            AppFlags.applyWhiteLabelConfig(app.getActivity(), environment, clientId);
            
            // The model and analytics service are captured before the reload so the deferred task
            // acts on these instances.
            final AppModel appState = app.getAppState();
            final AnalyticsService trackingService = app.getTrackingService();
            
            // Reloading all app state and clearing the device identifier are deferred until the
            // activity's reset, so they run against the new configuration rather than the old one.
            app.getActivity().runAfterReset(new Runnable() {
                @Override
                public void run () {
                    appState.reloadAll();
                    trackingService.clearDeviceIdentifier();
                }
            });
            // Reloading the controller is what makes the new configuration take effect. If any
            // earlier step throws, the error is only printed and nothing is reloaded.
            app.getActivity().reloadController();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Resolve the entered school id for an environment
     * @param environment - environment
     * @param schoolId    - school id
     */
    @SuppressWarnings("null")
    private void resolveSchoolAndApply (final WlOverride environment, @Nullable final String schoolId) {
        // Stays null when the school id is empty, which applies the environment with no client
        // override.
        Integer clientId = null;
        
        if (!CommonUtils.isEmpty(schoolId)) {
            // The dialog's number input type limits the text to digits, so this parses a plain
            // integer id.
            final int schId = Integer.parseInt(schoolId);
            
            final GetRequestCallBack<School> callback = new GetRequestCallBack<>();
            // The school is looked up with the chosen environment's own API URL and key, not the
            // currently active ones, because the override has not been applied yet.
            app.getApiManager().getSchoolFromEnvironment(environment.apiEnvUrl, environment.apiKey, schId, callback);
            
            // Blocks the calling thread until the request completes; a failed or empty response
            // yields a null school.
            final School school = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(callback.waitAndGetResult());
            
            // An unknown school or a school with no client id shows a message and returns early,
            // leaving the current configuration untouched.
            if (school == null) {
                UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage("School not found"));
                return;
            }
            
            clientId = school.client_id;
            if (clientId == null) {
                UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage("This school doesn't have a client id associated T_T"));
                return;
            }
        }
        
        applyEnvironment(environment, clientId);
    }
    
    
    /**
     * Change user school and load the school's client data
     * @param newSchoolId id of the new school
     */
    private void loadSchoolData (final Integer newSchoolId) {
        // Nothing happens when no id is given or no user is signed in.
        if (newSchoolId == null) { return; }
        
        final MainViewController pages = app.getPageStack();
        final User user = app.getUserService().getCurrentUser();
        if (user == null) { return; }
        
        // The first request resolves the school's client and integrations, looked up by school id
        // only.
        app.getApiManager().fetchClientOrSchoolIntegration(null, newSchoolId, null, new ResultCallback<NonNullPair<Client, List<IntegrationData>>>() {
            @Override
            public void result (@Nullable final NonNullPair<Client,
                                                     List<IntegrationData>> result) {
                // A null result silently stops the chain, so the session keeps its previous
                // client.
                if (result == null) { return; }
                
                // Client and integrations are stored before the second request, so the persona
                // page opens with the new school's client data already in the session.
                app.getUserSession().getSectionModel().setClientAndIntegrations(result.getFirst(), result.getSecond());
                app.getApiManager().getSchoolWithPersonas(newSchoolId.intValue(), new ResultCallback<NonNullPair<School, List<SchoolPersona>>>() {
                    @Override
                    public void result (@Nullable final NonNullPair<School, List<SchoolPersona>> result) {
                        if (result == null) { return; }
                        // The persona page replaces the top page, and the user picks a persona for
                        // the new school there.
                        pages.replaceTopPage(new SchoolPersonaPage(pages, null, result.getSecond()));
                    }
                });
            }
        });
    }
    
    
    /**
     * Convert an object to a display string
     * @param obj object
     * @return display string
     */
    @NonNull
    private static String toDisplayString (@SuppressWarnings("null") final Object obj) {
        // Used for the dialog and share text of summary rows. Resources are rendered as JSON via
        // toJSONString(1), falling back to "???" if rendering throws.
        if (obj instanceof AbstractResource) {
            try {
                return ((AbstractResource) obj).toJSONString(1);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
            return "???";
        }
        else if (obj instanceof NonNullPair) {
            // Pairs show only their second element, the value, without the title.
            return ((NonNullPair<?, ?>) obj).getSecond().toString();
        }
        
        // Any other object, including raw values added to the summary list, displays as "???".
        return "???";
    }
    
    
    
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // DEV CONSOLE
    //////////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Initialize the console's UI
     */
    public void prepare () {
        // Returns early on repeated calls, so listeners are attached only once even though show()
        // calls this every time.
        if (buttonsContainer != null) { return; } // already initialized
        
        final View consoleView = app.getActivity().findViewById(R.id.component_dev_console_container);
        
        headerButtons = consoleView.findViewById(R.id.dev_console_header_buttons_container);
        
        /// pager and tabs
        pager = (REViewPagerWrapper) consoleView.findViewById(R.id.component_dev_console_pager);
        // A null listener drops any page-change listener set earlier.
        pager.setOnPageChangeListener(null);
        pager.setTabColors(Color.BLACK, Color.GRAY);
        
        consoleView.findViewById(R.id.dev_console_header_close_button).setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                toggleVisibility();
            }
        });
        
        final View refreshButton = consoleView.findViewById(R.id.dev_console_header_refresh_button);
        refreshButton.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                // Taking the lock here only orders this call with other users of the list; the
                // actual rebuild is posted to the UI thread and takes its own snapshot.
                synchronized (logEntries) {
                    refreshLog();
                }
            }
        });
        refreshButton.setOnLongClickListener(new LongClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public boolean onLongClickImpl (final View v, final ActionCallback callback) {
                synchronized (logEntries) {
                    // A long press on refresh empties the captured records before rebuilding,
                    // which effectively clears the log page.
                    logEntries.clear();
                    refreshLog();
                }
                return true;
            }
        });
        
        /// DEV CONSOLE ACTIONS
        final View devActionsList = pager.getPageView(0);
        final TextView overwriteWLConfigBtn = (TextView) devActionsList.findViewById(R.id.dev_console_overwrite_wl_config_button);
        overwriteWLConfigBtn.setText("Overwrite WL config");
        overwriteWLConfigBtn.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                showEnvironmentDialog();
            }
        });
        
        final TextView changeSchoolById = (TextView) devActionsList.findViewById(R.id.dev_console_change_school_by_id);
        changeSchoolById.setText("Change user school by id");
        changeSchoolById.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                showChangeSchoolByIdDialog();
            }
        });
        
        final TextView bySearch = (TextView) devActionsList.findViewById(R.id.dev_console_change_school_by_search);
        bySearch.setText("Change user school by name");
        bySearch.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                showChangeSchoolBySearchDialog();
            }
        });
        
        final TextView openLoginPage = (TextView) devActionsList.findViewById(R.id.dev_console_open_login_page);
        openLoginPage.setText("Open login page");
        openLoginPage.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                // A current user id of 0 means nobody is signed in; the login flow is only opened
                // in that case.
                if (app.getUserService().getCurrentUserId() != 0) {
                    UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage("User already signed in"));
                }
                else {
                    toggleVisibility();
                    
                    final MainViewController pages = app.getPageStack();
                    // Clearing the selected persona makes the login flow start without a school
                    // persona.
                    app.getSettings().setSelectedSchoolPersona(null);
                    // The three pages are pushed in this order so that the login page ends up on
                    // top.
                    pages.replaceTopPage(new CampusGuidePage(pages));
                    pages.replaceTopPage(new WelcomeHomePage(pages));
                    pages.replaceTopPage(new LoginPage(pages));
                }
            }
        });
        
        final OnOffOptionView startDevConsoleOnLaunch = (OnOffOptionView) devActionsList.findViewById(R.id.dev_console_start_console_on_app_launch);
        startDevConsoleOnLaunch.setText("Start console on app launch");
        // The switch reflects the stored setting on open, and each toggle writes it straight back.
        startDevConsoleOnLaunch.setChecked(app.getSettings().isDevConsoleOnLaunch());
        startDevConsoleOnLaunch.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onCheckedChangedImpl (final CompoundButton buttonView, final boolean isChecked, final ActionCallback callback) {
                app.getSettings().setDevConsoleOnLaunch(isChecked);
            }
        });
        
        final OnOffOptionView keepCookiesSwitch = (OnOffOptionView) devActionsList.findViewById(R.id.dev_console_keep_cookies_check_switch);
        keepCookiesSwitch.setText("Keep cookies");
        keepCookiesSwitch.setChecked(app.getSettings().isKeepCookies());
        keepCookiesSwitch.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onCheckedChangedImpl (final CompoundButton buttonView, final boolean isChecked, final ActionCallback callback) {
                app.getSettings().setKeepCookies(isChecked);
            }
        });
        
        
        // This switch is not initialised from any stored state, so it starts in its layout default
        // whatever the current WebView debugging state is.
        final OnOffOptionView webviewDebuggingCheck = (OnOffOptionView) devActionsList.findViewById(R.id.dev_console_enable_webview_debugging_check_switch);
        webviewDebuggingCheck.setText("Enable Webview Debugging");
        webviewDebuggingCheck.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.UNDEFINED) {
            @SuppressLint("NewApi")
            @Override
            protected void onCheckedChangedImpl (final CompoundButton buttonView, final boolean isChecked, final ActionCallback callback) {
                try {
                    WebView.setWebContentsDebuggingEnabled(isChecked);
                } catch (final Throwable e) {
                    e.printStackTrace();
                    // A failure to change WebView debugging is printed and also shown as a toast
                    // with the exception's message.
                    UiUtils.showToastTextOnUi(app.getActivity(), e.getMessage());
                }
            }
        });
        
        final OnOffOptionView integrationDevEnvCheck = (OnOffOptionView) devActionsList.findViewById(R.id.dev_console_integration_dev_env_switch);
        integrationDevEnvCheck.setText("Integration dev env");
        integrationDevEnvCheck.setChecked(app.getSettings().isIntegrationDevEnv());
        integrationDevEnvCheck.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onCheckedChangedImpl (final CompoundButton buttonView, final boolean isChecked, final ActionCallback callback) {
                // Reads the switch's own state, which equals the isChecked argument inside this
                // callback.
                app.getSettings().setIntegrationDevEnv(integrationDevEnvCheck.isChecked());
            }
        });
        
        /// English -> French language enforcement
        final OnOffOptionView enforceFrenchLang = (OnOffOptionView) devActionsList.findViewById(R.id.dev_console_force_french_switch);
        enforceFrenchLang.setText("Enforce French");
        // The switch is on only when the enforced locale is exactly "fr-FR".
        enforceFrenchLang.setChecked("fr-FR".equals(AppFlags.getEnforcedLocale(app.getActivity())));
        final CheckedAction checkedAction = new CheckedAction(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onCheckedChangedImpl (final CompoundButton buttonView, final boolean isChecked, final ActionCallback callback) {
                final String msg = isChecked ? "Enable \"Force French language\"?" : "Disable \"Force French language\"?";
                final CheckedAction thisAction = this;
                
                // Cancel and No both run this revert. It puts the switch back to its previous
                // state with the listener detached, so the revert does not reopen the confirmation
                // dialog, then reattaches the same action.
                final Runnable revertAction = new Runnable() {
                    @Override
                    public void run () {
                        enforceFrenchLang.setOnCheckedChangeListener(null);
                        enforceFrenchLang.setChecked(!isChecked);
                        enforceFrenchLang.setOnCheckedChangeListener(thisAction);
                    }
                };
                
                UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage(msg).setCancelText("Cancel").setYesText("Yes").setYesAction(new Runnable() {
                    @Override
                    public void run () {
                        try {
                            // Passing null removes the enforced language. The service is stopped
                            // and the process exits so the new locale applies when the app starts
                            // again.
                            AppFlags.setForcedLanguage(app.getActivity(), isChecked ? "fr-FR" : null);
                            app.getActivity().getService().stopSelf();
                            System.exit(0);
                        } catch (final Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelAction(revertAction).setNoAction(revertAction));
            }
        };
        enforceFrenchLang.setOnCheckedChangeListener(checkedAction);
        
        /// time (in seconds) to rate a checkin
        final TextView checkinRatingDelay = (TextView) devActionsList.findViewById(R.id.dev_console_checkin_rating_delay);
        // Shows the current value of a static field on RatableItemPage. This code only sets that
        // field in memory and writes nothing to settings.
        checkinRatingDelay.setText("Checkin rating delay: " + RatableItemPage.CHECKIN_TIME_TO_RATE_SECONDS);
        checkinRatingDelay.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                UiUtils.showNumberInputDialog(app.getActivity(), "Delay in seconds", new NonNullResultCallback<Integer>() {
                    @Override
                    public void result (@NonNull final Integer result) {
                        // The new delay applies to every later use of the static field in this
                        // process.
                        RatableItemPage.CHECKIN_TIME_TO_RATE_SECONDS = result.intValue();
                        checkinRatingDelay.setText("Checkin rating delay: " + RatableItemPage.CHECKIN_TIME_TO_RATE_SECONDS);
                    }
                });
            }
        });
        
        /// font scaling
        final List<Integer> scalings = new ArrayList<>();
        // Offers scales from 70% to 200% in steps of 5, which gives 27 choices.
        for (int val = 70; val <= 200; val += 5) {
            scalings.add(Integer.valueOf(val));
        }
        final TextView fontScale = (TextView) devActionsList.findViewById(R.id.dev_console_font_scale);
        fontScale.setText("Font scale: " + (int) (app.getActivity().getResources().getConfiguration().fontScale * 100) + "%");
        fontScale.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                final ChoiceDialogBuilder builder = new ChoiceDialogBuilder(app.getActivity(), ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
                builder.setTitle("Font scale: ");
                
                for (final Integer ___value : scalings) {
                    final int value = ___value.intValue();
                    builder.addItem(AnalyticsAction.UNDEFINED).setLabel(value + "%").setAction(new Runnable() {
                        @Override
                        public void run () {
                            final Configuration config = app.getActivity().getResources().getConfiguration();
                            // A choice of 115 becomes a font scale of 1.15. updateConfiguration
                            // then applies it to the activity's resources in place.
                            config.fontScale = value / 100.0f;
                            config.setTo(config);
                            app.getActivity().getResources().updateConfiguration(config, app.getActivity().getResources().getDisplayMetrics());
                            // The label is re-read from the resources, so it shows the scale that
                            // was actually applied.
                            fontScale.setText("Font scale: " + (int) (app.getActivity().getResources().getConfiguration().fontScale * 100) + "%");
                        }
                    });
                }
                UiUtils.showChoiceDialog(builder);
            }
        });
        
        /// force-close top active page
        final TextView forceCloseTopPage = (TextView) devActionsList.findViewById(R.id.dev_console_force_close_top_page);
        forceCloseTopPage.setText("Force close top page");
        forceCloseTopPage.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                // Only the topmost page is closed, and only if one exists.
                final BasePage activePage = app.getPageStack().getPagesContainer().getTopPage();
                if (activePage != null) {
                    activePage.closeSubPage();
                }
            }
        });
        
        /// Data mutator
        final TextView dataMutator = (TextView) devActionsList.findViewById(R.id.dev_console_data_mocker);
        dataMutator.setText("Data mutator");
        dataMutator.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                // The mutator is allowed only while the environment name is exactly "STG";
                // anywhere else a message is shown.
                if (!"STG".equals(AppFlags.getApiEnvironmentName(app.getActivity()))) {
                    UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage("You must be in the staging environment to use that feature."));
                }
                else {
                    final DataMutator mutator = ResourceFactory.DATA_MUTATOR;
                    
                    // With no mutator set, the editor opens directly. With one set, a dialog shows
                    // it and offers Change, Clear or Cancel.
                    if (mutator == null) {
                        showDataMutatorDialog();
                    }
                    else {
                        UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setTitle("Data mutator").setMessage(mutator.toString()).setCancelText("Cancel").setYesText("Change")
                                                                                     .setYesAction(new Runnable() {
                                                                                         @Override
                                                                                         public void run () {
                                                                                             showDataMutatorDialog();
                                                                                         }
                                                                                     }).setNoText("Clear").setNoAction(new Runnable() {
                                @Override
                                public void run () {
                                    // Clear drops the static mutator, so later resources are no
                                    // longer mutated.
                                    ResourceFactory.DATA_MUTATOR = null;
                                }
                            }));
                    }
                }
            }
        });
        
        /// rich text renderer
        final TextView richTextRenderer = (TextView) devActionsList.findViewById(R.id.dev_console_rich_text_renderer);
        richTextRenderer.setText("Rich Text Renderer");
        richTextRenderer.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                // The test page replaces the top page and the console collapses so the page can be
                // seen.
                app.getPageStack().replaceTopPage(new RichTextTestPage(app.getPageStack()));
                toggleVisibility();
            }
        });
        
        /// LOG ENTRIES
        final ListView logListView = (ListView) pager.getPageView(1);
        
        final Spinner spinner = new Spinner(app.getActivity());
        final LogCategory[] logCategories = LogCategory.values();
        final List<Pair<String, LogCategory>> filters = new ArrayList<>();
        // The "No filter" entry comes first, so the spinner's default selection shows all
        // categories.
        filters.add(createFilterItem(null));
        for (final LogCategory category : logCategories) {
            filters.add(createFilterItem(category));
        }
        final StyledArrayAdapter<Pair<String, LogCategory>> filterAdapter =
                new StyledArrayAdapter<>(app.getActivity(), android.R.layout.simple_list_item_1, filters);
        spinner.setAdapter(filterAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (final AdapterView<?> adapterView, final View view, final int position, final long id) {
                final Pair<String, LogCategory> item = filterAdapter.getItem(position);
                assert item != null;
                // A null category (the "No filter" entry) means no filtering in refreshDataList.
                logFilter = item.getSecond();
                synchronized (logEntries) {
                    refreshLog();
                }
            }
            
            @Override
            public void onNothingSelected (final AdapterView<?> adapterView) {}
        });
        
        // The spinner is added as a list header so it scrolls with the entries.
        logListView.addHeaderView(spinner);
        logAdapter = new StyledArrayAdapter<LogRecord>(app.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            @NonNull
            public View createItemView (final int position, final View view, final ViewGroup parent) {
                final LogRecord item = getItem(position);
                final SimpleListElementSpec.SimpleListElementBuilder builder = new SimpleListElementSpec.SimpleListElementBuilder();
                if (item == null) {
                    builder.setTitle("Null entry");
                    builder.setLongDescription("-");
                }
                else {
                    // The title combines the category name and the formatted timestamp; the
                    // message becomes the long description.
                    builder.setTitle(item.category.name() + " - " + dateFormat.format(new Date(item.timestamp)));
                    builder.setLongDescription(item.message);
                }
                
                final SimpleListElementHolder elemHolder = UserRowViews.createRowFromBuilder(app, view, parent, builder);
                
                // force showing the entire log entry
                elemHolder.longDescriptionText.setSingleLine(false);
                // Long messages wrap up to 20 lines instead of being cut to one line.
                elemHolder.longDescriptionText.setMaxLines(20);
                
                // Error records, and null entries, are drawn in red; all others in black.
                elemHolder.longDescriptionText.setTextColor(item != null && !item.error ? Color.BLACK : Color.RED);
                // Wrap-content height lets each row grow with its message.
                elemHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                return elemHolder.rootView;
            }
        };
        logListView.setAdapter(logAdapter);
        logListView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onItemClickImpl (final AdapterView<?> adapterView, final View view, final int position, final long id, final ActionCallback callback) {
                // List positions include the spinner header, so the header count is subtracted to
                // get the adapter index.
                final LogRecord item = logAdapter.getItem(position - logListView.getHeaderViewsCount());
                assert item != null;
                
                UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage(item.message));
            }
        });
        logListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick (final AdapterView<?> adapterView, final View view, final int position, final long id) {
                final LogRecord item = logAdapter.getItem(position - logListView.getHeaderViewsCount());
                assert item != null;
                // A long press shares the raw message text of the record.
                app.shareText(item.message);
                return true;
            }
        });
        
        // Page 2 gets its adapter in refreshDataList, so it stays empty until the first refresh.
        dataListView = (ListView) pager.getPageView(2);
        
        /// floating config UI for console
        buttonsContainer = consoleView.findViewById(R.id.dev_console_buttons_container);
        
        // offsets for console in relation to the middle of the page
        // single-element arrays so the click listeners can update them
        final int[] horizontalOffset = { 0 };
        // Starts at the top-centre slot (0, -2). This is recorded state only; the layout is
        // recomputed on the first arrow click.
        final int[] verticalOffset = { -2 };
        
        final View leftArrow = consoleView.findViewById(R.id.dev_console_left_button);
        final View rightArrow = consoleView.findViewById(R.id.dev_console_right_button);
        final View upArrow = consoleView.findViewById(R.id.dev_console_up_button);
        final View downArrow = consoleView.findViewById(R.id.dev_console_down_button);
        
        upArrow.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View view, @NonNull final ActionCallback callback) {
                // Up moves toward the top. The arrow is visible only at vertical 0 or 1, so on a
                // side column the offset stays within -1..1.
                --verticalOffset[0];
                updateArrowLayout(buttonsContainer, leftArrow, rightArrow, upArrow, downArrow, horizontalOffset[0], verticalOffset[0]);
            }
        });
        downArrow.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View view, @NonNull final ActionCallback callback) {
                ++verticalOffset[0];
                updateArrowLayout(buttonsContainer, leftArrow, rightArrow, upArrow, downArrow, horizontalOffset[0], verticalOffset[0]);
            }
        });
        
        leftArrow.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View view, @NonNull final ActionCallback callback) {
                // Moving left shifts columns; the vertical offset is then adjusted so each column
                // keeps to its own range.
                --horizontalOffset[0];
                
                if (verticalOffset[0] != 0) {
                    // Entering the centre column pushes the console to the nearest edge, for
                    // example (1, -1) becomes (0, -2). Leaving it pulls the console one step in,
                    // for example (0, 2) becomes (-1, 1).
                    if (horizontalOffset[0] == 0) {
                        if (verticalOffset[0] < 0) {
                            --verticalOffset[0];
                        }
                        else {
                            ++verticalOffset[0];
                        }
                    }
                    else {
                        if (verticalOffset[0] < 0) {
                            ++verticalOffset[0];
                        }
                        else {
                            --verticalOffset[0];
                        }
                    }
                }
                // The middle row (vertical 0) is left unchanged; the horizontal arrows are hidden
                // there anyway.
                updateArrowLayout(buttonsContainer, leftArrow, rightArrow, upArrow, downArrow, horizontalOffset[0], verticalOffset[0]);
            }
        });
        
        rightArrow.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View view, @NonNull final ActionCallback callback) {
                // Mirror of the left arrow; from (-1, 1) a right click moves to the centre column
                // and down to the edge, giving (0, 2).
                ++horizontalOffset[0];
                
                if (verticalOffset[0] != 0) {
                    if (horizontalOffset[0] == 0) {
                        if (verticalOffset[0] < 0) {
                            --verticalOffset[0];
                        }
                        else {
                            ++verticalOffset[0];
                        }
                    }
                    else {
                        if (verticalOffset[0] < 0) {
                            ++verticalOffset[0];
                        }
                        else {
                            --verticalOffset[0];
                        }
                    }
                }
                updateArrowLayout(buttonsContainer, leftArrow, rightArrow, upArrow, downArrow, horizontalOffset[0], verticalOffset[0]);
            }
        });
        
        /// open dev console button
        final View openButton = consoleView.findViewById(R.id.dev_console_open_button);
        openButton.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl (final View v, @NonNull final ActionCallback callback) {
                // A tap on the floating button expands or collapses the console panels.
                toggleVisibility();
            }
        });
        
        openButton.setOnLongClickListener(new LongClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public boolean onLongClickImpl (final View v, final ActionCallback callback) {
                // A long press detaches the log listener, drops captured records and hides the
                // console entirely; show() is needed to bring it back.
                clearConsole();
                return true;
            }
        });
    }
    
    
    /**
     * Show the data mutator dialog
     */
    private void showDataMutatorDialog () {
        // The editor is pre-filled with the current mutator's text, or left empty when none is
        // set.
        final DataMutator mutator = ResourceFactory.DATA_MUTATOR;
        
        UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setTitle("Data mutator").setCancelText("Cancel").setInputType(Integer.valueOf(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE))
                                                                     .setInputText(mutator == null ? "" : mutator.toString()).setInputCallback(new ResultCallback<String>() {
                    @Override
                    public void result (@Nullable final String input) {
                        // A null input leaves the mutator untouched.
                        if (input == null) {
                            return;
                        }
                        // Submitting empty text clears the mutator rather than parsing it.
                        if ("".equals(input)) {
                            ResourceFactory.DATA_MUTATOR = null;
                        }
                        else {
                            try {
                                // Parsed text replaces the mutator only if parsing succeeds; a
                                // parse error shows its message and keeps the previous mutator.
                                ResourceFactory.DATA_MUTATOR = DataMutator.fromString(input);
                            } catch (final Throwable e) {
                                UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage(e.getMessage() + ""));
                            }
                        }
                    }
                }));
    }
    
    
    /**
     * Ensure user is dev
     * @return false if action failed and the ensure step will display the error message
     */
    private boolean ensureDevUser () {
        // Collects the first reason the check fails; the dialog is shown only when there is one.
        @Nullable String errorMessage = null;
        
        final User user = app.getUserService().getCurrentUser();
        if (user == null) {
            errorMessage = "User is not signed in";
        }
        else if (!user.is_dev) {
            errorMessage = "User is not dev";
        }
        
        if (errorMessage != null) {
            UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage(errorMessage));
        }
        
        // Returns true only for a signed-in user flagged as dev.
        return errorMessage == null;
    }
    
    
    /**
     * Show the "Change user school by id" dialog
     */
    private void showChangeSchoolByIdDialog () {
        if (!ensureDevUser()) { return; }
        
        // The console collapses before the prompt so the dialog and the resulting persona page are
        // not covered.
        toggleVisibility();
        UiUtils.showNumberInputDialog(app.getActivity(), "School ID?", new NonNullResultCallback<Integer>() {
            @Override
            public void result (@NonNull final Integer result) {
                loadSchoolData(result);
            }
        });
    }
    
    
    /**
     * Show the "Change user school by search" dialog
     */
    private void showChangeSchoolBySearchDialog () {
        if (!ensureDevUser()) { return; }
        
        toggleVisibility();
        final MainViewController pages = app.getPageStack();
        pages.replaceTopPage(new SchoolSearchPage(pages) {
            @Override
            protected void onSchoolSelected (@Nullable final Client client, @Nullable final School school, @NonNull final List<IntegrationData> integrations) {
                // The search page is closed before any loading starts, and a selection without a
                // school ends the flow there.
                closeSubPage();
                if (school == null) { return; }
                loadSchoolData(Integer.valueOf(school.id));
            }
        });
    }
    
    
    /**
     * Show the switch environments dialog
     */
    public void showEnvironmentDialog () {
        // Makes sure the developer files directory exists before the overrides are listed.
        AppFlags.createDevFilesDir(app.getActivity());
        
        final ChoiceDialogBuilder builder = new ChoiceDialogBuilder(app.getActivity(), ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
        
        builder.addItem(AnalyticsAction.UNDEFINED).setLabel("Generic app default").setAction(new Runnable() {
            @Override
            public void run () {
                // The first entry resets to the generic defaults with no environment override and
                // no client id.
                applyEnvironment(null, null);
            }
        });
        
        for (final WlOverride _env : AppFlags.getWlOverrides(app.getActivity())) {
            final WlOverride environment = _env;
            builder.addItem(AnalyticsAction.UNDEFINED).setLabel(environment.name).setAction(new Runnable() {
                @Override
                public void run () {
                    // Each override asks for a school id first; applying happens only after that
                    // school is resolved.
                    promptSchoolId(environment);
                }
            });
        }
        
        UiUtils.showChoiceDialog(builder);
    }
    
    
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // LOG ACTIONS
    //////////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Refresh the log data
     */
    private void refreshLog () {
        // Adapters must be changed on the UI thread, so the rebuild is posted there.
        app.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run () {
                refreshDataList();
            }
        });
    }
    
    
    /**
     * Refresh the log view's data
     */
    @SuppressWarnings("unchecked")
    private void refreshDataList () {
        @NonNull
        final List<LogRecord> entries;
        // Only the copy is made under the lock, so the listener can keep appending while the
        // adapters are rebuilt from the snapshot.
        synchronized (logEntries) {
            entries = new ArrayList<>(logEntries);
        }
        
        // The log adapter is refilled from scratch, keeping only entries whose category equals the
        // filter, or all of them when the filter is null.
        logAdapter.clear();
        for (final LogRecord entry : entries) {
            if (logFilter == null || entry.category == logFilter) {
                logAdapter.add(entry);
            }
        }
        logAdapter.notifyDataSetChanged();
        
        final List<Object> summaryItems = new ArrayList<>();
        final SchoolInfoCache sessionMgr = app.getUserSession().getSectionModel();
        final Client client = sessionMgr.getClient();
        final School school = sessionMgr.getSchool();
        final AppConfiguration appConfig = sessionMgr.getAppConfiguration();
        final User user = app.getUserService().getCurrentUser();
        final SchoolPersona persona = app.getSettings().getSelectedSchoolPersona();
        final Session session = app.getUserService().getCurrentSession();
        
        // The summary pair is always first and always non-null; the other items are added whether
        // or not they exist.
        summaryItems.add(new NonNullPair<>("App Data Summary", buildSummary(client, school, user, persona)));
        // other data
        summaryItems.add(client);
        summaryItems.add(school);
        summaryItems.add(appConfig);
        summaryItems.add(user);
        summaryItems.add(session);
        summaryItems.add(persona);
        // The device identifier is added as a raw value, so unless it is a resource or a pair, its
        // row shows "???".
        summaryItems.add(app.getActivity().getService().getEventBroadcaster().getDeviceIdentifier());
        
        summaryItems.add(new NonNullPair<>("FCM Registration ID", app.getActivity().getService().getSyncToken()));
        
        // Nulls are removed back to front so that removing an item does not shift the indices
        // still to be checked.
        for (int i = summaryItems.size() - 1; i >= 0; --i) {
            if (summaryItems.get(i) == null) {
                summaryItems.remove(i);
            }
        }
        
        // A new adapter is built on every refresh, so the list always shows the latest snapshot of
        // the session objects.
        final StyledArrayAdapter<Object> adapter = new StyledArrayAdapter<Object>(app.getActivity(), android.R.layout.simple_list_item_1, summaryItems) {
            @Override
            @NonNull
            public View createItemView (final int position, final View view, final ViewGroup parent) {
                final Object obj = getItem(position);
                
                String title;
                String text;
                if (obj instanceof AbstractResource) {
                    // Resources are titled by their class name and shown as JSON; a rendering
                    // failure shows "PARSE ERROR" instead of breaking the row.
                    title = obj.getClass().getSimpleName();
                    try {
                        text = ((AbstractResource) obj).toJSONString(1);
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        text = "PARSE ERROR";
                    }
                }
                else if (obj instanceof NonNullPair) {
                    // Pairs use their first element as the title and the string form of the second
                    // as the text.
                    title = ((NonNullPair<?, ?>) obj).getFirst().toString();
                    try {
                        text = ((NonNullPair<?, ?>) obj).getSecond().toString();
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        text = "PARSE ERROR";
                    }
                }
                else {
                    title = "???";
                    text = "PARSE ERROR";
                }
                
                final SimpleListElementSpec.SimpleListElementBuilder builder = new SimpleListElementSpec.SimpleListElementBuilder();
                builder.setTitle(title);
                builder.setLongDescription(text);
                final SimpleListElementHolder elemHolder = UserRowViews.createRowFromBuilder(app, view, parent, builder);
                // force showing the entire entry
                elemHolder.longDescriptionText.setSingleLine(false);
                // As in the log list, the text wraps up to 20 lines and rows use wrap-content
                // height.
                elemHolder.longDescriptionText.setMaxLines(20);
                elemHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                
                return elemHolder.rootView;
            }
        };
        dataListView.setAdapter(adapter);
        dataListView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onItemClickImpl (final AdapterView<?> adapterView, final View view, final int position, final long id, final ActionCallback callback) {
                try {
                    // This list has no header view, so the position indexes the adapter directly.
                    UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity()).setMessage(toDisplayString(adapter.getItem(position))));
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        dataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick (final AdapterView<?> adapterView, final View view, final int position, final long id) {
                try {
                    // The same display text used in the dialog is shared on a long press, and
                    // failures are only printed.
                    app.shareText(toDisplayString(adapter.getItem(position)));
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC API
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Clear and hide the console
     */
    private void clearConsole () {
        // Detaching the listener stops record capture before the list is cleared, so no new
        // records arrive afterwards.
        AppLogger.listener = null;
        synchronized (logEntries) {
            logEntries.clear();
        }
        
        headerButtons.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        // Hiding the button container too leaves no console UI on screen until show() is called
        // again.
        buttonsContainer.setVisibility(View.GONE);
    }
    
    
    /**
     * Show the console and setup app log listener on it
     */
    public void show () {
        // Sets the logger's verbosity to 2 before the console starts capturing records.
        AppLogger.verbosity = 2;
        AppLogger.listener = new LogListener() {
            @Override
            public void onRecord (final LogRecord record) {
                // The lock guards the shared list against the snapshot taken in refreshDataList.
                synchronized (logEntries) {
                    logEntries.add(record);
                }
            }
        };
        
        // prepare() must run before the container is used; its guard makes repeated show() calls
        // cheap.
        prepare();
        buttonsContainer.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Toggle console visibility
     */
    public void toggleVisibility () {
        // The keyboard is hidden first so input from the action dialogs does not stay open over
        // the console.
        UiUtils.hideKeyboard(app.getActivity(), pager);
        
        // The header's visibility serves as the expanded/collapsed state. Expanded shows the
        // header and pager and hides the floating buttons, and collapsed is the reverse; this
        // relies on prepare() having run.
        if (headerButtons.getVisibility() == View.VISIBLE) {
            buttonsContainer.setVisibility(View.VISIBLE);
            headerButtons.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }
        else {
            buttonsContainer.setVisibility(View.GONE);
            headerButtons.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }
    }
    
}
