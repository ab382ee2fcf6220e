// Stand-in for Pili streaming's obfuscated gles class "f": the texture program d.java draws with.
// Plain stand-in: no GL program is built and nothing is drawn; texture ids are only counted out.
package com.pili.pldroid.streaming.av.gles;

import java.nio.FloatBuffer;

public class f {
    private static int lastTextureId;

    /** Releases the program (nothing to release here). */
    public void a() {
    }

    /** A new texture id. */
    public int c() {
        synchronized (f.class) {
            return ++lastTextureId;
        }
    }

    /** Draws the texture with the given vertex layout (nothing is drawn here). */
    public void a(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex,
                  int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride, boolean isOES) {
    }
}
