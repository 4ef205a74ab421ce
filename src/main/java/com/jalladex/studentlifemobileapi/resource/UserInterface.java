/*
 * Read-only contract for a user's id, user name, avatar thumbnail URL and hasCCUserBadge flag.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface UserInterface 
{
	public int getId();
	public String getUserName();
	public String getAvatarThumbUrl();
	
	public boolean hasCCUserBadge();

}
