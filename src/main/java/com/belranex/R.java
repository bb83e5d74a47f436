package com.belranex;

public final class R {
  private R() {}
}
