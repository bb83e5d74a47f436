package com.evvolia;

public final class R {
  private R() {}
}
