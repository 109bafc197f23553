/*
 * Holds four constant int identifiers for named styles and themes, 2131952546 to 2131952549, with
 * a private constructor so no instance is ever made.
 */
package com.minovex.adsdk.mediation.applovinmax;

public final class R$style {
   public static final int mbridge_common_activity_style = 2131952546;
   public static final int mbridge_reward_theme = 2131952547;
   public static final int mbridge_transparent_common_activity_style = 2131952548;
   public static final int mbridge_transparent_theme = 2131952549;

   private R$style() {
   }
}
