/*
 * Declares the callbacks a page observer receives: wall, channel and social group items being
 * added or removed, a page opening, notifications, list position changes, loading and lifecycle
 * steps, and gestures. EmptyPageListener supplies no-op versions of all of them, and
 * MulticastPageListener forwards each call to many listeners.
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
import com.jalladex.view.page.BasePage;

import java.util.EventListener;

/**
 * java.util.EventListener is a marker interface with no methods, so implementers owe exactly the
 * callbacks listed here.
 */
public interface PageListener extends EventListener {

  void onCampusWallCommentAdded(CampusWallComment responseWrapper);

  void onCampusWallCommentRemoved(@NonNull CampusWallComment responseWrapper);

  void onCampusWallThreadAdded(CampusWallThread responseWrapper);

  void onCampusWallThreadRemoved(@NonNull CampusWallThread responseWrapper);

  void onChannelCommentAdded(@NonNull ChannelComment data);

  void onChannelCommentRemoved(@NonNull ChannelComment data);

  void onChannelPostAdded(@NonNull ChannelPost data);

  void onChannelPostRemoved(@NonNull ChannelPost data);

  void onSocialGroupCommentAdded(@NonNull SocialGroupComment data);

  void onSocialGroupCommentRemoved(SocialGroupComment data);

  void onSocialGroupSubCommentAdded(SocialGroupSubComment data);

  void onSocialGroupThreadAdded(SocialGroupThread responseWrapper);

  void onSocialGroupThreadRemoved(@NonNull SocialGroupThread data);

  void onPageOpened(BasePage page);

  /**
   * The only callback with a result: returning true claims the notification, and the multicast
   * dispatcher stops asking further listeners once one does.
   */
  boolean onNotificationHandled(NotificationData data);

  void onRequestFailed(NotificationData data);

  void onRefresh();

  void onCleared();

  void onItemRemoved(int pos);

  void onItemsMoved(int fromPos, int toPos);

  void onIndexChanged(int newIndex);

  void onRangeChanged(int fromIndex, int count);

  void onStarted();

  void onProgress(int progress);

  void onRangeUpdated(int startIndex, int totalItems);

  void onStopped();

  void onError(int code);

  void onResume();

  void onSelected(int index);

  void onPause();

  void onWarning(int code);

  void onLoadingStarted();

  void onLoadingFinished();

  void onDataChanged();
  
  /**
   * From onSwipe on, the callbacks take no arguments, so an implementation learns only that the
   * event happened.
   */
  void onSwipe();

  void onExpand();

  void onCollapse();

  void onFocus();

  void onBlur();

  void onDrag();

  void onDrop();

  void onScroll();

  void onTap();

  void onLongPress();

  void onDoubleTap();

  void onFling();

  void onShow();

  void onHide();

  void onReset();
}
