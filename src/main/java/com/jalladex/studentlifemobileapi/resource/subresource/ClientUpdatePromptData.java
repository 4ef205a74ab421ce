/*
 * Carries the optional title and message of an update prompt and offers static lookups that read
 * them from a Client without failing on null. Both lookups go through getPromptData, so a null
 * client and a client without prompt data both yield null instead of throwing.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.utils.CommonUtils;

import org.json.JSONObject;

public final class ClientUpdatePromptData extends AbstractResource.AbstractSubResource {

    @Nullable public final String title;
    @Nullable public final String message;

    public ClientUpdatePromptData(final JSONObject json) {
        super(json);

        // Either key may be absent, in which case CommonUtils.getStringOrNull leaves the field
        // null.
        this.title = CommonUtils.getStringOrNull(json, "title");
        this.message = CommonUtils.getStringOrNull(json, "message");
    }

    @Nullable
    private static ClientUpdatePromptData getPromptData(@Nullable final Client client) {
        if (client == null) {
            return null;
        }
        return client.update_prompt_data;
    }

    @Nullable
    public static String getPromptMessage(@Nullable final Client client) {
        // Example: for a client whose update_prompt_data is null, getPromptData returns null, and
        // this method returns null without reading message.
        final ClientUpdatePromptData updatePromptData = getPromptData(client);
        if (updatePromptData == null) {
            return null;
        }
        return updatePromptData.message;
    }

    @Nullable
    public static String getPromptTitle(@Nullable final Client client) {
        final ClientUpdatePromptData updatePromptData = getPromptData(client);
        if (updatePromptData == null) {
            return null;
        }
        return updatePromptData.title;
    }

}
