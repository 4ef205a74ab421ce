/*
 * Shows the discussion threads of a course wall, building its presenter lazily once the wall's
 * social group is known. The first refreshUIImpl looks up the social groups for wallId and takes
 * the first one, or none. On the UI thread it creates a SocialGroupThreadsPage with a message
 * length limit taken from that group, binds it to the page view and refreshes it. Later refreshes
 * reuse that presenter and complete at once, with no further network call.
 */
package com.jalladex.view.page.discussions;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.jalladex.view.page.socialgroup.threads.SocialGroupPostsPage;
import com.jalladex.view.page.socialgroup.threads.SocialGroupThreadsPage;
import com.readyeducation.vistacollege.R;

public class ThreadListPage extends ClosableSubPage {

    /**
     * Sent as the school course id when looking up the wall's social group.
     */
    private final int wallId;
    @Nullable
    private SocialGroupThreadsPage threadsPresenter;

    public ThreadListPage(@NonNull final MainViewController mainView, final int wallId) {
        super(mainView);
        this.wallId = wallId;
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SCHOOL_COURSE_DISCUSSIONS_HOME;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "_threads";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_school_course_discussions;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.discussions;
    }

    @Override
    protected void initComponents(final View view) {
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        // Once a presenter exists, even one made with no group, every refresh takes this branch
        // and never repeats the lookup.
        if (threadsPresenter != null) {
            threadsPresenter.refreshAdapter();
            onComplete.run();
            return;
        }

        controller.getApiManager().getSocialGroupBySchoolCourseId(wallId, new GetRequestCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            protected void requestResult(@Nullable final Object v) {
                onGroupLoaded((ResourcesListResource<SocialGroup>) v);
            }

            protected void onGroupLoaded(@Nullable final ResourcesListResource<SocialGroup> v) {
                // A null response and an empty list both mean no group; when several groups come
                // back, only the first is used.
                final SocialGroup group = v == null || v.resourcesList.isEmpty() ? null : v.resourcesList.get(0);
                // The presenter is created and bound on the UI thread because this callback may
                // run elsewhere.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a group the limit passed is -1, so an empty response gives new
                        // PostsConfig(-1) and a presenter with a null group.
                        threadsPresenter = new SocialGroupThreadsPage(controller, ThreadListPage.this, group, new SocialGroupPostsPage.PostsConfig(group == null ? -1 : WallBasePage.getGroupMessageMaxLength(group)));
                        threadsPresenter.bindViews(view);
                        threadsPresenter.refreshAdapter();
                        setWaitViewVisible(false);
                        onComplete.run();
                    }
                });
            }
        });
    }
}
