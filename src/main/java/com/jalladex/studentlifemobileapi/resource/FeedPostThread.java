/*
 * Marker type for feed threads; it adds no methods to WallPost.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface FeedPostThread extends WallPost {
    
}
