package com.quavivan;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 2130772003;
    public static int fade_out = 2130772004;
    public static int slide_down = 2130772057;
    public static int slide_up = 2130772058;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099690;
    public static int overlay_dark_30 = 2131100495;
    public static int overlay_dark_50 = 2131100496;
    public static int overlay_dark_70 = 2131100497;
    public static int overlay_dark_90 = 2131100498;
    public static int purple_200 = 2131100508;
    public static int purple_500 = 2131100509;
    public static int purple_700 = 2131100510;
    public static int teal_200 = 2131100531;
    public static int teal_700 = 2131100532;
    public static int transparent = 2131100537;
    public static int white = 2131100716;
  }

  public static final class id {
    private id() {}

    public static int container = 2131362055;
    public static int coordinator = 2131362066;
    public static int design_bottom_sheet = 2131362093;
    public static int dialog_bottom_sheet_content_container = 2131362101;
    public static int dialog_bottom_sheet_content_decorator = 2131362102;
    public static int touch_outside = 2131362985;
  }

  public static final class layout {
    private layout() {}

    public static int dialog_bottom_sheet = 2131558457;
    public static int item_full = 2131558475;
  }

  public static final class style {
    private style() {}

    public static int AppBottomSheetDialog = 2132017172;
    public static int AppBottomSheetDialog_Dark = 2132017173;
    public static int AppBottomSheetModalBehavior = 2132017174;
    public static int BottomSheet_Theme = 2132017460;
    public static int Custom_Theme_EdgeToEdgeDialog = 2132017466;
    public static int Custom_Theme_FullScreenDialog = 2132017467;
    public static int Custom_Theme_FullScreenDialog_Fade = 2132017468;
    public static int Custom_Theme_FullScreenDialog_NoAnimation = 2132017469;
    public static int Custom_Theme_FullScreenDialog_Slide = 2132017470;
    public static int Theme_FullScreenDialog = 2132017874;
    public static int Theme_Transparent = 2132017961;
  }
}
