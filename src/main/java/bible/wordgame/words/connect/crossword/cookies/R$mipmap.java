/*
 * Declares no mipmap resources; a private constructor blocks instantiation.
 */
package bible.wordgame.words.connect.crossword.cookies;

public final class R$mipmap {

  private R$mipmap() {}
}
