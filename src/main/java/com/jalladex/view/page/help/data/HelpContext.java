/*
 * Describes the app state the help center needs: where to fetch from, in which language, how to
 * run work off the main thread, and a set of flags that ArticleResponse turns into article labels.
 * fromController is the one concrete version here. It reads every value from the MainController at
 * the moment it is asked, so the labels reflect the session when they are built rather than when
 * the context was created.
 */
package com.jalladex.view.page.help.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;

import java.util.Locale;

public abstract class HelpContext {

  /**
   * Device name is used for client-level targeting/segmentation. The device name will
   * be matched against zendesk labels.
   */
  @NonNull public abstract String getDeviceName();

  /**
   * Request processing may take some time, in this case it is not recommended to block
   * "main view controller" for the duration of the request.
   */
  public abstract void runInBackground(@NonNull Runnable runnable);

  /**
   * May be null; it is concatenated into the device-and-school label.
   */
  @Nullable public abstract Integer getSchoolId();
  @NonNull public abstract String getHelpCenterUrl();
  @NonNull public abstract String getLanguageCode();

  /**
   * How the app session authenticates; each value maps to one auth label in ArticleResponse.
   */
  public enum AuthType {
    READY_AUTH,
    CLIENT_AUTH,
    SERVER_AUTH
  }

  @NonNull public abstract AuthType getAuthType();
  public abstract boolean hasActiveUser();
  public abstract boolean hasActiveSchool();
  public abstract boolean isIntegratedGrades();
  public abstract boolean isIntegratedFinance();
  public abstract boolean isIntegratedAnnouncements();
  public abstract boolean isIntegratedQuizzes();
  public abstract boolean isIntegratedRosters();
  public abstract boolean isIntegratedDiscussions();
  public abstract boolean isChatEnabled();
  public abstract boolean isCampusWallEnabled();
  public abstract boolean isGroupWallEnabled();
  public abstract boolean isEventsEnabled();
  public abstract boolean isAttendanceVerificationEnabled();
  public abstract boolean isVerifiedBadgeEnabled();

  /**
   * Nothing is cached: every getter calls into the controller on each call, so a context kept
   * across a session change returns the new values.
   */
  static HelpContext fromController(@NonNull final MainController controller) {
    return new HelpContext() {
      @NonNull
      @Override
      public String getDeviceName() {
        // Fixed device name; with school id 42 it yields the label "android_client_42".
        return "android";
      }

      @Override
      public void runInBackground(@NonNull Runnable runnable) {
        controller.runInBackground(runnable);
      }

      @NonNull
      @Override
      public String getHelpCenterUrl() {
        return com.jalladex.AppFlags.getHelpCenterUrl(controller.getActivity());
      }

      @Override
      public Integer getSchoolId() {
        return controller.getUserService().getSchoolId();
      }

      @NonNull
      @Override
      public String getLanguageCode() {
        // Only the language part of the default locale is checked, so fr-CA and fr-FR both give
        // "fr" and every other language gives "en-us"; the code is used as the locale for both the
        // section and the article requests.
        String currentLanguage = Locale.getDefault().getLanguage();
        if ("fr".equals(currentLanguage)) {
          return "fr";
        } else {
          return "en-us";
        }
      }

      @NonNull
      @Override
      public AuthType getAuthType() {
        // No auth integration gives READY_AUTH, a password-based one gives CLIENT_AUTH, and any
        // other integration gives SERVER_AUTH.
        AcademicAccountIntegration auth = controller.getSessionStatus().getAppAuthIntegration();
        if (auth == null) {
          return AuthType.READY_AUTH;
        } else if (auth.isPasswordAuth()) {
          return AuthType.CLIENT_AUTH;
        } else {
          return AuthType.SERVER_AUTH;
        }
      }

      @Override
      public boolean hasActiveUser() {
        // True exactly when a course integration exists; it drives the "app_integrated_courses"
        // label.
        return controller.getSessionStatus().getCourseIntegration() != null;
      }

      @Override
      public boolean hasActiveSchool() {
        // True exactly when an event integration exists; it drives the "app_integrated_events"
        // label.
        return controller.getSessionStatus().getEventIntegration() != null;
      }

      @Override
      public boolean isIntegratedGrades() {
        // This and the next five flags come from the session status data checks.
        return controller.getSessionStatus().hasGradesData();
      }

      @Override
      public boolean isIntegratedFinance() {
        return controller.getSessionStatus().hasFinancialData();
      }

      @Override
      public boolean isIntegratedAnnouncements() {
        return controller.getSessionStatus().hasAnnouncementData();
      }

      @Override
      public boolean isIntegratedQuizzes() {
        return controller.getSessionStatus().hasQuizData();
      }

      @Override
      public boolean isIntegratedRosters() {
        return controller.getSessionStatus().hasRosterData();
      }

      @Override
      public boolean isIntegratedDiscussions() {
        return controller.getSessionStatus().hasDiscussionData();
      }

      @Override
      public boolean isChatEnabled() {
        // This and the next three flags come from the section model.
        return controller.getUserSession().getSectionModel().isChatEnabled();
      }

      @Override
      public boolean isCampusWallEnabled() {
        return controller.getUserSession().getSectionModel().isCampusWallEnabled();
      }

      @Override
      public boolean isGroupWallEnabled() {
        return controller.getUserSession().getSectionModel().isGroupWallEnabled();
      }

      @Override
      public boolean isEventsEnabled() {
        return controller.getUserSession().getSectionModel().isEventsEnabled();
      }

      @Override
      public boolean isAttendanceVerificationEnabled() {
        AppConfiguration config = controller.getUserSession().getSectionModel().getAppConfiguration();
        // A missing app configuration counts as disabled.
        return config != null && config.feature_info.attendance_verification_enabled;
      }

      @Override
      public boolean isVerifiedBadgeEnabled() {
        AppConfiguration config = controller.getUserSession().getSectionModel().getAppConfiguration();
        // Reads the account-linking badge setting, which feeds the "cc_verified_badge_on_app"
        // label.
        return config != null && config.feature_info.account_linking_badge_enabled;
      }
    };
  }

}
