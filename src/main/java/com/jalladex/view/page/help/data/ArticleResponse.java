/*
 * Fetches help-center articles matching the app's label set and turns each JSON result into an
 * immutable record. The labels come from a HelpContext. They are a fixed base label, a
 * device-and-school label, one label for the auth type, and one per enabled integration or
 * feature, so the server returns only articles tagged for this setup. A single GET is made with a
 * locale and a page size of 100, and a non-200 status gives null. The parsed list is sorted by
 * position, then title, before HelpArticle merges it with sections.
 */
package com.jalladex.view.page.help.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.jalladex.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ArticleResponse {
  final long id;
  final long sectionId;
  private final long position;
  @NonNull final String title;
  @NonNull final String body;
  final boolean draft;
  final boolean promoted;

  /**
   * Every key is required: a missing or mistyped one makes the JSON getter throw JSONException,
   * which aborts the whole fetch rather than skipping that article.
   */
  private ArticleResponse(@NonNull JSONObject articleJson) throws JSONException {
    id = articleJson.getLong("id");
    position = articleJson.getLong("position");
    sectionId = articleJson.getLong("section_id");
    title = articleJson.getString("title");
    body = articleJson.getString("body");
    draft = articleJson.getBoolean("draft");
    promoted = articleJson.getBoolean("promoted");
  }

  @Nullable
  static List<ArticleResponse> fetchArticles(@NonNull HelpContext context, @NonNull String locale, @NonNull OkHttpClient client)
      throws IOException, JSONException {
    String labelNames = buildLabelNames(context);

    // Only one request is made, with per_page=100, and no further pages are requested; a fixed
    // desktop browser User-Agent header is sent.
    Response response = client.newCall(
        new Request.Builder()
            .url(String.format("%s/api/v2/help_center/articles/search.json?per_page=100&locale=%s&label_names=%s", context.getHelpCenterUrl(), locale, labelNames))
            .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
            .get()
            .build())
        .execute();
    // Any status other than 200, including other 2xx codes, yields null, which the loader passes
    // on as a failed load.
    if (response.code() != 200) {
      return null;
    }

    JSONObject rootObject = new JSONObject(response.body().string());
    // A body without a "results" array throws JSONException.
    JSONArray rawArticles = rootObject.getJSONArray("results");
    List<ArticleResponse> articles = new ArrayList<>();
    for (int i = 0; i < rawArticles.length(); i++) {
      JSONObject articleJson = rawArticles.getJSONObject(i);
      articles.add(new ArticleResponse(articleJson));
    }

    Collections.sort(articles, new ArticleComparator());
    return articles;
  }

  private static String buildLabelNames(@NonNull HelpContext context) {
    List<String> labelNames = new ArrayList<>();

    labelNames.add("app_users");
    // For example, device name "android" and school id 42 give "android_client_42".
    labelNames.add(context.getDeviceName() + "_client_" + context.getSchoolId());

    // Exactly one auth label is added; the default branch covers READY_AUTH and any other value.
    switch (context.getAuthType()) {
      case CLIENT_AUTH:
        labelNames.add("app_auth_client");
        break;
      case SERVER_AUTH:
        labelNames.add("app_auth_server");
        break;
      case READY_AUTH:
      default:
        labelNames.add("app_auth_re");
        break;
    }

    // Each remaining check adds its label only when the context flag is true.
    if (context.hasActiveUser()) {
      labelNames.add("app_integrated_courses");
    }
    if (context.hasActiveSchool()) {
      labelNames.add("app_integrated_events");
    }
    if (context.isIntegratedGrades()) {
      labelNames.add("app_integrated_grades");
    }
    if (context.isIntegratedFinance()) {
      labelNames.add("app_integrated_finance");
    }
    if (context.isIntegratedAnnouncements()) {
      labelNames.add("app_integrated_announcements");
    }
    if (context.isIntegratedQuizzes()) {
      labelNames.add("app_integrated_quizzes");
    }
    if (context.isIntegratedRosters()) {
      labelNames.add("app_integrated_rosters");
    }
    if (context.isIntegratedDiscussions()) {
      labelNames.add("app_integrated_discussions");
    }
    if (context.isChatEnabled()) {
      labelNames.add("app_chat_enabled");
    }
    if (context.isCampusWallEnabled()) {
      labelNames.add("app_campus_wall_enabled");
    }
    if (context.isGroupWallEnabled()) {
      labelNames.add("app_group_wall_enabled");
    }
    if (context.isEventsEnabled()) {
      labelNames.add("app_events_enabled");
    }
    if (context.isAttendanceVerificationEnabled()) {
      labelNames.add("app_attendance_verification_enabled");
    }
    if (context.isVerifiedBadgeEnabled()) {
      labelNames.add("cc_verified_badge_on_app");
    }

    // The collected labels become the single label_names query value.
    return CommonUtils.join(labelNames);
  }

  private static final class ArticleComparator implements Comparator<ArticleResponse> {
    @Override
    public int compare(ArticleResponse rhs, ArticleResponse lhs) {
      // Sorts ascending by position, with ties broken by a case-sensitive title comparison;
      // positions 1, 0, 0 with titles "c", "b", "a" sort as "a", "b", "c".
      int positionRet = Long.valueOf(rhs.position).compareTo(lhs.position);
      if (positionRet == 0) {
        return rhs.title.compareTo(lhs.title);
      } else {
        return positionRet;
      }
    }
  }

}
