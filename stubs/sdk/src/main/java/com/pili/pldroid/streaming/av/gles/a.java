// Stand-in for Pili streaming's obfuscated gles class "a": the shape d.java draws (a full-frame
// rectangle) with its vertex and texture coordinate buffers and their layout.
package com.pili.pldroid.streaming.av.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class a {
    public enum a_2 { FULL_RECTANGLE }

    private static final int COORDS_PER_VERTEX = 2;
    private static final int STRIDE = COORDS_PER_VERTEX * 4;
    private static final float[] RECT_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] RECT_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    public a(a_2 shape) {
        vertices = buffer(RECT_COORDS);
        texCoords = buffer(RECT_TEX_COORDS);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    /** Vertex buffer. */
    public FloatBuffer a() {
        return vertices;
    }

    /** Texture coordinate buffer. */
    public FloatBuffer b() {
        return texCoords;
    }

    /** Vertex count. */
    public int c() {
        return RECT_COORDS.length / COORDS_PER_VERTEX;
    }

    /** Vertex stride in bytes. */
    public int d() {
        return STRIDE;
    }

    /** Texture coordinate stride in bytes. */
    public int e() {
        return STRIDE;
    }

    /** Coordinates per vertex. */
    public int f() {
        return COORDS_PER_VERTEX;
    }
}
