/*
 * Declares no integer resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$integer {

  private R$integer() {}
}
