/*
 * Holds constant int identifiers for 22 named text resources, numbered 2131886468 to 2131886489
 * one per line in name order. Because the fields are constant variables, readers get the values
 * copied in when they are built. The private constructor leaves the class as a static holder only.
 */
package com.minovex.adsdk.mediation.applovinmax;

public final class R$string {
   public static final int mbridge_cm_feedback_btn_text = 2131886468;
   public static final int mbridge_cm_feedback_dialog_close_close = 2131886469;
   public static final int mbridge_cm_feedback_dialog_close_submit = 2131886470;
   public static final int mbridge_cm_feedback_dialog_content_fraud = 2131886471;
   public static final int mbridge_cm_feedback_dialog_content_misleading = 2131886472;
   public static final int mbridge_cm_feedback_dialog_content_not_play = 2131886473;
   public static final int mbridge_cm_feedback_dialog_content_other = 2131886474;
   public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131886475;
   public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131886476;
   public static final int mbridge_cm_feedback_dialog_privacy_des = 2131886477;
   public static final int mbridge_cm_feedback_dialog_submit_notice = 2131886478;
   public static final int mbridge_cm_feedback_dialog_title = 2131886479;
   public static final int mbridge_reward_appdesc = 2131886480;
   public static final int mbridge_reward_apptitle = 2131886481;
   public static final int mbridge_reward_clickable_cta_btntext = 2131886482;
   public static final int mbridge_reward_endcard_ad = 2131886483;
   public static final int mbridge_reward_endcard_vast_notice = 2131886484;
   public static final int mbridge_reward_heat_count_unit = 2131886485;
   public static final int mbridge_reward_install = 2131886486;
   /**
    * The reward-time complete and time-left entries are two different text resources with adjacent
    * ids, 2131886487 and 2131886488.
    */
   public static final int mbridge_reward_video_view_reward_time_complete = 2131886487;
   public static final int mbridge_reward_video_view_reward_time_left = 2131886488;
   public static final int mbridge_reward_viewed_text_str = 2131886489;

   private R$string() {
   }
}
