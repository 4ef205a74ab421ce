package com.jalladex.utils;

/**
 * An object that can be killed to release its references when it is no longer needed
 */
public interface Killable {

	void kill();

}
