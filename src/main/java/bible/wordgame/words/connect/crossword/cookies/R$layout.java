/*
 * Maps layout names to the int IDs taken by inflation calls such as LayoutInflater.inflate and
 * Activity.setContentView. The values share the 0x7f0d prefix and run without gaps from entry
 * 0x00d7 to 0x00fc, which gives 38 layouts in character-code order. As compile-time constants,
 * they are copied into every class that reads them.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$layout {
  /**
   * This name matches R$id.mbridge_bt_container (0x7f0a0315), but the type byte 0x0d makes this a
   * separate layout ID; inflating with the view ID, or the reverse, will not reach the intended
   * resource.
   */
  public static final int mbridge_bt_container = 0x7f0d00d7;
  public static final int mbridge_cm_alertview = 0x7f0d00d8;
  public static final int mbridge_cm_feedback_notice_layout = 0x7f0d00d9;
  public static final int mbridge_cm_feedbackview = 0x7f0d00da;
  public static final int mbridge_cm_loading_layout = 0x7f0d00db;
  public static final int mbridge_interstitial_activity = 0x7f0d00dc;
  public static final int mbridge_more_offer_activity = 0x7f0d00dd;
  public static final int mbridge_nativex_fullbasescreen = 0x7f0d00de;
  public static final int mbridge_nativex_fullscreen_top = 0x7f0d00df;
  public static final int mbridge_nativex_mbmediaview = 0x7f0d00e0;
  public static final int mbridge_nativex_playerview = 0x7f0d00e1;
  public static final int mbridge_order_layout_item = 0x7f0d00e2;
  public static final int mbridge_order_layout_list_landscape = 0x7f0d00e3;
  public static final int mbridge_order_layout_list_portrait = 0x7f0d00e4;
  public static final int mbridge_playercommon_player_view = 0x7f0d00e5;
  public static final int mbridge_reward_activity_video_templete = 0x7f0d00e6;
  public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0d00e7;
  public static final int mbridge_reward_clickable_cta = 0x7f0d00e8;
  public static final int mbridge_reward_end_card_layout_landscape = 0x7f0d00e9;
  public static final int mbridge_reward_end_card_layout_portrait = 0x7f0d00ea;
  public static final int mbridge_reward_end_card_more_offer_item = 0x7f0d00eb;
  public static final int mbridge_reward_endcard_h5 = 0x7f0d00ec;
  public static final int mbridge_reward_endcard_native_half_landscape = 0x7f0d00ed;
  public static final int mbridge_reward_endcard_native_half_portrait = 0x7f0d00ee;
  public static final int mbridge_reward_endcard_native_hor = 0x7f0d00ef;
  public static final int mbridge_reward_endcard_native_land = 0x7f0d00f0;
  public static final int mbridge_reward_endcard_vast = 0x7f0d00f1;
  public static final int mbridge_reward_layer_floor = 0x7f0d00f2;
  /**
   * The _302, _802 and _904 suffixes are part of the names as they stand; the floor layouts take
   * entries 0x00f2 to 0x00f6 in order, and _bottom comes last because 'b' sorts after the digits.
   */
  public static final int mbridge_reward_layer_floor_302 = 0x7f0d00f3;
  public static final int mbridge_reward_layer_floor_802 = 0x7f0d00f4;
  public static final int mbridge_reward_layer_floor_904 = 0x7f0d00f5;
  public static final int mbridge_reward_layer_floor_bottom = 0x7f0d00f6;
  public static final int mbridge_reward_more_offer_view = 0x7f0d00f7;
  public static final int mbridge_reward_videoend_cover = 0x7f0d00f8;
  public static final int mbridge_reward_videoview_item = 0x7f0d00f9;
  public static final int mbridge_reward_view_tag_item = 0x7f0d00fa;
  public static final int mbridge_same_choice_one_layout_landscape = 0x7f0d00fb;
  public static final int mbridge_same_choice_one_layout_portrait = 0x7f0d00fc;

  /**
   * Blocks instantiation; the class is used only through its static fields.
   */
  private R$layout() {}
}
