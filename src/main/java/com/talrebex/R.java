package com.talrebex;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int indicatorColor = 0x7f040299;
    public static int indicatorName = 0x7f04029d;
    public static int maxHeight = 0x7f040390;
    public static int maxWidth = 0x7f040396;
    public static int minHeight = 0x7f0403ae;
    public static int minWidth = 0x7f0403b2;
  }

  public static final class style {
    private style() {}

    public static int AVLoadingIndicatorView = 0x7f140000;
    public static int AVLoadingIndicatorView_Large = 0x7f140001;
    public static int AVLoadingIndicatorView_Small = 0x7f140002;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] AVLoadingIndicatorView = { 0x7f040299, 0x7f04029d, 0x7f040390, 0x7f040396, 0x7f0403ae, 0x7f0403b2 };
    public static int AVLoadingIndicatorView_indicatorColor = 0;
    public static int AVLoadingIndicatorView_indicatorName = 1;
    public static int AVLoadingIndicatorView_maxHeight = 2;
    public static int AVLoadingIndicatorView_maxWidth = 3;
    public static int AVLoadingIndicatorView_minHeight = 4;
    public static int AVLoadingIndicatorView_minWidth = 5;
  }
}
