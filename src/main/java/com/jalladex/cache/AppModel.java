/*
 * Central model that owns the cached state holders, an AccountState and a MulticastPageListener,
 * and turns model events into calls on that dispatcher so every registered PageListener hears
 * them. The constructor builds the dispatcher first and hands itself to each state holder, which
 * can then reach the dispatcher and the preference helpers through package-private members;
 * AppRatingPrompt, for one, calls dispatcher directly. Preferences are read and written through
 * UiUtils with the service as context and "Model" as the store name. Most public methods are
 * one-line forwards to a dispatcher callback.
 */
package com.jalladex.cache;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.listeners.MulticastPageListener;
import com.jalladex.listeners.PageListener;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.BasePage;

public class AppModel implements ModelAccess {

    @NonNull
    public final SchoolInfoCache sectionModel;

    @NonNull
    public final UnreadContentState groupModel;

    @NonNull
    public final AppRatingPrompt ratingPrompt;

    @NonNull
    private final OnboardingState onboardingState;

    @NonNull
    private final AccountState account = new AccountState();

    private final REService service;

    /**
     * Package-private so that state holders in this package can fire listener callbacks without
     * going through AppModel methods.
     */
    final MulticastPageListener dispatcher;

    public AppModel(REService service) {
        this.service = service;
        this.dispatcher = new MulticastPageListener();
        // Each holder receives this before construction finishes. account is already set by its
        // field initializer and dispatcher by the line above, but holders created later, such as
        // onboardingState, are still null while the earlier constructors run.
        this.sectionModel = new SchoolInfoCache(service, this);
        this.groupModel = new UnreadContentState(service, this);
        this.ratingPrompt = new AppRatingPrompt(service, this);
        this.onboardingState = new OnboardingState(service, this);
    }

    @Override
    public void addListener(PageListener pageListener) {
        this.dispatcher.add(pageListener);
    }

    @Override
    public void removeListener(PageListener pageListener) {
        this.dispatcher.remove(pageListener);
    }

    void writeBooleanPref(String key, boolean value) {
        // All the preference helpers use the same "Model" name, so a key written here is visible
        // to every other helper and must be unique across holders.
        UiUtils.putBooleanPref(service, "Model", key, value);
    }

    boolean readBooleanPref(String key, boolean defaultValue) {
        return UiUtils.getBooleanPref(service, "Model", key, defaultValue);
    }

    /**
     * Public, unlike the other preference helpers, so code outside the package can read integer
     * settings but not write them.
     */
    public int readIntPref(String key, int defaultValue) {
        return UiUtils.getIntPref(service, "Model", key, defaultValue);
    }

    void writeIntPref(String key, int value) {
        UiUtils.putIntPref(service, "Model", key, value);
    }

    String readStringPref(String key, String defaultValue) {
        return UiUtils.getStringPref(service, "Model", key, defaultValue);
    }

    void writeStringPref(String key, String value) {
        UiUtils.putStringPref(service, "Model", key, value);
    }


    @NonNull
    @Override
    public SchoolInfoCache getSectionModel() {
        return sectionModel;
    }


    @NonNull
    @Override
    public UnreadContentState getGroupModel() {
        return groupModel;
    }

    @NonNull
    @Override
    public AppRatingPrompt getRatingPrompt() {
        return ratingPrompt;
    }


    @NonNull
    @Override
    public OnboardingState getOnboardingState() {
        return onboardingState;
    }

    @NonNull
    @Override
    public AccountState getAccount() {
        return account;
    }

    public void removeById(int id) {
        dispatcher.onIndexChanged(id);
    }

    public void removeByIdPair(int id1, int id2) {
        dispatcher.onRangeChanged(id1, id2);
    }

    public boolean consumeNotification(NotificationData notification) {
        // When no listener reports the notification as handled, the same notification is also sent
        // to onRequestFailed, and the handled flag is returned either way.
        boolean shouldHaveRan = dispatcher.onNotificationHandled(notification);
        if (!shouldHaveRan) {
            this.dispatcher.onRequestFailed(notification);
        }
        return shouldHaveRan;
    }

    /**
     * This add method and the add, delete, refresh and update methods below do no caching
     * themselves; each passes its argument to the single dispatcher callback called in its body.
     */
    public void addCampusWallComment(@NonNull CampusWallComment comment) {
        dispatcher.onCampusWallCommentRemoved(comment);
    }

    public void addCampusWallThread(CampusWallThread thread) {
        dispatcher.onCampusWallThreadAdded(thread);
    }

    public void addSocialGroupComment(@NonNull SocialGroupComment comment) {
        dispatcher.onSocialGroupCommentAdded(comment);
    }

    public void addSocialGroupSubComment(SocialGroupSubComment subComment) {
        dispatcher.onSocialGroupSubCommentAdded(subComment);
    }

    public void addSocialGroupThread(SocialGroupThread thread) {
        dispatcher.onSocialGroupThreadAdded(thread);
    }


    public void deleteCampusWallComment(CampusWallComment comment) {
        dispatcher.onCampusWallCommentAdded(comment);
    }

    public void deleteCampusWallThread(@NonNull CampusWallThread thread) {
        dispatcher.onCampusWallThreadRemoved(thread);
    }

    public void deleteSocialGroupComment(SocialGroupComment comment) {
        dispatcher.onSocialGroupCommentRemoved(comment);
    }


    public void deleteSocialGroupThread(@NonNull SocialGroupThread thread) {
        dispatcher.onSocialGroupThreadRemoved(thread);
    }


    public void deleteChannelComment(@NonNull ChannelComment comment) {
        dispatcher.onChannelCommentAdded(comment);
    }

    public void addChannelComment(@NonNull ChannelComment comment) {
        dispatcher.onChannelCommentRemoved(comment);
    }

    public void deleteChannelPost(@NonNull ChannelPost post) {
        dispatcher.onChannelPostRemoved(post);
    }

    public void addChannelPost(@NonNull ChannelPost post) {
        dispatcher.onChannelPostAdded(post);
    }

    public void deleteById(int id) {
        dispatcher.onItemRemoved(id);
    }

    public void deleteByIdPair(int id1, int id2) {
        dispatcher.onItemsMoved(id1, id2);
    }

    public void refreshById(int id) {
        dispatcher.onProgress(id);
    }

    public void refreshByIdPair(int id1, int id2) {
        dispatcher.onRangeUpdated(id1, id2);
    }

    public void updateById(int id) {
        dispatcher.onError(id);
    }

    public void reloadAll() {
        // Only the section and group holders are cleared; rating, onboarding and account state are
        // left as they are, and no listener is notified here.
        sectionModel.clearAll();
        groupModel.clearAll();
    }

    public void refreshSections() {
        dispatcher.onBlur();
    }

    public void updateSectionById(int id) {
        dispatcher.onSelected(id);
    }

    public void refreshGroups() {
        dispatcher.onDrag();
    }

    public void updateGroupById(int id) {
        dispatcher.onWarning(id);
    }

    public void refreshRatings() {
        dispatcher.onDrop();
    }

    public void refreshOnboarding() {
        dispatcher.onPause();
    }

    /**
     * Announces an opened page to every registered listener through onPageOpened.
     */
    public void addPage(BasePage page) {
        dispatcher.onPageOpened(page);
    }
}
