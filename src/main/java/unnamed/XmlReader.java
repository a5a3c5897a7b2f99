package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The app's thin pull reader over kXML. Events: 0 start of document, 1 end of document, 2 start tag, 3 end tag, 4 text.
 */
public class XmlReader {
    private KXmlParser parser = new KXmlParser();

    public void open(InputStream stream, String encoding) throws ParseException {
        try {
            parser.setInput(stream, encoding);
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage());
        }
    }

    public int start() throws ParseException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage());
        }
    }

    public int next() throws ParseException, IOException {
        try {
            return parser.next();
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage());
        }
    }

    public String getName() {
        return parser.getName();
    }

    public String getText() {
        return parser.getText();
    }

    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public String getAttributeName(int i) {
        return parser.getAttributeName(i);
    }

    public String getAttributeValue(int i) {
        return parser.getAttributeValue(i);
    }
}
