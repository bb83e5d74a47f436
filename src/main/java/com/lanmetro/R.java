package com.lanmetro;

public final class R {
  private R() {}
}
