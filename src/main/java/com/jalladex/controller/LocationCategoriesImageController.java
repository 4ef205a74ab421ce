/*
 * Keeps the image URLs of the most recently supplied location categories and passes a copy of them
 * to the inherited requestSync. onCacheUpdated refreshes the model's groups.
 */
package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.AppModel;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LocationCategoriesImageController extends DownloadCache {

	/**
	 * Guarded by synchronized(urls); setCategories replaces its contents and fetchUrls reads a
	 * copy.
	 */
	private final Set<String> urls = new TreeSet<>();
	
	LocationCategoriesImageController(MainController config,AppModel app) {
		super(config, app);
	}

	/**
	 * Each img_url must be non-null, since a naturally ordered TreeSet rejects null.
	 */
	@NonNull
	private Set<String> extractImageUrls(@NonNull List<CampusPOICategory> categories){
		Set<String> urls = new TreeSet<>();
		for (CampusPOICategory categorie : categories) {
			urls.add(categorie.img_url);
		}
		return urls;
	}
	
	@Override
	protected void fetchUrls() {
		Set<String> localUrls;
		synchronized (urls) {
			// Copies under the lock so requestSync runs outside it.
			localUrls = new TreeSet<>(urls);
		}
		requestSync(localUrls);
	}
	
	/**
	 * A null list leaves the previous URLs in place; otherwise the set is replaced and a sync is
	 * requested.
	 */
	void setCategories(@Nullable List<CampusPOICategory> categories){
		if(categories == null){
			return;
		}
		synchronized (urls) {
			urls.clear();
			urls.addAll(extractImageUrls(categories));
		}
		fetchUrls();
	}

	@Override
	protected String getCacheSubdir() {
		return "LocationCategoriesImages";
	}
	
	@Override
	void onCacheUpdated(){
		config.refreshGroups();
	}
	
}
