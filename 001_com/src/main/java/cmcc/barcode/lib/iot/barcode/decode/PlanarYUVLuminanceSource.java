package cmcc.barcode.lib.iot.barcode.decode;

import android.graphics.Bitmap;

/**
 * The luminance (Y) plane of a preview frame, cropped to a rectangle: the grey bytes handed to the
 * QR decoder, and a greyscale picture of them for the scan result.
 */
public final class PlanarYUVLuminanceSource {
    private final byte[] matrix;
    private final int width;
    private final int height;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height) {
        // Only the right and bottom edges are checked, so left and top must not be negative.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.width = width;
        this.height = height;
        // A crop that starts at the origin and spans whole rows is the first width*height bytes in
        // order, so the frame is shared uncopied. The array is then longer than width*height,
        // because the chroma follows.
        if (left == 0 && top == 0 && width == dataWidth) {
            matrix = yuvData; // the whole rows: the frame's own bytes
        } else {
            matrix = new byte[width * height];
            for (int y = 0; y < height; y++) {
                // Crop row y starts at (top+y)*dataWidth+left in the frame. For example, dataWidth
                // 640, top 10, left 20 and y 0 give 6420.
                System.arraycopy(yuvData, (top + y) * dataWidth + left, matrix, y * width, width);
            }
        }
    }

    /** One byte of luminance per pixel, row after row (width * height bytes are used). */
    public byte[] getMatrix() {
        return matrix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap renderCroppedGreyscaleBitmap() {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = matrix[i] & 0xff;
            // Multiplying by 0x010101 copies the grey into red, green and blue. Grey 0x80 gives
            // 0xff808080.
            pixels[i] = 0xff000000 | grey * 0x00010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
