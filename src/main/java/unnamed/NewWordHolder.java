/*
 * Holds a label and a hint through paired setters and getters.
 */
package unnamed;

public interface NewWordHolder {

	public void setLabel(String label);

	public String getLabel();

	public void setHint(String hint);

	public String getHint();

}
