/*
 * Opens a bookstore web page for an academic term the user picks. `openBookstore` blocks
 * overlapping launches with a static `isLaunching` flag, then runs a task under a progress
 * indicator. That task gets term data, using the cached schedule first and a blocking fetch of
 * calendars and courses as the fallback. It keeps only unexpired course calendars that some course
 * refers to, and shows them in a choice dialog on the UI thread. Picking a term replaces the top
 * page with a new subpage bound to that term's calendar id. When that subpage is added, it
 * requests the bookstore data for the term and POSTs the UTF-8 encoded form data to the bookstore
 * URL in its web view.
 */
package com.jalladex.view.page.campuslinks;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.filter.CalendarFilter;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FollettBookstoreSubPage extends WebPageBase {

    /**
     * Calendar id of the chosen term, sent with the bookstore request in viewAdded.
     */
    private final int termCalendarId;

    /**
     * Static, so it is shared by every launch attempt. It is set under the class lock and cleared
     * through the callback passed down to loadAndShowTerms and showTermDialog.
     */
    private static boolean isLaunching = false;

    private FollettBookstoreSubPage(@NonNull MainViewController viewController, int termCalendarId) {
        super(viewController);

        this.termCalendarId = termCalendarId;
    }

    public static void openBookstore(@NonNull final MainViewController mainViewController, @Nullable final CampusLink campusLink) {
        final MainController controller = mainViewController.getController();
        // Returns silently while the session status is being updated, without touching the
        // launching flag.
        if (controller.getUserService().isUpdatingSessionStatus()) {
            return;
        }

        // A cheap check without the lock. The same check is repeated inside the synchronized block
        // so that only one caller can switch the flag from false to true.
        if (isLaunching) {
            return;
        }

        synchronized (FollettBookstoreSubPage.class) {
            if (isLaunching) {
                return;
            }

            isLaunching = true;
        }

        // The term loading runs as the progress task, with its delay set to 300 ms. Dialog work is
        // posted back with runOnUiThread because the task may block on network results.
        controller.showProgress(new MainController.ProgressOptions()
                .setDelayMillis(300)
                .setTask(new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable passed here is the only place the flag is reset. Each
                        // failure or success path below must call it exactly once, or later
                        // launches would be refused.
                        loadAndShowTerms(controller, mainViewController, campusLink, new Runnable() {
                            @Override
                            public void run() {
                                isLaunching = false;
                            }
                        });
                    }
                }));
    }

    /**
     * Sends postData as the body of a POST to url, so the web view opens the page with the
     * server-supplied form data rather than a plain GET.
     */
    private void postToBookstore(@NonNull String url, @NonNull byte[] postData) {
        webView.postUrl(url, postData);
    }

    @NonNull
    private static NonNullPair<List<UserCalendar>, List<SchoolCourse>> loadCachedTermData(@NonNull MainController controller) {
        // Read from the reschedule service's local schedule query, with no network call. Only
        // calendars kept by the courses-only filter are returned. The result is never null, but
        // either list may be empty.
        List<UserCalendar> termList = controller.getRescheduleService().getScheduleQuery().getFilteredCalendars(new CalendarFilter().setCoursesOnly(true));
        List<SchoolCourse> courseList = controller.getRescheduleService().getScheduleQuery().getCourses();

        return new NonNullPair<>(termList, courseList);
    }

    @Nullable
    private static NonNullPair<List<UserCalendar>, List<SchoolCourse>> fetchRemoteTermData(@NonNull MainController controller) {
        GetRequestCallBack<ResourcesListResource<UserCalendar>> calendarListCallback = new GetRequestCallBack<>();
        GetRequestCallBack<ResourcesListResource<SchoolCourse>> courseListCallback = new GetRequestCallBack<>();
        // Both requests are started before waiting on either, so they run at the same time. The
        // two waitAndGetResult calls then block the caller until each has finished.
        controller.getApiManager().getAllUserCalendars(calendarListCallback);
        controller.getApiManager().getCurrentUserSchoolCourses(courseListCallback);

        ResourcesListResource<UserCalendar> calendarResult = (ResourcesListResource<UserCalendar>) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(calendarListCallback.waitAndGetResult());
        ResourcesListResource<SchoolCourse> courseResult = (ResourcesListResource<SchoolCourse>) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(courseListCallback.waitAndGetResult());

        // Data is returned only when both results are present. If either is missing, the result is
        // null and the caller aborts the launch.
        if ((calendarResult != null) && (courseResult != null)) {
            return new NonNullPair<>(calendarResult.resourcesList, courseResult.resourcesList);
        }

        return null;
    }

    private static void loadAndShowTerms(@NonNull final MainController controller, @NonNull final MainViewController mainViewController, @Nullable final CampusLink campusLink, final @NonNull Runnable isLaunchingClearCallback) {
        NonNullPair<List<UserCalendar>, List<SchoolCourse>> termData = getTermData(controller);
        // When the data can't be loaded, the flag is cleared and the launch ends without any
        // message to the user.
        if (termData == null) {
            isLaunchingClearCallback.run();
            return;
        }

        final List<UserCalendar> terms = filterCourseCalendars(termData);

        // The dialog is a UI object, so it is built on the main thread. The filtered list is final
        // so the Runnable can capture it.
        controller.getActivity().runOnUiThread(new Runnable() { // show the term options in a dialog
            @Override
            public void run() {
                showTermDialog(controller, mainViewController, campusLink, terms, isLaunchingClearCallback);
            }
        });
    }

    @NonNull
    private static ArrayList<UserCalendar> filterCourseCalendars(NonNullPair<List<UserCalendar>, List<SchoolCourse>> termData) {
        List<UserCalendar> calendars = termData.getFirst();
        List<SchoolCourse> courses = termData.getSecond();

        // find all the calendar IDs of which we have associated courses
        Set<Integer> calendarIdsFromCourses = new TreeSet<>();
        for (SchoolCourse schoolCourse : courses) {
            // Assumes time_info is non-null for every course, since the loop iterates it directly.
            for (SchoolCourseTime schoolCourseTime : schoolCourse.time_info) {
                calendarIdsFromCourses.add(schoolCourseTime.calendar_id);
            }
        }

        ArrayList<UserCalendar> remainingCalendars = new ArrayList<>();
        Set<Integer> seenCalendarIds = new TreeSet<>();

        // active_until is compared in seconds, so the current time is converted from milliseconds.
        long nowSec = System.currentTimeMillis() / 1000;

        // collect all the term calendars with valid semesters
        for (UserCalendar calendar : calendars) {
            if (calendar == null) {
                continue;
            }

            if (!UserCalendar.isCoursesCalendar(calendar.type)) {
                continue;
            }

            // skip calendars whose ID was already added
            if (seenCalendarIds.contains(calendar.id)) {
                continue;
            }

            if (!calendarIdsFromCourses.contains(calendar.id)) {  // no associated courses found
                continue;
            }

            // only consider non-expired calendars
            if ((calendar.active_until == -1) || (calendar.active_until >= nowSec)) {
                remainingCalendars.add(calendar);
                seenCalendarIds.add(calendar.id);

                // Re-sorting after each add keeps the list ordered by ascending start time.
                Collections.sort(remainingCalendars, UserCalendar.ASCENDING_START_COMPARATOR); // show the earliest terms first
            }
        }

        return remainingCalendars;
    }

    @UiThread
    private static void showTermDialog(@NonNull final MainController controller, @NonNull final MainViewController mainViewController, @Nullable final CampusLink campusLink, @NonNull List<UserCalendar> terms, final @NonNull Runnable isLaunchingClearCallback) {
        if (terms.isEmpty()) { // no usable terms, so show an error message and return
            // An empty list ends the launch with a toast and clears the flag right away.
            UiUtils.showToastOnUi(controller.getActivity(), R.string.bookstore_no_terms_error_message);
            isLaunchingClearCallback.run();
            return;
        }

        UiUtils.ChoiceDialogBuilder dialogB = (new UiUtils.ChoiceDialogBuilder(controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)).setTitleResId(R.string.select_term);
        for (final UserCalendar term : terms) {
            dialogB.addItem(AnalyticsAction.ROW_SELECTION).setLabel(term.name).setAction(new Runnable() {
                @Override
                public void run() {
                    // Each term replaces the top page with a new subpage for that term's id. The
                    // anonymous subclass shows the campus link's name as the title when a link was
                    // given, and otherwise falls back to the base title.
                    mainViewController.replaceTopPage(new FollettBookstoreSubPage(mainViewController, term.id) {
                        @Override
                        protected String getTitleString() {
                            return (campusLink == null) ? super.getTitleString() : campusLink.name;
                        }
                    });
                }
            });
        }

        UiUtils.showChoiceDialog(dialogB);

        // The flag is cleared 300 ms after the dialog is shown, not when a term is chosen, so taps
        // during that window start no second launch.
        controller.getPageStack().getPagesContainer().postDelayed(new Runnable() { // clear the launching flag after a short delay
            @Override
            public void run() {
                isLaunchingClearCallback.run();
            }
        }, 300);
    }

    @Nullable
    private static NonNullPair<List<UserCalendar>, List<SchoolCourse>> getTermData(@NonNull MainController controller) {
        NonNullPair<List<UserCalendar>, List<SchoolCourse>> termData = loadCachedTermData(controller);
        // Only the calendar list decides whether the cache is used. Cached calendars with an empty
        // course list still skip the remote fetch, and the filter then keeps nothing.
        if (termData.getFirst().isEmpty()) { // if nothing is cached, fetch the term calendars and the course info via R-API now
            return fetchRemoteTermData(controller);
        }

        return termData;
    }

    @Override
    protected int getWebViewId() {
        return R.id.subpage_webapp_webview;
    }

    @Override
    protected void onPageLoaded(String url) {
        super.onPageLoaded(url);

        setWaitViewVisible(false);
    }

    @Override
    public @NonNull
    AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.FOLLETT_BOOKSTORE;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_webapp;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.buy_books;
    }

    @Override
    protected void initComponents(View mainView) {
        super.initComponents(mainView);

        LinearLayout webViewContainer = mainView.findViewById(R.id.subpage_webapp_webview_container);

        UIBWebBrowserNavControls navControls = getNavControls();
        navControls.setBrowserButtonVisibleRun(false);
        webViewContainer.addView(navControls.getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Requests the bookstore data for this page's term. A null result closes the page using
        // the HTTP code.
        controller.getApiManager().getFollettBookstore(termCalendarId, new GetRequestCallBack<FollettBookstore>() {
            @Override
            protected void requestResult(@Nullable final FollettBookstore bookstore, final int httpResultCode, final String httpResultMessage) {
                if (bookstore == null) {
                    closeSubPageWithHttpErrorCode(httpResultCode);
                    return;
                }

                // If the post data can't be converted to UTF-8 bytes, the page closes without an
                // error code.
                byte[] postData = CommonUtils.toUtf8Bytes(bookstore.post_data);
                // no usable post data
                if (postData == null) {
                    closeSubPage();
                    return;
                }

                // postUrl is a web view call, so it is posted to the UI thread.
                controller.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        postToBookstore(bookstore.url, postData);
                    }
                });
            }
        });
    }

}
