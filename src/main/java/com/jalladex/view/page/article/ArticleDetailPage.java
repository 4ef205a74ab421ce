/*
 * Detail sub-page for one article id. Adding the view triggers refreshUI, and refreshUIImpl shows
 * the wait view and a loading title, then fetches the article through the API manager. If no
 * article comes back, the page closes using the HTTP code. Otherwise the content is rendered on
 * the UI thread.
 */
package com.jalladex.view.page.article;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;
import com.readyeducation.vistacollege.R;

public class ArticleDetailPage extends ClosableSubPage {

    private final int articleId;
    private RERichTextView contentView;

    public ArticleDetailPage(@NonNull MainViewController mainView, int articleId) {
        super(mainView);
        this.articleId = articleId;
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.RESOURCE_DETAILS;
    }

    /**
     * Sends the article id along with the page-viewed log event.
     */
    @Nullable
    @Override
    protected Integer getLogEventPageViewedExtraId() {
        return articleId;
    }

    /**
     * Appending the article id keeps detail pages for different articles apart. For example,
     * article 42 gives the base id followed by 42.
     */
    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + articleId;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_article_resource;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.resource_details;
    }

    @Override
    protected void initComponents(View rootView) {
        contentView = rootView.findViewById(R.id.subpage_article_resource_rich_text_view);
    }

    /**
     * The article is reloaded every time the view is added.
     */
    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(final @NonNull Runnable runAfter) {
        // The wait view and loading title stay up until showArticle replaces them.
        setWaitViewVisible(true);
        setTitleComponentText(R.string.loading);

        controller.getApiManager().getArticleResourceById(articleId, new GetRequestCallBack<ArticleResource>() {

            @Override
            protected void requestResult(@NonNull final SLMAPIRequestResult<ArticleResource> responseCallBack) {
                final ArticleResource resource = responseCallBack.resource;
                // When no article is returned, the page closes with the response's HTTP code.
                // runAfter is not run on this path, and the wait view is not hidden here.
                if (resource == null) {
                    closeSubPageWithHttpErrorCode(responseCallBack.getHttpResponseCode());
                    return;
                }

                // showArticle is marked @UiThread, so the update is posted through runOnUiThread.
                // runAfter runs only after the content has been set.
                controller.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showArticle(resource);
                        runAfter.run();
                    }
                });
            }
        });
    }

    /**
     * Ties link clicks in the content to this article for analytics, renders the body, and swaps
     * the loading title back to the details title.
     */
    @UiThread
    private void showArticle(@NonNull ArticleResource article) {
        contentView.setLinkClickAnalyticsExtraInt(articleId);
        contentView.setContent(article.content);

        setTitleComponentText(R.string.resource_details);
        setWaitViewVisible(false);
    }
}
