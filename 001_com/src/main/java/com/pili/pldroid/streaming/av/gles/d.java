package com.pili.pldroid.streaming.av.gles;

public class d {
    private final a a_4 = new a(a.a_2.FULL_RECTANGLE);
    private f b;

    public d(f surface) {
        this.b = surface;
    }

    // Drops the current surface, releasing it first when requested
    public void a(boolean releaseSurface) {
        if (b != null) {
            if (releaseSurface) {
                b.a();
            }
            b = null;
        }
    }

    /**
     * Returns null after a(boolean) has cleared the surface.
     */
    public f a() {
        return b;
    }

    // Releases the current surface before replacing it
    public void a(f surface) {
        // Requires a current surface. A null b throws here before the new surface is stored.
        this.b.a();
        this.b = surface;
    }

    public int b() {
        return b.c();
    }

    // Draws the texture onto a full rectangle
    public void a(int textureId, boolean isOES, float[] textureMat) {
        b.a(e.a, a_4.a(), 0, a_4.c(),
                a_4.f(), a_4.d(), textureMat, a_4.b(),
                textureId, a_4.e(), isOES);
    }
}
