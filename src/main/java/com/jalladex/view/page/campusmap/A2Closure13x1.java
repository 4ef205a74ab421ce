package com.jalladex.view.page.campusmap;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.ResultCallback;

class A2Closure13x1 extends ResultCallback<ICampusPOI> {
	final A2Closure13 owner;

	A2Closure13x1(final A2Closure13 owner) {
		this.owner = owner;
	}

	@Override public void result(@Nullable final ICampusPOI poi) {
		UiUtils.hideKeyboard(CampusMapPage.access$000(owner.outerPage).getActivity(), owner.getEditText());
		CampusMapPage.access$100(owner.outerPage).replaceTopPage(new CampusPoiDetailSubPage(CampusMapPage.access$100(owner.outerPage), (CampusPOI)poi, owner.outerPage.subPageId));
	}

}
