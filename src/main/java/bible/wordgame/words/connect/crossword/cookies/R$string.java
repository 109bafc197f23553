/*
 * Maps string resource names to the int IDs passed to lookups such as Context.getString. The 22
 * entries run without gaps from 0x7f120184 to 0x7f120199 under the shared 0x7f12 prefix, and as
 * compile-time constants they are copied into any class that reads them.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$string {
  /**
   * The feedback-dialog strings occupy entries 0x0184 to 0x018f together because they share the
   * mbridge_cm_feedback prefix and sort next to each other.
   */
  public static final int mbridge_cm_feedback_btn_text = 0x7f120184;
  public static final int mbridge_cm_feedback_dialog_close_close = 0x7f120185;
  public static final int mbridge_cm_feedback_dialog_close_submit = 0x7f120186;
  public static final int mbridge_cm_feedback_dialog_content_fraud = 0x7f120187;
  public static final int mbridge_cm_feedback_dialog_content_misleading = 0x7f120188;
  public static final int mbridge_cm_feedback_dialog_content_not_play = 0x7f120189;
  public static final int mbridge_cm_feedback_dialog_content_other = 0x7f12018a;
  public static final int mbridge_cm_feedback_dialog_content_por_violence = 0x7f12018b;
  public static final int mbridge_cm_feedback_dialog_content_sound_problems = 0x7f12018c;
  public static final int mbridge_cm_feedback_dialog_privacy_des = 0x7f12018d;
  public static final int mbridge_cm_feedback_dialog_submit_notice = 0x7f12018e;
  public static final int mbridge_cm_feedback_dialog_title = 0x7f12018f;
  public static final int mbridge_reward_appdesc = 0x7f120190;
  public static final int mbridge_reward_apptitle = 0x7f120191;
  public static final int mbridge_reward_clickable_cta_btntext = 0x7f120192;
  public static final int mbridge_reward_endcard_ad = 0x7f120193;
  public static final int mbridge_reward_endcard_vast_notice = 0x7f120194;
  public static final int mbridge_reward_heat_count_unit = 0x7f120195;
  public static final int mbridge_reward_install = 0x7f120196;
  /**
   * time_complete and time_left are neighbouring IDs (0x0197 and 0x0198); any format arguments
   * they take depend on the string text, not on these numbers.
   */
  public static final int mbridge_reward_video_view_reward_time_complete = 0x7f120197;
  public static final int mbridge_reward_video_view_reward_time_left = 0x7f120198;
  public static final int mbridge_reward_viewed_text_str = 0x7f120199;

  private R$string() {}
}
