/*
 * Runs a chain of dialogs that ask the user to rate the app, starting from showAppRatingPrompt.
 * Answering no to the first question leads to a feedback dialog, and answering yes leads to a
 * rating dialog. Each button records its own analytics action. Each answer is passed to the user
 * session's rating prompt object, which either disables prompting or, for "maybe later", schedules
 * a reminder. A listener added in the constructor tells that object when the activity comes back
 * to the top, and it is removed once this controller's own foreground state changes.
 */
package com.jalladex.controller;

import androidx.annotation.NonNull;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.cache.AppModel;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.readyeducation.vistacollege.R;

public class AppRatingController extends BaseController {

  @NonNull
  private final EmptyActivityListener foregroundListener = new EmptyActivityListener() {

    @Override
    public void onForegroundChanged(final boolean isTop) {
      // Only moving to the top counts as a resume; moving to the background is ignored.
      if (isTop) {
        app.getUserSession().getRatingPrompt().onAppResumed();
      }
    }
  };

  AppRatingController(MainController app, AppModel config) {
    super(app, config);

    // Register a listener to check if the user should be prompted for a rating.
    app.getActivity().addListener(foregroundListener);
  }

  @Override
  void onForegroundChanged(boolean isTop) {
    // Removal happens for both true and false, so after the first change the rating prompt no
    // longer hears about resumes through this listener.
    super.onForegroundChanged(isTop);

    // Deregister the foreground listener.
    app.getActivity().removeListener(foregroundListener);
  }

  public void showAppRatingPrompt() {
    // Entry dialog whose title is formatted with the app name; it only routes to the next dialog
    // and never changes the prompt state itself.
    UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity())
                           .setCancelable(false)
                           .setTitle(app.getActivity().getString(R.string.app_rating_prompt_initial_question_title, AppFlags.getAppName(app.getActivity())))
                           .setMessageResId(R.string.app_rating_prompt_initial_question_message)
                           .setNoModel(AnalyticsAction.APP_RATING_INITIAL_PROMPT_NO)
                           .setNoTextResId(R.string.no)
                           .setNoAction(new Runnable() {
                             @Override
                             public void run() {
                               // Declining here does not disable prompting; the answer to the
                               // feedback dialog decides that.
                               showFeedbackPrompt();
                             }
                           })
                           .setYesModel(AnalyticsAction.APP_RATING_INITIAL_PROMPT_YES)
                           .setYesTextResId(R.string.yes)
                           .setYesAction(new Runnable() {
                             @Override
                             public void run() {
                               showRatePrompt();
                             }
                           }));
  }

  /**
   * Both answers disable further prompting, and only "yes" also starts a support email.
   */
  private void showFeedbackPrompt() {
    UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity())
                           .setCancelable(false)
                           .setTitleResId(R.string.app_rating_prompt_feedback_question_title)
                           .setMessageResId(R.string.app_rating_prompt_feedback_question_message)
                           .setNoModel(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_NO)
                           .setNoTextResId(R.string.no)
                           .setNoAction(new Runnable() {
                             @Override
                             public void run() {
                               app.getUserSession().getRatingPrompt().disablePrompt();
                             }
                           })
                           .setYesModel(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_YES)
                           .setYesTextResId(R.string.yes)
                           .setYesAction(new Runnable() {
                             @Override
                             public void run() {
                               app.getUserSession().getRatingPrompt().disablePrompt();
                               // The prompt is disabled before the email is started, so the state
                               // is recorded even if the app then leaves the foreground.
                               MainController.sendSupportEmail(app.getActivity());
                             }
                           }));
  }

  private void showRatePrompt() {
    // Uses three stacked buttons: the cancel slot means "no", the no slot means "maybe later", and
    // the yes slot rates the app.
    UiUtils.showDialog(new UiUtils.DialogBuilder(app.getActivity())
                           .setCancelable(false)
                           .setTitle(app.getActivity().getString(R.string.rating_option_rate, AppFlags.getAppName(app.getActivity())))
                           .setMessageResId(R.string.app_rating_prompt_rate_question)
                           .setVerticalButtons(true)
                           .setCancelModel(AnalyticsAction.APP_RATING_RATE_PROMPT_NO)
                           .setCancelTextResId(R.string.rating_option_no)
                           .setCancelAction(new Runnable() {
                             @Override
                             public void run() {
                               app.getUserSession().getRatingPrompt().disablePrompt();
                             }
                           })
                           .setNoModel(AnalyticsAction.APP_RATING_RATE_PROMPT_MAYBE)
                           .setNoTextResId(R.string.maybe_later)
                           .setNoAction(new Runnable() {
                             @Override
                             public void run() {
                               // The only answer in all three dialogs that calls remindLater
                               // instead of disablePrompt.
                               app.getUserSession().getRatingPrompt().remindLater();
                             }
                           })
                           .setYesModel(AnalyticsAction.APP_RATING_RATE_PROMPT_YES)
                           .setYesTextResId(R.string.action_rate_app)
                           .setYesAction(new Runnable() {
                             @Override
                             public void run() {
                               // As with feedback, prompting is turned off before control passes
                               // to the app store.
                               app.getUserSession().getRatingPrompt().disablePrompt();
                               app.openAppStore();
                             }
                           }));
  }

}
