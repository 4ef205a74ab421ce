/*
 * Contract for the app model: add or remove page listeners and fetch the state holders, none of
 * whose getters may return null.
 */
package com.jalladex.cache;

import androidx.annotation.NonNull;

import com.jalladex.listeners.PageListener;

public interface ModelAccess {

    void removeListener(PageListener pageListener);

    void addListener(PageListener pageListener);

    @NonNull
    SchoolInfoCache getSectionModel();

    @NonNull
    UnreadContentState getGroupModel();

    @NonNull
    AppRatingPrompt getRatingPrompt();

    @NonNull
    OnboardingState getOnboardingState();

    @NonNull
    AccountState getAccount();

}
