package com.zenvetec.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int accent = 2131099673;

    public static int appWindowBg = 2131099684;

    public static int bootsplash_background = 2131099691;

    public static int colorPrimary = 2131099713;

    public static int colorPrimaryDark = 2131099714;

    public static int ic_launch_background = 2131099786;

    public static int ic_launcher_background = 2131099787;

    public static int iconBackground = 2131099788;

    public static int shareBgColor = 2131100517;

    public static int shareDividerColor = 2131100518;

    public static int shareTextColor = 2131100519;

    public static int textColor = 2131100533;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_assets_heart = 2131230866;

    public static int app_assets_raster_apptooltipfeedscreenlootboximage = 2131230867;

    public static int app_assets_raster_apptooltipfeedscreenmosaicaimage = 2131230868;

    public static int app_assets_raster_blackbackgroundhd = 2131230869;

    public static int app_assets_raster_icaddaccount = 2131230870;

    public static int app_assets_raster_icawardsbanner = 2131230871;

    public static int app_assets_raster_icawardsbannerwhite = 2131230872;

    public static int app_assets_raster_icconnecterrorinstagram = 2131230873;

    public static int app_assets_raster_icenhancementthumb = 2131230874;

    public static int app_assets_raster_lootboxplaceholder = 2131230875;

    public static int app_assets_raster_postitemheadergradient = 2131230876;

    public static int app_assets_raster_qrbase = 2131230877;

    public static int app_assets_raster_qrlogo = 2131230878;

    public static int app_assets_raster_qrlogo2 = 2131230879;

    public static int app_assets_raster_reelsbottomgradient = 2131230880;

    public static int app_commoncomponents_player_reelvideogradient_assets_reelvideobggradient = 2131230881;

    public static int app_features_activity_walletandchallengesview_components_exchangerewardstocoinsbutton_exchangerewardstocoinsbutton_assets_exchangerewardstocoinsbuttonbg_dark = 2131230882;

    public static int app_features_activity_walletandchallengesview_components_exchangerewardstocoinsbutton_exchangerewardstocoinsbutton_assets_exchangerewardstocoinsbuttonbg_light = 2131230883;

    public static int app_features_activity_walletandchallengesview_components_weeklychallengeslistview_components_assets_weeklychallengedefaulticon = 2131230884;

    public static int app_features_creativity_main_neurostoriesview_assets_storybannerpart1 = 2131230885;

    public static int app_features_creativity_main_neurostoriesview_assets_storybannerpart2 = 2131230886;

    public static int app_features_creativity_main_neurostoriesview_assets_storybannerpart3 = 2131230887;

    public static int app_features_creativity_stickers_stickereditoverlay_contentlayoutguide_components_contentlayoutguideimages_contentlayoutguideimages_en_reelfootersafearea = 2131230888;

    public static int app_features_creativity_stickers_stickereditoverlay_contentlayoutguide_components_contentlayoutguideimages_contentlayoutguideimages_en_storyfootersafearea = 2131230889;

    public static int app_features_creativity_stickers_stickereditoverlay_contentlayoutguide_components_contentlayoutguideimages_contentlayoutguideimages_en_storyheadersafearea = 2131230890;

    public static int app_features_creativity_stickers_stickereditoverlay_contentlayoutguide_components_contentlayoutguideimages_contentlayoutguideimages_ru_reelfootersafearea = 2131230891;

    public static int app_features_creativity_stickers_stickereditoverlay_contentlayoutguide_components_contentlayoutguideimages_contentlayoutguideimages_ru_storyfootersafearea = 2131230892;

    public static int app_features_creativity_stickers_stickereditoverlay_contentlayoutguide_components_contentlayoutguideimages_contentlayoutguideimages_ru_storyheadersafearea = 2131230893;

    public static int app_features_creativity_stickers_stickereditoverlay_textstickerv2controls_assets_colorpalette = 2131230894;

    public static int app_features_retentionchallenge_assets_defaultretentionchallengeicon = 2131230895;

    public static int edit_text_background = 2131230942;

    public static int ic_gallery = 2131231043;

    public static int ic_launch_foreground = 2131231045;

    public static int ic_notification_icon = 2131231057;

    public static int ic_video = 2131231067;

    public static int velbeto_assets_rastr_black224 = 2131231072;

    public static int velbeto_assets_rastr_chat_bg = 2131231073;

    public static int velbeto_assets_rastr_chat_bg_dark = 2131231074;

    public static int velbeto_assets_rastr_coincolorful = 2131231075;

    public static int velbeto_assets_rastr_coingrayedout = 2131231076;

    public static int velbeto_assets_rastr_colorfulhighreslookycoin = 2131231077;

    public static int velbeto_assets_rastr_icaccounttypeneuro = 2131231078;

    public static int velbeto_assets_rastr_icaccounttypeneurodescription = 2131231079;

    public static int velbeto_assets_rastr_icaccounttypenormal = 2131231080;

    public static int velbeto_assets_rastr_icbannercontacts = 2131231081;

    public static int velbeto_assets_rastr_icbannercontactsdark = 2131231082;

    public static int velbeto_assets_rastr_icbannerinstagram = 2131231083;

    public static int velbeto_assets_rastr_icbannerinstagramdark = 2131231084;

    public static int velbeto_assets_rastr_iccopy = 2131231085;

    public static int velbeto_assets_rastr_icdice24 = 2131231086;

    public static int velbeto_assets_rastr_icedit = 2131231087;

    public static int velbeto_assets_rastr_icforward = 2131231088;

    public static int velbeto_assets_rastr_ichelpquestion24 = 2131231089;

    public static int velbeto_assets_rastr_icinstagram = 2131231090;

    public static int velbeto_assets_rastr_iclootboxcategoryall = 2131231091;

    public static int velbeto_assets_rastr_iclootboxcategorycommon = 2131231092;

    public static int velbeto_assets_rastr_iclootboxcategoryunclaimed = 2131231093;

    public static int velbeto_assets_rastr_iclootboxchallengepostscube = 2131231094;

    public static int velbeto_assets_rastr_iclootboxchallengepoststorylikecube = 2131231095;

    public static int velbeto_assets_rastr_iclootboxchallengeprofilefollowerscube = 2131231096;

    public static int velbeto_assets_rastr_iclootboxchallengestoriescube = 2131231097;

    public static int velbeto_assets_rastr_iclootboxes = 2131231098;

    public static int velbeto_assets_rastr_iclootboxesuccess = 2131231099;

    public static int velbeto_assets_rastr_iclootboxlock = 2131231100;

    public static int velbeto_assets_rastr_icnewyearchallengebox = 2131231101;

    public static int velbeto_assets_rastr_icreply = 2131231102;

    public static int velbeto_assets_rastr_icshopbannerpurple = 2131231103;

    public static int velbeto_assets_rastr_ictrash = 2131231104;

    public static int velbeto_assets_rastr_ictsum = 2131231105;

    public static int velbeto_assets_rastr_ictsumline = 2131231106;

    public static int velbeto_assets_rastr_icweekactivitieschallenge = 2131231107;

    public static int velbeto_assets_rastr_instagramcolorfulicon = 2131231108;

    public static int velbeto_assets_rastr_loot_box_logo = 2131231109;

    public static int velbeto_assets_rastr_rarities_icrarityall = 2131231110;

    public static int velbeto_assets_rastr_rarities_icrarityallselected = 2131231111;

    public static int velbeto_assets_rastr_rarities_icraritycommon = 2131231112;

    public static int velbeto_assets_rastr_rarities_icraritycommonselected = 2131231113;

    public static int velbeto_assets_rastr_rarities_icrarityepic = 2131231114;

    public static int velbeto_assets_rastr_rarities_icrarityepicselected = 2131231115;

    public static int velbeto_assets_rastr_rarities_icraritylegendary = 2131231116;

    public static int velbeto_assets_rastr_rarities_icraritylegendaryselected = 2131231117;

    public static int velbeto_assets_rastr_rarities_icrarityrare = 2131231118;

    public static int velbeto_assets_rastr_rarities_icrarityrareselected = 2131231119;

    public static int velbeto_assets_rastr_rarities_icrarityunclaimed = 2131231120;

    public static int velbeto_assets_rastr_rarities_icrarityunclaimedhighlighted = 2131231121;

    public static int velbeto_assets_rastr_rarities_icrarityunclaimedselected = 2131231122;

    public static int velbeto_assets_rastr_tiktokcolorfulicon = 2131231123;

    public static int velbeto_assets_rastr_youtubecolorfulicon = 2131231124;

    public static int velbeto_features_camera_lookycameraview_components_fullscreencameraviewfooter_assets_icphoto = 2131231125;

    public static int lookmessenger_src_assets_chat_bg = 2131231126;

    public static int lookmessenger_src_assets_chat_bg_dark = 2131231127;

    public static int lookmessenger_src_assets_ic_pin = 2131231128;

    public static int lookmessenger_src_assets_ic_pinned_messages = 2131231129;

    public static int lookmessenger_src_assets_ic_unpin = 2131231130;

    public static int lookmessenger_src_assets_iccopy = 2131231131;

    public static int lookmessenger_src_assets_icedit = 2131231132;

    public static int lookmessenger_src_assets_icforward = 2131231133;

    public static int lookmessenger_src_assets_icreply = 2131231134;

    public static int lookmessenger_src_assets_ictrash = 2131231135;

    public static int mosaica_assets_raster_icbodytypecurvy = 2131231169;

    public static int mosaica_assets_raster_icbodytypefit = 2131231170;

    public static int mosaica_assets_raster_icbodytypenormal = 2131231171;

    public static int mosaica_assets_raster_icbodytypeplussize = 2131231172;

    public static int mosaica_assets_raster_icbodytypeskinny = 2131231173;

    public static int mosaica_assets_raster_icbreasttypea = 2131231174;

    public static int mosaica_assets_raster_icbreasttypeb = 2131231175;

    public static int mosaica_assets_raster_icbreasttypec = 2131231176;

    public static int mosaica_assets_raster_icbreasttyped = 2131231177;

    public static int mosaica_assets_raster_icforki2ibanner = 2131231178;

    public static int mosaica_assets_raster_icforki2ibannerlight = 2131231179;

    public static int mosaica_assets_raster_icforki2vbanner = 2131231180;

    public static int mosaica_assets_raster_icforki2vbannerlight = 2131231181;

    public static int mosaica_assets_raster_icforkidentitybanner = 2131231182;

    public static int mosaica_assets_raster_icforkidentitybannerlight = 2131231183;

    public static int mosaica_assets_raster_icmodernprofileneurobanner = 2131231184;

    public static int mosaica_assets_raster_icplotresultby1photo = 2131231185;

    public static int mosaica_assets_raster_icplotresultby2photo = 2131231186;

    public static int mosaica_assets_raster_icplotsphotoselectorbg = 2131231187;

    public static int mosaica_assets_raster_icplotsphotoselectorbglight = 2131231188;

    public static int mosaica_assets_raster_icstylizationbanner = 2131231189;

    public static int mosaica_assets_raster_icstylizationbigdemo = 2131231190;

    public static int mosaica_assets_raster_icstylizationexplanationbg = 2131231191;

    public static int mosaica_assets_raster_icstylizationi2vresultvideopreview = 2131231192;

    public static int mosaica_assets_raster_icstylizationtypei2i = 2131231193;

    public static int mosaica_assets_raster_icstylizationtypei2v = 2131231194;

    public static int mosaica_assets_raster_icstylizationtypei2v_v2 = 2131231195;

    public static int mosaica_assets_raster_icstylizationtypeidentity = 2131231196;

    public static int mosaica_assets_raster_icstylizationtypet2i = 2131231197;

    public static int mosaica_assets_raster_icstylizationtypet2i_v2 = 2131231198;

    public static int node_modules_reactnativeinstagramlogin_assets_closebutton = 2131231245;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_arrows = 2131231246;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_camera = 2131231247;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_close = 2131231248;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_multiple_post = 2131231249;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_select_item = 2131231250;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_select_item_unselected = 2131231251;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_selected_multiple_post = 2131231252;

    public static int node_modules_reactnativelookygallery_src_assets_gallery_video = 2131231253;

    public static int node_modules_reactnativelookygallery_src_galleryassets_fullsizeassetview_transformableassetview_components_dropdownselector_assets_arrow_down = 2131231254;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231255;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231256;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231257;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231258;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231259;

    public static int rn_edit_text_material = 2131231282;

    public static int miririx_assets_raster_iccoin22 = 2131231283;

    public static int miririx_assets_raster_icstylizationbanner = 2131231284;

    public static int miririx_assets_raster_icstylizationbigdemo = 2131231285;

    public static int miririx_assets_raster_icstylizationexplanationbg = 2131231286;
  }

  public static final class id {
    private id() {}

    public static int content_layout = 2131362060;

    public static int fragment_container = 2131362293;
  }

  public static final class integer {
    private integer() {}

    public static int com_vk_sdk_AppId = 2131427333;

    public static int react_native_dev_server_port = 2131427409;
  }

  public static final class layout {
    private layout() {}

    public static int my_activity_layout = 2131558543;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int bootsplash_logo = 2131755009;

    public static int ic_launch = 2131755010;

    public static int ic_launch_round = 2131755011;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 2131886081;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131951660;

    public static int current_fps = 2131951745;

    public static int default_notification_channel_id = 2131951759;

    public static int default_web_client_id = 2131951762;

    public static int gcm_defaultSenderId = 2131951847;

    public static int google_api_key = 2131951848;

    public static int google_app_id = 2131951849;

    public static int google_crash_reporting_api_key = 2131951850;

    public static int google_storage_bucket = 2131951851;

    public static int project_id = 2131952060;

    public static int react_native_dev_server_ip = 2131952066;

    public static int share_mixedContent_explanation = 2131952077;

    public static int share_title = 2131952078;

    public static int share_to_feed_label = 2131952079;

    public static int share_to_reels_label = 2131952080;

    public static int share_to_stories_label = 2131952081;

    public static int vk_account_manager_id = 2131952141;

    public static int vk_client_secret = 2131952563;

    public static int vk_external_oauth_redirect_url = 2131952640;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017175;

    public static int ResetEditText = 2132017608;

    public static int ShareActivity = 2132017689;

    public static int Starting = 2132017696;
  }

  public static final class xml {
    private xml() {}

    public static int ab_defaults = 2132148224;

    public static int network_security_config = 2132148229;
  }
}
