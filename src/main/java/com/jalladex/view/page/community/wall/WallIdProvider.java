package com.jalladex.view.page.community.wall;

import androidx.annotation.Nullable;

/**
 * A null id means no specific group wall, as getPostCharLimit treats it.
 */
public interface WallIdProvider {
	
	/**
	 * @return the id of the current wall, may be null.
	 */
	@Nullable Integer getWallId ();
}
