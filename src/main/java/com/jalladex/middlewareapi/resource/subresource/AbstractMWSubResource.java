/*
 * Package-private base for nested middleware resources; its constructor passes the JSON unchanged
 * to the AbstractMWResource constructor.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import org.json.JSONObject;

class AbstractMWSubResource extends AbstractMWResource {

    AbstractMWSubResource(@NonNull JSONObject responseJSON) {
        super(responseJSON);
    }
}
