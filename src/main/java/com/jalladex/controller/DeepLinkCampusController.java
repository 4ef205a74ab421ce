/*
 * Handles deep links that point to a campus link. It takes the path after the scheme, asks the API
 * to resolve it, and opens the resolved link. If the API answers 404 with a school id in the body,
 * it loads that school and its personas, asks the user to confirm a switch, and shows a persona
 * picker. Picking a persona fetches the app configuration, moves the user to that school, stores
 * both in the section model, then runs resolution again for the same link. Every step needs a
 * logged-in user.
 */
package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.cache.AppModel;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.account2.SchoolPersonaPage;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class DeepLinkCampusController extends BaseController {

    /**
     * Either character ends the host part, and the path starts at whichever of them comes first
     * after the scheme separator.
     */
    private static final String[] QUERY_DELIMITERS = new String[] {"?", "/"};

    DeepLinkCampusController(MainController main, AppModel app) {
        super(main, app);
    }

    /**
     * Chains two requests, the configuration first and then the user's school change. A null
     * result from either is passed to the callback as null and stops the chain, so the section
     * model changes only after both succeed.
     */
    private void switchToCampus(@NonNull final School school, @NonNull final List<SchoolPersona> schoolPersonas, final int schoolPersonaId, @NonNull final String campusLink, @NonNull final ResultCallback<User> callback) {
        app.getApiManager().getAppConfiguration(school.id, schoolPersonaId, new GetRequestCallBack<AppConfiguration>() {

            @Override
            protected void requestResult(@Nullable final AppConfiguration appConfig) {
                if (appConfig == null) {
                    callback.result(null);
                    return;
                }
                app.getApiManager().putUserSchoolId(school.id, schoolPersonaId, new PutRequestCallBack<User>() {

                    @Override
                    protected void requestResult(@Nullable final User user) {
                        if (user == null) {
                            callback.result(null);
                            return;
                        }
                        // The school, personas and configuration are stored before the link is
                        // resolved again, so that second pass runs against the new school.
                        app.getUserSession().getSectionModel().setSchoolAndPersonas(school, schoolPersonas);
                        app.getUserSession().getSectionModel().setAppConfiguration(appConfig);
                        callback.result(user);

                        // The callback gets the user first, and only then does the same link go
                        // back through the login check and resolution.
                        startCampusSwitch(campusLink);
                    }
                });
            }
        });
    }

    @Nullable
    private static String extractPathFromLink(@Nullable String link) {
        if (CommonUtils.isEmpty(link)) {
            return null;
        }
        // A link without a scheme separator yields null, so handleDeepLink ignores it.
        final int protocolCharactersIdx = link.indexOf("://");
        if (protocolCharactersIdx == -1) {
            return null;
        }
        final int startIdx = protocolCharactersIdx + "://".length();
        int earliestQueryIdx = -1;
        for (final String queryString : QUERY_DELIMITERS) {
            final int queryStringIdx = link.indexOf(queryString, startIdx);
            if (queryStringIdx != -1) {
                if ((earliestQueryIdx == -1) || (queryStringIdx < earliestQueryIdx)) {
                    earliestQueryIdx = queryStringIdx;
                }
            }
        }
        if (earliestQueryIdx == -1) {
            return null; // if not found, that's an error, not to be matched
        }
        // The returned path keeps its leading delimiter.
        return link.substring(earliestQueryIdx);
    }

    private void startCampusSwitch(@NonNull final String campusLink) {
        // Without a current user, a dialog is shown and nothing is resolved.
        if (app.getUserService().getCurrentUser() == null) {
            UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity())
                    .setTitleResId(R.string.deeplink_attendance_login_required_dialog_title)
                    .setMessageResId(R.string.deeplink_attendance_login_required_dialog_message)
                    .setYesTextResId(R.string.ok));
            return;
        }

        // Resolution runs as the progress task, because it blocks on several requests in sequence.
        app.showProgress(new MainController.ProgressOptions().setMessageResId(R.string.loading).setTask(new Runnable() {
            @Override
            public void run() {
                resolveCampusLink(campusLink);
            }
        }));
    }

    private void resolveCampusLink(@NonNull String campusLinkValue) {
        final MainViewController mainView = app.getPageStack();

        final GetRequestCallBack<CampusLink> campusLinkCallBack = new GetRequestCallBack<>();
        app.getApiManager().getCampusLinkFromDeepLink(campusLinkValue, campusLinkCallBack);
        // waitAndGetResult blocks until the request completes, and each later request depends on
        // the one before it.
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<CampusLink> r = campusLinkCallBack.waitAndGetResult();
        final CampusLink campusLink = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(r);

        if (campusLink != null) {
            CampusLinkPage.openLink(mainView, campusLink);
        } else {
            final Integer responseCode = SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(r);
            final String responseBody = SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseBody(r);
            Integer schoolId = null;
            // A failed resolution counts as belonging to another campus only for a 404 whose body
            // parses as an integer. A body of "42" gives school 42, while a non-numeric body or
            // any other code falls through to the API error.
            if ((responseCode != null) && (responseCode == 404/*NOT FOUND*/)) {
                try {
                    // Any parse failure is swallowed, which leaves schoolId null.
                    schoolId = Integer.parseInt(responseBody);
                } catch (final Throwable t) {}
            }

            if (schoolId == null) { // No school id could be read from the response
                app.showApiError(responseCode);
                return;
            }

            final GetRequestCallBack<School> schoolCallBack = new GetRequestCallBack<>();
            app.getApiManager().getSchool(schoolId, schoolCallBack);
            final SLMAPIWebServiceCaller.SLMAPIRequestResult<School> r2 = schoolCallBack.waitAndGetResult();
            final School school = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(r2);
            // A failure at any step reports that step's own response code and ends the flow
            // without a dialog.
            if (school == null) {
                app.showApiError(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(r2));
                return;
            }

            final GetRequestCallBack<ResourcesListResource<SchoolPersona>> personasCallBack = new GetRequestCallBack<>();
            app.getApiManager().getAllSchoolPersonas(school.id, personasCallBack);
            final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<SchoolPersona>> r3 = personasCallBack.waitAndGetResult();
            final ResourcesListResource<SchoolPersona> resources = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(r3);
            if (resources == null) {
                app.showApiError(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(r3));
                return;
            }

            final List<SchoolPersona> schoolPersonas = resources.resourcesList;
            // The switch happens only if the user confirms. Cancelling leaves the current school
            // and page as they are.
            UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity())
                    .setTitleResId(R.string.deeplink_attendance_switch_campus_dialog_title)
                    .setMessage(app.getActivity().getString(R.string.deeplink_attendance_switch_campus_dialog_message, school.name))
                    .setNoTextResId(R.string.cancel)
                    .setYesTextResId(R.string.yes).setYesAction(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the top page with a persona picker. Its persona choice is
                            // routed into switchToCampus with this school, these personas and the
                            // original link value, so the link opens once the switch succeeds.
                            mainView.replaceTopPage(new SchoolPersonaPage(mainView, null, schoolPersonas) {

                                @Override
                                protected void updatePersona(final int schoolPersonaId, @NonNull final ResultCallback<User> callback) {
                                    switchToCampus(school, schoolPersonas, schoolPersonaId, campusLinkValue, callback);
                                }
                            });
                        }
                    }));
        }
    }

    /**
     * Public entry point. A link with no path that can be extracted is ignored silently.
     */
    public void handleDeepLink(@Nullable String link) {
        final String campusLinkValue = extractPathFromLink(link);
        if (CommonUtils.isEmpty(campusLinkValue)) {
            return;
        }
        startCampusSwitch(campusLinkValue);
    }
}
