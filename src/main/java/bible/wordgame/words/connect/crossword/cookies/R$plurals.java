/*
 * Declares no plurals resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$plurals {

  private R$plurals() {}
}
