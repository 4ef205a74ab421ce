/*
 * Keeps at most capacity pairs, evicting the earliest-inserted keys first; keys records insertion
 * order, values holds the data, and all access is synchronized on the cache.
 */
package com.jalladex.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoundedCache<K, V> {

	private final int capacity;
	private final List<K> keys = new ArrayList<>();
	private final Map<K, V> values = new HashMap<>();

	public BoundedCache(int capacity) {
		this.capacity = capacity;
	}

	public synchronized V get(@Nullable K key) {
		if (key == null)
			return null;

		return values.get(key);
	}

	public synchronized void put(@Nullable K key, @Nullable V value) {
		if (key == null || value == null)
			return;

		boolean alreadyContains = values.containsKey(key);
		values.put(key, value);
		// An updated key keeps its original place in the eviction order.
		if (alreadyContains)
			return;

		keys.add(key);

		// Evict the oldest keys beyond capacity
		while (keys.size() > capacity) {
			K oldestKey = keys.remove(0);
			values.remove(oldestKey);
		}
	}

}
