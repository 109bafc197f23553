/*
 * Declares no xml resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$xml {

  private R$xml() {}
}
