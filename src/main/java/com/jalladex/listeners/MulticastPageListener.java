/*
 * Fans each PageListener callback out to the listeners held in this synchronized list, so one
 * object can be registered wherever a single PageListener is expected. Listeners are added and
 * removed through the inherited list. Every callback walks snapshot() in order, passing the same
 * arguments to each listener. Void callbacks notify every listener, while onNotificationHandled
 * stops at the first listener that claims the notification. An exception thrown by a listener
 * leaves the listeners after it uncalled for that event.
 */
package com.jalladex.listeners;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.SynchronizedList;
import com.jalladex.view.page.BasePage;

/**
 * Is both a list of PageListeners and a PageListener, so one instance can hold another
 * MulticastPageListener and nest dispatch.
 */
public class MulticastPageListener extends SynchronizedList<PageListener> implements PageListener {

  @Override
  public void onCampusWallCommentAdded(CampusWallComment responseWrapper) {
    // Each callback loops over snapshot() rather than iterating the list directly; listeners are
    // called in the order it returns them.
    for (PageListener listener : snapshot()) {
      listener.onCampusWallCommentAdded(responseWrapper);
    }
  }

  @Override
  public void onCampusWallCommentRemoved(@NonNull CampusWallComment responseWrapper) {
    for (PageListener listener : snapshot()) {
      listener.onCampusWallCommentRemoved(responseWrapper);
    }
  }

  @Override
  public void onCampusWallThreadAdded(CampusWallThread responseWrapper) {
    for (PageListener listener : snapshot()) {
      listener.onCampusWallThreadAdded(responseWrapper);
    }
  }

  @Override
  public void onCampusWallThreadRemoved(@NonNull CampusWallThread responseWrapper) {
    for (PageListener listener : snapshot()) {
      listener.onCampusWallThreadRemoved(responseWrapper);
    }
  }

  /**
   * Channel, social group and wall events pass the same resource reference to every listener, so a
   * listener that mutates it changes what later listeners see.
   */
  @Override
  public void onChannelCommentAdded(@NonNull ChannelComment channelComment) {
    for (PageListener listener : snapshot()) {
      listener.onChannelCommentAdded(channelComment);
    }
  }

  @Override
  public void onChannelCommentRemoved(@NonNull ChannelComment channelComment) {
    for (PageListener listener : snapshot()) {
      listener.onChannelCommentRemoved(channelComment);
    }
  }

  @Override
  public void onChannelPostAdded(@NonNull ChannelPost channelPost) {
    for (PageListener listener : snapshot()) {
      listener.onChannelPostAdded(channelPost);
    }
  }

  @Override
  public void onChannelPostRemoved(@NonNull ChannelPost channelPost) {
    for (PageListener listener : snapshot()) {
      listener.onChannelPostRemoved(channelPost);
    }
  }

  @Override
  public void onSocialGroupCommentAdded(@NonNull SocialGroupComment socialGroupComment) {
    for (PageListener listener : snapshot()) {
      listener.onSocialGroupCommentAdded(socialGroupComment);
    }
  }

  @Override
  public void onSocialGroupCommentRemoved(SocialGroupComment socialGroupComment) {
    for (PageListener listener : snapshot()) {
      listener.onSocialGroupCommentRemoved(socialGroupComment);
    }
  }

  @Override
  public void onSocialGroupSubCommentAdded(SocialGroupSubComment socialGroupSubComment) {
    for (PageListener listener : snapshot()) {
      listener.onSocialGroupSubCommentAdded(socialGroupSubComment);
    }
  }

  @Override
  public void onSocialGroupThreadAdded(SocialGroupThread responseWrapper) {
    for (PageListener listener : snapshot()) {
      listener.onSocialGroupThreadAdded(responseWrapper);
    }
  }

  @Override
  public void onSocialGroupThreadRemoved(@NonNull SocialGroupThread socialGroupThread) {
    for (PageListener listener : snapshot()) {
      listener.onSocialGroupThreadRemoved(socialGroupThread);
    }
  }

  @Override
  public void onPageOpened(BasePage page) {
    for (PageListener listener : snapshot()) {
      listener.onPageOpened(page);
    }
  }

  /**
   * Returns true as soon as one listener handles the notification, and false when none does or the
   * list is empty. Example: with listeners A, B and C, where A returns false and B returns true, A
   * and B are asked, C is never called and the result is true.
   */
  @Override
  public boolean onNotificationHandled(NotificationData data) {
    boolean handled = false;
    for (PageListener listener : snapshot()) {
      // handled is overwritten on each pass, so the break on the first true is what keeps an
      // earlier true from being replaced by a later false.
      handled = listener.onNotificationHandled(data);
      if (handled) {
        break;
      }
    }
    return handled;
  }

  /**
   * Unlike onNotificationHandled, a failed request is reported to every listener with no early
   * exit.
   */
  @Override
  public void onRequestFailed(NotificationData data) {
    for (PageListener listener : snapshot()) {
      listener.onRequestFailed(data);
    }
  }

