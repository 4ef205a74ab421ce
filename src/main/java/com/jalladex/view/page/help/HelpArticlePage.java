/*
 * Displays one help article as HTML inside a web view block and routes taps on its links. The
 * article HTML is built locally from the escaped title and the unescaped body, with text in a gray
 * read from resources. Every link tap is intercepted. A link whose last path segment starts with a
 * number is looked up in the full article list passed in by the caller and opened as a new page of
 * this same type. Other links open normally, and help-desk request links first get user and school
 * query parameters.
 */
package com.jalladex.view.page.help;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.help.data.HelpArticle;
import com.jalladex.view.page.help.data.HelpArticleLoader;
import com.jalladex.view.uicomponents.uiblock.UIBVWebViewWithLocalHTML;
import com.jalladex.view.uicomponents.uiblock.UIBWebViewWithLocalHTML;
import com.readyeducation.vistacollege.R;

import java.util.List;

class HelpArticlePage extends ClosableSubPage {

  @NonNull private final HelpArticle article;
  /**
   * The whole loaded list, not only this article, so links inside the body can resolve to sibling
   * articles and be handed on to every page opened from here.
   */
  @NonNull private final List<HelpArticle> articles;

  HelpArticlePage(
      @NonNull MainViewController controller,
      // needed for link resolution
      @NonNull List<HelpArticle> articles,
      @NonNull HelpArticle article) {
    super(controller);

    this.articles = articles;
    this.article = article;
  }

  @NonNull
  @Override
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.HELP_FAQ_DETAIL;
  }

  /*************************
   *     UI management     *
   ************************/

  @Override
  protected int getLayoutID() {
    return R.layout.subpage_help_article;
  }

  @Override
  public String getPageUniqueID() {
    // Appending the article id gives each article page its own id, e.g. the base id followed by
    // "-42" for article 42, so two article pages differ.
    return super.getPageUniqueID() + "-" + article.articleId;
  }

  @Override
  protected int getTitleStringResId() {
    return R.string.help;
  }

  @Override
  protected void initComponents(View view) {
    UIBVWebViewWithLocalHTML htmlView = view.findViewById(R.id.subpage_help_article_html_content_view);
    String html = buildArticleHtml();

    UIBWebViewWithLocalHTML.Params params =
        new UIBWebViewWithLocalHTML.Params(controller.getActivity())
            .setRawHTMLText(html)
            .setLinkClickOverride(new UIBWebViewWithLocalHTML.LinkClickOverride() {
              @Override
              public boolean interceptLinkClickAction(@Nullable String url) {
                handleLinkClick(url);
                // Returning true reports every link as handled here, so all navigation from the
                // article goes through handleLinkClick.
                return true;
              }
            });

    htmlView.setParams(params);
  }

  private String buildArticleHtml() {
    int colorRes = R.color.dark_gray3;
    // Turns the color resource into a CSS hex value by prefixing '#'; the same color is used for
    // both title and body text.
    String colorString = '#' + UiUtils.getHexColorRes(controller.getActivity(), colorRes);
    String headerStyle = "color: " + colorString + ";font-size:100%;";
    String contentStyle = "color: " + colorString + ";font-size:77%;";

    // The title is XML-escaped so characters like < or & show as text, while the body is inserted
    // as is so its own markup renders.
    return
            "<div style:\"background-color:white; \">\n" +
            "  <div style=\"margin:16px; font: Roboto;\">\n" +
            "    <div style=" + headerStyle + ">\n" +
            "      <b>" + org.apache.commons.text.StringEscapeUtils.escapeXml10(article.title) + "</b>\n" +
            "    </div>\n" +
            "    <div style=" + contentStyle + ">\n" +
            "      " + article.body +
            "    </div>\n" +
            "  </div>\n" +
            "</div>\n";
  }

  private void handleLinkClick(@Nullable String url) {
    // Null or empty urls are ignored.
    if (CommonUtils.isEmpty(url)) {
      return;
    }

    // For example, a link ending in "/articles/42-reset-password" yields 42 and stays in the app,
    // while one whose last segment does not start with digits yields null and is opened as a
    // normal link.
    Long articleId = HelpArticleLoader.parseArticleId(url);
    if (articleId == null) {
      // this is not a help article link; open the link as usual.
      // Support URLs are made eligible for targeted support.
      String updatedUrl = HelpArticleLoader.resolveSupportUrl(controller, url);
      controller.openLink(updatedUrl);
    } else {
      // this is a link to a help article;
      // find a matching article and open it as a sub-page.
      openLinkedArticle(url);
    }
  }

  private void openLinkedArticle(String url) {
    // The lookup searches only the list given to this page; if no article with that id is in it,
    // the callback gets null and nothing opens.
    HelpArticleLoader.deliverArticleLookup(controller, url, articles, new ResultCallback<HelpArticle>() {
      @Override
      public void result(@Nullable HelpArticle article) {
        if (article != null) {
          // The new page gets the same list so links inside it resolve the same way.
          HelpArticlePage articlePage = new HelpArticlePage(mainView, articles, article);
          openPage(articlePage);
        }
      }
    });
  }

}
