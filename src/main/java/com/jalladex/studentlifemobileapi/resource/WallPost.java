/*
 * Read-only contract for wall entries: id, author, badge flag, epoch-second time.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface WallPost
{
	int getId();
	String getAuthorDisplayName();
	boolean hasAuthorCCUserBadge();
	long getAddedTimeEpochSeconds();
}
