/*
 * Receives the campus point of interest chosen in the search panel and hides the keyboard of the
 * panel's text field. It then replaces the top page with that point's detail sub page, passing
 * along the outer page's subPageId.
 */
package com.jalladex.view.page.campusmap;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.ResultCallback;

class PoiDetailsOpener extends ResultCallback<ICampusPOI> {
	final CampusMapSearchPanel owner;

	PoiDetailsOpener(final CampusMapSearchPanel owner) {
		this.owner = owner;
	}

	@Override public void result(@Nullable final ICampusPOI poi) {
		UiUtils.hideKeyboard(CampusMapPage.controllerOf(owner.outerPage).getActivity(), owner.getEditText());
		CampusMapPage.mainViewOf(owner.outerPage).replaceTopPage(new CampusPoiDetailSubPage(CampusMapPage.mainViewOf(owner.outerPage), (CampusPOI)poi, owner.outerPage.subPageId));
	}

}
