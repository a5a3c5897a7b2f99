/*
 * Turns an XML page description from a stream into page models, commands and shortcut tokens, all
 * held in static fields. parse walks kXML pull events. The document start resets every shared list
 * and cache. Each start tag records its attributes and builds stateful pieces such as page models,
 * dropdowns, commands and styles. Each end tag builds a display element through ElementFactory
 * from the latest recorded attributes and text. Elements are chained per page and attached to the
 * page model when it closes. The root end tag copies ElementFactory.pageRoot items into every
 * finished page.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PageParser
{
    /**
     * Page model being filled between a page start tag and its end tag; it is null outside a page.
     */
    public static UiNode current = null;
    /**
     * Finished page models in document order; one is added per closed page tag.
     */
    public static Vector pages = new Vector(5);
    /**
     * Collects every cmd event of the whole document; unlike shortcuts, it is not cleared per
     * page.
     */
    private static Vector commands = new Vector(5);
    /**
     * Shortcut tokens of the page being built; they are copied into the page at its end tag and
     * then emptied.
     */
    private static Vector shortcuts = new Vector(18);
    /**
     * First and last node of the current page's element chain, kept up to date by appendNode.
     */
    private static Part head;
    private static Part tail;
    /**
     * One pull parser instance, reused by every call to parse.
     */
    private static final KXmlParser reader = new KXmlParser();
    private static String tagName = null;
    /**
     * Attributes of the latest start tag, with lowercased names. It is cleared and refilled at
     * each start tag, so an end tag sees its own attributes only when no child element started in
     * between.
     */
    private static final Hashtable attributes = new Hashtable();
    public static Hashtable dropdownAttributes = new Hashtable();
    /**
     * Stays true after reset until the first table tag of a document clears ElementFactory's
     * pending content.
     */
    public static boolean firstTable = false;
    /**
     * Set once the first start tag has been checked to be root.
     */
    private static boolean rootChecked = false;
    private static Vector extraItems = new Vector();
    /**
     * Text of the latest text event; it is nulled at each start tag.
     */
    private static String text = null;
    private static Layout menu = null;
    private static City dropdown = null;
    private static City optionGroup = null;
    private static City option = null;

    /**
     * Returns the live vector, which the next parse empties.
     */
    public static Vector getCommands()
    {
        return commands;
    }

    private static void handleEndTag()
    {
        tagName = reader.getName().trim();
        // Closing a page hands it the element chain, menu and shortcuts, then clears the per-page
        // state so the next page starts empty.
        if (tagName.equals("page"))
        {
            current.setData(head);
            current.setMenu(menu);
            current.addShortcuts(shortcuts);
            pages.addElement(current);
            head = null;
            shortcuts.removeAllElements();
            menu = null;
            current = null;
        }
        else if (tagName.equals("text"))
        {
            // An element with no text content, such as an empty text tag, adds nothing because its
            // start tag nulled text.
            if (text != null)
            {
                appendNode(ElementFactory.createText(text, attributes));
            }
        }
        else if (tagName.equals("tree"))
        {
            appendNode(ElementFactory.createExpandable(attributes));
        }
        else if (tagName.equals("img"))
        {
            appendNode(ElementFactory.createIconButton(attributes));
        }
        else if (tagName.equals("input"))
        {
            appendNode(ElementFactory.createInputField(attributes));
        }
        else if (tagName.equals("button"))
        {
            appendNode(ElementFactory.createLinkButton(attributes));
        }
        else if (tagName.equals("list"))
        {
            // A list element is built only when its text is not blank after trimming.
            if ((text != null) && (text.trim().length() > 0))
            {
                appendNode(ElementFactory.createPage(text, attributes));
            }
        }
        else if (tagName.equals("listx"))
        {
            appendNode(ElementFactory.createLinkPanel(attributes));
        }
        else if (tagName.equals("page"))
        {
            ((ListItemModel)current).setData(head);
            ((ListItemModel)current).setHandler(ElementFactory.pageRoot);
        }
        else if (tagName.equals("dropdownlist"))
        {
            // Uses dropdownAttributes saved at the dropdown's start tag, since the shared
            // attributes map now holds the last nested option's attributes.
            appendNode(ElementFactory.createDropDownList(dropdown, dropdownAttributes));
            dropdown = null;
        }
        else if (tagName.equals("dropdownoption"))
        {
            // Options go into the open option group if there is one, or straight into the dropdown
            // otherwise; both cases expect an enclosing dropdownlist.
            if (option != null)
            {
                if (optionGroup != null)
                {
                    optionGroup.addOption(option);
                }
                else
                {
                    dropdown.addOption(option);
                }
            }
            option = null;
        }
        else if (tagName.equals("optiongroup"))
        {
            dropdown.addOption(optionGroup);
            optionGroup = null;
        }
        else if (tagName.equals("line"))
        {
            appendNode(ElementFactory.createSplitLine(attributes));
        }
        else if (tagName.endsWith("paylist"))
        {
            // Matches any tag name ending in paylist.
            appendNode(ElementFactory.createDialog(attributes));
        }
        else if (tagName.equals("publicize"))
        {
            appendNode(ElementFactory.createIzeEntry(attributes));
        }
        else if (tagName.equals("xtitle"))
        {
            appendNode(ElementFactory.createTitleBlock(attributes));
        }
        else if (tagName.equals("phonetic"))
        {
            appendNode(ElementFactory.createWordText(attributes));
        }
        else if (tagName.equals("blank"))
        {
            appendNode(ElementFactory.createSpacer(attributes));
        }
        else if (tagName.equals("sethome"))
        {
            String content = "";
            if (attributes.containsKey("content"))
            {
                content = (String)attributes.get("content");
            }
            // theme and idx default to 1. Both are parsed in one try, so a bad theme value also
            // leaves idx at 1 while the error is only printed.
            int themeId = 1;
            int index = 1;
            try
            {
                if (attributes.containsKey("theme"))
                {
                    themeId = Integer.valueOf((String)attributes.get("theme")).intValue();
                }
                if (attributes.containsKey("idx"))
                {
                    index = Integer.valueOf((String)attributes.get("idx")).intValue();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Out-of-range themes fall back to 1; for example, theme 5 or 0 gives 1.
            if ((themeId > 3) || (themeId < 1))
            {
                themeId = 1;
            }
            // Sends the start-page settings through the EventBus instead of appending an element.
            EventBus.getInstance().post(new StartPageBuilder(content, themeId, index));
        }
        else if (tagName.equals("root"))
        {
            // When the shared pageRoot holds items, each finished page receives a copy of the list
            // through UiNode.setItems.
            if (ElementFactory.pageRoot.getItemCount() > 0)
            {
                int count = pages.size();
                for (int i = 0; i < count; i++)
                {
                    UiNode node = (UiNode)pages.elementAt(i);
                    node.setItems(ElementFactory.pageRoot.getItems());
                }
            }
        }
        else if (tagName.equals("wl"))
        {
            appendNode(ElementFactory.createWordEntry(attributes));
        }
        else if (tagName.equals("cl"))
        {
            appendNode(ElementFactory.createTranslationEntry(attributes));
        }
    }

    /**
     * Clears all shared parse state, including ElementFactory's style cache and children map, and
     * rearms the root check and the first-table flag.
     */
    private static final void reset()
    {
        head = null;
        tail = null;
        tagName = null;
        text = null;
        current = null;
        extraItems.removeAllElements();
        dropdown = null;
        commands.removeAllElements();
        shortcuts.removeAllElements();
        ElementFactory.styleCache.clear();
        attributes.clear();
        rootChecked = false;
        firstTable = true;
        ElementFactory.childrenByParent.clear();
        pages.removeAllElements();
        menu = null;
    }

    // Links the node to the end of the current page's element chain.
    private static final void appendNode(Part node)
    {
        if (node == null)
        {
            return;
        }
        // Null nodes were skipped above; the first real node becomes both head and tail.
        if (head == null)
        {
            head = node;
            tail = head;
        }
        else
        {
            // Each new node is stored in the old tail's prevPart and points back through nextPart,
            // so following prevPart from head visits the nodes in document order.
            tail.prevPart = node;
            node.nextPart = tail;
            tail = node;
        }
    }

    public static final void parse(InputStream stream) throws XmlPullParserException,
        IOException
    {
        // After setInput the parser reports START_DOCUMENT first, so reset runs before any tag is
        // handled.
        reader.setInput(stream, "UTF-8");
        // The loop stops before it handles END_DOCUMENT, so the built pages and commands stay in
        // the static fields for the caller until the next parse.
        for (int event = reader.getEventType(); event != XmlPullParser.END_DOCUMENT; event = reader.next())
        {
            if (event == XmlPullParser.START_DOCUMENT)
            {
                reset();
            }
            else if (event == XmlPullParser.END_DOCUMENT)
            {
                reset();
            }
            else if (event == XmlPullParser.START_TAG)
            {
                handleStartTag();
            }
            else if (event == XmlPullParser.END_TAG)
            {
                handleEndTag();
            }
            else if (event == XmlPullParser.TEXT)
            {
                readText();
            }
        }
    }

    private static final void readText()
    {
        text = reader.getText();
        // Removes a single trailing line feed, so "abc" followed by a newline becomes "abc"; a
        // text ending in two line feeds keeps one of them.
        if ((text.length() > 0) && (text.charAt(text.length() - 1) == 0x0a))
        {
            text = text.substring(0, text.length() - 1);
        }
    }

    private static final void handleStartTag() throws XmlPullParserException
    {
        tagName = reader.getName().trim();
        text = null; // an element's text is what follows its own start tag
        int count = reader.getAttributeCount();
        attributes.clear();
        for (int i = 0; i < count; i++)
        {
            // Attribute names are lowercased so lookups such as bgcolor and eventtype match
            // whatever case the XML uses.
            String name = reader.getAttributeName(i).toLowerCase();
            String value = reader.getAttributeValue(i);
            attributes.put(name, value);
        }
        // The first start tag of a document must be root; otherwise parsing stops with an
        // XmlPullParserException that names the tag.
        if (!rootChecked)
        {
            rootChecked = true;
            if (!tagName.equals("root"))
            {
                throw new XmlPullParserException("ERROR_CURTAG:" + tagName);
            }
        }
        if (tagName.equals("page"))
        {
            ListItemModel model = new ListItemModel();
            String title = null;
            if (attributes.containsKey("title"))
            {
                title = (String)attributes.get("title");
            }
            // Defaults for missing attributes are a white background, index and eventtype of
            // -1000, level 1, cacheable, and not full screen.
            String bgColor = "ffffff";
            if (attributes.containsKey("bgcolor"))
            {
                bgColor = (String)attributes.get("bgcolor");
            }
            String id = "";
            if (attributes.containsKey("id"))
            {
                id = (String)attributes.get("id");
            }
            String fullScreen = "false";
            if (attributes.containsKey("fullscreen"))
            {
                fullScreen = (String)attributes.get("fullscreen");
            }
            String index = "-1000";
            if (attributes.containsKey("index"))
            {
                index = (String)attributes.get("index");
            }
            String eventType = "-1000";
            if (attributes.containsKey("eventtype"))
            {
                eventType = (String)attributes.get("eventtype");
            }
            String cacheUrl = "";
            if (attributes.containsKey("cacheurl"))
            {
                cacheUrl = (String)attributes.get("cacheurl");
            }
            String levelText = "1";
            if (attributes.containsKey("level"))
            {
                levelText = (String)attributes.get("level");
            }
            // level and eventtype are parsed without a guard, so a non-numeric value throws
            // NumberFormatException out of parse.
            int level = Integer.parseInt(levelText);
            String isCache = "true";
            if (attributes.containsKey("iscache"))
            {
                isCache = (String)attributes.get("iscache");
            }
            model.setLevel(level);
            try
            {
                // bgcolor is read as hexadecimal, so "2a3342" gives 0x2a3342; a bad value is only
                // printed and setColor is skipped.
                model.setColor(Integer.parseInt(bgColor, 0x10));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any iscache value other than exactly "false" keeps the page cacheable.
            boolean cacheable = !isCache.equals("false");
            model.setCacheUrl(cacheUrl);
            // eventtype goes to setIndex and the index attribute goes to setCount; an unparsable
            // index sets the count to 0.
            model.setIndex(Integer.parseInt(eventType));
            model.setPageId(id);
            model.setSubtitle(title);
            try
            {
                model.setCount(Integer.parseInt(index));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                model.setCount(0);
            }
            model.setCacheable(cacheable);
            // Only the exact text "false" hides the header; any other fullscreen value, such as
            // "true", shows it.
            if (fullScreen.equals("false"))
            {
                model.setHeaderShown(false);
            }
            else
            {
                model.setHeaderShown(true);
            }
            current = model;
        }
        else if (tagName.equals("dropdownlist"))
        {
            dropdown = new City();
            String title = "";
            if (attributes.containsKey("title"))
            {
                title = (String)attributes.get("title");
            }
            String inputArg = "";
            if (attributes.containsKey("inputarg"))
            {
                inputArg = (String)attributes.get("inputarg");
            }
            String anchor = "20";
            if (attributes.containsKey("anchor"))
            {
                anchor = (String)attributes.get("anchor");
            }
            String parent = "";
            if (attributes.containsKey("parent"))
            {
                parent = (String)attributes.get("parent");
            }
            String name = "";
            if (attributes.containsKey("name"))
            {
                name = (String)attributes.get("name");
            }
            // Kept in the separate dropdownAttributes map because each nested option tag refills
            // the shared attributes map before the dropdown closes.
            dropdownAttributes.put("anchor", anchor);
            dropdownAttributes.put("parent", parent);
            dropdownAttributes.put("name", name);
            dropdown.setLabel(title);
            dropdown.setInputArg(inputArg);
            dropdown.data = name;
        }
        else if (tagName.equals("dropdownoption"))
        {
            option = new City();
            String title = "";
            if (attributes.containsKey("title"))
            {
                title = (String)attributes.get("title");
            }
            option.setLabel(title);
        }
        else if (tagName.equals("optiongroup"))
        {
            optionGroup = new City();
            String title = "";
            if (attributes.containsKey("title"))
            {
                title = (String)attributes.get("title");
            }
            optionGroup.setLabel(title);
        }
        else if (tagName.equals("table"))
        {
            // Only the first table of each parse clears ElementFactory's pending content.
            if (firstTable)
            {
                firstTable = false;
                ElementFactory.clearPending();
            }
            String name = "name";
            if (attributes.containsKey("name"))
            {
                name = (String)attributes.get("name");
            }
            String src = "";
            if (attributes.containsKey("src"))
            {
                src = (String)attributes.get("src");
            }
            String linkUrl = "";
            if (attributes.containsKey("linkurl"))
            {
                linkUrl = (String)attributes.get("linkurl");
            }
            String content = "";
            if (attributes.containsKey("content"))
            {
                content = (String)attributes.get("content");
            }
            String version = "";
            if (attributes.containsKey("v"))
            {
                version = (String)attributes.get("v");
            }
            int eventType = -1;
            if (attributes.containsKey("eventtype"))
            {
                eventType = Integer.parseInt((String)attributes.get("eventtype"));
            }
            int showType = 0;
            if (attributes.containsKey("showtype"))
            {
                showType = Integer.parseInt((String)attributes.get("showtype"));
            }
            // Tables with a non-empty v attribute are skipped; the rest are added with showtype
            // narrowed to a byte.
            if (version.length() <= 0)
            {
                ElementFactory.addContent(name, linkUrl, content, src, eventType, (byte)showType);
            }
        }
        else if (tagName.equals("cmd"))
        {
            MapEvent event = new MapEvent();
            String eventType = "-1000";
            if (attributes.containsKey("eventtype"))
            {
                eventType = (String)attributes.get("eventtype");
            }
            event.setEventType(Integer.parseInt(eventType));
            event.setAttributes(attributes);
            commands.addElement(event);
        }
        else if (tagName.equals("menu"))
        {
            // Each page has one menu object; later menu tags in the same page pass their
            // attributes to that same object, which the page end tag attaches and clears.
            if (menu == null)
            {
                menu = new Layout();
            }
            menu.setAttributes(attributes);
        }
        else if (tagName.equals("publicize"))
        {
            // built when the tag closes
        }
        else if (tagName.equals("shotcut"))
        {
            try
            {
                // A missing key defaults to "-1000", whose first character '-' becomes the
                // shortcut key. An empty key or a non-numeric eventtype throws inside the try, so
                // that shortcut is skipped after the error is printed.
                String eventType = "-1000";
                if (attributes.containsKey("eventtype"))
                {
                    eventType = (String)attributes.get("eventtype");
                }
                String key = "-1000";
                if (attributes.containsKey("key"))
                {
                    key = (String)attributes.get("key");
                }
                String arg = null;
                if (attributes.containsKey("arg"))
                {
                    arg = (String)attributes.get("arg");
                }
                CharToken token = new CharToken();
                token.eventType = Integer.parseInt(eventType);
                token.ch = key.toCharArray()[0];
                token.arg = arg;
                shortcuts.addElement(token);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (tagName.equals("scrolltext"))
        {
            String scrollText = "";
            if (attributes.containsKey("text"))
            {
                scrollText = (String)attributes.get("text");
            }
            // Expects an enclosing page, since it sets the content of current.
            current.setContent(scrollText);
        }
        else if (tagName.equals("style"))
        {
            // Styles are cached by tagId, so a later style with the same id replaces the earlier
            // one.
            TagStyle style = new TagStyle(attributes);
            ElementFactory.styleCache.put(style.tagId, style);
        }
    }
}
