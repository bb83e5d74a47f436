package com.video;

public final class R {
  private R() {}

  public static final class layout {
    private layout() {}

    public static int shared_exo_player_player_surface_internal = 2131558624;
  }
}
