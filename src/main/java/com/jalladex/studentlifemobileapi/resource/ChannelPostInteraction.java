/*
 * Defines only the two interaction type codes, reaction (1) and flag (2).
 */
package com.jalladex.studentlifemobileapi.resource;

public final class ChannelPostInteraction extends AbstractResource {
    
    public static final int INTERACTION_TYPE_REACTION = 0x1;
    public static final int INTERACTION_TYPE_FLAG     = 0x2;
    
}
