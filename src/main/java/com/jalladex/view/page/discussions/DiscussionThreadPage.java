/*
 * Wraps a discussion thread's comments in a closable sub-page and hands all list work to a
 * SocialGroupThreadCommentsPage presenter built in the constructor. The page itself supplies only
 * the layout, title and analytics context. initComponents binds the presenter to the inflated
 * view. Each refreshUI, including the one run when the view is added, refreshes the presenter's
 * adapter. The "_comments" suffix keeps this page's id distinct from the base id.
 */
package com.jalladex.view.page.discussions;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.socialgroup.threads.SocialGroupPostsPage;
import com.jalladex.view.page.socialgroup.threads.SocialGroupThreadCommentsPage;
import com.readyeducation.vistacollege.R;

public class DiscussionThreadPage extends ClosableSubPage {

    /**
     * Created before any view exists; it is only bound to views in initComponents, ahead of the
     * refresh triggered by viewAdded.
     */
    @NonNull
    private final SocialGroupThreadCommentsPage threadPresenter;

    public DiscussionThreadPage(@NonNull final MainViewController mainView, @NonNull final SocialGroupThread thread, @NonNull final SocialGroupPostsPage.PostsConfig postsConfig) {
        super(mainView);
        threadPresenter = new SocialGroupThreadCommentsPage(controller, this, thread, postsConfig);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SCHOOL_COURSE_DISCUSSIONS_THREAD;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "_comments";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_social_group_posts;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.threads;
    }

    @Override
    protected void initComponents(final View view) {
        threadPresenter.bindViews(view);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        threadPresenter.refreshAdapter();
    }
}
