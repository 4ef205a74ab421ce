/*
 * Integer constants grouped into two nested holders, named after user-facing strings and sign-in
 * button or logo images. Other code reads them as plain ints. Each is a static final int set from
 * a literal, so the compiler copies its value into every caller, and a changed value only reaches
 * code that is compiled again.
 */
package com.google.android.gms.a;

public final class a_2
{
  /**
   * Constants named for prompts to enable, install or update the services, the notification
   * channel and ticker, the open-on-phone hint and the sign-in button labels.
   */
  public static final class b_2
  {
    /**
     * Values here go up by one in declaration order, except that one value between the
     * notification ticker and the unsupported text is not used.
     */
    public static final int common_google_play_services_enable_button = 2131755319;
    public static final int common_google_play_services_enable_text = 2131755320;
    public static final int common_google_play_services_enable_title = 2131755321;
    public static final int common_google_play_services_install_button = 2131755322;
    public static final int common_google_play_services_install_text = 2131755323;
    public static final int common_google_play_services_install_title = 2131755324;
    public static final int common_google_play_services_notification_channel_name = 2131755325;
    public static final int common_google_play_services_notification_ticker = 2131755326;
    public static final int common_google_play_services_unsupported_text = 2131755328;
    public static final int common_google_play_services_update_button = 2131755329;
    public static final int common_google_play_services_update_text = 2131755330;
    public static final int common_google_play_services_update_title = 2131755331;
    public static final int common_google_play_services_updating_text = 2131755332;
    public static final int common_google_play_services_wear_update_text = 2131755333;
    public static final int common_open_on_phone = 2131755334;
    public static final int common_signin_button_text = 2131755335;
    public static final int common_signin_button_text_long = 2131755336;
  }
  /**
   * Constants named for the sign-in button images in dark, light and disabled looks, icon-only or
   * with text, with focused, normal and background variants, plus the small coloured and disabled
   * logo.
   */
  public static final class a_3
  {
    /**
     * The values from this line to the text_light_normal_background entry run one after another
     * without a gap.
     */
    public static final int common_full_open_on_phone = 2131231019;
    public static final int common_google_signin_btn_icon_dark = 2131231020;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231021;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231022;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231023;
    public static final int common_google_signin_btn_icon_disabled = 2131231024;
    public static final int common_google_signin_btn_icon_light = 2131231025;
    public static final int common_google_signin_btn_icon_light_focused = 2131231026;
    public static final int common_google_signin_btn_icon_light_normal = 2131231027;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231028;
    public static final int common_google_signin_btn_text_dark = 2131231029;
    public static final int common_google_signin_btn_text_dark_focused = 2131231030;
    public static final int common_google_signin_btn_text_dark_normal = 2131231031;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231032;
    public static final int common_google_signin_btn_text_disabled = 2131231033;
    public static final int common_google_signin_btn_text_light = 2131231034;
    public static final int common_google_signin_btn_text_light_focused = 2131231035;
    public static final int common_google_signin_btn_text_light_normal = 2131231036;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231037;
    /**
     * These two logo entries sit apart from the button block but stay one apart from each other.
     */
    public static final int googleg_disabled_color_18 = 2131231074;
    public static final int googleg_standard_color_18 = 2131231075;
  }
}
