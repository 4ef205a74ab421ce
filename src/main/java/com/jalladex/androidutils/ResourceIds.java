/*
 * Gathers the resource ids that the androidutils views and helpers use, grouped by resource kind,
 * with each field holding the app's R entry of the same name. Code in androidutils reads these
 * fields instead of naming R itself, for example ResourceIds.ColorIds.dark_gray3 in
 * OnOffOptionView. Every field is an id or an attribute array, never a resolved value, so colours,
 * dimensions and arrays still have to be loaded through a Context or Resources. Removing or
 * renaming a resource in the app's XML makes the matching line here fail to compile.
 */
package com.jalladex.androidutils;

import com.readyeducation.vistacollege.R;

/**
 * The app resources that androidutils reads, by kind.
 */
public final class ResourceIds {

    /**
     * Colour resource ids, not colours. Each one must be resolved before use, as these views do
     * with UiUtils.getColorRes(context, id). Passing the id straight to a method such as
     * setTextColor would paint with the id number read as an ARGB value.
     */
    public static final class ColorIds {
        public static final int app_system_status_bar_background_color = R.color.app_system_status_bar_background_color;
        public static final int app_title_bar_background_color = R.color.app_title_bar_background_color;
        /**
         * Used for the OnOffOptionView label and for the message text of QRCodeReaderViewWrapper's
         * error panel.
         */
        public static final int dark_gray3 = R.color.dark_gray3;
        public static final int gray = R.color.gray;
        /**
         * OnOffOptionView passes light_gray, white and light_gray2 to UiUtils.tintSwitch in that
         * order, followed by the branding colour. Swapping them changes which part of the switch
         * gets which colour.
         */
        public static final int light_gray = R.color.light_gray;
        public static final int light_gray2 = R.color.light_gray2;
        public static final int red = R.color.red;
        public static final int transparent = R.color.transparent;
        public static final int transparent_black = R.color.transparent_black;
        /**
         * RECheckBox passes this to UiUtils.tintCheckBox together with the branding colour.
         */
        public static final int ui_control_base_color = R.color.ui_control_base_color;
        public static final int very_light_gray = R.color.very_light_gray;
        /**
         * Also the text colour of the hint shown over the camera picture in
         * QRCodeReaderViewWrapper.
         */
        public static final int white = R.color.white;
    }

    /**
     * Drawable resource ids. Load them through Resources or ContextCompat to get an actual
     * Drawable.
     */
    public static final class DrawableIds {
        public static final int ic_starfilled_sml = R.drawable.ic_starfilled_sml;
        public static final int ic_starunfilled_sml = R.drawable.ic_starunfilled_sml;
        public static final int transparent_background_with_gray_border = R.drawable.transparent_background_with_gray_border;
    }

    /**
     * Layout resource ids for LayoutInflater.inflate. Views looked up with ViewIds must exist in
     * the inflated layout, because findViewById returns null for an id that the hierarchy does not
     * contain.
     */
    public static final class LayoutIds {
        public static final int component_fab_menu_overlay = R.layout.component_fab_menu_overlay;
        public static final int component_fab_menu_overlay_item = R.layout.component_fab_menu_overlay_item;
        public static final int component_feed_listview_empty_state_list_footer = R.layout.component_feed_listview_empty_state_list_footer;
        public static final int component_list_progressbar = R.layout.component_list_progressbar;
        public static final int component_list_section_header = R.layout.component_list_section_header;
        public static final int component_map_marker_infowindow = R.layout.component_map_marker_infowindow;
        public static final int component_simple_list_element_display_big = R.layout.component_simple_list_element_display_big;
        public static final int component_simple_list_element_display_big_round = R.layout.component_simple_list_element_display_big_round;
        public static final int component_simple_list_element_display_big_round_side_hint = R.layout.component_simple_list_element_display_big_round_side_hint;
        public static final int component_simple_list_element_display_big_side_hint = R.layout.component_simple_list_element_display_big_side_hint;
        public static final int component_simple_list_element_display_medium = R.layout.component_simple_list_element_display_medium;
        public static final int component_simple_list_element_display_medium_side_hint = R.layout.component_simple_list_element_display_medium_side_hint;
        public static final int component_simple_list_element_display_small = R.layout.component_simple_list_element_display_small;
        public static final int component_simple_list_element_display_very_big = R.layout.component_simple_list_element_display_very_big;
        public static final int component_simple_list_element_display_very_big_round = R.layout.component_simple_list_element_display_very_big_round;
        public static final int component_simple_list_title_display = R.layout.component_simple_list_title_display;
        public static final int component_simple_thick_line_separator_full = R.layout.component_simple_thick_line_separator_full;
        public static final int component_sliding_title_listview_default_title = R.layout.component_sliding_title_listview_default_title;
        public static final int component_vdrawer = R.layout.component_vdrawer;
        public static final int dialog_content = R.layout.dialog_content;
        public static final int dialog_multi_choice_bottom = R.layout.dialog_multi_choice_bottom;
        public static final int dialog_multi_choice_centered = R.layout.dialog_multi_choice_centered;
        public static final int dialog_multi_choice_top_right = R.layout.dialog_multi_choice_top_right;
    }

