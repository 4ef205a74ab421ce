package com.jalladex.view.page.campusguide;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.inbox.AnnouncementListPage;
import com.readyeducation.vistacollege.R;

/**
 * Wires the announcements, security and QR buttons in the campus guide header to session and model
 * events. The instance is kept alive only by the listeners it registers on the page.
 */
class AnnouncementsHeader
{
	@NonNull private final MainController   controller;
	@NonNull private final MainViewController mainView;
	@NonNull private final BasePage         page;
	
	private final View     announcementsButtonContainer;
	private final TextView announcementsCounterView;
	private final View     announcementsButton;
	
	AnnouncementsHeader(final @NonNull MainViewController mainView, final @NonNull BasePage page)
	{
		this.controller             = mainView.getController();
		this.mainView               = mainView;
		this.page                   = page;
		this.announcementsButtonContainer = page.getView().findViewById(R.id.header_campus_guide_announcements_button_container);
		this.announcementsCounterView     = (TextView) page.getView().findViewById(R.id.header_campus_guide_announcements_counter_textview);
		this.announcementsButton          = page.getView().findViewById(R.id.header_campus_guide_announcements_button);
		announcementsButton.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_ANNOUNCEMENT_BUTTON) {
	        @Override
	        public void onClickImpl(final View v, final @NonNull ActionCallback callback)
	        {
	        	// Replaces the top page rather than stacking on it.
	        	AnnouncementsHeader.this.mainView.replaceTopPage(new AnnouncementListPage(AnnouncementsHeader.this.mainView));
	        	callback.performDefault();
	        }
		});
		
		 // Add session listener
        page.addSessionManagerListener(new SessionListener() {
        	@Override
        	public void onSessionChanged()
        	{
        		updateQrButton();
        		updateAnnouncements();
        	}
        });
        
        // Each model event refreshes only the button it affects: refresh updates QR, data change
        // updates security, and expand updates announcements.
        page.addModelListener(new EmptyPageListener() {
        	@Override
        	public void onRefresh() 
        	{
        		updateQrButton();
			}
        	
        	@Override
        	public void onDataChanged() 
        	{
        		updateSecurityButton();
			}
        	
        	@Override
        	public void onExpand() 
        	{
        		updateAnnouncements();	
        	}
        });
        
        // Sets the initial state so the buttons are correct before the first event fires.
        updateAnnouncements();
        updateSecurityButton();
        updateQrButton();
	}
	
	private void updateAnnouncements()
	{
		// Announcements are shown only to signed-out users. The QR button is shown only to
		// signed-in users, so the two never appear together.
		final boolean visible = controller.getUserService().getCurrentUser() == null;
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				announcementsButtonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
		// When hidden, the unread count is not read and the counter keeps its old text.
		if( !visible) {
			return;
		}
		
		final int numUnreadAnnouncements = this.controller.getUserSession().getGroupModel().getCampusUnreadCount();
		// The spoken label is the announcements string followed by the count suffix, so screen
		// readers hear the unread number.
		AccessibilityUtils.setContentDescription(announcementsButton, controller.getActivity().getString(R.string.announcements) + CountFormatter.getNewItemsSuffix(controller.getActivity(), numUnreadAnnouncements));
		UiUtils.setTextOnUi(controller.getActivity(), announcementsCounterView, numUnreadAnnouncements);
	}
    
    private void updateSecurityButton()
    {
    	final boolean visible = MainController.hasSecurityTile(controller);
    	page.setSecurityButtonVisible(visible);
    }
    
    private void updateQrButton()
    {
		// Needs both a signed-in user and the feature flag; either one missing hides the button.
		final boolean visible = controller.getUserService().getCurrentUser() != null && MainController.hasFeatureEnabled(controller);
		page.setQRButtonVisible(visible);
    }
}
