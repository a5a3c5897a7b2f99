package unnamed;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
