/*
 * Filters the map page's buildings and sub POIs for the search box and shows the matches in its
 * result list. search copies both marker maps, removes entries for which the page's missesSearch
 * check is true or that are sub POIs with a known parent, and hands the rest to the callback.
 * onResults sorts them, builds an adapter that also gets the full sorted POI set, and wires row
 * clicks. Dismissing the search also closes the page's drawer.
 */
package com.jalladex.view.page.campusmap;

import android.app.Activity;
import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.location.CampusPoiUtils;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.BasePage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class CampusMapSearchPanel extends SearchComponent<ICampusPOI> {

   final CampusMapPage outerPage;

   CampusMapSearchPanel(CampusMapPage campusmappage, Activity activity, BasePage basepage, View view) {
      super(activity, basepage, view);
      outerPage = campusmappage;
   }

   @Override
   protected void search(String s, ResultCallback<List<ICampusPOI>> resultcallback) {
      Collection collection;
      // Both maps are copied into a new list under the buildings map's lock, so the removal loop
      // below edits only this copy and never the page's maps.
      synchronized (outerPage.buildingsByMarkerId) {
         collection = new ArrayList();
         collection.addAll(outerPage.buildingsByMarkerId.values());
         collection.addAll(outerPage.subPoisByMarkerId.values());
      }
      Iterator iterator = collection.iterator();
      String s1 = CommonUtils.removeAccents(s);
      while (iterator.hasNext()) {
         ICampusPOI icampuspoi = (ICampusPOI) iterator.next();
         // sub POIs whose parent building is known are always dropped
         boolean isSubPoiWithParent = !(icampuspoi instanceof CampusPOI)
               && outerPage.subPoiParents.get(icampuspoi.getId()) != null;
         // A POI is kept only when both tests pass: a building for which missesSearch is false
         // takes the continue, while a sub POI with a known parent reaches the remove whatever
         // missesSearch says.
         if (!isSubPoiWithParent && !CampusMapPage.missesSearch(outerPage, s1, icampuspoi)) {
            continue;
         }
         iterator.remove();
      }
      resultcallback.result(new ArrayList(collection));
   }

   @Override
   protected void onResults(List<ICampusPOI> list) {
      if (list == null) {
         list = new ArrayList<>();
      }
      outerPage.sortPoisByName(list);
      // The details callback is created only when the page has a subPageId, and the same condition
      // is passed as the adapter flag, so both are on or off together.
      PoiDetailsOpener subPoiCallback = outerPage.subPageId == null ? null : new PoiDetailsOpener(this);
      ArrayList arraylist = new ArrayList();
      // This second list holds every building and sub POI, not just the matches, and is sorted the
      // same way before it goes to the adapter.
      arraylist.addAll(outerPage.buildingsByMarkerId.values());
      arraylist.addAll(outerPage.subPoisByMarkerId.values());
      outerPage.sortPoisByName(arraylist);
      StyledArrayAdapter<ICampusPOI> adapter = CampusPoiUtils.createCampusPoiAdapter(CampusMapPage.controllerOf(outerPage),
            list, arraylist, outerPage.subPageId != null, subPoiCallback);
      getResultListView().setAdapter(adapter);
      getResultListView().setOnItemClickListener(new SearchResultClickAction(this, AnalyticsAction.ROW_SELECTION, list));
   }

   @Override
   protected void clearFocusAndHideKeyboard() {
      super.clearFocusAndHideKeyboard();
      outerPage.drawerLayout.closeDrawer(outerPage.drawerListView);
   }
}
