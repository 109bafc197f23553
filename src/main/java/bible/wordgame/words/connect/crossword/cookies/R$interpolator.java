/*
 * Declares no interpolator resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$interpolator {

  private R$interpolator() {}
}
