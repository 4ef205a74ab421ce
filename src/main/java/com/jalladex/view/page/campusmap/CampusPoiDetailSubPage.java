/*
 * Shows one campus POI's details as a tour header above a floors list, first from the POI already
 * in hand and then from a fresh copy from the server. initComponents builds and attaches the
 * header, then starts loadPoi, which asks the API for the POI by id and mode. A null reply closes
 * the sub page; otherwise the header is rebound and the wait view hidden on the UI thread.
 */
package com.jalladex.view.page.campusmap;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public class CampusPoiDetailSubPage extends ClosableSubPage {

   private final CampusPOI campusPoi;
   private final Integer modeId;

   private ListView floorsListView;

   private CampusPoiTourHeader tourHeader;

   CampusPoiDetailSubPage(MainViewController host, CampusPOI campusPoi, Integer modeId) {
      super(host);
      this.campusPoi = campusPoi;
      this.modeId = modeId;
   }

   @Override
   @NonNull
   public AnalyticsContext getAnalyticsCurrentContext() {
      return AnalyticsContext.CAMPUS_POI_DETAILS;
   }

   @Override
   protected int getLayoutID() {
      return R.layout.subpage_campus_poi;
   }

   @Override
   protected int getTitleStringResId() {
      return R.string.building_details;
   }

   @Override
   protected void initComponents(View containerView) {
      floorsListView = containerView.findViewById(R.id.subpage_campus_poi_floors_listview);

      tourHeader = new CampusPoiTourHeader(mainView, floorsListView, campusPoi);
      // The header is attached before showPoi sets any adapter, and it is bound to the
      // constructor's POI until the server reply arrives.
      floorsListView.addHeaderView(tourHeader.getView());

      loadPoi();
   }

   private void loadPoi() {
      requestPoi(new ResultCallback<CampusPOI>() {
         public void handlePoi(@Nullable CampusPOI poi) {
            if (poi == null) {
               closeSubPage();
               return;
            }
            // View updates go through runOnUiThread, which runs them at once when already on the
            // UI thread and posts them otherwise.
            controller.getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  showPoi(poi);
                  setWaitViewVisible(false);
               }
            });
         }

         @Override
         public void result(@Nullable CampusPOI object) {
            handlePoi(object);
         }
      });
   }

   private void showPoi(CampusPOI poi) {
      // The page can be killed while the request is pending; a killed page skips rebinding, but
      // the wait view is still hidden afterwards.
      if (killed) return;

      tourHeader.bindPoi(poi);

      // Only location types 0 and 2 get an adapter, and it is created with no items, so the list
      // shows just its header; other types set none here.
      if (poi.location_type == 0 || poi.location_type == 2) {
         // draw floors list view
         floorsListView.setAdapter(new StyledArrayAdapter<>(controller.getActivity(), android.R.layout.simple_list_item_1));
      }
   }

   private void requestPoi(ResultCallback<CampusPOI> callback) {
      controller.getApiManager().getCampusPOI(campusPoi.id, modeId, new GetRequestCallBack() {
         public void onPoiReceived(CampusPOI campusPOI) {
            callback.result(campusPOI);
         }

         @Override
         public void requestResult(Object o1) {
            // The cast assumes the response object is a CampusPOI or null.
            onPoiReceived((CampusPOI) o1);
         }
      });
   }
}
