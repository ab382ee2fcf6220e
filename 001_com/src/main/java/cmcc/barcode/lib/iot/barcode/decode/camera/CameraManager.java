// Stand-in for the scanner's camera, a device that is not driven here: the preview frames it hands
// out are those of the image it is given (setImage), as a phone held over that image would see it:
// landscape NV21 frames, which DecodeHandler turns upright again.
package cmcc.barcode.lib.iot.barcode.decode.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cmcc.barcode.lib.iot.barcode.decode.PlanarYUVLuminanceSource;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private Bitmap image;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    /** What the camera looks at; null: nothing, no frames. */
    public synchronized void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Sends one preview frame to handler as message what (obj NV21 bytes, arg1 width, arg2
     * height); nothing when the camera sees no image.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Synchronized with setImage, so a frame is built from one image throughout.
        if (image == null || handler == null) {
            return;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getPixels(argb, 0, w, 0, 0, w, h);
        // the sensor is turned a quarter: frame column x is image row x, frame row y image column w-1-y
        int fw = h, fh = w;
        // NV21 is the Y plane (fw*fh bytes) followed by interleaved VU at half that. For 200x300
        // that is 60000 + 30000 = 90000 bytes.
        byte[] nv21 = new byte[fw * fh * 3 / 2];
        // Chroma 128 is neutral, so the frame carries no colour.
        java.util.Arrays.fill(nv21, fw * fh, nv21.length, (byte) 128);
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                int c = argb[x * w + (w - 1 - y)];
                // Luma with weights 0.299, 0.587 and 0.114 in integer thousandths. White gives 255
                // at most.
                int lum = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
                nv21[y * fw + x] = (byte) lum;
            }
        }
        Message.obtain(handler, what, fw, fh, nv21).sendToTarget();
    }

    /** The luminance of an upright frame; the framing rectangle is the whole frame. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }
}
