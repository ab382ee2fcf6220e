// Stand-in for Pili streaming's obfuscated gles class "e": the identity matrix d.java draws with.
package com.pili.pldroid.streaming.av.gles;

public class e {
    public static final float[] a = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
}
