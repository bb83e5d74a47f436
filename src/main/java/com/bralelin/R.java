package com.bralelin;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int materialPopupMenuStyle = 2130969473;
    public static int mpm_activeIconColor = 2130969575;
    public static int mpm_paddingBottom = 2130969576;
    public static int mpm_paddingTop = 2130969577;
    public static int mpm_primaryTextColor = 2130969578;
    public static int mpm_secondaryTextColor = 2130969579;
    public static int mpm_separatorColor = 2130969580;
  }

  public static final class color {
    private color() {}

    public static int mpm_black_12_opacity = 2131100429;
    public static int mpm_black_54_opacity = 2131100430;
    public static int mpm_black_87_opacity = 2131100431;
    public static int mpm_material_grey_50 = 2131100432;
    public static int mpm_material_grey_850 = 2131100433;
    public static int mpm_white = 2131100434;
    public static int mpm_white_12_opacity = 2131100435;
    public static int mpm_white_70_opacity = 2131100436;
  }

  public static final class dimen {
    private dimen() {}

    public static int mpm_popup_menu_item_height = 2131165848;
    public static int mpm_popup_menu_item_icon_margin_end = 2131165849;
    public static int mpm_popup_menu_item_label_text_size = 2131165850;
    public static int mpm_popup_menu_item_padding_horizontal = 2131165851;
    public static int mpm_popup_menu_item_section_label_margin_bottom = 2131165852;
    public static int mpm_popup_menu_item_section_label_text_size = 2131165853;
    public static int mpm_popup_menu_item_section_separator_height = 2131165854;
    public static int mpm_popup_menu_item_section_separator_margin_vertical = 2131165855;
    public static int mpm_popup_menu_max_width = 2131165856;
    public static int mpm_popup_menu_min_width = 2131165857;
    public static int mpm_popup_menu_vertical_padding = 2131165858;
    public static int mpm_popup_menu_width_unit = 2131165859;
  }

  public static final class drawable {
    private drawable() {}

    public static int mpm_ic_menu_end = 2131231199;
    public static int mpm_ic_menu_left = 2131231200;
    public static int mpm_ic_menu_right = 2131231201;
  }

  public static final class id {
    private id() {}

    public static int content = 2131362056;
    public static int mpm_popup_menu_item_icon = 2131362530;
    public static int mpm_popup_menu_item_label = 2131362531;
    public static int mpm_popup_menu_item_nested_icon = 2131362532;
    public static int mpm_popup_menu_item_right_icon = 2131362533;
    public static int mpm_popup_menu_section_header_label = 2131362534;
    public static int mpm_popup_menu_section_separator = 2131362535;
  }

  public static final class layout {
    private layout() {}

    public static int mpm_popup_menu = 2131558508;
    public static int mpm_popup_menu_item = 2131558509;
    public static int mpm_popup_menu_section_header = 2131558510;
  }

  public static final class style {
    private style() {}

    public static int Widget_MPM_Item = 2132018402;
    public static int Widget_MPM_Menu = 2132018403;
    public static int Widget_MPM_Menu_Dark = 2132018404;
  }

  public static final class styleable {
    private styleable() {}

    public static int MaterialRecyclerViewPopupWindow_android_backgroundDimAmount = 0;
    public static int MaterialRecyclerViewPopupWindow_android_backgroundDimEnabled = 1;
    public static int MaterialRecyclerViewPopupWindow_android_dropDownHorizontalOffset = 2;
    public static int MaterialRecyclerViewPopupWindow_android_dropDownVerticalOffset = 3;
    public static int MaterialRecyclerViewPopupWindow_mpm_paddingBottom = 4;
    public static int MaterialRecyclerViewPopupWindow_mpm_paddingTop = 5;

    public static int[] MaterialRecyclerViewPopupWindow = {
      16842802, 16843295, 16843436, 16843437,
      2130969576, 2130969577
    };
  }
}
