package unnamed;

/**
 * One name=value pair of a query or a form.
 */
public class QueryParam {
    private String key = "";
    private String value = "";

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
