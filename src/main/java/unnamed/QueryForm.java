package unnamed;

/**
 * A form button: the url it sends to, the fields it collected and its reset after sending.
 */
public interface QueryForm {
    String getSubtitle2();

    QueryParam[] getResults();

    void refresh();
}
