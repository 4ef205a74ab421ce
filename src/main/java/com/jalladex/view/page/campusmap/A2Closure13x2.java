package com.jalladex.view.page.campusmap;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

import java.util.List;

class A2Closure13x2 extends ItemClickAction {
	final A2Closure13 owner;
	final List<ICampusPOI> items;

	A2Closure13x2(final A2Closure13 owner, final IntProvider pageIntSource, final List<ICampusPOI> items) {
		super(pageIntSource);

		this.owner = owner;
		this.items = items;
	}

	@Override protected void onItemClickImpl(final AdapterView<?> adapterView, final View view, final int position, final long id, final ActionCallback callback) {
		final ICampusPOI poi = items.get(position);
		if (poi == null) {
			return;
		}

		CampusMapPage.access$5500(owner.outerPage, poi, callback);
	}

}
