/*
 * Declares one accessor for an object that exposes a non-null list.
 */
package com.jalladex.utils;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListHolder<T> {
	@NonNull
	List<T> getList();
}
