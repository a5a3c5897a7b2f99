/*
 * A mutable key and value pair; both start as empty strings.
 */
package unnamed;

public class KeyValue {
    public String key = "";
    public String value = "";
}
