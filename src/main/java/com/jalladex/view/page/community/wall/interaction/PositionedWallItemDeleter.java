/*
 * Adds a fixed list position to WallItemDeleter for deleters whose API call needs it alongside the
 * resource id.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;

abstract class PositionedWallItemDeleter<T extends AbstractResource> extends WallItemDeleter<T> {

    /**
     * Fixed at construction because the field is final; subclasses read it directly in
     * deleteOnServer.
     */
    final int position;
    
    PositionedWallItemDeleter(@NonNull MainController controller, @NonNull T resource, int position) {
        super(controller, resource);
        this.position = position;
    }
    
}
