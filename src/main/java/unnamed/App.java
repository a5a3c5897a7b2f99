/*
 * Serves as the single application canvas: a lazily created instance that passes most BrowserUi
 * calls straight to MainCanvas and adds page loading on top. load checks the event, and applyEvent
 * parses its stream into UiNode pages, then shows, caches or marks each one as the start page.
 * After that, the parser's queued commands are posted on the EventBus. add applies a page node to
 * the screen, while showResult and showTextResult build local pages and also post a search request
 * when autoConnect is 1.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.xmlpull.v1.XmlPullParserException;

public class App  extends MainCanvas implements BrowserUi{
    /**
     * Pages are cached under URLs cut down by stripParams.
     */
    private PageCache pageCache = PageCache.getInstance();
    /**
     * Last node passed to add.
     */
    public static UiNode currentNode = new ListItemModel();
    private static App instance  = null;
    /**
     * Created on the first call; the public constructor still allows other instances.
     */
    public static App getInstance(){
        if(instance==null){
            instance = new App();
        }
        return instance;
    }
    public App(){
    }

    public void navigate(Part part, String title) {
        super.navigate(part, title);
    }

    public void requestRepaint() {
        super.requestRepaint();
    }

    public Display getDisplay() {
        return super.getDisplay();
    }

    public void setDisplay(Display display) {
        super.setDisplay(display);
    }

    public void showDialog(int type, String leftLabel, String rightLabel, String title, String message, byte style, Task leftCommand, Task rightCommand, String extra) {
        super.showDialog(type, leftLabel, rightLabel, title, message, style, leftCommand, rightCommand, extra);
    }

    /**
     * Unpacks the dialog into the nine-argument overload inherited from MainCanvas.
     */
    public void showDialog(MessageDialog spec) {
        super.showDialog(spec.priority, spec.confirmText, spec.cancelText, spec.title, spec.message, spec.kind, spec.onConfirm, spec.onCancel, null);
    }

    public Object getData(String key) {
        return super.getData(key);
    }

    public void hideTitleBar() {
        super.hideTitleBar();
    }

    public void showTitleBar() {
        super.showTitleBar();
    }

    public void setColor(int color) {
        super.setColor(color);
    }

    public void setOverlay(Layout overlay) {
        super.setOverlay(overlay);
    }

    public void openAt(String name, int count) {
        super.openAt(name, count);
    }

    public void reset() {
        super.reset();
    }

    public void showPrompt(String title, String leftLabel, String message, Task leftCommand, Task rightCommand) {
        super.showPrompt(title, leftLabel, message, leftCommand, rightCommand);
    }

    public void hidePrompt() {
        super.hidePrompt();
    }

    public void showHint(String hint) {
        super.showHint(hint);
    }

    public Part getCurrentPart() {
        return super.getCurrentPart();
    }

    public synchronized void setKeyBindings(Vector bindings) {
        super.setKeyBindings(bindings);
    }

    /**
     * Cuts the URL at the first "&bhid" and then at "&zip", so variants that differ only in those
     * trailing parameters share one cache key; "p?id=3&zip=1" becomes "p?id=3". A marker at
     * position 0 is left in place.
     */
    private String stripParams(String url) {
        String result = url;
        int i = result.indexOf("&bhid");
        if (i > 0) {
            result = result.substring(0, i);
        }
        i = result.indexOf("&zip");
        if (i > 0) {
            result = result.substring(0, i);
        }
        return result;
    }
        /**
         * A missing stream is logged and raised as an AppException with code 1002 and type 20, and
         * a finished event returns without parsing. Parse and I/O failures become the same
         * AppException. After parsing, each command collected by PageParser is turned into a Task
         * and posted on the EventBus, and then the prompt is hidden.
         */
        public void load(Event evt) {
        if (evt.stream == null) {
            GraphicsUtil.trace("没连上网");
            throw new AppException("解析错误",1002, (byte) 20);
        }
        if (evt.cancelled) {
            return;
        }
        try {
            applyEvent(evt);
        } catch (XmlPullParserException e) {
            GraphicsUtil.trace("Parse"+e.getMessage());
            e.printStackTrace();
            throw new AppException("解析错误",1002, (byte) 20);
        } catch (IOException e) {
            GraphicsUtil.trace(e.getMessage());
            e.printStackTrace();
            throw new AppException("解析错误",1002, (byte) 20);
        }

        Vector cmds = PageParser.getCommands();
        int clen = cmds.size();
        for (int j = 0; j < clen; j++) {
            MapEvent mevt = (MapEvent) cmds.elementAt(j);
            EventBus.getInstance().post(EventFactory.createEventFromMap(mevt));
        }
        this.hidePrompt();
    }



    /**
     * Handles pages by index: 50 is only cached, under its stripped title; 51 shows its data as
     * the content root's part; any other is shown through add and cached under the stripped event
     * URL, becoming the start page when its level is 1. Nothing is cached when the event sets noCache
     * or the page isn't cacheable.
     */
    private void applyEvent(Event evt) throws XmlPullParserException, IOException {

        PageParser.parse(evt.stream);
        Vector pages = PageParser.pages;
        int len = pages.size();
        for (int i = 0; i < len; i++) {
            UiNode p = (UiNode) pages.elementAt(i);
            int state = p.level;
            switch (p.index) {
                case 50:
                    String url = stripParams(p.cacheUrl);
                    if (p.cacheable) {
                        if (!evt.noCache) {
                            pageCache.putPage(url, p);
                        }
                    }
                    break;
                case 51:
                    this.showPart((Part) p.data);
                    break;
                default:
                    this.add(p);
                    String url2 = stripParams(evt.url);
                    if (p.cacheable) {
                        if (!evt.noCache) {
                            pageCache.putPage(url2, p);
                            if (state == 1) {
                                pageCache.setStartPage(url2, p);
                            }
                        }
                    }
                    this.hidePrompt();
                    this.requestRepaint();
                    break;
            }
        }
        // The stream is closed and cleared only after all pages are handled, so loading the same
        // event again fails the null check in load.
        if (evt.stream != null) {
            try {
                evt.stream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            evt.stream = null;
        }
    }

    /**
     * A list page first either ensures loading or loads home, depending on its selection, then
     * registers its items with ElementFactory, navigates to its part and applies colour and
     * position. Every node then sets the hint, key bindings and overlay before the repaint.
     */
    public void add(UiNode node) {
        currentNode = node;
        if(node instanceof ListItemModel){
            ListItemModel data = (ListItemModel) node;
            if(data.isHeaderShown()) this.showTitleBar();
            else                  this.hideTitleBar();
            ElementFactory.setMenuItems(node.getItems());
            this.navigate((Part)data.getData(), data.getPageId());
            this.setColor(data.getColor());
            this.openAt(data.getSubtitle(), data.getCount());
        }
        this.showHint(node.content);
        this.setKeyBindings(node.shortcuts);
        this.setOverlay((Layout) node.menu);
        this.requestRepaint();
    }

    public void showPart(Part part){
        ElementFactory.contentRoot.setContent(part);
    }

    /**
     * Shows the built search result page. When autoConnect is 1 it also picks the search or simple
     * act by comparing queryMode with fullQueryMode, stores that suffix in AppConfig, and posts
     * LinkCommand 1 with the encoded page URL and zip=1.
     */
    public void showResult(PageState page,String formName){
        this.add(ElementFactory.buildSearchResultPage(page,formName));
        if(AppConfig.autoConnect == 1) {
            if(AppConfig.queryMode == AppConfig.fullQueryMode)
                AppConfig.searchUrlSuffix = "&mod=bwordrd&act=search&word=";
            else AppConfig.searchUrlSuffix = "&mod=bwordrd&act=simple&word=";
            EventBus.getInstance().post(new LinkCommand(1, AppConfig.searchUrlSuffix +
                    UrlEncoder.encode(page.word) + "&zip=1"));
        }
    }

    /**
     * Same flow as showResult, but the requested word is the encoded title.
     */
    public void showTextResult(String title,String newEntry){
        this.add(ElementFactory.buildDefinitionPage(title,newEntry));
       if(AppConfig.autoConnect == 1) {
           if(AppConfig.queryMode == AppConfig.fullQueryMode)
               AppConfig.searchUrlSuffix = "&mod=bwordrd&act=search&word=";
           else
               AppConfig.searchUrlSuffix = "&mod=bwordrd&act=simple&word=";
            EventBus.getInstance().post(new LinkCommand(1, AppConfig.searchUrlSuffix +
                    UrlEncoder.encode(title) + "&zip=1"));
       }
    }

    /**
     * Builds dialog 254 with the title as its message, LinkCommand 36 wrapping the given event as
     * the left command, and no right command.
     */
    public void showError(String title,Event anotherEvent){
        this.showDialog(254,"重试","返回",
                "出错信息", title, (byte) 0,
                new LinkCommand(36, anotherEvent),null,null);
    }

    /**
     * Shows the loading prompt, whose right command is LinkCommand 35.
     */
    public void startProgress(){
        this.showPrompt("", "取消", "内容获取中", null, new LinkCommand(35));
    }

    /**
     * When the cached start page has index 53 and startPageRebuilt is set, the page is reloaded from
     * StartPageBuilder's XML stream and the flag is cleared, so this happens only once; otherwise
     * the cached page is shown.
     */
    public void update(){
        if (this.hasStartPage()) {
            UiNode p = this.getStartPage();
            if (p.index == 53 && AppConfig.startPageRebuilt) {
                Event home = new Event(StartPageBuilder.openXmlStream());
                this.load(home);
                AppConfig.startPageRebuilt = false;
            } else {
                this.add(p);
            }
        }
    }

    public void hide(){
        ElementFactory.contentRoot.moveDown();
    }

    public void release() {

    }

    public Vector queryItems(String key){
        return TextUtils.parseQuery(key);
    }

    public int getBackgroundColor(){
        return MainCanvas.backgroundColor;
    }

    public UiNode getCurrent(){
        return currentNode;
    }

    public boolean hasStartPage(){
        return pageCache.hasStartPage();
    }

    public UiNode getStartPage(){
        return pageCache.getStartPage();
    }

    public boolean isLoaded(String url){
        return pageCache.isLoaded(url);
    }

    public UiNode getPage(String url){
        return pageCache.getPage(url);
    }

    /**
     * Stores the node as the start page under url.
     */
    public void setStartPage(String url,UiNode node){
        pageCache.setStartPage(url,node);
    }
}
