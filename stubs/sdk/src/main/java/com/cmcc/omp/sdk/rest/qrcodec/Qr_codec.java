// Stand-in for the CMCC QR SDK's Qr_codec, a working replacement backed by zxing: qr_decode reads
// the greyscale frame, decodes a QR code with zxing's HybridBinarizer and QRCodeReader, and writes
// the text into out as four decimal digits of byte length followed by the UTF-8 bytes.
package com.cmcc.omp.sdk.rest.qrcodec;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public class Qr_codec {
    /** Code type returned for a decoded QR code; negative means nothing was decoded. */
    public static final int QR_CODE = 0;

    public Qr_codec(Context context) {
    }

    /**
     * @param stride bytes per row of matrix, at least width
     * @param matrix luminance bytes, one per pixel
     * @param out    receives the length digits and the text
     * @return QR_CODE, or -1 when no code was found or the text does not fit in out
     */
    public int qr_decode(int width, int height, int stride, byte[] matrix, byte[] out) {
        String text;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(matrix, stride, height, 0, 0, width, height, false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return -1;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 9999 || bytes.length + 4 > out.length) {
            return -1;
        }
        byte[] len = String.format("%04d", bytes.length).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(len, 0, out, 0, 4);
        System.arraycopy(bytes, 0, out, 4, bytes.length);
        return QR_CODE;
    }
}
