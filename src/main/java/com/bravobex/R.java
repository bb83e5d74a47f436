package com.bravobex;

public final class R {
  private R() {}

  public static final class style {
    private style() {}

    public static int MyDialogStyleDark = 0x7f140194;
    public static int MyDialogStyleLight = 0x7f140195;
  }
}
