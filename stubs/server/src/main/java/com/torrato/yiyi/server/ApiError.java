// Backend stand-in: a refusal answered as state 0 with its message.
package com.torrato.yiyi.server;

/** A refusal: its message is the msg of a state-0 answer, shown to the user by the app. */
public class ApiError extends RuntimeException {
    public ApiError(String msg) {
        super(msg);
    }
}
