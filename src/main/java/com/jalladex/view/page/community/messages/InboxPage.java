/*
 * Hosts the inbox screen as a page without transition animation. It inflates the inbox layout and
 * builds an InboxList over its list view and its floating-menu overlay. It adjusts the window by
 * panning when the soft keyboard opens, and it reports the inbox analytics context.
 */
package com.jalladex.view.page.community.messages;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.NoAnimationPage;
import com.readyeducation.vistacollege.R;

public final class InboxPage extends NoAnimationPage
{
	private InboxList inboxList;
	
	public InboxPage(MainViewController mainViewController)
	{
		super(mainViewController);
	}
	
	/**
	 * Needs initComponents to have run first; before that inboxList is still null.
	 */
	public void showConversation(int userId){
		inboxList.openConversation(userId);
	}
	
	@Override protected int getTitleStringResId()
	{
		return R.string.inbox;
	}
	
	@Override public int getLayoutID()
	{
		return R.layout.page_inbox;
	}

	@Override protected int getSoftInputMode()
	{
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public void initComponents(View pageRootView)
	{
		// The list is rebuilt each time components are initialised, dropping any earlier instance.
		inboxList = new InboxList(mainView, this, pageRootView, R.id.page_inbox_list, R.id.page_inbox_fab_menu_overlay);
	}
	
	@NonNull
	@Override public AnalyticsContext getAnalyticsCurrentContext()
	{
		return AnalyticsContext.INBOX;
	}
}
