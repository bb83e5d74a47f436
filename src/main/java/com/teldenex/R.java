package com.teldenex;

public final class R {
  private R() {}
}
