package com.valsatec;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131099690;
    public static int purple_200 = 2131100508;
    public static int purple_500 = 2131100509;
    public static int purple_700 = 2131100510;
    public static int teal_200 = 2131100531;
    public static int teal_700 = 2131100532;
    public static int white = 2131100716;
  }

  public static final class drawable {
    private drawable() {}

    public static int bodyless_arrow_down_bold = 2131230900;
    public static int bodyless_arrow_down_thin = 2131230901;
    public static int camera = 2131230910;
    public static int cross_bold = 2131230932;
    public static int flash_auto = 2131231025;
    public static int flash_off = 2131231026;
    public static int flash_on = 2131231027;
    public static int ic_launcher_background = 2131231046;
    public static int ic_launcher_foreground = 2131231047;
    public static int multiselect_disabled = 2131231239;
    public static int multiselect_enabled = 2131231240;
    public static int neuro_stories_banner_0 = 2131231242;
    public static int neuro_stories_banner_1 = 2131231243;
    public static int neuro_stories_banner_2 = 2131231244;
    public static int play = 2131231278;
    public static int single_asset_selection_indicator = 2131231289;
    public static int sound_off = 2131231290;
    public static int sound_on = 2131231291;
    public static int switch_icon = 2131231292;
    public static int video = 2131231298;
  }

  public static final class font {
    private font() {}

    public static int inter = 2131296256;
    public static int inter_black = 2131296257;
    public static int inter_bold = 2131296258;
    public static int inter_medium = 2131296262;
    public static int inter_semibold = 2131296263;
  }

  public static final class layout {
    private layout() {}

    public static int exo_player_player_surface_player_view = 2131558463;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131951660;
    public static int module_name = 2131951973;
  }

  public static final class style {
    private style() {}

    public static int Theme_Gallery = 2132017877;
  }
}
