// Backend stand-in: one act/op handler (or /wap/ page).
package com.torrato.yiyi.server;

/**
 * One act/op of the stand-in (or one /wap/ page when its routing key starts with "/").
 * The returned object becomes the answer's datas (serialized with Gson); a page returns its HTML
 * as a String or its body as byte[].
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request r);

    /** An act/op answer sent as it is, without the envelope (for a caller that reads the bare body). */
    record Raw(String text) {
    }
}