    /**
     * View ids declared in the app's layouts. An id only identifies a view inside the hierarchy it
     * is searched in, so one constant matches a separate view in each inflated copy of a layout.
     */
    public static final class ViewIds {
        public static final int component_fab_menu_overlay_add_button = R.id.component_fab_menu_overlay_add_button;
        public static final int component_fab_menu_overlay_add_button_icon = R.id.component_fab_menu_overlay_add_button_icon;
        public static final int component_fab_menu_overlay_item_circle_view = R.id.component_fab_menu_overlay_item_circle_view;
        public static final int component_fab_menu_overlay_item_front_view = R.id.component_fab_menu_overlay_item_front_view;
        public static final int component_fab_menu_overlay_item_icon_view = R.id.component_fab_menu_overlay_item_icon_view;
        public static final int component_fab_menu_overlay_item_textview = R.id.component_fab_menu_overlay_item_textview;
        public static final int component_fab_menu_overlay_options_background = R.id.component_fab_menu_overlay_options_background;
        public static final int component_fab_menu_overlay_options_container = R.id.component_fab_menu_overlay_options_container;
        public static final int component_fab_menu_overlay_options_sub_container = R.id.component_fab_menu_overlay_options_sub_container;
        public static final int component_feed_listview_empty_state_list_footer_button = R.id.component_feed_listview_empty_state_list_footer_button;
        public static final int component_feed_listview_empty_state_list_footer_icon = R.id.component_feed_listview_empty_state_list_footer_icon;
        public static final int component_feed_listview_empty_state_list_footer_textview = R.id.component_feed_listview_empty_state_list_footer_textview;
        public static final int component_list_section_header_bottom_separator = R.id.component_list_section_header_bottom_separator;
        public static final int component_list_section_header_textview = R.id.component_list_section_header_textview;
        public static final int component_list_section_header_top_separator = R.id.component_list_section_header_top_separator;
        public static final int component_map_marker_infowindow_description = R.id.component_map_marker_infowindow_description;
        public static final int component_map_marker_infowindow_title = R.id.component_map_marker_infowindow_title;
        public static final int component_simple_list_element_image_container = R.id.component_simple_list_element_image_container;
        public static final int component_simple_list_element_image_hint_background_view = R.id.component_simple_list_element_image_hint_background_view;
        public static final int component_simple_list_element_image_hint_textview = R.id.component_simple_list_element_image_hint_textview;
        public static final int component_simple_list_element_imageview = R.id.component_simple_list_element_imageview;
        public static final int component_simple_list_element_imageview_background = R.id.component_simple_list_element_imageview_background;
        public static final int component_simple_list_element_long_description_textview = R.id.component_simple_list_element_long_description_textview;
        public static final int component_simple_list_element_short_description_textview = R.id.component_simple_list_element_short_description_textview;
        public static final int component_simple_list_element_text_container = R.id.component_simple_list_element_text_container;
        public static final int component_simple_list_element_title_action_button = R.id.component_simple_list_element_title_action_button;
        public static final int component_simple_list_element_title_textview = R.id.component_simple_list_element_title_textview;
        public static final int component_sliding_title_listview_default_title_textview = R.id.component_sliding_title_listview_default_title_textview;
        public static final int component_vdrawer_sub_container = R.id.component_vdrawer_sub_container;
        public static final int component_vdrawer_top_container = R.id.component_vdrawer_top_container;
        public static final int component_vdrawer_top_separator = R.id.component_vdrawer_top_separator;
        public static final int dialog_content_buttons_container = R.id.dialog_content_buttons_container;
        public static final int dialog_content_cancel_button = R.id.dialog_content_cancel_button;
        public static final int dialog_content_edittext = R.id.dialog_content_edittext;
        public static final int dialog_content_message_textview = R.id.dialog_content_message_textview;
        public static final int dialog_content_no_button = R.id.dialog_content_no_button;
        public static final int dialog_content_title_textview_bold = R.id.dialog_content_title_textview_bold;
        public static final int dialog_content_title_textview_normal = R.id.dialog_content_title_textview_normal;
        public static final int dialog_content_yes_button = R.id.dialog_content_yes_button;
        public static final int dialog_multi_choice_bg_container = R.id.dialog_multi_choice_bg_container;
        public static final int dialog_multi_choice_listview = R.id.dialog_multi_choice_listview;
        public static final int dialog_multi_choice_message_textview = R.id.dialog_multi_choice_message_textview;
        public static final int dialog_multi_choice_title_textview = R.id.dialog_multi_choice_title_textview;
        public static final int pull_to_refresh_internal_view = R.id.pull_to_refresh_internal_view;
    }

