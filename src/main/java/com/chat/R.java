package com.chat;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_add_member = 2131231031;
    public static int ic_avatar_placeholder = 2131231034;
    public static int ic_link = 2131231048;
    public static int ic_members = 2131231052;
    public static int ic_pdf = 2131231061;
    public static int ic_play = 2131231062;
    public static int ic_recieve_check = 2131231063;
    public static int ic_send_24 = 2131231066;

    private drawable() {}
  }
  public static final class xml {
    public static int network_security_config = 2132148229;

    private xml() {}
  }
}
