// Stand-in for xUtils 2's HttpHandler: the cancellable handle of one request; HttpUtils runs the work.
package com.lidroid.xutils.http;

public abstract class HttpHandler<T> {
    private volatile boolean cancelled;

    protected HttpHandler() {
    }

    /** Stops the request; no callback is delivered afterwards. A partial download stays on disk. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
