/*
 * Closable sub page that lists emergency contacts: the campus services passed to the constructor
 * are shown in a RecyclerView, one emergency contact block per service, in list order, under a
 * fixed title.
 */
package com.jalladex.view.page.campusguide;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmergencyContact;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class EmergencyContactsPage extends ClosableSubPage
{
	/**
	 * Services to show; the list is read only when the components are built, so later changes to
	 * it do not appear on the page.
	 */
	@NonNull
	private final List<CampusService> campusServices;
	
	public EmergencyContactsPage(final MainViewController mainView, final @NonNull List<CampusService> campusServices)
	{
		super(mainView);
		this.campusServices = campusServices;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext()
	{
		return AnalyticsContext.CAMPUS_SECURITY;
	}
	
	@Override
	protected int getLayoutID()
	{
		return R.layout.subpage_emergency_contacts;
	}
	
	@Override
	protected int getTitleStringResId()
	{
		return R.string.title_emergency_contacts;
	}
	
	@Override
	protected void initComponents(final View contentView)
	{
		final RecyclerView recyclerView = (RecyclerView)contentView.findViewById(R.id.subpage_emergency_contacts_list_view);
		// The adapter is created for emergency contact params, and each service becomes one item
		// in the order given.
		final UIBParamsAdapter adapter = new UIBParamsAdapter(controller.getActivity(), UIBEmergencyContact.Params.class);
		for(final CampusService campusService : campusServices) {
			adapter.addItem(new UIBEmergencyContact.Params(controller.getActivity()).setCampusService(campusService));
		}
		recyclerView.setAdapter(adapter);
	}
}
