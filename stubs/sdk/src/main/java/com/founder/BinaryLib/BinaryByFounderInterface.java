// Stand-in for Founder's BinaryByFounderInterface, a working replacement backed by zxing:
// BinaryByFounder binarizes a greyscale frame in place (zxing's HybridBinarizer decides black and
// white; black becomes 0, white 255).
package com.founder.BinaryLib;

import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

public class BinaryByFounderInterface {
    public static void BinaryByFounder(byte[] data, int width, int height) {
        BitMatrix bits;
        try {
            bits = new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)).getBlackMatrix();
        } catch (NotFoundException | IllegalArgumentException e) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[y * width + x] = (byte) (bits.get(x, y) ? 0 : 255);
            }
        }
    }
}
