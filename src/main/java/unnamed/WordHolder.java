/*
 * Declares a getter and setter pair for one word string.
 */
package unnamed;

public interface WordHolder {
    String getWord();

    void setWord(String word);
}
