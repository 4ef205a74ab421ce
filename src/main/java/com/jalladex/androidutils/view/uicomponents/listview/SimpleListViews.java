/*
 * Builds and recycles the rows of a simple list: element rows with an optional image, image hint,
 * title and two descriptions; section title rows with an optional action button; and separators.
 * The get…View methods follow the adapter convertView pattern. When the passed view is null, the
 * method inflates a layout, wraps it in a holder that looks up the child views once, and stores
 * that holder as the view's tag. On later calls it reads the holder back from the tag and rebinds
 * it from a builder. For element rows a null builder value hides the matching view, and a reused
 * view keeps the layout it was first inflated with.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ResourceIds.ColorIds;
import com.jalladex.androidutils.ResourceIds.DrawableIds;
import com.jalladex.androidutils.ResourceIds.LayoutIds;
import com.jalladex.androidutils.ResourceIds.ViewIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.androidutils.view.uicomponents.legacyvh.SeparatorViewHolder;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.utils.CommonUtils;

public class SimpleListViews {

    //Layouts available for a list element row
    public enum SimpleListRowType {
        VERY_BIG_ROW(LayoutIds.component_simple_list_element_display_very_big),
        VERY_BIG_ROW_ROUND(LayoutIds.component_simple_list_element_display_very_big_round),

        BIG_ROW(LayoutIds.component_simple_list_element_display_big),
        BIG_ROW_ROUND(LayoutIds.component_simple_list_element_display_big_round),

        BIG_ROW_SIDE_HINT(LayoutIds.component_simple_list_element_display_big_side_hint),
        BIG_ROW_ROUND_SIDE_HINT(LayoutIds.component_simple_list_element_display_big_round_side_hint),

        MEDIUM_ROW(LayoutIds.component_simple_list_element_display_medium),
        MEDIUM_ROW_SIDE_HINT(LayoutIds.component_simple_list_element_display_medium_side_hint),

        SMALL_ROW(LayoutIds.component_simple_list_element_display_small);

        /**
         * Layout passed to the inflater in getSimpleListElementView. It is read only when a new
         * row is inflated, never when a view is reused, so changing rowType has no effect on a
         * recycled row.
         */
        public final int layoutResId;

        SimpleListRowType(final int layoutResId) {
            this.layoutResId = layoutResId;
        }

    }

    /**
     * Caches the child views of an element row so that rebinding a recycled row does not search
     * the view tree again. getSimpleListElementView dereferences these fields without null checks,
     * and findViewById returns null for an id the layout lacks, so every row layout needs the ids
     * that the binding code touches.
     */
    public final static class SimpleListElementHolder {
        public final View rootView;

        public final View imageContainer;
        final View imageBackground; //background and border for image
        public final AbstractWebImageView image;

        final ViewWithFlatScaledBackground imageHintBackground;
        public final TextView imageHintText; //the image hint text

        final View textContainer; //contains title and descriptions ; its padding depends on the image
        public final TextView titleText; //title text to display
        public final TextView shortDescriptionText; //short description text view to show
        public final TextView longDescriptionText; //long description text view to show

        public SimpleListElementHolder(final View rootView) {
            this.rootView = rootView;

            //Init image and texts
            this.imageContainer = rootView.findViewById(ViewIds.component_simple_list_element_image_container);
            this.imageBackground = rootView.findViewById(ViewIds.component_simple_list_element_imageview_background);
            this.image = rootView.findViewById(ViewIds.component_simple_list_element_imageview);
            this.imageHintBackground = rootView.findViewById(ViewIds.component_simple_list_element_image_hint_background_view);
            this.imageHintText = rootView.findViewById(ViewIds.component_simple_list_element_image_hint_textview);

            this.textContainer = rootView.findViewById(ViewIds.component_simple_list_element_text_container);
            this.titleText = rootView.findViewById(ViewIds.component_simple_list_element_title_textview);
            this.shortDescriptionText = rootView.findViewById(ViewIds.component_simple_list_element_short_description_textview);
            this.longDescriptionText = rootView.findViewById(ViewIds.component_simple_list_element_long_description_textview);
        }
    }

    /**
     * Accepts a null builder, in which case the view is created if needed and returned as it is.
     */
    public static @NonNull View getSimpleListElementView(@NonNull final Context context, final View view,
                                                         final @Nullable ViewGroup parent, final @Nullable SimpleListElementSpec.SimpleListElementBuilder builder) {
        // The returned view is the passed view when one is given. That view is then cast to its
        // SimpleListElementHolder tag without a check, so it must have come from this method.
        View finalView;
        SimpleListElementHolder holder;

        //Create view and tag it with the holder if first time used
        if (view == null) {
            // With no builder, a new row uses VERY_BIG_ROW, the same default that a fresh builder
            // has.
            final SimpleListRowType simpleListRowType = builder == null ? SimpleListRowType.VERY_BIG_ROW : builder.rowType;
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            finalView = UiUtils.getLayoutInflater2(context).inflate(simpleListRowType.layoutResId, parent, false);
            holder = new SimpleListElementHolder(finalView);
            // The tag is the only link from a recycled view back to its holder.
            finalView.setTag(holder);
        }
        else {
            finalView = view;
        }

        //If we have no builder, just keep view as it is
        if (builder == null) {
            // A reused view comes back untouched, still showing whatever it was last bound with.
            return finalView;
        }

        //Get appropriate holder and set all values into it
        holder = (SimpleListElementHolder) finalView.getTag();
        // Left padding of the text block in dp is 16 when the image is hidden and 4 when it is
        // shown. The right padding below is always 16.
        final int paddingLeft;
        if (builder.image == null) {
            paddingLeft = 16;
            holder.imageContainer.setVisibility(View.GONE);
            holder.image.setImageDrawable(null); //in case it was previously used to show another image
        }
        else {
            paddingLeft = 4;
            // bordered defaults to true, so the gray border is drawn unless setBordered(false) was
            // called.
            if (builder.bordered) {
                holder.imageBackground.setBackgroundResource(DrawableIds.transparent_background_with_gray_border);
            }
            else {
                holder.imageBackground.setBackgroundColor(0); //transparent, no border
            }
            holder.imageContainer.setVisibility(View.VISIBLE);
            // Without an explicit size, the image keeps its current layout size. A size set on a
            // recycled row is not reset here, so a later bind with no imageSize keeps the earlier
            // one.
            if (builder.imageSize != null) {
                final ViewGroup.LayoutParams params;
                if ((params = holder.image.getLayoutParams()) != null) {
                    // Width and height get the same pixel value, so the image box is square: an
                    // imageSize of 48 puts dpToPx(48) on both axes. This step is skipped when the
                    // view has no layout params yet.
                    params.width = params.height = (int) UiUtils.dpToPx(context, builder.imageSize);
                    holder.image.setLayoutParams(params);
                }
            }
            holder.image.setImage(builder.image);
        }
        // setPadding takes pixels, so both dp values are converted first. Top and bottom padding
        // are forced to 0.
        holder.textContainer.setPadding((int) UiUtils.dpToPx(context, paddingLeft), 0, (int) UiUtils.dpToPx(context, 16), 0);

        if (builder.imageHint == null) {
            holder.imageHintBackground.setVisibility(View.GONE);
        }
        else {
            holder.imageHintBackground.setVisibility(View.VISIBLE);
        }
        // Called whether or not imageHint is null, so the hint view is given the current source on
        // every bind.
        ImageLoader.showSource(context, holder.imageHintBackground, builder.imageHint);

        if (builder.imageHintText == null) {
            holder.imageHintText.setVisibility(View.GONE);
        }
        else {
            holder.imageHintText.setVisibility(View.VISIBLE);
            holder.imageHintText.setText(builder.imageHintText);
        }

        // The title and both descriptions follow one rule: null hides the view and skips setText,
        // so a hidden view can still hold text from an earlier bind.
        if (builder.title == null) {
            holder.titleText.setVisibility(View.GONE);
        }
        else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(builder.title);
        }

        if (builder.shortDescription == null) {
            holder.shortDescriptionText.setVisibility(View.GONE);
        }
        else {
            holder.shortDescriptionText.setVisibility(View.VISIBLE);
            holder.shortDescriptionText.setText(builder.shortDescription);
        }

        if (builder.longDescription == null) {
            holder.longDescriptionText.setVisibility(View.GONE);
        }
        else {
            holder.longDescriptionText.setVisibility(View.VISIBLE);
            // longDescription is a CharSequence, so styled text such as a Spanned keeps its spans
            // here.
            holder.longDescriptionText.setText(builder.longDescription);
        }

        return finalView;
    }

    /**
     * Only a namespace for the builder. getSimpleListElementView reads the builder's
     * package-private fields directly.
     */
    public final static class SimpleListElementSpec {
        public static final class SimpleListElementBuilder {
            //A null value hides the matching view
            @NonNull public SimpleListRowType rowType = SimpleListRowType.VERY_BIG_ROW;
            @Nullable String title;
            @Nullable String shortDescription;

            @Nullable CharSequence longDescription;
            @Nullable public ImageLoader.ImageSource image;
            @Nullable Integer imageSize = null; //the displayed image size in dp
            @Nullable ImageLoader.ImageSource imageHint; //the image hint to show (may be null)
            @Nullable String imageHintText; //the text hint to show (may be null)

            //Options
            boolean bordered = true; //set to false if we don't want the image to be bordered

            /**
             * Each setter stores one value and returns this, so calls chain before the builder is
             * handed to getSimpleListElementView.
             */
            public SimpleListElementBuilder setRowType(@NonNull final SimpleListRowType rowType) {
                this.rowType = rowType;
                return this;
            }

            public SimpleListElementBuilder setTitle(@Nullable final String title) {
                this.title = title;
                return this;
            }

            public SimpleListElementBuilder setShortDescription(@Nullable final String shortDescription) {
                this.shortDescription = shortDescription;
                return this;
            }

            public SimpleListElementBuilder setLongDescription(@Nullable final CharSequence longDescription) {
                this.longDescription = longDescription;
                return this;
            }

            public SimpleListElementBuilder setImage(@Nullable final ImageLoader.ImageSource image) {
                this.image = image;
                return this;
            }

            /**
             * Size in dp. Null keeps the image's current layout size.
             */
            public SimpleListElementBuilder setImageSize(@Nullable final Integer size) {
                this.imageSize = size;
                return this;
            }

            public SimpleListElementBuilder setBordered(final boolean bordered) {
                this.bordered = bordered;
                return this;
            }
        }
    }

    //-----------------
    //--------------------- TITLE
    //-----------------

    public final static class SimpleListTitleHolder {
        public final View rootView;

        public final TextView titleView; //the simple title
        public final TextView actionButton;

        /**
         * Package-private because title holders are made only by getSimpleListTitleView, which
         * stores them as the view tag.
         */
        SimpleListTitleHolder(final View rootView) {
            this.rootView = rootView;

            this.titleView = rootView.findViewById(ViewIds.component_simple_list_element_title_textview);
            this.actionButton = rootView.findViewById(ViewIds.component_simple_list_element_title_action_button);
        }

        /**
         * Unlike the element builder, this one carries the Context. getSimpleListTitleView uses it
         * to inflate and to resolve the background color, so that method takes no separate
         * context.
         */
        public static final class SimpleListTitleBuilder {
            @NonNull public final Context context;
            @Nullable String text;
            @Nullable @StringRes Integer textRes;
            boolean allCaps;
            @Nullable ClickAction actionListener;
            @Nullable @StringRes Integer actionTextRes;
            boolean actionAllCaps;

            public SimpleListTitleBuilder(@NonNull final Context context) {
                this.context = context;
            }

            public SimpleListTitleBuilder setText(@Nullable final String title) {
                this.text = title;
                return this;
            }

            public SimpleListTitleBuilder setActionListener(@Nullable final ClickAction actionListener) {
                this.actionListener = actionListener;
                return this;
            }

            /**
             * The primitive int is boxed into the nullable field. Once set, this builder offers no
             * way to set it back to null.
             */
            public SimpleListTitleBuilder setActionTextRes(@StringRes final int actionTextRes) {
                this.actionTextRes = actionTextRes;
                return this;
            }

        }
    }

    /**
     * Unlike getSimpleListElementView, this takes the builder first and requires it, so every call
     * rebinds the text and the action button.
     */
    public static @NonNull View getSimpleListTitleView(@NonNull final SimpleListTitleHolder.SimpleListTitleBuilder builder,
                                                       final View view, final ViewGroup parent) {
        View finalView;
        SimpleListTitleHolder holder;

        //Create view and tag it with the holder if first time used
        if (view == null) {
            finalView = UiUtils.getLayoutInflater2(builder.context).inflate(LayoutIds.component_simple_list_title_display, parent, false);
            holder = new SimpleListTitleHolder(finalView);

            // The light gray background is applied only at inflation; a reused view keeps the
            // background it already has.
            holder.rootView.setBackgroundColor(UiUtils.getColorRes(builder.context, ColorIds.very_light_gray));

            finalView.setTag(holder);
        }
        else {
            finalView = view;
            holder = (SimpleListTitleHolder) finalView.getTag();
        }

        //Set all values into the holder
        if (CommonUtils.isEmpty(builder.text)) {
            if (builder.textRes == null) {
                // Setting an empty string rather than skipping the call keeps a recycled title
                // from showing the previous row's text.
                holder.titleView.setText("");
            }
            else {
                holder.titleView.setText(builder.textRes);
            }
        }
        else {
            holder.titleView.setText(builder.text);
        }
        // allCaps and actionAllCaps stay false unless set from within the package, so title text
        // keeps its case by default.
        holder.titleView.setAllCaps(builder.allCaps);

        // The action button is shown only when a listener exists, and its text then comes from
        // actionTextRes or is cleared.
        if (builder.actionListener == null) {
            holder.actionButton.setVisibility(View.GONE);
        }
        else {
            holder.actionButton.setVisibility(View.VISIBLE);
            // ClickAction is passed straight to setOnClickListener, so it is a
            // View.OnClickListener.
            holder.actionButton.setOnClickListener(builder.actionListener);
            if (builder.actionTextRes == null) {
                holder.actionButton.setText("");
            }
            else {
                holder.actionButton.setText(builder.actionTextRes);
            }
            holder.actionButton.setAllCaps(builder.actionAllCaps);
        }

        return finalView;
    }

    //-----------

    public static View getSeparatorView(final Context context, final View convertView, final ViewGroup parent) {
        // Separators go through AbstractViewHolder with SeparatorViewHolder rather than through a
        // holder class in this file.
        return AbstractViewHolder.getViewHolderRootView(SeparatorViewHolder.class,
                context, parent, convertView, null);
    }

    //-----------

    public static SimpleListElementHolder getSimpleListElementHolder(final Activity activity, final View view, final @Nullable ViewGroup parent, final @Nullable SimpleListElementSpec.SimpleListElementBuilder builder) {
        // Binds exactly as getSimpleListElementView does, then returns the tagged holder so
        // callers can reach the child views. The Activity is used only as a Context.
        return (SimpleListElementHolder) getSimpleListElementView(activity, view, parent, builder).getTag();
    }

}
