/*
 * Converts an event code and its argument into a runnable Task. The Part overload first pulls a
 * string or sub-codes out of the part's fields, and the MapEvent overload reads its "arg"
 * attribute. Most calls then reach the string overload, which switches on the type code and builds
 * the matching task. No state is kept between calls. The anonymous tasks contact ContentManager or
 * ElementFactory only when they are executed, not when they are built.
 */
package unnamed;

/**
 * Turns an event type number (of a part, a menu item, a shortcut or a cmd tag) and its argument into the Task that does it.
 * An unknown number gives EmptyPanel.
 */
public final class EventFactory {

    /**
     * Only key -5 is handled. The part's index then picks the branch, and most branches reuse that
     * index as a type code in the string overload.
     */
    public static Task createEvent(int key, Part part) {
        if (key != -5) {
            return new EmptyPanel();
        }
        switch (part.index) {
            case 0:
                return part instanceof TextHolder ? createEvent(0, ((TextHolder) part).getLabel()) : new EmptyPanel();
            case 3:
                // An index-3 part must be a Clickable, or this cast throws ClassCastException.
                return createEvent(3, ((Clickable) part).getValue());
            case 8:
                return new VocabularyCommand(((NewWordHolder) part).getLabel(), ((NewWordHolder) part).getHint());
            case 9:
                RequestConfig rc = (RequestConfig) part;
                // A negative retries or mode value gives a null nested task. Otherwise the value
                // is reused as a type code, with agent or referer as its argument; for example,
                // mode 46 with referer "2" gives ModeSwitchTask(2). The timeout is narrowed to a
                // byte, so only its low 8 bits survive.
                return new ActionRequest(0, rc.getUser(), rc.getPassword(), rc.getHost(), rc.getPath(), (byte) rc.getTimeout(),
                        rc.getRetries() < 0 ? null : createEvent(rc.getRetries(), rc.getAgent()),
                        rc.getMode() < 0 ? null : createEvent(rc.getMode(), rc.getReferer()), null);
            case 49:
                return new SmsSendTask(((Labeled) part).getTitle(), ((Labeled) part).getSubtitle());
            case 51:
                return new FormSubmitter((QueryForm) part);
            case 52:
                return new ResponseAction((QueryForm) part);
            default:
                return createEvent(part.index, part instanceof WordHolder ? ((WordHolder) part).getWord() : null);
        }
    }

    public static Task createEventFromMap(MapEvent event) {
        // A missing "arg" attribute gives null, which is then treated like any null argument.
        return createEvent(event.eventType, (String) event.attributes.get("arg"));
    }

    public static Task createEvent(int type, final String arg) {
        String url = arg == null ? "" : arg;
        switch (type) {
            case 0:
                return new LinkCommand(0, url);
            case 1:
            case 6:
                return new LinkCommand(1, url);
            case 3:
                return new DeferredLoader(url);
            case 4:
                return new Task() {
                    public void execute() {
                        // This reads the raw arg, not url, so a null argument is enqueued as null.
                        ContentManager.getInstance().enqueueMessage(arg);
                    }
                };
            case 12:
                return new WordListScreen();
            case 13:
                return new Task() {
                    public void execute() {
                        ContentManager.getInstance().exitApp();
                    }
                };
            case 16:
                return new VocabularyCommand((byte) 2);
            case 21:
                return new LinkCommand(21);
            case 23:
            case 43:
                return new LinkCommand(type, url);
            case 30:
                return new KeyAction(-1);
            case 31:
                return new KeyAction(-2);
            case 34:
                return new KeyAction(-3);
            case 35:
                return new KeyAction(-4);
            case 37:
                return new TranslateQueryForm();
            case 38:
                return new Task() {
                    public void execute() {
                        ElementFactory.pageRoot.processKey(99);
                    }
                };
            case 39:
                return new ActionRequest(0, "", "返回", "显示UUID", AppConfig.pendingUrl, (byte) 0, null, null, null);
            case 40:
                return new ActionRequest(0, "", "返回", "关于", "《星河辞典》 版本 3.0.0\n离线查词、联网释义、生词本与情景会话。", (byte) 0, null, null, null);
            case 41:
                return new OptionScreenAction(0);
            case 42:
                return new OptionScreenAction(1);
            case 44:
                return new OptionScreenAction(4);
            case 45:
                return new HistoryClearAction();
            case 46:
                // An empty or non-numeric argument makes parseInt throw NumberFormatException
                // while the task is being created.
                return new ModeSwitchTask(Integer.parseInt(url));
            case 47:
                return new ClearCacheCommand();
            case 48:
                return new ClearFavoritesTask(url);
            case 50:
                return new ScrollAction(url);
            default:
                return new EmptyPanel();
        }
    }
}
