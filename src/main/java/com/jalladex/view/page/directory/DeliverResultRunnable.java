/*
 * Carries one page of member results to MembersListAdapter.processPage; postResult queues it on
 * the activity's UI thread, so the list changes happen there.
 */
package com.jalladex.view.page.directory;

import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;

import java.util.List;

class DeliverResultRunnable implements Runnable {
	
	final MembersListAdapter adapter;
	
	/**
	 * These range bounds pass to processPage unchanged, and it derives the expected row count from
	 * them.
	 */
	final int first;
	final int last;
	final List list;
	
	final ListCallback callback;
	
	DeliverResultRunnable(MembersListAdapter adapter,
	                      int startIndex,
	                      int endIndex,
	                      List dataList,
	                      final ListCallback pagingListCallback) {
		this.adapter = adapter;
		this.first = startIndex;
		this.last = endIndex;
		this.list = dataList;
		this.callback = pagingListCallback;
	}
	
	@Override
	public void run() {
		adapter.processPage(first, last, list, callback);
	}
	
}
