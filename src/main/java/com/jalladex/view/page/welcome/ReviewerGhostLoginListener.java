/*
 * Counts taps on a view, and four taps within four seconds bring up a password dialog. A non-empty
 * password starts a session through the API manager with a fixed account name and the MD5 hex of
 * the password. That session targets the current client's first production school group and its
 * first production school.
 */
package com.jalladex.view.page.welcome;

import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class ReviewerGhostLoginListener implements View.OnClickListener {
	
	@NonNull
	private final MainController controller;
	
	/**
	 * Tap timestamps in milliseconds; onClick trims this list to the four most recent taps.
	 */
	@NonNull
	private final List<Long> clickTimes = new ArrayList<>();
	
	ReviewerGhostLoginListener(@NonNull MainController controller) {
		this.controller = controller;
	}
	
	private void showPasswordDialog() {
		
		UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
				.setTitleResId(R.string.login_password_input_hint)
				.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)
				.setInputHintResId(R.string.login_password_input_hint)
				.setNoTextResId(R.string.cancel)
				.setYesTextResId(R.string.log_in)
				.setInputCallback(new ResultCallback<String>() {
					
					@Override
					public void result(@Nullable String pwd) {
						
						// A null or empty input ends the flow without any login attempt.
						if (CommonUtils.isEmpty(pwd)) { return; }
						ghostLogin(pwd);
					}}));
	}
	
	private void ghostLogin(@NonNull String pwd) {
		
		Client client = controller.getUserSession().getSectionModel().getClient();
		// If the client, its first production group or any production school is missing, the flow
		// stops without a message.
		if (client == null) { return; }
		
		SchoolGroup schoolGroup = client.getFirstProdSchoolGroup();
		if (schoolGroup == null) { return; }
		
		List<SimpleSchool> schools = client.getProdSchools();
		if (schools == null || schools.isEmpty()) { return; }
		
		int schoolGroupId = schoolGroup.id;
		int schoolId = schools.get(0).id;
		
		// The password is passed only as its MD5 hex digest.
		controller.getApiManager().connectWithSession(schoolGroupId, schoolId, null, "reviewer@sample.example", CommonUtils.md5Hex(pwd));
	}
	
	// Four taps within four seconds open the reviewer password dialog
	@Override
	public void onClick(View v) {
		
		long now = System.currentTimeMillis();
		clickTimes.add(now);
		
		if (clickTimes.size() < 4) {
			return;
		}
		
		// Drops the oldest entries so the window always covers exactly the last four taps.
		while (clickTimes.size() > 4) {
			clickTimes.remove(0);
		}
		
		// Example: taps at 0, 1000, 2000 and 3500 ms give 0 > -500, so the dialog opens and the
		// list is cleared, and four fresh taps are needed again. Taps at 0 and 4500 fail this
		// check, and the next tap drops the 0.
		if (clickTimes.get(0) > now - 4000) {
			clickTimes.clear();
			showPasswordDialog();
		}
	}
}
