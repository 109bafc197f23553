/*
 * Declares no menu resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$menu {

  private R$menu() {}
}
