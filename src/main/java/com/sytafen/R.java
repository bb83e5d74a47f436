package com.sytafen;

public final class R {
  private R() {}

  public static final class font {
    public static int inter = 2131296256;
    public static int inter_black = 2131296257;
    public static int inter_bold = 2131296258;
    public static int inter_extrabold = 2131296259;
    public static int inter_extralight = 2131296260;
    public static int inter_light = 2131296261;
    public static int inter_medium = 2131296262;
    public static int inter_semibold = 2131296263;
    public static int inter_thin = 2131296264;

    private font() {}
  }
}