    /**
     * Attribute sets for custom views, as generated from declare-styleable. Each int[] is passed
     * to obtainStyledAttributes, and each int field named Set_attribute is an index into the
     * TypedArray that call returns. That index is valid only with the array of the same prefix.
     * For example, after obtainStyledAttributes(attrs, Styleable.REListSectionHeader), the caps
     * flag is read with getBoolean(Styleable.REListSectionHeader_caps, false). Using that index on
     * a TypedArray built from another set reads whatever attribute sits at the same position.
     */
    public static final class Styleable {
        /**
         * The array field refers to R's own array rather than a copy, so writing into it would
         * change the set that every reader sees.
         */
        public static final int[] DisplayRatioFittedFrameLayout = R.styleable.DisplayRatioFittedFrameLayout;
        public static final int DisplayRatioFittedFrameLayout_displayRatio = R.styleable.DisplayRatioFittedFrameLayout_displayRatio;
        /**
         * Each index must be read with a TypedArray getter that fits the attribute's declared
         * format, since the TypedArray converts values by type.
         */
        public static final int[] REIndeterminateProgressBar = R.styleable.REIndeterminateProgressBar;
        public static final int REIndeterminateProgressBar_reIndeterminateProgressBarColor = R.styleable.REIndeterminateProgressBar_reIndeterminateProgressBarColor;
        public static final int REIndeterminateProgressBar_reIndeterminateProgressBarLineWidth = R.styleable.REIndeterminateProgressBar_reIndeterminateProgressBarLineWidth;
        public static final int REIndeterminateProgressBar_reIndeterminateProgressBarRadius = R.styleable.REIndeterminateProgressBar_reIndeterminateProgressBarRadius;
        public static final int[] REListSectionHeader = R.styleable.REListSectionHeader;
        public static final int REListSectionHeader_caps = R.styleable.REListSectionHeader_caps;
        public static final int REListSectionHeader_has_bottom_separator = R.styleable.REListSectionHeader_has_bottom_separator;
        public static final int REListSectionHeader_has_top_separator = R.styleable.REListSectionHeader_has_top_separator;
        public static final int REListSectionHeader_text = R.styleable.REListSectionHeader_text;
        public static final int[] RERippleTouchFeedbackView = R.styleable.RERippleTouchFeedbackView;
        public static final int RERippleTouchFeedbackView_reRTFVBackgroundColor = R.styleable.RERippleTouchFeedbackView_reRTFVBackgroundColor;
        public static final int RERippleTouchFeedbackView_reRTFVBorderColor = R.styleable.RERippleTouchFeedbackView_reRTFVBorderColor;
        public static final int RERippleTouchFeedbackView_reRTFVStyle = R.styleable.RERippleTouchFeedbackView_reRTFVStyle;
        public static final int[] REScalableTextView = R.styleable.REScalableTextView;
        public static final int REScalableTextView_reScalableTextViewSpecs = R.styleable.REScalableTextView_reScalableTextViewSpecs;
        public static final int[] RETintableRatingBar = R.styleable.RETintableRatingBar;
        public static final int RETintableRatingBar_filledStarDrawable = R.styleable.RETintableRatingBar_filledStarDrawable;
        public static final int RETintableRatingBar_unfilledStarDrawable = R.styleable.RETintableRatingBar_unfilledStarDrawable;
        public static final int[] VDrawer = R.styleable.VDrawer;
        public static final int VDrawer_vDrawerDockedHeight = R.styleable.VDrawer_vDrawerDockedHeight;
    }

    /**
     * Dimension resource ids, not sizes. Resources.getDimension or getDimensionPixelSize turns
     * them into pixels for the current screen density, so a value declared in dp gives different
     * pixel counts on different devices. This class, array and style keep R's lowercase nested
     * class names, unlike the groups above.
     */
    public static final class dimen {
        public static final int default_square_button_size = R.dimen.default_square_button_size;
        public static final int map_icon_border_size = R.dimen.map_icon_border_size;
        public static final int map_icon_size = R.dimen.map_icon_size;
    }

    /**
     * Id of an array resource. Its items have to be loaded through Resources, for instance with
     * getIntArray or obtainTypedArray, and this field alone says nothing about how many entries
     * there are.
     */
    public static final class array {
        public static final int text_avatar_colors = R.array.text_avatar_colors;
    }

    /**
     * Style resource ids, usable wherever Android takes a theme or style id, such as a Dialog
     * constructor or a ContextThemeWrapper.
     */
    public static final class style {
        public static final int BottomOptionsDialogTheme = R.style.BottomOptionsDialogTheme;
        public static final int TopRightOptionsDialogTheme = R.style.TopRightOptionsDialogTheme;
    }
}
