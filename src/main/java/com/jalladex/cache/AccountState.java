package com.jalladex.cache;

import androidx.annotation.Nullable;

import com.jalladex.controller.service.a.Credentials;

/**
 * Holds the integration credentials the user entered before a school and persona are chosen, and whether the server
 * asked to register them first. While such a registration is pending, the guest (login optional) personas are not offered.
 */
public class AccountState {

    @Nullable
    private volatile Credentials credentials;

    private volatile boolean registrationRequired;

    public void setCredentials(@Nullable Credentials credentials) {
        this.credentials = credentials;
    }

    public void setRegistrationRequired(boolean registrationRequired) {
        this.registrationRequired = registrationRequired;
    }

    public boolean hasGuestUsers() {
        // True only when a registration is required and credentials are held.
        return registrationRequired && credentials != null;
    }
}
