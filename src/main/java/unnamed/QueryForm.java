package unnamed;

/**
 * A form button: the url it sends to, the fields it collected and its reset after sending.
 */
public interface QueryForm {
    String getUrl();

    QueryParam[] getFields();

    void refresh();
}
