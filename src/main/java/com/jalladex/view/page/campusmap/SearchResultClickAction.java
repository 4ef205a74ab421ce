/*
 * Forwards a tap on a search result row to the campus map page, which queues selection of that POI
 * until the map is ready.
 */
package com.jalladex.view.page.campusmap;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

import java.util.List;

class SearchResultClickAction extends ItemClickAction {
	final CampusMapSearchPanel owner;
	final List<ICampusPOI> items;

	SearchResultClickAction(final CampusMapSearchPanel owner, final IntProvider pageIntSource, final List<ICampusPOI> items) {
		super(pageIntSource);

		this.owner = owner;
		this.items = items;
	}

	@Override protected void onItemClickImpl(final AdapterView<?> adapterView, final View view, final int position, final long id, final ActionCallback callback) {
		// position indexes items directly, so items must hold the adapter's rows in the same
		// order; a null entry is ignored.
		final ICampusPOI poi = items.get(position);
		if (poi == null) {
			return;
		}

		CampusMapPage.selectPoi(owner.outerPage, poi, callback);
	}

}
