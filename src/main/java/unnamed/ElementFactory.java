/*
 * Builds the UI parts of word lookup pages from string attribute tables, where every attribute
 * value is a String and every number or hex colour is parsed from text. Each create method makes
 * one part, sets its own attributes, and then passes it to applyAttributes for the shared fields,
 * the parent lookup and the settings that depend on event type. Two static roots, a parent-id
 * registry, a pending-clear flag and a head/tail pair for the appended chain are shared by all
 * calls. buildDefinitionPage and buildSearchResultPage reset that chain, add a tab entry, append
 * the body parts in display order, and wrap the result with menus and key shortcuts. The order of
 * calls matters: children listed for a link button must be created before the button, and parts
 * placed under a folder must be created after the folder.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * ElementFactory creates the part items of a page from their attribute tables.
 */
public final class ElementFactory {

    /**
     * Single left-hand list root that is reused by every page build. Its items are added through
     * addContent and emptied by clearPending.
     */
    public static final ListMenu pageRoot = new ListMenu();
    /**
     * Single content root that is placed next to pageRoot. Its geometry and id are reset each time
     * createRootPage or createTitledRoot runs.
     */
    public static final ScrollableList contentRoot = new ScrollableList();
    /**
     * Parent-id registry keyed by id string. A key holds either a Vector of children (added by
     * createDropDownList and createInputField) or the folder part itself (put there by
     * createExpandable), so a reader must check which kind of value it has before casting.
     */
    public static Hashtable childrenByParent = new Hashtable();
    /** Style Cache */
    public static Hashtable styleCache = new Hashtable(5);
    public static Hashtable elementCache = new Hashtable(5);
    /**
     * When true, the next addEntry call first empties pageRoot, so the entries that follow start a
     * new list. The page builders set it right after adding their tab entry.
     */
    public static boolean pendingBreak = false;
    /**
     * Head of the chain built by appendElement. The page builders set it to null before they
     * append, and they hand it to the ListItemModel as its data.
     */
    public static Part firstElement = null;
    public static Part lastElement = null;

