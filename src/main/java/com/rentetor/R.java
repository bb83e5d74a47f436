package com.rentetor;

public final class R {
  private R() {}

  public static final class attr {
    public static int renteTor_buttonColor = 2130968643;
    public static int renteTor_buttonHeight = 2130968644;
    public static int renteTor_buttonRadius = 2130968645;
    public static int renteTor_buttonTextColor = 2130968646;
    public static int renteTor_buttonTextSize = 2130968647;
    public static int renteTor_descriptionTextColor = 2130968648;
    public static int renteTor_descriptionTextSize = 2130968649;
    public static int renteTor_iconSize = 2130968650;
    public static int renteTor_loaderSize = 2130968651;
    public static int renteTor_loaderTrackRadius = 2130968652;
    public static int renteTor_mediaContainerRatio = 2130968653;
    public static int renteTor_titleTextColor = 2130968654;
    public static int renteTor_titleTextSize = 2130968655;

    private attr() {}
  }
  public static final class color {
    public static int dark_mainText = 2131099726;
    public static int dark_primarySubjectText = 2131099727;
    public static int dark_textEnabledBut = 2131099728;
    public static int dark_universalDark = 2131099729;
    public static int light_mainText = 2131099813;
    public static int light_primarySubjectText = 2131099814;
    public static int light_textEnabledBut = 2131099815;
    public static int light_universalDark = 2131099816;

    private color() {}
  }
  public static final class dimen {
    public static int iconRadius = 2131165383;
    public static int imageRadius = 2131165386;

    private dimen() {}
  }
  public static final class drawable {
    public static int apnxt_ads_full_star = 2131230859;
    public static int appnext_logo = 2131230896;
    public static int ic_launcher_background = 2131231046;
    public static int ic_launcher_foreground = 2131231047;
    public static int rounded_button = 2131231288;

    private drawable() {}
  }
  public static final class id {
    public static int description = 2131362091;
    public static int install = 2131362359;
    public static int loader = 2131362433;
    public static int na_ad = 2131362571;
    public static int na_icon = 2131362572;
    public static int na_media = 2131362573;
    public static int na_media_container = 2131362574;
    public static int na_media_default = 2131362575;
    public static int na_title = 2131362576;
    public static int na_view = 2131362577;

    private id() {}
  }
  public static final class layout {
    public static int native_ad_view = 2131558544;

    private layout() {}
  }
  public static final class string {
    public static int install = 2131951861;

    private string() {}
  }
  public static final class style {
    public static int ImageShapeAppearance = 2132017517;
    public static int NativeAd = 2132017558;
    public static int NativeAdBase = 2132017561;
    public static int NativeAd_Dark = 2132017559;
    public static int NativeAd_Light = 2132017560;

    private style() {}
  }
}
