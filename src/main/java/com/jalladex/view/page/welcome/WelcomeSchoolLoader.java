/*
 * Loads school data for the current client and hands it out as a triple of group id, school and
 * personas. It uses the first sandbox or production school group, chosen once at construction,
 * picks a school from that group, then requests that school's details and personas. Loads start on
 * construction, on each page start and on a new selected school id. The loading flag, the queued
 * pendingClient and the last result in pendingCallback are guarded by a lock on the class object,
 * which all instances share. fetchSchoolData waits in the background for a running load, then
 * hands the stored result to its callback on the UI thread.
 */
package com.jalladex.view.page.welcome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullTriple;
import com.jalladex.view.page.BasePage;

import java.util.List;

public class WelcomeSchoolLoader {
	
	@NonNull
	private final MainController controller;
	
	@NonNull
	private final BasePage view;
	
	/**
	 * Last delivered result. It is null while a load runs, after a failed load, and before any
	 * load has finished.
	 */
	@Nullable
	private NonNullTriple<Integer, School, List<SchoolPersona>> pendingCallback = null;
	
	private boolean loading = false;
	
	/**
	 * Client requested while a load was running; only the newest request is kept and replayed when
	 * that load ends.
	 */
	@Nullable
	private Client pendingClient = null;
	
	@Nullable
	private Integer selectedSchoolId = null;
	
	/**
	 * Read once, so later changes to the sandbox setting do not affect which group this loader
	 * uses.
	 */
	private final boolean sandbox;
	
	public WelcomeSchoolLoader(@NonNull MainController controller, @NonNull BasePage view) {
		
		this.controller = controller;
		this.view = view;
		this.sandbox = controller.getSettings().hasSandboxClient();
		
		view.addModelListener(new EmptyPageListener() { @Override public void onStarted() { reload(); }});
		
		reload();
	}
	
	/**
	 * Example: a group with [A] returns A whatever id is selected. [A, B] with no id returns null;
	 * with B's id it returns B; with an id matching neither it returns null.
	 */
	@Nullable
	private SimpleSchool pickSchool(@NonNull List<SimpleSchool> schools) {
		
		Integer schoolId = this.selectedSchoolId;
		
		if (schools.isEmpty()) {
			return null;
			
		}else if (schools.size() == 1) {
			return schools.get(0);
			
		}else if (schoolId == null) {
			return null;
		}
		
		for (SimpleSchool school:schools) {
			if (school.id == schoolId) {
				return school;
			}
		}
		
		return null;
	}
	
	private void reload() {
		requestSchools(controller.getUserSession().getSectionModel().getClient());
	}
	
	private void requestSchools(@Nullable Client client) {
		
		if (client == null) { return; }
		
		synchronized (WelcomeSchoolLoader.class) {
			
			// A load is already running: remember the client and reload once it ends
			if (loading) {
				this.pendingClient = client;
				return;
			}
			
			loading = true;
			// Clearing the old result makes fetchSchoolData wait for this load instead of
			// returning stale data.
			pendingCallback = null;
		}
		
		loadSchoolData(client);
	}
	
	/**
	 * If a client was queued during the load, this result is discarded and a new load starts for
	 * that client with loading still true. Otherwise the result is stored, loading is cleared and
	 * waiting threads are woken.
	 */
	private void deliver(@Nullable NonNullTriple<Integer, School, List<SchoolPersona>> triple) {
		
		Client client;
		
		synchronized (WelcomeSchoolLoader.class) {
			
			if (pendingClient == null) {
				loading = false;
				pendingCallback = triple;
				WelcomeSchoolLoader.class.notifyAll();
				return;
			}
			
			client = pendingClient;
			pendingClient = null;
			pendingCallback = null;
		}
		
		loadSchoolData(client);
	}
	
	private void loadSchoolData(@NonNull Client client) {
		
		SchoolGroup schoolGroup = sandbox ? client.getFirstSandboxSchoolGroup() : client.getFirstProdSchoolGroup();
		// Every failure path calls deliver(null), so loading is always cleared and waiters are
		// woken even when nothing was found.
		if (schoolGroup == null) { deliver(null); return; }
		
		final SimpleSchool selectedSchool = pickSchool(schoolGroup.schools);
		if (selectedSchool == null) { deliver(null); return; }
		
		final SchoolGroup group = schoolGroup;
		
		// Two chained requests: first the school itself, then the personas for the same school id.
		controller.getApiManager().getSchool(selectedSchool.id, new GetRequestCallBack<School>() {

			@Override
			protected void requestResult(@Nullable School result) { handleSchool(result); }
			
			protected void handleSchool(@Nullable final School school) {
				
				if (school == null) { deliver((NonNullTriple<Integer, School, List<SchoolPersona>>) null); return; }
				controller.getApiManager().getAllSchoolPersonas(selectedSchool.id, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
					
					@Override
					protected void requestResult(@Nullable ResourcesListResource<SchoolPersona> result) { handlePersonas(result); }
					
					protected void handlePersonas(@Nullable ResourcesListResource<SchoolPersona> result) {
						
						if (result == null) { deliver(null); return; }
						// The group id comes from the group captured before the requests, not from
						// the returned school.
						deliver(new NonNullTriple<Integer, School, List<SchoolPersona>>(group.id, school, result.resourcesList));
					}});
			}});
	}
	
	public void fetchSchoolData(@NonNull final ResultCallback<NonNullTriple<Integer, School, List<SchoolPersona>>> callback) {
		
		// Waiting happens on a background thread so the UI thread is not blocked.
		controller.runInBackground(new Runnable() { @Override public void run() {
			
			final NonNullTriple<Integer, School, List<SchoolPersona>> triple;
			
			synchronized (WelcomeSchoolLoader.class) {
				
				// Without a result yet, wait for the running load to notify
				if (pendingCallback == null) {
					if (loading) {
						view.setWaitViewVisible(true);
						CommonUtils.waitOn(WelcomeSchoolLoader.class);
						
					}else {
						
						Client client = controller.getUserSession().getSectionModel().getClient();
						if (client != null) {
							loading = true;
							// If loadSchoolData fails at once, deliver runs on this thread and
							// re-enters the same lock, so loading is already false and the wait
							// below is skipped.
							loadSchoolData(client);
							
							if (loading) {
								view.setWaitViewVisible(true);
								CommonUtils.waitOn(WelcomeSchoolLoader.class);
							}
						}
					}
				}
				
				// May be null when there is no client or the load failed; the callback must handle
				// that.
				triple = pendingCallback;
			}
			
			controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
				// The wait view shown during the wait is hidden on the UI thread right before the
				// result is handed over.
				view.setWaitViewVisible(false);
				callback.result(triple);
			}});
		}});
	}
	
	public void setSelectedSchoolId(@Nullable Integer schoolId) {
		// Stores the id that pickSchool uses for groups with several schools, then reloads with
		// the current client.
		this.selectedSchoolId = schoolId;
		reload();
	}
}
