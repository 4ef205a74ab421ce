/*
 * Adapts a channel post to the WallComment interface, reusing the fields that AbstractChannelPost
 * parses.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelComment extends AbstractChannelPost
                            implements WallComment {
    
    public ChannelComment(final JSONObject json) throws JSONException {
        super(json);
    }
    
    /**
     * Always null here, so callers that need displayable text must use getCommentRawText.
     */
    @Override
    public String getCommentHtmlText() {
        return null;
    }
    
    @Override
    public String getCommentRawText() {
        return message;
    }
    
    @Override
    public int getSubCommentsCount() {
        return num_direct_child_posts;
    }
    
}
