/*
 * The contract for a filter that draws a texture with a given matrix and buffers, takes a texture
 * size, reports its texture target and releases its program.
 */
package com.torrato.yiyi.ui.main.live.filter;

import java.nio.FloatBuffer;

public interface IFilter {

    void draw(float[] mMVPMatrix, FloatBuffer mVertexBuffer, int coordsPerVertex, int vertexStride, int texId, int texTarget, FloatBuffer texCoordBuffer, int texCoordStride, int texCoordOffset);

    void setTextureSize(int width, int height);

    int getTextureTarget();

    void releaseProgram();
}
