/*
 * Static entry points for loading help articles in the background and for reading links found
 * inside them. loadArticles builds a HelpContext from the controller. fetchArticlesForContext then
 * requests sections and articles with one shared HTTP client and merges them into HelpArticle
 * entries, and any exception becomes a null result. Link handling parses an article id from the
 * last path segment and looks it up in an already loaded list. Help-desk new-request links get the
 * current user's and school's details added as query parameters.
 */
package com.jalladex.view.page.help.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;

public final class HelpArticleLoader {

  @Nullable
  private static HelpArticle findArticleById(long articleId, @Nullable List<HelpArticle> articles) {
    // A null list, like a list with no matching id, gives null.
    if (articles == null) {
      return null;
    } else {
      for (HelpArticle article : articles) {
        if (article.articleId == articleId) {
          return article;
        }
      }
    }
    return null;
  }

  @Nullable
  public static HelpArticle findArticleByUrl(@Nullable String url, @Nullable List<HelpArticle> articles) {
    final Long articleId = parseArticleId(url);
    return articleId == null ? null : findArticleById(articleId, articles);
  }

  @Nullable
  public static Long parseArticleId(@Nullable String url) {
    if (CommonUtils.isEmpty(url)) {
      return null;
    } else {
      // For example, ".../articles/42-reset-password" ends in "42-reset-password", whose piece
      // before the first dash is "42", giving 42. Split drops trailing empty strings, so a
      // trailing slash still leaves that segment, and a url made only of slashes splits to an
      // empty array, hence the length check.
      String[] slashParts = url.split("/");
      if (slashParts.length == 0) {
        return null;
      }
      final String slugPart = slashParts[slashParts.length - 1];
      String[] idSlugParts = slugPart.split("-");
      final String strArticleId = idSlugParts[0];
      try {
        return Long.parseLong(strArticleId);
      } catch (Throwable t) {
        return null;
      }
    }
  }

  @NonNull
  public static String resolveSupportUrl(@NonNull MainController controller, @NonNull String url) {
    // Only urls with the help desk's request prefix that end in "/requests/new" are changed; all
    // others are returned unchanged.
    if (isSupportUrl(url)) {
      return buildSupportUrl(controller, url);
    }
    return url;
  }

  public static void loadArticles(@NonNull MainController controller, @NonNull ResultCallback<List<HelpArticle>> callback) {
    HelpContext context = HelpContext.fromController(controller);
    loadArticlesFor(context, callback);
  }

  public static void deliverArticleLookup(
      @NonNull final MainController controller,
      @Nullable final String url,
      @Nullable final List<HelpArticle> articles,
      @NonNull final ResultCallback<HelpArticle> callback) {
    // The callback is invoked from inside the background runnable, not on the caller's thread.
    controller.runInBackground(new Runnable() {
      @Override
      public void run() {
        callback.result(findArticleByUrl(url, articles));
      }
    });
  }

  public static void loadArticlesFor(@NonNull final HelpContext context, @NonNull final ResultCallback<List<HelpArticle>> callback) {
    context.runInBackground(new Runnable() {
      @Override
      public void run() {
        List<HelpArticle> articles;
        try {
          articles = fetchArticlesForContext(context);
        } catch (Throwable t) {
          t.printStackTrace();
          articles = null;
        }
        callback.result(articles);
      }
    });
  }

  @NonNull
  private static String buildSupportUrl(@NonNull MainController controller, @NonNull String url) {
    try {
      User user = controller.getUserService().getCurrentUser();
      String userEmail;
      String username;
      // A missing user or school just leaves out its parameters rather than failing.
      if (user == null) {
        userEmail = null;
        username = null;
      } else {
        userEmail = user.email;
        username = user.username;
      }

      String schoolName;
      String schoolIdStr;
      School school = controller.getUserSession().getSectionModel().getSchool();
      if (school == null) {
        schoolName = null;
        schoolIdStr = null;
      } else {
        schoolName = school.name;
        schoolIdStr = Integer.toString(school.id);
      }

      StringBuilder builder = new StringBuilder();
      builder.append(url);
      builder.append("?request_type=app_technical_support");
      if (userEmail != null) {
        builder.append("&email=");
        builder.append(URLEncoder.encode(userEmail, "UTF-8"));
      }
      if (username != null) {
        builder.append("&user_name=");
        builder.append(URLEncoder.encode(username, "UTF-8"));
      }
      if (schoolName != null) {
        builder.append("&school_name=");
        builder.append(URLEncoder.encode(schoolName, "UTF-8"));
      }
      if (schoolIdStr != null) {
        builder.append("&school_id=");
        builder.append(URLEncoder.encode(schoolIdStr, "UTF-8"));
      }
      return builder.toString();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return url;
  }

  @Nullable
  private static List<HelpArticle> fetchArticlesForContext(@NonNull HelpContext context)
      throws IOException, JSONException {
    String languageCode = context.getLanguageCode();

    // A new client is made for each load and shared by its two requests.
    OkHttpClient client = new OkHttpClient();

    List<SectionResponse> sections = SectionResponse.fetchSections(context.getHelpCenterUrl(), languageCode, client);
    // Articles are not requested when sections failed; if the article fetch returns null,
    // fromSectionsAndArticles turns that into null too.
    if (sections == null) {
      return null;
    }

    List<ArticleResponse> articles = ArticleResponse.fetchArticles(context, languageCode, client);
    return HelpArticle.fromSectionsAndArticles(sections, articles);
  }

  private static boolean isSupportUrl(@NonNull String url) {
    return url.startsWith("https://helpdesk.example/hc/") && url.endsWith("/requests/new");
  }

}
