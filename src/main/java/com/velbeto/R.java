package com.velbeto;

public final class R {
  private R() {}
}
