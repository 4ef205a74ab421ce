package com.jalladex.utils;

import java.util.ArrayList;
import java.util.List;

// A list without duplicates or null items whose accesses are all synchronized
public class SynchronizedList<T> {

	private final List<T> items = new ArrayList<>();

	/**
	 * Duplicates are found with equals through a linear scan, and null is ignored.
	 */
	public synchronized void add(T item) {
		if(item == null)
			return;


		if (! items.contains(item))
			items.add(item);
	}

	public synchronized void remove(T item) {
		if(item == null)
			return;

		items.remove(item);
	}

	/**
	 * Returns a copy, so callers can iterate without holding the lock while others add or remove.
	 */
	public synchronized List<T> snapshot() {
		return new ArrayList<>(items);
	}

}
