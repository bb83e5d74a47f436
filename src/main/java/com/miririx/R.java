package com.miririx;

public final class R {
  private R() {}
}
