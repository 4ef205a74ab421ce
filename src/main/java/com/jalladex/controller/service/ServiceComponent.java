/*
 * Base for REService parts: it holds the owning service and provides empty initialize, activate
 * and deactivate hooks that subclasses override as needed.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;

public abstract class ServiceComponent {

    @NonNull
    protected final REService service;

    protected ServiceComponent(@NonNull final REService service) {
        this.service = service;
    }

    protected void initialize() {}

    /* package-private */ void activate() {}

    protected void deactivate() {}
}
