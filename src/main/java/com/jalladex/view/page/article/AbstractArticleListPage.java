/*
 * Shared base for article list pages. It maps each ArticleResource onto an image row, taking the
 * title, the cover image URL and the content excerpt. A tapped row opens the detail page for that
 * article. loadPage passes paging and filter arguments to the abstract loadResources, and
 * subclasses choose the API query there. The base class then hands the returned list to the list
 * callback.
 */
package com.jalladex.view.page.article;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.resource.ResourceImageRowPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.readyeducation.vistacollege.R;

public abstract class AbstractArticleListPage extends ResourceImageRowPage<ArticleResource> {

    AbstractArticleListPage(@NonNull MainViewController mainView) {
        super(mainView);
    }

    @Override
    protected String resourceTitle(@NonNull ArticleResource item) {
        return item.title;
    }

    @Override
    protected ImageSource resourceImage(@NonNull ArticleResource item) {
        return new ImageSource(item.cover_image_url);
    }

    @Override
    protected String describeResource(@NonNull ArticleResource item) {
        return item.content_excerpt;
    }

    @Override
    protected int viewTypeFor(@NonNull ArticleResource item) {
        return item.id;
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.RESOURCE_LISTING;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.resources;
    }

    @Override
    public void initComponents(View view) {
        super.initComponents(view);

        // The click binder gets the article from the object attached to the row's UI params. If no
        // article is attached, the click is dropped and runAfter is never called.
        setRowListener(new ItemBinder<AbstractUIBParams>() {

            @Override
            public void bind(@Nullable AbstractUIBParams uiParams, @NonNull ActionCallback runAfter) {
                ArticleResource item = (ArticleResource) AbstractUIBParams.getAssociatedObject(uiParams);
                if (item == null) {
                    return;
                }

                // The detail page is opened before the callback runs. The article id is then
                // passed to the callback as its extra value.
                openPage(new ArticleDetailPage(mainView, item.id));

                runAfter.performWithExtra(item.id);
            }

        });
    }

    @Override
    protected void loadPage(int start_offset, int count, @NonNull String filter, @NonNull final ListCallback<ArticleResource> callback) {
        // The list receives arg.resource as it is. Nothing here checks whether the request
        // succeeded before setData is called.
        loadResources(start_offset, count, filter, new NonNullResultCallback<SLMAPIRequestResult<ResourcesListResource<ArticleResource>>>() {
            @Override
            public void result(@NonNull SLMAPIRequestResult<ResourcesListResource<ArticleResource>> arg) {
                callback.setData(arg.resource);
            }
        });
    }

    /**
     * Implementations run the page query for the given offset, count and filter and deliver the
     * request result to the callback. loadPage only forwards that result.
     */
    protected abstract void loadResources(int start_offset, int count, @NonNull String filter,
                                          @NonNull NonNullResultCallback<SLMAPIRequestResult<ResourcesListResource<ArticleResource>>> callback);
}
