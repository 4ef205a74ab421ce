/*
 * Collects image URLs for the client logo, each available school's logo, the school-name logo and
 * every campus guide tile, and hands the set to the inherited requestSync. A TreeSet removes
 * duplicate URLs. Collection runs at construction, on each model refresh, clear or start, and
 * whenever the activity comes to the foreground. When the cache changes, the model's sections are
 * refreshed.
 */
package com.jalladex.controller;

import com.jalladex.cache.AppModel;
import com.jalladex.cache.SchoolInfoCache;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.utils.CommonUtils;

import java.util.Set;
import java.util.TreeSet;

public class CustomTilesImageController extends DownloadCache {
	
	/**
	 * Every model page event triggers a new collection of URLs.
	 */
	private final EmptyPageListener listener = new EmptyPageListener() {
		@Override
		public void onRefresh() {
			fetchUrls();
		}
		
		@Override
		public void onCleared() {
			fetchUrls();
		}
		
		@Override
		public void onStarted() {
			fetchUrls();
		}
	};
	
	private final ActivityListener visibilityListener;

	CustomTilesImageController(MainController app, AppModel config) {
		super(app, config);
		
		config.addListener(listener);
		visibilityListener = new EmptyActivityListener() {
			@Override
			public void onForegroundChanged(boolean isForeground) {
				if (isForeground) {
					fetchUrls();
				}
			}
		};
		app.getActivity().addListener(visibilityListener);
        fetchUrls();
	}

	/**
	 * Only the client logo is checked for empty strings; the other URLs are skipped only when
	 * null.
	 */
	@Override
	protected void fetchUrls() {
		SchoolInfoCache sectionModel = config.getSectionModel();
		Client client = sectionModel.getClient();
		AppConfiguration appCfg = sectionModel.getAppConfiguration();
		
		Set<String> urls = new TreeSet<>();
		if(client != null && !CommonUtils.isEmpty(client.getRawLogoURL())){
			urls.add(client.getRawLogoURL());
		}
		for(SimpleSchool school : app.getAvailableSchools()){
			if(school.logo_url != null){
				urls.add(school.logo_url);
			}
		}
		if(appCfg != null){
			if(appCfg.school_name_logo_url != null){
				urls.add(appCfg.school_name_logo_url);
			}
			for(CampusGuideTile item : appCfg.getTilesList()){
				if(item.img_url != null){
					urls.add(item.img_url);
				}
			}
		}
		requestSync(urls);
	}

	/**
	 * After the base handling, unregisters both listeners whatever the value of isForeground, so
	 * they trigger no further collection.
	 */
	@Override
	void onForegroundChanged(boolean isForeground) {
		super.onForegroundChanged(isForeground);
		
		config.removeListener(listener);
		app.getActivity().removeListener(visibilityListener);
	}
	
	@Override
	protected String getCacheSubdir() {
		return "CustomTilesImages";
	}
	
	@Override
	void onCacheUpdated() {
		config.refreshSections();
	}
}
