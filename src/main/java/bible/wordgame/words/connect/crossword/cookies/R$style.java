/*
 * Holds four style and theme IDs, entries 0x03a2 to 0x03a5 under 0x7f13, for places that take a
 * style resource.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$style {
  public static final int mbridge_common_activity_style = 0x7f1303a2;
  public static final int mbridge_reward_theme = 0x7f1303a3;
  public static final int mbridge_transparent_common_activity_style = 0x7f1303a4;
  public static final int mbridge_transparent_theme = 0x7f1303a5;

  private R$style() {}
}
