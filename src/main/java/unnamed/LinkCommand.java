/*
 * Task that carries a link and a numeric command type. On execute it routes the link to the
 * matching ContentManager action: word lookup, page load or external request, opening a platform
 * URL, redraw, cancelling a load, or retrying a source event. Empty links are rejected, except for
 * the two types that need none. Unknown types do nothing.
 */
package unnamed;

public class LinkCommand extends Task {
    public String url = null, target = null;
    public boolean inPlace = true, external = false;
    public Event source = null;
    public int type;

    public LinkCommand(int type) {
        this.type = type;
    }

    public LinkCommand(int type, String u) {
        this.type = type;
        // Trims the link; a null argument throws here.
        url = u.trim();
    }

    public LinkCommand(int type, String u, boolean inPlace) {
        this.type = type;
        url = u.trim();
        this.inPlace = inPlace;
    }

    /**
     * Takes the link from the event and resets that event's retry count to zero.
     */
    public LinkCommand(int cmdType, Event event) {
        type = cmdType;
        source = event;
        url = event.url.trim();
        source.retryCount = 0;
    }


    public void execute() {
        // types 21 and 35 need no link
        if (type != 21 && (url == null || url.length() == 0) && type != 35) {
            GraphicsUtil.trace("空的链接，不联网");
            return;
        }

        switch (type) {
            case 0:
                ContentManager.getInstance().lookupWord(url);
                break;
            case 1:
                // With external set, the link is sent with target; otherwise loadPage uses
                // inPlace, which defaults to true.
                if (external) {
                    ContentManager.getInstance().sendRequest(url, target);
                } else {
                    ContentManager.getInstance().loadPage(url, inPlace);
                }
                break;
            case 23:
                GraphicsUtil.trace("\nOUTLINK: " + url);
                ContentManager.getInstance().openPlatformUrl(url);
                break;
            case 43:
                GraphicsUtil.trace("\nET_OUTLINK_ARG: " + url);
                try {
                    // Appends the parameters straight onto url with no separator, so url needs to
                    // end in ? or & already; the device info is trimmed and URL-encoded.
                    url += "canal=client&mobilemode=" + UrlEncoder.encode(AppConfig.deviceInfo.trim()) +
                            "&version=3.0.0&versionid=test";
                    ContentManager.getInstance().openPlatformUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                ContentManager.getInstance().redraw();
                break;
            case 35:
                ContentManager.getInstance().cancelLoading();
                break;
            case 36:
                // A command built without an event has a null source and does nothing here.
                if (source != null) {
                    ContentManager.getInstance().retryTask(source);
                }
                break;

            default:
                break;
        }

    }
}
