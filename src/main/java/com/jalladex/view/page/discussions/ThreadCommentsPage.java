/*
 * Wraps the replies to one comment in a closable sub-page, delegating to a
 * SocialGroupCommentRepliesPage presenter made in the constructor. It shares the posts layout with
 * the thread page but has its own title, analytics context and "_subcomments" id suffix.
 * initComponents binds the presenter to the view. When the view is added, the presenter reloads
 * and then starts a reply, while later refreshUI calls only refresh its adapter.
 */
package com.jalladex.view.page.discussions;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.socialgroup.threads.SocialGroupCommentRepliesPage;
import com.jalladex.view.page.socialgroup.threads.SocialGroupPostsPage;
import com.readyeducation.vistacollege.R;

public class ThreadCommentsPage extends ClosableSubPage {

    @NonNull
    private final SocialGroupCommentRepliesPage commentsPresenter;

    public ThreadCommentsPage(@NonNull final MainViewController mainView, @NonNull final SocialGroupComment comment, @NonNull final SocialGroupPostsPage.PostsConfig postsConfig) {
        super(mainView);
        commentsPresenter = new SocialGroupCommentRepliesPage(controller, this, comment, postsConfig);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SCHOOL_COURSE_DISCUSSION_THEAD_COMMENTS;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "_subcomments";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_social_group_posts;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.comments;
    }

    @Override
    protected void initComponents(final View view) {
        commentsPresenter.bindViews(view);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Unlike the thread page, showing this page reloads the replies and then opens a reply
        // straight away, in that order.
        commentsPresenter.refresh();
        commentsPresenter.startReply();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        commentsPresenter.refreshAdapter();
    }
}
