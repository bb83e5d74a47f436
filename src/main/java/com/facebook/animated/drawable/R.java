package com.facebook.animated.drawable;

public final class R {
  private R() {}

  public static final class attr {
    public static int actualImageResource = 2130968617;
    public static int actualImageScaleType = 2130968618;
    public static int actualImageUri = 2130968619;
    public static int alpha = 2130968632;
    public static int backgroundImage = 2130968682;
    public static int fadeDuration = 2130969114;
    public static int failureImage = 2130969115;
    public static int failureImageScaleType = 2130969116;
    public static int font = 2130969158;
    public static int fontProviderAuthority = 2130969160;
    public static int fontProviderCerts = 2130969161;
    public static int fontProviderFetchStrategy = 2130969163;
    public static int fontProviderFetchTimeout = 2130969164;
    public static int fontProviderPackage = 2130969165;
    public static int fontProviderQuery = 2130969166;
    public static int fontStyle = 2130969168;
    public static int fontVariationSettings = 2130969169;
    public static int fontWeight = 2130969170;
    public static int overlayImage = 2130969609;
    public static int placeholderImage = 2130969638;
    public static int placeholderImageScaleType = 2130969639;
    public static int pressedStateOverlayImage = 2130969669;
    public static int progressBarAutoRotateInterval = 2130969672;
    public static int progressBarImage = 2130969673;
    public static int progressBarImageScaleType = 2130969674;
    public static int retryImage = 2130969704;
    public static int retryImageScaleType = 2130969705;
    public static int roundAsCircle = 2130969711;
    public static int roundBottomEnd = 2130969712;
    public static int roundBottomLeft = 2130969713;
    public static int roundBottomRight = 2130969714;
    public static int roundBottomStart = 2130969715;
    public static int roundTopEnd = 2130969717;
    public static int roundTopLeft = 2130969718;
    public static int roundTopRight = 2130969719;
    public static int roundTopStart = 2130969720;
    public static int roundWithOverlayColor = 2130969721;
    public static int roundedCornerRadius = 2130969722;
    public static int roundingBorderColor = 2130969723;
    public static int roundingBorderPadding = 2130969724;
    public static int roundingBorderWidth = 2130969725;
    public static int ttcIndex = 2130970058;
    public static int viewAspectRatio = 2130970071;

    private attr() {}
  }
  public static final class color {
    public static int notification_action_color_filter = 2131100492;
    public static int notification_icon_bg_color = 2131100493;
    public static int ripple_material_light = 2131100512;
    public static int secondary_text_default_material_light = 2131100514;

    private color() {}
  }
  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131165279;
    public static int compat_button_inset_vertical_material = 2131165280;
    public static int compat_button_padding_horizontal_material = 2131165281;
    public static int compat_button_padding_vertical_material = 2131165282;
    public static int compat_control_corner_material = 2131165283;
    public static int compat_notification_large_icon_max_height = 2131165284;
    public static int compat_notification_large_icon_max_width = 2131165285;
    public static int notification_action_icon_size = 2131166058;
    public static int notification_action_text_size = 2131166059;
    public static int notification_big_circle_margin = 2131166060;
    public static int notification_content_margin_start = 2131166061;
    public static int notification_large_icon_height = 2131166062;
    public static int notification_large_icon_width = 2131166063;
    public static int notification_main_column_padding_top = 2131166064;
    public static int notification_media_narrow_margin = 2131166065;
    public static int notification_right_icon_size = 2131166066;
    public static int notification_right_side_padding_top = 2131166067;
    public static int notification_small_icon_background_padding = 2131166068;
    public static int notification_small_icon_size_as_large = 2131166069;
    public static int notification_subtext_size = 2131166070;
    public static int notification_top_pad = 2131166071;
    public static int notification_top_pad_large_text = 2131166072;

