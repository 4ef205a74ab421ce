/*
 * Builds and refreshes the header view for a campus point of interest's tour: its name, a
 * swipeable carousel of video thumbnails and images, a description, and a list of tips. The
 * constructor inflates the layout, looks up the child views once and binds the initial POI.
 * bindPoi can run again on the same instance, and it shows or hides each section from that POI's
 * tour data. Clicking a carousel page either opens the video URL or replaces the top page with a
 * full-screen image, then runs the click action's default callback.
 */
package com.jalladex.view.page.campusmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.common.FullImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.readyeducation.vistacollege.R;

class CampusPoiTourHeader {

   private final MainViewController host;
   private final MainController controller;

   /**
    * Inflated with the list as parent for layout params but not attached (false); getView hands it
    * out for attaching.
    */
   private final View headerView;

   private final TextView nameTextView;
   private final TextView descriptionTextView;
   private final View tipsTitleTextView;
   private final TextView tipsTextView;
   private final REViewPagerWrapper tourViewPager;

   public CampusPoiTourHeader(MainViewController host, ListView parent, CampusPOI initialPoi) {
      this.host = host;
      controller = host.getController();

      headerView = UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.subpage_campus_poi_tour_header, parent, false);

      tourViewPager = (REViewPagerWrapper) headerView.findViewById(R.id.subpage_campus_poi_tour_header_viewpager);
      tourViewPager.setTabColors(AppBranding.getBrandingColor(controller.getActivity()), 0xFF888888);

      nameTextView = (TextView) headerView.findViewById(R.id.subpage_campus_poi_tour_header_name_textview);
      descriptionTextView = (TextView) headerView.findViewById(R.id.subpage_campus_poi_tour_header_description_textview);
      tipsTitleTextView = headerView.findViewById(R.id.subpage_campus_poi_tour_header_tips_title_textview);
      tipsTextView = (TextView) headerView.findViewById(R.id.subpage_campus_poi_tour_header_tips_textview);

      // bindPoi dereferences poi right away, so initialPoi must be non-null.
      bindPoi(initialPoi);
   }

   @NonNull
   public View getView() {
      return headerView;
   }

   public final void bindPoi(final CampusPOI poi) {
      nameTextView.setText(poi.name);

      final CampusTourData tourData = poi.tour_data;
      // Without tour data only the name stays visible; this returns before clearPages, so the
      // pager is just hidden.
      if (tourData == null) {
         tourViewPager.setVisibility(View.GONE);
         descriptionTextView.setVisibility(View.GONE);
         tipsTitleTextView.setVisibility(View.GONE);
         tipsTextView.setVisibility(View.GONE);
         return;
      }

      // Clearing first keeps a rebind from appending pages after those of the previous POI.
      tourViewPager.clearPages();
      // Visibility comes from the counts while the loops walk vid_data and img_data; e.g.
      // vid_count 0 and img_count 2 gives 2, so the pager is shown.
      boolean hasCarousel = tourData.vid_count + tourData.img_count != 0;
      if (!hasCarousel) {
         tourViewPager.setVisibility(View.GONE);
      } else {
         tourViewPager.setVisibility(View.VISIBLE);
         for (String videoUrl : tourData.vid_data) {
            // The overlay bitmap is captured by the anonymous view below and drawn on every draw
            // call.
            Bitmap playOverlay = BitmapFactory.decodeResource(controller.getActivity().getResources(), 2131231082);
            WebImageView imageView = new WebImageView(tourViewPager.getContext()) {
               @Override
               public void draw(Canvas canvas) {
                  super.draw(canvas);
                  // Centers the overlay on each axis; e.g. a 400px-wide view with a 100px-wide
                  // bitmap draws at x = (400 - 100) / 2 = 150.
                  canvas.drawBitmap(playOverlay, (getWidth() - playOverlay.getWidth()) / 2.f, (getHeight() - playOverlay.getHeight()) / 2.f, null);
               }
            };

            // Clears the no-draw flag so the overridden draw runs and the overlay appears.
            imageView.setWillNotDraw(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tourViewPager.addPage(imageView);

            // The page shows a thumbnail derived from the video URL, while a click opens the video
            // URL itself.
            imageView.setBitmapUrl(CommonUtils.youtubeThumbnailUrl(videoUrl));
            imageView.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_TOUR_BUILDING_DETAILS_VIDEO) {
               @Override
               public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
                  controller.openUri(videoUrl);
                  callback.performDefault();
               }
            });
         }

         // Each pair holds the image URL first and its caption second, both cast to String.
         for (Pair imagePair : tourData.img_data) {
            WebImageView imageView = new WebImageView(tourViewPager.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tourViewPager.addPage(imageView);

            imageView.setBitmapUrl((String) imagePair.getFirst());
            imageView.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
               @Override
               public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
                  String caption = (String) imagePair.getSecond();
                  // An empty caption is passed as null; a whitespace-only caption such as " " is
                  // passed unchanged.
                  if ("".equals(caption)) caption = null;
                  host.replaceTopPage(new FullImagePage(host, (String) imagePair.getFirst(), caption));
                  callback.performDefault();
               }
            });
         }
      }

      // Null or blank descriptions hide the view rather than showing empty text.
      if (CommonUtils.isBlank(tourData.description)) {
         descriptionTextView.setVisibility(View.GONE);
      } else {
         descriptionTextView.setVisibility(View.VISIBLE);
         descriptionTextView.setText(tourData.description);
      }

      String tipsText;
      // Tips are joined with a blank line between them; e.g. ["A", "B"] becomes "A\n\nB". An empty
      // list leaves tipsText null and the text view untouched.
      if (tourData.txt_data.isEmpty()) tipsText = null;
      else {
         StringBuilder sb = new StringBuilder();
         sb.append(tourData.txt_data.get(0));
         for (int i = 1; i < tourData.txt_data.size(); i++) {
            String tip = tourData.txt_data.get(i);

            sb.append("\n\n");
            sb.append(tip);
         }
         tipsText = sb.toString();

         tipsTextView.setText(tipsText);
      }

      // Both the null case and a joined text of whitespace-only tips hide the title and tips view.
      if (CommonUtils.isBlank(tipsText)) {
         tipsTitleTextView.setVisibility(View.GONE);
         tipsTextView.setVisibility(View.GONE);
      } else {
         tipsTitleTextView.setVisibility(View.VISIBLE);
         tipsTextView.setVisibility(View.VISIBLE);
      }
   }
}
