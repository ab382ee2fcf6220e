/*
 * Declares the steps that a GL shader filter subclass supplies: creating a program from a Context,
 * using and releasing it, looking up and binding shader values, binding a texture, drawing the
 * arrays, and unbinding again.
 */
package com.torrato.yiyi.ui.main.live.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {

    protected abstract int createProgram(Context context);

    protected abstract void useProgram();

    protected abstract void disuseProgram();

    protected abstract void getGLSLValues();

    /**
     * Receives the matrix, the vertex and texture coordinate buffers, and their counts and strides
     * for one draw.
     */
    protected abstract void bindGLSLValues(float[] mMVPMatrix, FloatBuffer mVertexBuffer, int mVertexCount, int mCoordsPerVertex, FloatBuffer mTexCoordBuffer, int mTexCoordStride);

    protected abstract void bindTexture(int texId);

    protected abstract void unbindGLSLValues();

    protected abstract void unbindTexture();

    protected abstract void drawArrays(int mVertexCount, int mCoordsPerVertex);
}
