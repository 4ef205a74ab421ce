/*
 * Represents one reaction on a channel post: the reaction string, how many have reacted, and
 * whether this user reacted. It can be built directly or from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPostReaction extends AbstractResource.AbstractSubResource {

    public static final String REACTION_DATA_LIKE = "\ud83d\udc4d";

    public final String reaction_data;
    /**
     * The count and the user flag are not final, so callers can adjust them in place. Only the
     * reaction string is fixed.
     */
    public       int     num_reacted;
    public       boolean user_reacted;

    public ChannelPostReaction(final String reaction_data, final int num_reacted, final boolean user_reacted)
    {
        this.reaction_data = reaction_data;
        this.num_reacted = num_reacted;
        this.user_reacted = user_reacted;
    }

    public ChannelPostReaction(final JSONObject json) throws JSONException
    {
        // All three keys are required, and getString, getInt or getBoolean throws JSONException if
        // one is missing.
        reaction_data = json.getString("reaction_data");
        num_reacted = json.getInt("num_reacted");
        user_reacted = json.getBoolean("user_reacted");
    }
}
