/*
 * Gives PageListener a do-nothing implementation of every callback, so a listener can extend it
 * and override only the events it needs. Every void callback has an empty body, and the one
 * value-returning method reports that it did not handle the notification.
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

/**
 * A method added to PageListener needs an empty override here as well, or this class no longer
 * compiles.
 */
public class EmptyPageListener implements PageListener {

  @Override
  public void onCampusWallCommentAdded(CampusWallComment responseWrapper) {

  }

  @Override
  public void onCampusWallCommentRemoved(@NonNull CampusWallComment responseWrapper) {

  }

  @Override
  public void onCampusWallThreadAdded(CampusWallThread responseWrapper) {

  }

  @Override
  public void onCampusWallThreadRemoved(@NonNull CampusWallThread responseWrapper) {

  }

  @Override
  public void onChannelCommentAdded(@NonNull ChannelComment channelComment) {

  }

  @Override
  public void onChannelCommentRemoved(@NonNull ChannelComment channelComment) {

  }

  @Override
  public void onChannelPostAdded(@NonNull ChannelPost channelPost) {

  }

  @Override
  public void onChannelPostRemoved(@NonNull ChannelPost channelPost) {

  }

  @Override
  public void onSocialGroupCommentAdded(@NonNull SocialGroupComment socialGroupComment) {

  }

  @Override
  public void onSocialGroupCommentRemoved(SocialGroupComment socialGroupComment) {

  }

  @Override
  public void onSocialGroupSubCommentAdded(SocialGroupSubComment socialGroupSubComment) {

  }

  @Override
  public void onSocialGroupThreadAdded(SocialGroupThread responseWrapper) {

  }

  @Override
  public void onSocialGroupThreadRemoved(@NonNull SocialGroupThread socialGroupThread) {

  }

  @Override
  public void onPageOpened(BasePage page) {

  }

  /**
   * Returning false means not handled, so a multicast dispatcher moves on to the next listener
   * instead of stopping here.
   */
  @Override
  public boolean onNotificationHandled(NotificationData data) {
    return false;
  }

  @Override
  public void onRequestFailed(NotificationData data) {

  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onCleared() {

  }

  /**
   * Position and range callbacks ignore their ints; nothing here checks or stores them.
   */
  @Override
  public void onItemRemoved(int pos) {

  }

  @Override
  public void onItemsMoved(int fromPos, int toPos) {

  }

  @Override
  public void onIndexChanged(int newIndex) {

  }

  @Override
  public void onRangeChanged(int fromIndex, int count) {

  }

  /**
   * The lifecycle, loading and gesture callbacks from here on are likewise empty, so overriding
   * one of them changes only that event's handling.
   */
  @Override
  public void onStarted() {

  }

  @Override
  public void onProgress(int progress) {

  }

  @Override
  public void onRangeUpdated(int startIndex, int totalItems) {

  }

  @Override
  public void onStopped() {

  }

  @Override
  public void onError(int code) {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onSelected(int index) {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onWarning(int code) {

  }

  @Override
  public void onLoadingStarted() {

  }

  @Override
  public void onLoadingFinished() {

  }

  @Override
  public void onDataChanged() {

  }

  @Override
  public void onSwipe() {

  }

  @Override
  public void onExpand() {

  }

  @Override
  public void onCollapse() {

  }

  @Override
  public void onFocus() {

  }

  @Override
  public void onBlur() {

  }

  @Override
  public void onDrag() {

  }

  @Override
  public void onDrop() {

  }

  @Override
  public void onScroll() {

  }

  @Override
  public void onTap() {

  }

  @Override
  public void onLongPress() {

  }

  @Override
  public void onDoubleTap() {

  }

  @Override
  public void onFling() {

  }

  @Override
  public void onShow() {

  }

  @Override
  public void onHide() {

  }

  /**
   * onReset is empty too; a subclass that keeps its own state must override it to clear that
   * state.
   */
  @Override
  public void onReset() {

  }

}
