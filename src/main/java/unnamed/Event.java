/*
 * Holds one request's settings and outcome as public fields that request code fills and reads,
 * plus the Account callback to tell about the answer. The constructors set up the common
 * combinations.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * One request and its answer: the url, the stream that answers it, the callback and the request's state.
 */
public class Event {
    public String url = null;
    public InputStream stream = null;
    public Account callback = null;
    public int state = 0;
    public int result = 0;
    public int retryCount = 0;
    public long startTime = 0;
    public boolean blocking = false;
    public boolean needsResponse = false;
    public boolean retryable = false;
    public boolean silent = true;
    public boolean cancelled = false;
    public boolean noCache = false;
    public boolean compressed = false;
    public String method = HttpConnection.GET;
    public String body = null;

    public Event() {
    }

    /**
     * Wraps an already open stream; url is set to an empty string rather than left null.
     */
    public Event(InputStream stream) {
        this.stream = stream;
        this.url = "";
    }

    /**
     * A callback request is marked as wanting a response and as retryable; blocking is passed
     * through.
     */
    public Event(Account callback, String url, boolean blocking) {
        this.callback = callback;
        this.url = url;
        this.blocking = blocking;
        this.needsResponse = true;
        this.retryable = true;
    }

    /**
     * Same as the callback form, but sent as POST carrying body.
     */
    public Event(Account callback, String url, String body) {
        this(callback, url, false);
        this.method = HttpConnection.POST;
        this.body = body;
    }
}