  @Override
  public void onRefresh() {
    for (PageListener listener : snapshot()) {
      listener.onRefresh();
    }
  }

  @Override
  public void onCleared() {
    for (PageListener listener : snapshot()) {
      listener.onCleared();
    }
  }

  @Override
  public void onItemRemoved(int pos) {
    for (PageListener listener : snapshot()) {
      listener.onItemRemoved(pos);
    }
  }

  /**
   * Both positions are forwarded unchanged; no index translation happens here, so every listener
   * sees the same fromPos and toPos.
   */
  @Override
  public void onItemsMoved(int fromPos, int toPos) {
    for (PageListener listener : snapshot()) {
      listener.onItemsMoved(fromPos, toPos);
    }
  }

  @Override
  public void onIndexChanged(int newIndex) {
    for (PageListener listener : snapshot()) {
      listener.onIndexChanged(newIndex);
    }
  }

  /**
   * fromIndex and count, like startIndex and totalItems in onRangeUpdated, reach listeners exactly
   * as given.
   */
  @Override
  public void onRangeChanged(int fromIndex, int count) {
    for (PageListener listener : snapshot()) {
      listener.onRangeChanged(fromIndex, count);
    }
  }

  @Override
  public void onStarted() {
    for (PageListener listener : snapshot()) {
      listener.onStarted();
    }
  }

  @Override
  public void onProgress(int progress) {
    for (PageListener listener : snapshot()) {
      listener.onProgress(progress);
    }
  }

  @Override
  public void onRangeUpdated(int startIndex, int totalItems) {
    for (PageListener listener : snapshot()) {
      listener.onRangeUpdated(startIndex, totalItems);
    }
  }

  @Override
  public void onStopped() {
    for (PageListener listener : snapshot()) {
      listener.onStopped();
    }
  }

  /**
   * Error and warning codes go to every listener; a listener can only keep the rest from hearing a
   * code by throwing.
   */
  @Override
  public void onError(int code) {
    for (PageListener listener : snapshot()) {
      listener.onError(code);
    }
  }

  @Override
  public void onResume() {
    for (PageListener listener : snapshot()) {
      listener.onResume();
    }
  }

  @Override
  public void onSelected(int index) {
    for (PageListener listener : snapshot()) {
      listener.onSelected(index);
    }
  }

  @Override
  public void onPause() {
    for (PageListener listener : snapshot()) {
      listener.onPause();
    }
  }

  @Override
  public void onWarning(int code) {
    for (PageListener listener : snapshot()) {
      listener.onWarning(code);
    }
  }

  @Override
  public void onLoadingStarted() {
    for (PageListener listener : snapshot()) {
      listener.onLoadingStarted();
    }
  }

  @Override
  public void onLoadingFinished() {
    for (PageListener listener : snapshot()) {
      listener.onLoadingFinished();
    }
  }

  @Override
  public void onDataChanged() {
    for (PageListener listener : snapshot()) {
      listener.onDataChanged();
    }
  }

  /**
   * Gesture callbacks carry no data, so listeners learn only which gesture occurred, in list
   * order.
   */
  @Override
  public void onSwipe() {
    for (PageListener listener : snapshot()) {
      listener.onSwipe();
    }
  }

  @Override
  public void onExpand() {
    for (PageListener listener : snapshot()) {
      listener.onExpand();
    }
  }

  @Override
  public void onCollapse() {
    for (PageListener listener : snapshot()) {
      listener.onCollapse();
    }
  }

  @Override
  public void onFocus() {
    for (PageListener listener : snapshot()) {
      listener.onFocus();
    }
  }

  @Override
  public void onBlur() {
    for (PageListener listener : snapshot()) {
      listener.onBlur();
    }
  }

  @Override
  public void onDrag() {
    for (PageListener listener : snapshot()) {
      listener.onDrag();
    }
  }

  @Override
  public void onDrop() {
    for (PageListener listener : snapshot()) {
      listener.onDrop();
    }
  }

  @Override
  public void onScroll() {
    for (PageListener listener : snapshot()) {
      listener.onScroll();
    }
  }

  @Override
  public void onTap() {
    for (PageListener listener : snapshot()) {
      listener.onTap();
    }
  }

  @Override
  public void onLongPress() {
    for (PageListener listener : snapshot()) {
      listener.onLongPress();
    }
  }

  @Override
  public void onDoubleTap() {
    for (PageListener listener : snapshot()) {
      listener.onDoubleTap();
    }
  }

  @Override
  public void onFling() {
    for (PageListener listener : snapshot()) {
      listener.onFling();
    }
  }

  @Override
  public void onShow() {
    for (PageListener listener : snapshot()) {
      listener.onShow();
    }
  }

  @Override
  public void onHide() {
    for (PageListener listener : snapshot()) {
      listener.onHide();
    }
  }

  /**
   * onReset, like every void callback above, reaches all listeners in list order and has no
   * results to combine.
   */
  @Override
  public void onReset() {
    for (PageListener listener : snapshot()) {
      listener.onReset();
    }
  }

}