    /**
     * Applies the attributes that every part shares, then the attributes that depend on the event
     * type, and returns the same part object. An eventtype attribute that is missing becomes
     * -1000, which matches no case of the switch. A value that is not a number throws
     * NumberFormatException here, because this parse is not wrapped in a try.
     */
    private static Part applyAttributes(Part item, Hashtable attrs) {
        String s;
        String val;

        // Parse Event Type ID
        val = attrs.containsKey("eventtype")
                ? (String) attrs.get("eventtype")
                : "-1000";
        s = val;
        int type = Integer.parseInt(s);

        // Parse Part ID
        s = attrs.containsKey("id")
                ? (String) attrs.get("id")
                : "";
        String id = s;

        // Style
        TagStyle style;
        // A cached style is used only when a "style" key is given and that key is already in
        // styleCache. In every other case a new TagStyle is built from the whole attribute table.
        s = attrs.containsKey("style")
                ? (String) attrs.get("style")
                : null;
        style = null;
        if (s != null
            && styleCache.containsKey(s)) // Obtain from cache
        {
            style = (TagStyle) styleCache.get(s);
        } else {
            style = new TagStyle(attrs);
        }

        // Parse Parent item ID
        s = attrs.containsKey("parent")
                ? (String) attrs.get("parent")
                : "-1000";
        String parentStr = s;

        // Parse Log
        s = attrs.containsKey("log")
                ? (String) attrs.get("log")
                : "";
        String log = s;

        // Put common configuration
        item.setStyle(style);
        // The event type is stored in the index field, and the switch below reads it back through
        // getIndex.
        item.index = type;
        item.partId = id;
        item.log = log;

        // Has BR
        if (attrs.containsKey("br")) {
            item.style.lineBreak = true;
        }

        // Ignore
        if (attrs.containsKey("ignore")) {
            item.style.disabled = true;
        }

        // Color
        if (attrs.containsKey("color")) {
            // Colours are parsed as hex without a prefix, so "016ad4" gives 0x016ad4. A value that
            // cannot be parsed prints a stack trace and leaves the style colour as it was.
            val = attrs.containsKey("color") ? (String) attrs.get("color") : "000000";
            try {
                int color = Integer.parseInt(val, 16);
                item.style.color = color;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Background Color
        if (attrs.containsKey("bgcolor")) {
            val = attrs.containsKey("bgcolor") ? (String) attrs.get("bgcolor") : "ffffff";
            try {
                int bgcolor = Integer.parseInt(val, 16);
                item.style.bgColor = bgcolor;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //Anchor
        if (attrs.containsKey("anchor")) {
            // Anchor is parsed as a decimal number, not hex. Bad input is handled the same way as
            // for the colours.
            val = attrs.containsKey("anchor") ? (String) attrs.get("anchor") : "20";
            try {
                int anchor = Integer.parseInt(val);
                item.style.anchor = anchor;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // When there is no "parent" attribute, the key "-1000" is looked up. The part is attached
        // only when the stored value is an ExpandableNode, so a Vector of children stored under
        // the same id is ignored here.
        Object parentObj = childrenByParent.containsKey(parentStr) ? childrenByParent.get(parentStr) : null;

        if (parentObj instanceof ExpandableNode) {
            item.setParent((ExpandableNode) parentObj);
        }

        // EventType specialization
        switch (item.getIndex()) {
            // Case 0 sets the label only when the part is a TextHolder. Any other part passes
            // through unchanged.
            case 0: {
                if (item instanceof TextHolder) {
                    TextHolder textItem = (TextHolder) item;
                    s = attrs.containsKey("word")
                            ? (String) attrs.get("word")
                            : "";
                    textItem.setLabel(s);
                }
                break;
            }
            // Cases 1, 2, 4, 6, 23 and 43 cast without an instanceof check, so the part must
            // implement WordHolder, or StringCallback as well for case 2. Otherwise a
            // ClassCastException is thrown. Each of these cases stores "linkurl" as the word, or
            // an empty string when it is missing.
            case 1: {
                WordHolder wordLink = (WordHolder) item;
                s = attrs.containsKey("linkurl")
                        ? (String) attrs.get("linkurl")
                        : "";
                wordLink.setWord(s);
                break;
            }
            case 2: {
                // Case 2 passes "payurl" to the callback first, and then sets "linkurl" as the
                // word on the same object.
                StringCallback page = (StringCallback) item;
                WordHolder delAndAppend = (WordHolder) item;
                String delarg = attrs.containsKey("payurl")
                        ? (String) attrs.get("payurl")
                        : "";
                String pageurl = attrs.containsKey("linkurl")
                        ? (String) attrs.get("linkurl")
                        : "";

                page.accept(delarg);
                delAndAppend.setWord(pageurl);
                break;
            }
            case 3: {
                if (item instanceof Clickable) {
                    Clickable audio = (Clickable) item;
                    boolean parse = true;

                    s = attrs.containsKey("audiourl")
                            ? (String) attrs.get("audiourl")
                            : "";
                    // Parsing stays on unless a "parse" attribute is present and is not exactly
                    // "true". For example, "parse"="false" or "parse"="yes" both turn it off.
                    parse = attrs.containsKey("parse") ? ((String) attrs.get("parse")).equals("true") : true;
                    audio.setParse(parse);
                    audio.setAudioUrl(s);
                }
                break;
            }
            case 4:
                WordHolder getRequest = (WordHolder) item;
                s = attrs.containsKey("linkurl")
                        ? (String) attrs.get("linkurl")
                        : "";
                getRequest.setWord(s);
                break;
            case 6: {
                WordHolder escBack = (WordHolder) item;
                s = attrs.containsKey("linkurl")
                        ? (String) attrs.get("linkurl")
                        : "";
                escBack.setWord(s);
                break;
            }
            case 8: {
                if (item instanceof NewWordHolder) {
                    NewWordHolder wordItem = (NewWordHolder) item;
                    String newword = attrs.containsKey("newword")
                            ? (String) attrs.get("newword")
                            : "";
                    String exp = attrs.containsKey("exp")
                            ? (String) attrs.get("exp")
                            : "";

                    wordItem.setLabel(newword);
                    wordItem.setHint(exp);
                }
                break;
            }
            case 9: {
                // The request settings come from attribute names that are reused here. leftname is
                // the user, rightname the password, title the host and text the path. diatype is a
                // byte timeout with default 1, leftevent the retries with default -1, rightevent
                // the mode with default -1, leftarg the agent and rightarg the referer (both null
                // when missing), and dialevel the limit with default 0.
                RequestConfig requestConfig = (RequestConfig) item;
                String user;
                String password;
                String referer;
                String agent;
                String host;
                String path;
                byte isSRequest;
                int limit;
                int mode;
                int retries;

                s = attrs.containsKey("leftname") ? (String) attrs.get("leftname") : "";
                user = s;
                s = attrs.containsKey("rightname") ? (String) attrs.get("rightname") : "";
                password = s;
                s = attrs.containsKey("title") ? (String) attrs.get("title") : "";
                host = s;
                s = attrs.containsKey("text") ? (String) attrs.get("text") : "";
                path = s;
                // Byte.parseByte accepts only -128..127. A larger value, such as "200", throws
                // NumberFormatException out of this method.
                isSRequest = attrs.containsKey("diatype") ? Byte.parseByte((String) attrs.get("diatype")) : (byte) 1;
                retries = attrs.containsKey("leftevent") ? Integer.parseInt((String) attrs.get("leftevent")) : -1;
                mode = attrs.containsKey("rightevent") ? Integer.parseInt((String) attrs.get("rightevent")) : -1;
                s = attrs.containsKey("leftarg") ? (String) attrs.get("leftarg") : null;
                agent = s;
                s = attrs.containsKey("rightarg") ? (String) attrs.get("rightarg") : null;
                referer = s;
                limit = attrs.containsKey("dialevel") ? Integer.parseInt((String) attrs.get("dialevel")) : 0;

                requestConfig.setLimit(limit);
                requestConfig.setHost(host);
                requestConfig.setPath(path);
                requestConfig.setUser(user);
                requestConfig.setPassword(password);
                requestConfig.setRetries(retries);
                requestConfig.setMode(mode);
                requestConfig.setReferer(referer);
                requestConfig.setAgent(agent);
                requestConfig.setTimeout(isSRequest);
                // The whole attribute table is passed on as headers, including the keys already
                // used above.
                requestConfig.setHeaders(attrs);
                break;
            }
            case 23: {
                WordHolder escCacheUrl = (WordHolder) item;
                s = attrs.containsKey("linkurl")
                        ? (String) attrs.get("linkurl")
                        : "";
                escCacheUrl.setWord(s);
                break;
            }
            case 43: {
                WordHolder inputItem = (WordHolder) item;
                s = attrs.containsKey("linkurl") ? (String) attrs.get("linkurl") : "";
                inputItem.setWord(s);
                break;
            }
        }

        return item;
    }

    /**
     * Registers the picker in the child list of its parent id, using "" when there is no parent,
     * and sets its style directly. It does not go through applyAttributes, so no event type or
     * parent link is applied.
     */
    public static CityPickerItem createDropDownList(City data, Hashtable attrs) {
        CityPickerItem item = new CityPickerItem(data);
        String s = attrs.containsKey("parent") ? (String) attrs.get("parent") : "";
        // This expects the value under the key to be a Vector. If createExpandable has already
        // stored a folder under the same id, the cast fails.
        if (childrenByParent.containsKey(s)) {
            Vector vec = (Vector) childrenByParent.get(s);
            vec.addElement(item);
        } else {
            Vector vec = new Vector(5);
            vec.addElement(item);
            childrenByParent.put(s, vec);
        }

        item.style = new TagStyle(attrs);

        return item;
    }

    public static Part createEmptyText() {
        return new InputItem("没有内容");
    }

    /**
     * Turns one entry table into a pageRoot item. The defaults are name "name", empty strings for
     * src, linkurl and content, eventtype -1 and showtype 0.
     */
    public static final void addEntry(Hashtable entry) {
        String name;
        String linkUrl;
        String content;
        String imageUrl;
        int eventType;
        byte showType;

        // Clears the list that is still pending from an earlier page before the first entry of the
        // new one. Resetting the flag first makes the clear happen only once.
        if (pendingBreak) {
            pendingBreak = false;
            clearPending();
        }
        name = entry.containsKey("name")
                ? (String) entry.get("name")
                : "name";
        imageUrl = entry.containsKey("src")
                ? (String) entry.get("src")
                : "";
        linkUrl = entry.containsKey("linkurl")
                ? (String) entry.get("linkurl")
                : "";
        content = entry.containsKey("content")
                ? (String) entry.get("content")
                : "";
        eventType = entry.containsKey("eventtype")
                ? Integer.parseInt((String) entry.get("eventtype"))
                : -1;
        // Showtype is narrowed to a byte, so values above 127 wrap around. For example, "300"
        // becomes 44.
        showType = (byte) (entry.containsKey("showtype")
                ? Integer.parseInt((String) entry.get("showtype"))
                : 0);

        addContent(name, linkUrl, content, imageUrl, eventType, showType);
    }

    public static final Part createSplitLine(Hashtable attrs) {
        SplitLineItem item = new SplitLineItem();
        boolean visible2 = true;
        String s = attrs.containsKey("isshow")
                ? (String) attrs.get("isshow")
                : "true";
        // Only the exact string "true", which is also the default, keeps the line visible. Any
        // other value hides it.
        visible2 = s.equals("true");
        item.visible2 = visible2;
        return applyAttributes(item, attrs);
    }

    /**
     * Builds a two-button dialog. The eventtype1 and eventtype2 attributes default to -1000 and
     * are parsed without a try, so a value that is not a number throws. The title colour defaults
     * to hex 000000 and the content colour to ffffff.
     */
    public static final Part createDialog(Hashtable attrs) {
        DialogItem dialog = new DialogItem();
        String title = null;
        String content = null;
        String buttoninfo = null;
        String buttoninfo2 = null;
        String titlecolor = null;
        String contentcolor = null;
        String eventtype1 = null;
        String eventtype2 = null;
        String s = null;
        title = attrs.containsKey("title") ? (String) attrs.get("title") : "";
        content = attrs.containsKey("content") ? (String) attrs.get("content") : "";
        buttoninfo = attrs.containsKey("buttoninfo") ? (String) attrs.get("buttoninfo") : "";
        buttoninfo2 = attrs.containsKey("buttoninfo2") ? (String) attrs.get("buttoninfo2") : "";

        s = attrs.containsKey("titlecolor") ? (String) attrs.get("titlecolor") : "000000";
        titlecolor = s;
        s = attrs.containsKey("contentcolor") ? (String) attrs.get("contentcolor") : "ffffff";
        contentcolor = s;

        eventtype1 = (s = attrs.containsKey("eventtype1")
                ? (String) attrs.get("eventtype1")
                : "-1000") != null ? s : "";
        int ieventtype1 = Integer.parseInt(eventtype1);
        eventtype2 = (s = attrs.containsKey("eventtype2")
                ? (String) attrs.get("eventtype2")
                : "-1000") != null ? s : "";
        int ieventtype2 = Integer.parseInt(eventtype2);

        dialog.setLeftEvent(ieventtype1);
        dialog.setRightEvent(ieventtype2);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setButtonInfo(buttoninfo);
        dialog.setButtonInfo2(buttoninfo2);
        // The two colours are parsed in separate try blocks, so a bad title colour still lets the
        // content colour be set.
        try {
            int nTitleColor = Integer.parseInt(titlecolor, 16);
            dialog.setTitleColor(nTitleColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            int nContentColor = Integer.parseInt(contentcolor, 16);
            dialog.setContentColor(nContentColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return applyAttributes(dialog, attrs);
    }

    /**
     * Builds a content item from the passed body text and the title, icon, next-page and colour
     * attributes. Colours that are missing default to hex 000000, except the content colour, which
     * defaults to ffffff.
     */
    public static final Part createPage(String content, Hashtable attrs) {
        ContentItem pageitem = new ContentItem();
        String title = null;
        String titlecolor = null;
        String contentcolor = null;
        String src = null;
        String titlefocuscolor = null;
        String contentfocuscolor = null;
        String nextpageurl = null;
        String isblk = null;
        title = attrs.containsKey("title") ? (String) attrs.get("title") : "";
        titlecolor = attrs.containsKey("titlecolor") ? (String) attrs.get("titlecolor") : "000000";
        contentcolor = attrs.containsKey("contentcolor") ? (String) attrs.get("contentcolor") : "ffffff";
        src = attrs.containsKey("src") ? (String) attrs.get("src") : "";

        titlefocuscolor = attrs.containsKey("titlefocuscolor") ? (String) attrs.get("titlefocuscolor") : "000000";
        contentfocuscolor = attrs.containsKey("contentfocuscolor") ? (String) attrs.get("contentfocuscolor") : "000000";
        nextpageurl = attrs.containsKey("nextpageurl") ? (String) attrs.get("nextpageurl") : "";
        isblk = attrs.containsKey("isblack") ? (String) attrs.get("isblack") : "";

        pageitem.setNextPageUrl(nextpageurl);
        pageitem.setTitle(title);
        pageitem.setBody(content);
        pageitem.setIconName(src);
        // Bold text is turned on only when "isblack" is exactly "true".
        pageitem.emboldened = isblk.equals("true");

        // All four colours are parsed in one try, so the first bad value stops the rest. For
        // example, a bad titlefocuscolor leaves only the normal title colour set, and neither body
        // colour is set.
        try {
            int ntitlecolor = Integer.parseInt(titlecolor, 16);
            pageitem.setNormalTitleColor(ntitlecolor);
            int ntitlefocuscolor = Integer.parseInt(titlefocuscolor, 16);
            pageitem.setSelectedTitleColor(ntitlefocuscolor);
            int ncontentcolor = Integer.parseInt(contentcolor, 16);
            int ncontentfocuscolor = Integer.parseInt(contentfocuscolor, 16);
            pageitem.setSelectedBodyColor(ncontentfocuscolor);
            pageitem.setNormalBodyColor(ncontentcolor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return applyAttributes(pageitem, attrs);
    }

    /**
     * Builds an option panel. The title, the icon ("src"), the option names ("content"), the
     * option events and the argument strings are passed through as given, with empty strings for
     * missing keys.
     */
    public static final Part createLinkPanel(Hashtable attrs) {
        OptionItem optionItem = new OptionItem();
        String title = "";
        String titleUrl = "";
        String optionName = "";
        String optionEvents = "";
        String optionArg = "";
        String nMode = "";
        String s = "";

        title = (s = attrs.containsKey("title") ? (String) attrs.get("title") : "") != null ? s : "";
        optionName = (s = attrs.containsKey("content") ? (String) attrs.get("content") : "") != null ? s : "";
        titleUrl = (s = attrs.containsKey("src") ? (String) attrs.get("src") : "") != null ? s : "";
        optionEvents = (s = attrs.containsKey("eventtypes") ? (String) attrs.get("eventtypes") : "") != null ? s : "";
        optionArg = (s = attrs.containsKey("arg") ? (String) attrs.get("arg") : "") != null ? s : "";
        nMode = (s = attrs.containsKey("type") ? (String) attrs.get("type") : "0") != null ? s : "";

        optionItem.setTitleWithIcon(title, titleUrl);
        // A "type" that is missing or equal to "0" gives row mode. Any other value, such as "1",
        // gives column mode.
        optionItem.setOptions(optionName, optionEvents, optionArg, nMode.equals("0")
                ? OptionItem.MODE_ROW
                : OptionItem.MODE_COLUMN);

        return applyAttributes(optionItem, attrs);
    }

    /**
     * Sets up the two shared roots side by side and returns pageRoot as the page head. With
     * itemHeight 20, screenHeight 320 and bottomBarHeight 30, pageRoot.width is 26,
     * contentRoot.anchor is 28 and contentRoot.width is 320 - 26 - 30 = 264.
     */
    public static final Part createRootPage() {
        pageRoot.posY = 0;
        pageRoot.anchor = 0;
        pageRoot.width = AppConfig.itemHeight + 6;
        pageRoot.setActive(true);

        contentRoot.posY = 0;
        contentRoot.anchor = pageRoot.width + 2;
        contentRoot.width = AppConfig.screenHeight - pageRoot.width - Layout.bottomBarHeight;

        // Links the two roots to each other through prevPart and nextPart, so focus can move
        // between them.
        pageRoot.prevPart = contentRoot;
        contentRoot.nextPart = pageRoot;

        return pageRoot;
    }

    /**
     * Adds a list item to pageRoot, then asks the page cache to preload the item's link URL.
     */
    public static void addContent(String name, String linkUrl, String content, String imageUrl, int eventType, byte showType) {
        pageRoot.addItem(name, linkUrl, content, imageUrl, eventType, showType);

        PageCache.getInstance().preload(linkUrl);
    }

    /**
     * Empties pageRoot and moves its pager back to scroll 0 and cursor 0, so a refilled list
     * starts at the top.
     */
    public static void clearPending() {
        pageRoot.clear();
        pageRoot.pager.scroll = 0;
        pageRoot.pager.cursor = 0;
    }

    public static String getPageText() {
        return pageRoot.getSelectedExtra();
    }

    /**
     * Splits the text on '|' and makes one line-breaking InputItem per token. Every item shares a
     * single TagStyle object. The returned first item is null when there are no tokens.
     */
    public static Part createTextChain(String words) {
        CharTokenizer st;
        st = new CharTokenizer(words, '|');
        InputItem previous = null;
        InputItem current = null;
        InputItem first = null;

        // listMode is used as a 1-based index, so it must be between 1 and the palette length.
        App.getInstance().setColor(AppConfig.stylePalette03[AppConfig.listMode - 1]);

        TagStyle style;
        style = new TagStyle();

        style.lineBreak = true;

        for (; st.hasMoreTokens(); ) {
            String word;
            word = st.nextToken();
            current = new InputItem(word);
            current.style.bgColor = AppConfig.stylePalette03[AppConfig.listMode - 1];
            current.style = style;

            // Each new item becomes the earlier item's prevPart, and the earlier item becomes its
            // nextPart. For "a|b", this gives a.prevPart = b and b.nextPart = a, and a is
            // returned.
            if (previous != null) {
                previous.prevPart = current;
                current.nextPart = previous;
            } else {
                first = current;
            }
            previous = current;
        }

        return first;
    }

    /**
     * Uses the same geometry as createRootPage, but it sets a header message, leaves pageRoot
     * inactive and sets the ids "title" and "page" on the two roots.
     */
    public static Part createTitledRoot() {
        pageRoot.posY = 0;
        pageRoot.anchor = 0;
        pageRoot.width = AppConfig.itemHeight + 6;
        pageRoot.setMessage("示例字典");
        pageRoot.setActive(false);

        contentRoot.posY = 0;
        // The anchor comes from getWidth() here, while createRootPage reads the width field
        // directly.
        contentRoot.anchor = pageRoot.getWidth() + 2;
        contentRoot.width = AppConfig.screenHeight - pageRoot.width - Layout.bottomBarHeight;
        contentRoot.partId = "page";
        pageRoot.partId = "title";

        pageRoot.prevPart = contentRoot;
        contentRoot.nextPart = pageRoot;

        return pageRoot;
    }

    public static Part createText(String text, Hashtable attrs) {
        InputItem item = new InputItem(text);
        return applyAttributes(item, attrs);
    }

    public static Part createTitleBlock(Hashtable attrs) {
        TitleItem title = new TitleItem();
        String s = attrs.containsKey("title") ? (String) attrs.get("title") : "none";
        title.text = s;
        return applyAttributes(title, attrs);
    }

    /**
     * Fills a rotating label from the izename, izeevents and izeurl attributes. izeevents stays a
     * string, with "-1000" when it is missing.
     */
    public static Part createIzeEntry(Hashtable attrs) {
        RotatingLabel log = new RotatingLabel();
        String s = attrs.containsKey("izename") ? (String) attrs.get("izename") : "";
        log.setTextData(s);
        s = attrs.containsKey("izeevents") ? (String) attrs.get("izeevents") : "-1000";
        log.setIdData(s);
        s = attrs.containsKey("izeurl") ? (String) attrs.get("izeurl") : "";
        log.setLinkData(s);
        return applyAttributes(log, attrs);
    }

    /**
     * Builds a folder part and registers it under its own id so that later parts can name it as
     * their parent. The "type" attribute is parsed without a try.
     */
    public static Part createExpandable(Hashtable attrs) {
        String s;
        String title = ((s = attrs.containsKey("title") ? (String) attrs.get("title") : "") != null) ? s : "";
        int type = attrs.containsKey("type")
                ? Integer.parseInt((String) attrs.get("type"))
                : 0;
        boolean open = (s = attrs.containsKey("open")
                ? (String) attrs.get("open")
                : "true").equals("true");
        String offset = (s = attrs.containsKey("offsetx")
                ? (String) attrs.get("offsetx")
                : "16") != null ? s : "";
        FolderItem folder = new FolderItem(title, type);
        try {
            // Child indent comes from "offsetx", which defaults to 16. A value that is not a
            // number also falls back to 16.
            folder.childIndent = Integer.parseInt(offset);
        } catch (Exception ex) {
            folder.childIndent = 16;
        }
        Part flag = applyAttributes(folder, attrs);
        // A folder whose parent field is still null after applyAttributes, meaning no folder was
        // found under its parent id, is marked as selected.
        if (flag.parent == null) {
            ((FolderItem) flag).setSelectedFlag(true);
        }

        if (open) {
            ((FolderItem) flag).setOpen(true);
        } else {
            ((FolderItem) flag).setOpen(false);
        }
        // The folder replaces anything stored under its id, including a Vector of children
        // registered earlier. Parts created after this point can then find the folder as their
        // parent.
        if (childrenByParent.containsKey(flag.partId)) {
            childrenByParent.remove(flag.partId);
        }
        childrenByParent.put(flag.partId, flag);

        return flag;
    }

    /**
     * Builds an image button. "src" is either a single path or "normal;focus". The text after ';'
     * must not be empty, because its first character is read.
     */
    public static Part createIconButton(Hashtable attrs) {
        String image = attrs.containsKey("src") ? (String) attrs.get("src") : "";
        int index = image.indexOf(';');
        PronounceItem icon = null;

        // Only an index above 0 counts as a split. A src that starts with ';' is used whole as one
        // image path.
        if (index > 0) {
            String normal = image.substring(0, index);
            String selected = image.substring(index + 1, image.length());
            // A relative focus image lives in the folder of the normal image
            if (selected.charAt(0) != '/') {
                // A focus path that is not absolute takes the folder of the normal image.
                // "/res/icons/add.png;addfocus.png" gives the focus image
                // "/res/icons/addfocus.png".
                selected = normal.substring(0, normal.lastIndexOf('/') + 1) + selected;
            }
            icon = new PronounceItem(normal);
            icon.setFocusImage(selected);
        } else {
            icon = new PronounceItem(image);
        }

        return applyAttributes(icon, attrs);
    }

    /**
     * Builds a text field from "value" and "name", then registers it in the child list of its
     * parent id, using "" when missing. A link button whose id matches that parent later takes the
     * list.
     */
    public static Part createInputField(Hashtable attrs) {
        Part entryItem;
        String text = attrs.containsKey("value") ? (String) attrs.get("value") : "";
        String parent = attrs.containsKey("parent") ? (String) attrs.get("parent") : "";
        String title = attrs.containsKey("name") ? (String) attrs.get("name") : "";
        String size = attrs.containsKey("size") ? (String) attrs.get("size") : "10";
        String constraints = attrs.containsKey("constraints") ? (String) attrs.get("constraints") : "0";

        TextItem entry = new TextItem(text, title);
        TagStyle style = new TagStyle(attrs);
        entry.style = style;
        // The maximum length defaults to 10 and the constraints to 0. Both are parsed without a
        // try, so text that is not a number throws.
        entry.setMaxLength(Integer.parseInt(size));
        entry.setConstraints(Integer.parseInt(constraints));

        entryItem = entry;

        entryItem = applyAttributes(entryItem, attrs);

        // This expects a Vector under the parent id, the same rule as in createDropDownList.
        if (childrenByParent.containsKey(parent)) {
            Vector list = (Vector) childrenByParent.get(parent);
            list.addElement(entryItem);
        } else {
            Vector list = new Vector(5);
            list.addElement(entryItem);
            childrenByParent.put(parent, list);
        }

        return entryItem;
    }

    /**
     * Sets the spacer's size from "width" and "height", each defaulting to 10.
     */
    public static Part createSpacer(Hashtable attrs) {
        CursorItem spacer = new CursorItem();

        String width = attrs.containsKey("width") ? (String) attrs.get("width") : "10";
        String height = attrs.containsKey("height") ? (String) attrs.get("height") : "10";

        // Any parse failure resets both sides to 10x10. For example, width "abc" with height "30"
        // gives 10x10.
        try {
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            spacer.setSize(w, h);
        } catch (Exception ex) {
            spacer.setSize(10, 10);
        }

        return applyAttributes(spacer, attrs);
    }

    /**
     * Builds a word and explanation item. The text defaults to "none" and both colours default to
     * hex 000000.
     */
    public static Part createWordEntry(Hashtable attrs) {
        WordItem dic = new WordItem();

        String wc = ((attrs.containsKey("wc")) ? (String) attrs.get("wc") : "000000");
        String ec = ((attrs.containsKey("ec")) ? (String) attrs.get("ec") : "000000");
        String word = ((attrs.containsKey("word")) ? (String) attrs.get("word") : "none");
        String exp = ((attrs.containsKey("exp")) ? (String) attrs.get("exp") : "none");

        // The text is set before parsing, so it stays when either colour fails. The failure sets
        // both colours to 0.
        try {
            dic.setText(word, exp);
            dic.setColors(Integer.parseInt(wc, 16), Integer.parseInt(ec, 16));
        } catch (Exception ex) {
            dic.setColors(0, 0);
            ex.printStackTrace();
        }

        return applyAttributes(dic, attrs);
    }

    /**
     * Builds a history bar from "t" (text), "tc" (hex text colour), "linkurl" and "delarg", using
     * "none" for missing strings.
     */
    public static Part createTranslationEntry(Hashtable attrs) {

        HistoryItemBar item = new HistoryItemBar();

        String tc = ((attrs.containsKey("tc")) ? (String) attrs.get("tc") : "000000");
        String t = ((attrs.containsKey("t")) ? (String) attrs.get("t") : "none");
        String linkurl = ((attrs.containsKey("linkurl")) ? (String) attrs.get("linkurl") : "none");
        String delarg = ((attrs.containsKey("delarg")) ? (String) attrs.get("delarg") : "none");
        // A bad colour sets the text colour to 0. The content and delete argument are still set
        // afterwards.
        try {
            item.setBody(t);
            item.setTextColor(Integer.parseInt(tc, 16));
        } catch (Exception ex) {
            item.setTextColor(0);
            ex.printStackTrace();
        }
        item.setContentAndDeleteArg(linkurl, delarg);

        return applyAttributes(item, attrs);
    }

    public static Part createWordText(Hashtable attrs) {
        String word = attrs.containsKey("word") ? (String) attrs.get("word") : "";
        BracketTextItem text = new BracketTextItem(word);
        return applyAttributes(text, attrs);
    }

    /**
     * Builds a menu button titled by "value" with "url" as its action. It takes as its items any
     * Vector already stored under its own id, so its children must be created before it.
     */
    public static Part createLinkButton(Hashtable attrs) {
        Part submit;
        MenuItem submitPressItem;
        String title = attrs.containsKey("value") ? (String) attrs.get("value") : "";
        String action = attrs.containsKey("url") ? (String) attrs.get("url") : "";
        submitPressItem = new MenuItem(title, action);
        submit = applyAttributes(submitPressItem, attrs);
        // This expects a Vector under the button's id. It is skipped when nothing is stored under
        // that id.
        if (childrenByParent.containsKey(submit.partId)) {
            Vector vec = (Vector) childrenByParent.get(submit.partId);
            submitPressItem.setItems(vec);
        }
        return submit;
    }

    public static Part createPlainText(String text, Hashtable attrs) {
        BracketTextItem simpleText = new BracketTextItem(text);
        return applyAttributes(simpleText, attrs);
    }

    /**
     * Builds the page for a word that has no local definition. It adds a tab entry, appends the
     * body parts in display order, then builds the menus and key shortcuts and returns them in a
     * ListItemModel.
     */
    public static UiNode buildDefinitionPage(String key, String phonetics) {
        firstElement = null;
        // Clears pageRoot and its pager before adding the tab entry. Because the pending flag is
        // set only afterwards, that entry survives.
        clearPending();
        Hashtable entry = new Hashtable(10);
        Vector vctShortCuts = null;
        CharToken token = null;
        int[] bgColors = null;
        String[] sColors = null;
        String[] sBackColor = null;
        String[] sMinorTextColor = null;
        String[] sExpColor = null;

        pageRoot.setMessage("本地释义");
        pageRoot.clear();
        // The theme tables are indexed by listMode - 1, so listMode must be 1, 2 or 3.
        bgColors = new int[]{16777215, 2765634, 16773367}; // screen bg color
        sBackColor = new String[]{"ffffff", "2a3342", "fff0f7"}; // bg color
        sColors = new String[]{"016ad4", "6f86a6", "f76c9b"}; // link text colour
        sMinorTextColor = new String[]{"0", "3f6290", "993399"}; // minor text colour
        sExpColor = new String[]{"0", "6f86a6", "99329b"}; // main text colour

        App.getInstance().setColor(bgColors[AppConfig.listMode - 1]);
        contentRoot.partId = "word";
        // "释义"
        entry.clear();
        entry.put("name", "释义");
        entry.put("eventtype", "1");
        entry.put("showtype", "1");
        entry.put("linkurl", "/createdLocalPage." + key);
        addEntry(entry);
        // Setting the flag here makes the next addEntry, from any caller, clear the list that was
        // just built.
        pendingBreak = true;
        // Toggle
        entry.clear();
        entry.put("type", "3");
        entry.put("br", "true");
        entry.put("ignore", "true");
        appendElement(createSplitLine(entry));
        // Word
        entry.clear();
        entry.put("br", "true");
        entry.put("ignore", "true");
        entry.put("anchor", "20");
        entry.put("type", "20");
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        entry.put("color", sExpColor[AppConfig.listMode - 1]);
        // These parts have no eventtype, so applyAttributes gives them -1000 and skips every case.
        appendElement(createText(key, entry));
        // Add-word button
        entry.clear();
        entry.put("src", "/res/icons/add.png;addfocus.png");
        entry.put("eventtype", "8");
        entry.put("newword", "" + key);
        entry.put("br", "true");
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        // Eventtype 8 passes "newword" to case 8, which uses it only if the button is a
        // NewWordHolder.
        appendElement(createIconButton(entry));
        // Spacer
        entry.clear();
        entry.put("br", "true");
        entry.put("width", "20");
        entry.put("height", "20");
        entry.put("ignore", "true");
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        appendElement(createSpacer(entry));
        entry.clear();

        entry.put("br", "true");
        entry.put("ignore", "true");
        entry.put("anchor", "20");
        entry.put("color", sMinorTextColor[AppConfig.listMode - 1]);
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        // "本地词典没有解释"
        appendElement(createText("本地词典没有解释", entry));

        entry.clear();
        entry.put("color", sColors[AppConfig.listMode - 1]);
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        entry.put("type", "1");
        entry.put("anchor", "20");
        entry.put("eventtype", "1");
        entry.put("br", "true");

        // The query mode chooses between two URL suffixes. The key is trimmed and URL-encoded,
        // then "&zip=1" is added. For example, " apple " becomes the suffix followed by
        // "apple&zip=1".
        if (AppConfig.queryMode == AppConfig.fullQueryMode) {
            AppConfig.searchUrlSuffix = "&mod=bwordrd&act=search&word=";
        } else {
            AppConfig.searchUrlSuffix = "&mod=bwordrd&act=simple&word=";
        }
        // "联网释义"
        entry.put("linkurl", AppConfig.searchUrlSuffix + UrlEncoder.encode(key.trim()) + "&zip=1");
        appendElement(createText("联网释义", entry));

        // Seven key bindings: '5' to event 36, '#' to 37, '*' to 39, '2' to 30, '8' to 31, '4' to
        // 34 and '6' to 35. The same Vector goes to the App and to the model.
        vctShortCuts = new Vector(18);
        token = new CharToken();
        token.eventType = 36;
        token.ch = (char) ('0' + 5);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 37;
        token.ch = '#';
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 39;
        token.ch = '*';
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 30;
        token.ch = (char) ('0' + 2);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 31;
        token.ch = (char) ('0' + 8);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 34;
        token.ch = (char) ('0' + 4);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 35;
        token.ch = (char) ('0' + 6);
        vctShortCuts.addElement(token);
        App.getInstance().setKeyBindings(vctShortCuts);

        // The same entry table, holding the "right", "name" and "eventtype" keys, is passed by
        // reference to several addItem calls and to setRightCommand. It is not changed after this
        // point.
        Layout layout = new Layout();
        entry.clear();
        entry.put("right", "true");
        // "返回"
        entry.put("name", "返回");
        entry.put("eventtype", "21");
        layout.addItem(5, "主界面", true, 0, 1, "/rms/res/icons/http/start.xml", entry);

        // 生词本
        layout.addItem(2, "生词本", true, 0, 12, null, null);

        // 情景会话
        layout.addItem(1, "情景会话", true, 0, 1, "&mod=javard&act=chang&zip=1", entry);
        // "设置"
        layout.addItem(3, "设置", true, 0, -1, null, null);
        layout.addItem(6, "退出", true, 0, 13, null, null);
        layout.addItem(8, "自动联网", true, 1, 42, null, null);
        layout.setTabKeys(1, 3);
        layout.addItem(9, "查词模式", true, 1, 44, null, null);

        layout.addItem(10, "清除历史", true, 1, 45, null, null);
        layout.setRightCommand(entry);

        // The model joins pageRoot's items, the head of the appended body chain, the menu layout
        // and the shortcuts, and it uses the theme's screen colour.
        ListItemModel mi = new ListItemModel();
        mi.setItems(pageRoot.getItems());
        mi.setData(firstElement);
        mi.setMenu(layout);
        mi.addShortcuts(vctShortCuts);
        mi.setHeaderShown(true);
        mi.setColor(bgColors[AppConfig.listMode - 1]);
        mi.setContent("1,3键切换标签|左右键翻页|#键查词");

        return mi;
    }

    /**
     * Builds the page for a word found in the local data, using its headword, optional phonetic,
     * optional audio, definitions and forms. The headword parameter is not read; state.word is
     * used instead.
     */
    public static UiNode buildSearchResultPage(PageState state, String headword) {
        firstElement = null;
        Hashtable entry = new Hashtable(10);
        Vector vctShortCuts = null;
        CharToken token = null;
        int[] bgColors = null;
        String[] sColors = null;
        String[] sBackColor = null;
        String[] sMinorTextColor = null;
        String[] sExpColor = null;

        pageRoot.setMessage("本地释义");
        pageRoot.clear();
        bgColors = new int[]{16777215, 2765634, 16773367}; // screen bg color
        sBackColor = new String[]{"ffffff", "2a3342", "fff0f7"}; // bg color
        sColors = new String[]{"016ad4", "6f86a6", "f76c9b"}; // link text colour
        sMinorTextColor = new String[]{"0", "3f6290", "993399"}; // minor text colour
        sExpColor = new String[]{"0", "6f86a6", "99329b"}; // main text colour

        App.getInstance().setColor(bgColors[AppConfig.listMode - 1]);
        contentRoot.partId = "word";
        // Explanations
        entry.clear();
        entry.put("name", "释义");
        entry.put("eventtype", "1");
        entry.put("showtype", "1");
        entry.put("linkurl", "/createdLocalPage");
        addEntry(entry);
        pendingBreak = true;
        // Toggle
        entry.clear();
        entry.put("type", "3");
        entry.put("br", "true");
        entry.put("ignore", "true");
        appendElement(createSplitLine(entry));
        // Word
        entry.clear();
        entry.put("br", "true");
        entry.put("type", "8");
        entry.put("color", "" + sExpColor[AppConfig.listMode - 1]);
        entry.put("ignore", "true");
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        appendElement(createText(state.word, entry));

        // The phonetic label and the phonetic text are added only when a non-empty phonetic
        // exists.
        if (state.phonetic != null && state.phonetic.length() > 0) {
            // British phonetic label
            entry.clear();
            entry.put("br", "true");
            entry.put("ignore", "true");
            entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
            entry.put("color", "" + sMinorTextColor[AppConfig.listMode - 1]);
            appendElement(createText("[英]", entry));
            // Phonetic text
            entry.clear();
            entry.put("ignore", "true");
            entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
            appendElement(createPlainText(state.phonetic, entry));
        }
        // Add-word button
        entry.clear();
        entry.put("src", "/res/icons/add.png;addfocus.png");
        entry.put("eventtype", "8");
        entry.put("newword", "" + state.word);
        entry.put("br", "true");
        appendElement(createIconButton(entry));

        // The audio URL uses the first character and the full word, so state.word must not be
        // empty when hasAudio is true. The button uses eventtype 3, and parsing is set off.
        if (state.hasAudio) {
            // Audio button
            entry.clear();
            entry.put("src", "/res/icons/audio_dj.png;audioselected_dj.png");
            entry.put("eventtype", "3");
            entry.put("audiourl", "http://audio.dict.example/amr/" + state.word.charAt(0) + "/" + state.word + ".amr");
            entry.put("type", "5");
            entry.put("parse", "false");
            appendElement(createIconButton(entry));
        }
        // Definitions are read by index against anchors, so anchors must have at least as many
        // elements as definitions.
        int imagesize = state.definitions.size();
        for (int i = 0; i < imagesize; i++) {
            // Definition lines
            entry.clear();
            entry.put("br", "true");
            if (((String) state.anchors.elementAt(i)).equals("0")) {
                entry.put("type", "8");
            } else {
                entry.put("type", "8");
            }
            entry.put("ignore", "true");
            entry.put("color", "" + sMinorTextColor[AppConfig.listMode - 1]);
            entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
            appendElement(createText((String) state.definitions.elementAt(i), entry));
        }
        int mediasize = state.forms.size();
        for (int i = 0; i < mediasize; i++) {
            // Lines grouped under parent "1"
            entry.clear();
            entry.put("br", "true");
            // These lines name "1" as their parent, so they attach only if a folder was registered
            // under id "1" and is stored there at this time.
            entry.put("parent", "1");
            entry.put("color", "666666");
            entry.put("ignore", "true");
            entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
            appendElement(createText((String) state.forms.elementAt(i), entry));
        }
        entry.clear();
        entry.put("color", "" + sColors[AppConfig.listMode - 1]);
        entry.put("type", "1");
        entry.put("eventtype", "1");
        entry.put("br", "true");
        entry.put("bgcolor", "" + sBackColor[AppConfig.listMode - 1]);
        // Online translation
        if (AppConfig.queryMode == AppConfig.fullQueryMode) {
            AppConfig.searchUrlSuffix = "&mod=bwordrd&act=search&word=";
        } else {
            AppConfig.searchUrlSuffix = "&mod=bwordrd&act=simple&word=";
        }
        // The word is URL-encoded without trimming, unlike in buildDefinitionPage.
        entry.put("linkurl", AppConfig.searchUrlSuffix + UrlEncoder.encode(state.word) + "&zip=1");
        appendElement(createText("联网释义", entry));

        // Shortcut keys
        vctShortCuts = new Vector(18);
        token = new CharToken();
        token.eventType = 36;
        token.ch = (char) ('0' + 5);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 37;
        token.ch = '#';
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 39;
        token.ch = '*';
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 30;
        token.ch = (char) ('0' + 2);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 31;
        token.ch = (char) ('0' + 8);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 34;
        token.ch = (char) ('0' + 4);
        vctShortCuts.addElement(token);
        token = new CharToken();
        token.eventType = 35;
        token.ch = (char) ('0' + 6);
        vctShortCuts.addElement(token);
        App.getInstance().setKeyBindings(vctShortCuts);

        Layout buttons;
        buttons = new Layout();
        // 主界面
        entry.clear();
        entry.put("right", "true");
        // "返回"
        entry.put("name", "返回");
        entry.put("eventtype", "21");
        buttons.addItem(5, "主界面", true, 0, 1, "/rms/res/icons/http/start.xml", entry);
        // Scene conversations
        buttons.addItem(1, "情景会话", true, 0, 1, "&mod=javard&act=chang&zip=1", entry);
        // Word book
        buttons.addItem(2, "生词本", true, 0, 12, null, null);
        // settings
        buttons.addItem(3, "设置", true, 0, -1, null, null);
        buttons.addItem(6, "退出", true, 0, 13, null, null);
        // Automatically online
        buttons.addItem(8, "自动联网", true, 1, 42, null, null);
        buttons.setTabKeys(1, 3);
        // Search mode
        buttons.addItem(9, "查词模式", true, 1, 44, null, null);
        // Clear history
        buttons.addItem(10, "清除历史", true, 1, 45, null, null);
        buttons.setRightCommand(entry);

        // Here the data is set before the items, the reverse of the order in buildDefinitionPage.
        // The same parts are handed over.
        ListItemModel mi = new ListItemModel();
        mi.setData(firstElement);
        mi.setItems(pageRoot.getItems());
        mi.setMenu(buttons);
        mi.addShortcuts(vctShortCuts);
        mi.setHeaderShown(true);
        mi.setColor(bgColors[AppConfig.listMode - 1]);
        mi.setContent("1,3键切换标签|左右键翻页|#键查词");

        return mi;
    }

    /**
     * Appends a part to the chain from firstElement to lastElement and ignores null. Appending A,
     * B and C gives A.prevPart = B, B.nextPart = A, B.prevPart = C and C.nextPart = B, with A as
     * the head and C as the tail.
     */
    private static void appendElement(Part e) {
        if (e == null) {
            return;
        }
        if (firstElement == null) {
            firstElement = e;
            lastElement = firstElement;
        } else {
            lastElement.prevPart = e;
            e.nextPart = lastElement;
            lastElement = e;
        }
    }

    /**
     * Replaces pageRoot's items with the given Vector.
     */
    public static void setMenuItems(Vector menuItems) {
        pageRoot.setItems(menuItems);
    }
}
