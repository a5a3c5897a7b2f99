package unnamed;

public interface Labeled2 {

	public void setLabel(String label);

	public String getLabel();

	public void setHint(String hint);

	public String getHint();

}
