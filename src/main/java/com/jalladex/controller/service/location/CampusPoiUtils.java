/*
 * Builds the list adapter for campus points of interest, where each row shows an icon, the name
 * and an optional info button, and provides the colour helper for numbered labels. When labels are
 * shown, a row's icon is a numbered badge. Its number and colour come from the item's position in
 * dataWithLabels, and blendColors shades it from purple toward blue across that list. Otherwise
 * the icon is picked from the item's concrete type. Row views are recycled through a ViewHolder
 * stored as each view's tag.
 */
package com.jalladex.controller.service.location;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.ResultCallback;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class CampusPoiUtils {

    /**
     * Interpolates each RGB channel linearly between the blue and purple colour resources,
     * weighting blue by position/count and purple by the remainder. Position 0 gives pure purple
     * and position == count gives pure blue. Example: position 1 of count 4 takes 0.25 of each
     * blue channel plus 0.75 of each purple channel. Each channel is truncated by the int cast,
     * and Color.rgb returns an opaque colour.
     */
    public static int blendColors(final @NonNull Context context, final int position, final int count) {
        final int blue = com.jalladex.androidutils.UiUtils.getColorRes(context, R.color.blue), purple = com.jalladex.androidutils.UiUtils.getColorRes(context, R.color.purple);

        final int blueRed = Color.red(blue), blueGreen = Color.green(blue), blueBlue = Color.blue(blue), purpleRed = Color.red(purple), purpleGreen = Color.green(purple), purpleBlue = Color.blue(purple);

        // Both operands are widened to double first, because integer division would give 0 for
        // every position below count.
        final double positionFloat = (double) position / (double) count, negativePositionFloat = 1d - positionFloat;

        return Color.rgb((int) (blueRed * positionFloat + purpleRed * negativePositionFloat), (int) (blueGreen * positionFloat + purpleGreen * negativePositionFloat),
                (int) (blueBlue * positionFloat + purpleBlue * negativePositionFloat));
    }

    /**
     * data supplies the rows. dataWithLabels is read only when showLabels is true, and then an
     * item's index in it sets that item's badge. callback, when non-null, receives an item whose
     * info button is pressed.
     */
    public static @NonNull StyledArrayAdapter<ICampusPOI> createCampusPoiAdapter(final @NonNull MainController controller, final @NonNull List<ICampusPOI> data,
            final @Nullable List<ICampusPOI> dataWithLabels, final boolean showLabels, final @Nullable ResultCallback<ICampusPOI> callback) {
        return new StyledArrayAdapter<ICampusPOI>(controller.getActivity(), android.R.layout.simple_list_item_1, data) {

            @NonNull
            @Override
            public View createItemView(final int position, final @Nullable View convertView, final @NonNull ViewGroup parent) {
                // This is how you obtain the item from the adapter
                final ICampusPOI item = getItem(position);
                assert item != null;

                // Check if an existing view is being reused, otherwise inflate the view
                final View view;
                // A fresh row is inflated only when no recycled view is offered. Its ViewHolder is
                // stored as the tag so that later binds skip the findViewById lookups.
                if (convertView == null) {
                    view = controller.getActivity().getLayoutInflater().inflate(R.layout.component_campus_poi_list_element_display, parent, false);
                    view.setTag(new ViewHolder(view));
                } else {
                    view = convertView;
                }

                // Relies on the view having been inflated by the branch above, so its tag is a
                // ViewHolder.
                final ViewHolder holder = (ViewHolder) view.getTag();

                // Populate the data into the template view using the data object
                if (showLabels) {
                    // The badge number is one-based: the item at index 2 in dataWithLabels shows 3
                    // and takes its colour from blendColors(index 2, dataWithLabels.size()).
                    final int itemIndex = dataWithLabels.indexOf(item);
                    holder.imageView.setImageDrawable(
                            com.jalladex.androidutils.UiUtils.createLabelDrawable(controller.getActivity(), itemIndex + 1,
                                    com.jalladex.controller.service.location.CampusPoiUtils.blendColors(controller.getActivity(), itemIndex, dataWithLabels.size())));
                } else {
                    final MainActivity mainActivity;
                    final ImageView imageView;
                    final int resourceId;

                    // A CampusPOISubPOI with poi_type 2 gets parking_down, any other sub-POI gets
                    // elevator_down, and every other ICampusPOI gets marker_down.
                    if (item instanceof CampusPOISubPOI) {
                        final CampusPOISubPOI subPOI = (CampusPOISubPOI) item;
                        if (subPOI.poi_type == 2) {
                            mainActivity = controller.getActivity();
                            imageView = holder.imageView;
                            resourceId = R.drawable.parking_down;
                        } else {
                            mainActivity = controller.getActivity();
                            imageView = holder.imageView;
                            resourceId = R.drawable.elevator_down;
                        }
                    } else {
                        mainActivity = controller.getActivity();
                        imageView = holder.imageView;
                        resourceId = R.drawable.marker_down;
                    }

                    ImageLoader.showResource(mainActivity, imageView, resourceId);
                }

                holder.nameView.setText(item.getName());

                // Each bind rewrites visibility, clickability and the listener, because a recycled
                // row may still carry state set for a different item.
                if (callback == null) {
                    holder.infoButton.setVisibility(View.GONE);
                    holder.infoButton.setClickable(false);
                } else {
                    holder.infoButton.setVisibility(View.VISIBLE);
                    holder.infoButton.setClickable(true);
                    // The listener captures this bind's item, so after recycling a press reports
                    // the item now shown rather than the row's earlier one. The caller's callback
                    // runs before the item's id is handed to actionCallback.
                    holder.infoButton.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {

                        @Override
                        public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback) {
                            callback.result(item);
                            actionCallback.performWithExtra(item.getId());
                        }
                    });
                }

                // Return the completed view to render on screen
                return view;
            }
        };
    }

    /**
     * Caches the row layout's three child views, so each inflated row is searched only once.
     */
    static final class ViewHolder {

        final ImageView imageView;
        final TextView nameView;
        final View infoButton;

        ViewHolder(final @NonNull View view) {
            this.imageView = view.findViewById(R.id.component_campus_poi_left_imageview);
            this.nameView = view.findViewById(R.id.component_campus_poi_name_textview);
            this.infoButton = view.findViewById(R.id.component_campus_poi_info_button);
        }
    }
}
