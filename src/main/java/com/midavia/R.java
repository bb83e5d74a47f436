package com.midavia;

public final class R {
  private R() {}
}
