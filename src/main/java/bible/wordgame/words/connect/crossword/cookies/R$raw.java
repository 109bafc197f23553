/*
 * Declares no raw resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$raw {

  private R$raw() {}
}
