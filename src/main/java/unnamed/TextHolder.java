/*
 * Declares a text label that implementing types can set and read back.
 */
package unnamed;

public interface TextHolder {
  public void setLabel(String text);

  public String getLabel();

}
