package com.lorvilia;

public final class R {
  private R() {}
}
