package com.jalladex.view.page.article;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;

public class ArticleSourceListPage extends AbstractArticleListPage {

    private final int sourceId;

    public ArticleSourceListPage(@NonNull MainViewController mainView, int sourceId) {
        super(mainView);
        this.sourceId = sourceId;
    }

    @Override
    protected void loadResources(int start_offset, int count, @NonNull String filter,
                                 @NonNull final NonNullResultCallback<SLMAPIRequestResult<ResourcesListResource<ArticleResource>>> callback) {
        controller.getApiManager().getArticleResourcesForStore(sourceId, start_offset, count, filter,
                new GetRequestCallBack<ResourcesListResource<ArticleResource>>() {

                    @Override
                    protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<ArticleResource>> responseCallBack) {
                        callback.result(responseCallBack);
                    }
                });
    }
}
