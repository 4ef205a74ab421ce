/*
 * Turns one page of course announcements from the API into list rows and hands them back to the
 * adapter. It stores the requested range and both callbacks from loadPage, so the rows reach
 * itemsReceived for the same range that was asked for. Each announcement becomes a row through the
 * page's createRow.
 */
package com.jalladex.view.page.courseannouncements;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import java.util.ArrayList;
import java.util.List;

class AnnouncementsLoadCallback extends GetRequestCallBack {
	final AnnouncementsAdapter adapter;
	final int from;
	final int limit;
	final Runnable onSuccess;
	final Runnable onError;

	AnnouncementsLoadCallback(AnnouncementsAdapter adapter, int from, int limit, Runnable onSuccess, Runnable onError) {
		this.adapter = adapter;
		this.from = from;
		this.limit = limit;
		this.onSuccess = onSuccess;
		this.onError = onError;
	}
	
	@Override
	protected void requestResult(@Nullable Object v) {
		// Unchecked cast: the response is taken to be a list resource of announcements, and any
		// other type throws ClassCastException.
		onAnnouncementsLoaded((ResourcesListResource<SchoolCourseAnnouncement>) v);
	}

	protected void onAnnouncementsLoaded(@Nullable ResourcesListResource<SchoolCourseAnnouncement> res) {
		List<AbstractUIBParams> rows;
		// A null response stays a null row list rather than an empty one, so itemsReceived can
		// tell it apart from an empty page.
		if(res == null) {
			rows = null;
		}
		else {
			rows = new ArrayList<AbstractUIBParams>();
			for(SchoolCourseAnnouncement ann : res.resourcesList) {
				rows.add(adapter.page.createRow(ann));
			}
		}
		adapter.itemsReceived(from, limit, onSuccess, onError, rows);
	}
}
