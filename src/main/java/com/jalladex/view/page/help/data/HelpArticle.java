/*
 * Merges fetched sections and articles into a flat, display-ready list in which each article
 * carries its section's name. Sections are walked in the order given, and each section's articles
 * in the order they appeared in the article list, so the result is grouped by section. Draft
 * articles, articles whose section is not in the section list, and sections with no articles
 * produce no entries.
 */
package com.jalladex.view.page.help.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HelpArticle {
  public final long articleId;
  @NonNull public final String sectionName;
  @NonNull public final String title;
  @NonNull public final String body;
  public final boolean promoted;

  private HelpArticle(long articleId, @NonNull String sectionName, @NonNull String title, @NonNull String body, boolean promoted) {
    this.articleId = articleId;
    this.sectionName = sectionName;
    this.title = title;
    this.body = body;
    this.promoted = promoted;
  }

  @Nullable
  static List<HelpArticle> fromSectionsAndArticles(
      @Nullable List<SectionResponse> sections,
      @Nullable List<ArticleResponse> articles) {
    // Either input being null means that fetch failed, so the whole merge reports failure as null.
    if (sections == null || articles == null) {
      return null;
    }

    List<HelpArticle> mergeResult = new ArrayList<>();

    Map<Long, List<ArticleResponse>> articlesBySection = groupByAuthorSection(articles);
    for (SectionResponse section : sections) {
      List<ArticleResponse> sectionArticles = articlesBySection.get(section.id);
      if (sectionArticles == null || sectionArticles.isEmpty()) {
        continue;
      }

      for (ArticleResponse article : sectionArticles) {
        if (article.draft) {
          // exclude draft articles
          continue;
        }
        mergeResult.add(new HelpArticle(article.id, section.name, article.title, article.body, article.promoted));
      }
    }
    return mergeResult;
  }

  @NonNull
  private static Map<Long, List<ArticleResponse>> groupByAuthorSection(@NonNull List<ArticleResponse> articles) {
    // Each list keeps the input order because articles are appended as they are seen, so the
    // earlier position-then-title sort survives the grouping.
    Map<Long, List<ArticleResponse>> sectionArticles = new HashMap<>();

    for (ArticleResponse article : articles) {
      List<ArticleResponse> articlesForSection = sectionArticles.get(article.sectionId);
      if (articlesForSection == null) {
        articlesForSection = new ArrayList<ArticleResponse>();
        sectionArticles.put(article.sectionId, articlesForSection);
      }
      articlesForSection.add(article);
    }

    return sectionArticles;
  }

}