    private dimen() {}
  }
  public static final class drawable {
    public static int notification_action_background = 2131231260;
    public static int notification_bg = 2131231261;
    public static int notification_bg_low = 2131231262;
    public static int notification_bg_low_normal = 2131231263;
    public static int notification_bg_low_pressed = 2131231264;
    public static int notification_bg_normal = 2131231265;
    public static int notification_bg_normal_pressed = 2131231266;
    public static int notification_icon_background = 2131231267;
    public static int notification_template_icon_bg = 2131231269;
    public static int notification_template_icon_low_bg = 2131231270;
    public static int notification_tile_bg = 2131231271;
    public static int notify_panel_notification_icon_bg = 2131231272;

    private drawable() {}
  }
  public static final class id {
    public static int action_container = 2131361873;
    public static int action_divider = 2131361875;
    public static int action_image = 2131361877;
    public static int action_text = 2131361884;
    public static int actions = 2131361885;
    public static int async = 2131361924;
    public static int blocking = 2131361951;
    public static int center = 2131361999;
    public static int centerCrop = 2131362002;
    public static int centerInside = 2131362003;
    public static int chronometer = 2131362019;
    public static int fitBottomStart = 2131362270;
    public static int fitCenter = 2131362271;
    public static int fitEnd = 2131362272;
    public static int fitStart = 2131362273;
    public static int fitXY = 2131362275;
    public static int focusCrop = 2131362288;
    public static int forever = 2131362289;
    public static int icon = 2131362329;
    public static int icon_group = 2131362332;
    public static int info = 2131362350;
    public static int italic = 2131362365;
    public static int line1 = 2131362415;
    public static int line3 = 2131362416;
    public static int none = 2131362604;
    public static int normal = 2131362605;
    public static int notification_background = 2131362608;
    public static int notification_main_column = 2131362609;
    public static int notification_main_column_container = 2131362610;
    public static int right_icon = 2131362780;
    public static int right_side = 2131362782;
    public static int tag_transition_group = 2131362934;
    public static int tag_unhandled_key_event_manager = 2131362935;
    public static int tag_unhandled_key_listeners = 2131362936;
    public static int text = 2131362939;
    public static int text2 = 2131362940;
    public static int time = 2131362962;
    public static int title = 2131362965;

    private id() {}
  }
  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131427411;

    private integer() {}
  }
  public static final class layout {
    public static int notification_action = 2131558545;
    public static int notification_action_tombstone = 2131558546;
    public static int notification_template_custom_big = 2131558553;
    public static int notification_template_icon_group = 2131558554;
    public static int notification_template_part_chronometer = 2131558558;
    public static int notification_template_part_time = 2131558559;

    private layout() {}
  }
  public static final class string {
    public static int status_bar_notification_info_overflow = 2131952103;

    private string() {}
  }
  public static final class style {
    public static int TextAppearance_Compat_Notification = 2132017762;
    public static int TextAppearance_Compat_Notification_Info = 2132017763;
    public static int TextAppearance_Compat_Notification_Line2 = 2132017765;
    public static int TextAppearance_Compat_Notification_Time = 2132017768;
    public static int TextAppearance_Compat_Notification_Title = 2132017770;
    public static int Widget_Compat_NotificationActionContainer = 2132018389;
    public static int Widget_Compat_NotificationActionText = 2132018390;

    private style() {}
  }
  public static final class styleable {
    public static int ColorStateListItem_alpha = 3;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_android_color;
    public static int ColorStateListItem_android_lStar = 2;
    public static int ColorStateListItem_lStar = 4;
    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968632, 2130969293};
    public static int[] FontFamily = {2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
        2130969166, 2130969167};
    public static int FontFamilyFont_android_font;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;
    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969158, 2130969168,
        2130969169, 2130969170, 2130970058};
    public static int FontFamily_fontProviderAuthority;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFallbackQuery = 2;
    public static int FontFamily_fontProviderFetchStrategy = 3;
    public static int FontFamily_fontProviderFetchTimeout = 4;
    public static int FontFamily_fontProviderPackage = 5;
    public static int FontFamily_fontProviderQuery = 6;
    public static int FontFamily_fontProviderSystemFontFamily = 7;
    public static int GenericDraweeHierarchy_actualImageScaleType;
    public static int GenericDraweeHierarchy_backgroundImage = 1;
    public static int GenericDraweeHierarchy_fadeDuration = 2;
    public static int GenericDraweeHierarchy_failureImage = 3;
    public static int GenericDraweeHierarchy_failureImageScaleType = 4;
    public static int GenericDraweeHierarchy_overlayImage = 5;
    public static int GenericDraweeHierarchy_placeholderImage = 6;
    public static int GenericDraweeHierarchy_placeholderImageScaleType = 7;
    public static int GenericDraweeHierarchy_pressedStateOverlayImage = 8;
    public static int GenericDraweeHierarchy_progressBarAutoRotateInterval = 9;
    public static int GenericDraweeHierarchy_progressBarImage = 10;
    public static int GenericDraweeHierarchy_progressBarImageScaleType = 11;
    public static int GenericDraweeHierarchy_retryImage = 12;
    public static int GenericDraweeHierarchy_retryImageScaleType = 13;
    public static int GenericDraweeHierarchy_roundAsCircle = 14;
    public static int GenericDraweeHierarchy_roundBottomEnd = 15;
    public static int GenericDraweeHierarchy_roundBottomLeft = 16;
    public static int GenericDraweeHierarchy_roundBottomRight = 17;
    public static int GenericDraweeHierarchy_roundBottomStart = 18;
    public static int GenericDraweeHierarchy_roundTopEnd = 19;
    public static int GenericDraweeHierarchy_roundTopLeft = 20;
    public static int GenericDraweeHierarchy_roundTopRight = 21;
    public static int GenericDraweeHierarchy_roundTopStart = 22;
    public static int GenericDraweeHierarchy_roundWithOverlayColor = 23;
    public static int GenericDraweeHierarchy_roundedCornerRadius = 24;
    public static int GenericDraweeHierarchy_roundingBorderColor = 25;
    public static int GenericDraweeHierarchy_roundingBorderPadding = 26;
    public static int GenericDraweeHierarchy_roundingBorderWidth = 27;
    public static int GenericDraweeHierarchy_viewAspectRatio = 28;
    public static int[] GenericDraweeHierarchy = {2130968618, 2130968682, 2130969114, 2130969115, 2130969116,
        2130969609, 2130969638, 2130969639, 2130969669, 2130969672, 2130969673, 2130969674, 2130969704,
        2130969705, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969717, 2130969718,
        2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130970071};
    public static int GradientColorItem_android_color;
    public static int GradientColorItem_android_offset = 1;
    public static int[] GradientColorItem = {16843173, 16844052};
    public static int GradientColor_android_centerColor = 7;
    public static int GradientColor_android_centerX = 3;
    public static int GradientColor_android_centerY = 4;
    public static int GradientColor_android_endColor = 1;
    public static int GradientColor_android_endX = 10;
    public static int GradientColor_android_endY = 11;
    public static int GradientColor_android_gradientRadius = 5;
    public static int GradientColor_android_startColor;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_tileMode = 6;
    public static int GradientColor_android_type = 2;
    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
        16843275, 16844048, 16844049, 16844050, 16844051};
    public static int SimpleDraweeView_actualImageResource;
    public static int SimpleDraweeView_actualImageUri = 1;
    public static int SimpleDraweeView_backgroundImage = 2;
    public static int SimpleDraweeView_fadeDuration = 3;
    public static int SimpleDraweeView_failureImage = 4;
    public static int SimpleDraweeView_failureImageScaleType = 5;
    public static int SimpleDraweeView_overlayImage = 6;
    public static int SimpleDraweeView_placeholderImage = 7;
    public static int SimpleDraweeView_placeholderImageScaleType = 8;
    public static int SimpleDraweeView_pressedStateOverlayImage = 9;
    public static int SimpleDraweeView_progressBarAutoRotateInterval = 10;
    public static int SimpleDraweeView_progressBarImage = 11;
    public static int SimpleDraweeView_progressBarImageScaleType = 12;
    public static int SimpleDraweeView_retryImage = 13;
    public static int SimpleDraweeView_retryImageScaleType = 14;
    public static int SimpleDraweeView_roundAsCircle = 15;
    public static int SimpleDraweeView_roundBottomEnd = 16;
    public static int SimpleDraweeView_roundBottomLeft = 17;
    public static int SimpleDraweeView_roundBottomRight = 18;
    public static int SimpleDraweeView_roundBottomStart = 19;
    public static int SimpleDraweeView_roundTopEnd = 20;
    public static int SimpleDraweeView_roundTopLeft = 21;
    public static int SimpleDraweeView_roundTopRight = 22;
    public static int SimpleDraweeView_roundTopStart = 23;
    public static int SimpleDraweeView_roundWithOverlayColor = 24;
    public static int SimpleDraweeView_roundedCornerRadius = 25;
    public static int SimpleDraweeView_roundingBorderColor = 26;
    public static int SimpleDraweeView_roundingBorderPadding = 27;
    public static int SimpleDraweeView_roundingBorderWidth = 28;
    public static int SimpleDraweeView_viewAspectRatio = 29;
    public static int[] SimpleDraweeView = {2130968617, 2130968619, 2130968682, 2130969114, 2130969115, 2130969116,
        2130969609, 2130969638, 2130969639, 2130969669, 2130969672, 2130969673, 2130969674, 2130969704,
        2130969705, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969717, 2130969718,
        2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130970071};

    private styleable() {}
  }
}
