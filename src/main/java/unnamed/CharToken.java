package unnamed;

public class CharToken {
	public char ch;
	public int count = 0;
	public String text = null;
}
