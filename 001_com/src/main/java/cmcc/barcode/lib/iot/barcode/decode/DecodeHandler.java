/*
 * Runs on a decode thread's looper and turns camera preview frames into scan results for the
 * capture activity. A DECODE message carries the raw frame. decode rotates it, wraps it as a
 * luminance source and passes it to the Qr_codec decoder, retrying once after binarization.
 * decoder then reads the length-prefixed text and picks its charset. Depending on checkIsCMCode's
 * classification it may rewrite the text before posting SUCCEEDED with a greyscale bitmap to the
 * activity's handler; a second failed attempt posts FAILED. The running and isValidating flags
 * persist across messages, and QUIT stops both this handler and its looper.
 */
package cmcc.barcode.lib.iot.barcode.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import cmcc.barcode.lib.iot.barcode.decode.camera.CameraManager;
import cmcc.barcode.lib.iot.barcode.decode.common.ScanStatus;

import com.cmcc.omp.sdk.rest.qrcodec.Qr_CodeValidate;
import com.cmcc.omp.sdk.rest.qrcodec.Qr_codec;
import com.cmcc.omp.sdk.rest.qrcodec.common.LocalType;
import com.founder.BinaryLib.BinaryByFounderInterface;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;

final class DecodeHandler extends Handler {
	private final CaptureActivity activity;
	private boolean running = true;
	/**
	 * Set only around the qr_CodeValidate network call; while it is true, decoder posts no result
	 * for newly decoded frames.
	 */
	private boolean isValidating = false;

	/**
	 * The hints table is accepted but not stored; only the activity is kept.
	 */
	DecodeHandler(CaptureActivity activity,
			Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// After QUIT, any message still queued is dropped here.
		if (!running) {
			return;
		}

		switch (message.what) {
		case ScanStatus.DECODE:
			// arg1 and arg2 are the frame's width and height before rotation.
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case ScanStatus.yanse:
			logActivty((String[]) message.obj, message.arg1, message.arg2);
			break;
		case ScanStatus.QUIT:
			running = false;
			// Ends the loop of the thread this handler runs on, so the decode thread can finish.
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * Forwards the given data to the activity's handler.
	 */
	private void logActivty(String[] obj, int sendHandler, int colorId) {
		// Only obj is forwarded; the two int arguments are not copied into the new message.
		Message message = Message.obtain(activity.getHandler(),
				ScanStatus.yanse, obj);
		message.sendToTarget();
	}

	private void decoder(PlanarYUVLuminanceSource source, int codetype,
			byte[] resultBuffer, int bb) {
		// Rendered before parsing so the same cropped image can travel with the result.
		Bitmap img = source.renderCroppedGreyscaleBitmap();
		try {
			// For example, header "0012" gives nLen 12, so the text is read from bytes 4 through
			// 15.
			String strLen = new String(resultBuffer, 0, 4);
			byte[] bLen = new byte[4];
			String strLentemp = new String(bLen, 0, 4);

			// A header identical to the text of a fresh, unwritten four-byte array means no length
			// was written, and the frame is ignored.
			if (!strLentemp.equals(strLen)) {
				// The first four bytes hold the length of the decoded content
				int nLen = Integer.parseInt(strLen);
				String historyContent = null;

				// Checks the whole 1024-byte buffer, header and trailing bytes included, so one
				// invalid sequence anywhere sends the text to GBK.
				boolean isUTF8 = BytesIsUTF8(resultBuffer);
				if (isUTF8) {
					historyContent = new String(resultBuffer, 4, nLen, "UTF-8");
				} else {
					historyContent = new String(resultBuffer, 4, nLen, "GBK");
				}
				
				if(!isValidating) {
					Qr_CodeValidate validate= new Qr_CodeValidate(activity);
					LocalType CMCode= validate.checkIsCMCode(historyContent);
					// URL codes go through a blocking validation call; WEBSITE and any other
					// non-NONE type are replaced by their lookup result, while NONE keeps the
					// plain text.
					if(CMCode.equals(LocalType.URL)) {
						Vibrator virator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
						// The flag is reset on both branches below before the message is sent; if
						// qr_CodeValidate throws, the catch below clears it.
						isValidating= true;
						
						String val_result= validate.qr_CodeValidate(historyContent);
						if (val_result!=null) {
							historyContent= val_result;
							isValidating= false;
						} else { // validation returned nothing, ask the user to scan again
							historyContent= "您的网络不通畅，请重新拍码！";
							isValidating= false;					
						}
					}
					else if (CMCode.equals(LocalType.WEBSITE)) {
						String val_result= validate.getURLResult(historyContent);
						historyContent= val_result;
					}
					else if (!CMCode.equals(LocalType.NONE)) {
						String val_result= validate.getCMResult(historyContent);
						historyContent= val_result;
					}
					Message message = Message.obtain(activity.getHandler(),
							ScanStatus.SUCCEEDED, historyContent);
					Bundle bundle = new Bundle();
					bundle.putParcelable("barcode_bitmap", img);
					message.setData(bundle);
					message.sendToTarget();
				}
			}
		} catch (Exception e) {
			isValidating = false;
			e.printStackTrace();
		}
	}

	/**
	 * Walks the bytes as a UTF-8 state machine in which encodingBytesCount holds how many
	 * continuation bytes (10xxxxxx) are still owed. Returns false for a bad lead or continuation
	 * byte and for a sequence cut off at the end. It also returns false for pure ASCII input, so
	 * only text with at least one valid multi-byte sequence counts as UTF-8.
	 */
	public Boolean BytesIsUTF8(byte[] bytes) {
		int encodingBytesCount = 0;
		boolean allTextIsAscii = true;
		for (int i = 0; i < bytes.length; i++) {
			byte current = bytes[i];
			// Check highest bit.
			if ((current & 0x80) == 0x80)
				allTextIsAscii = false;

			if (encodingBytesCount == 0) {
				// If highest bit is set (indicating larger UTF)
				if ((current & 0x80) != 0) {
					if ((current & 0xC0) != 0xC0) {
						// Found a non-UTF-8 sequence.
						return false;
					}
					// Move the index over appropriately
					// and count the number of encoding bytes.
					// Test each bit from left to right
					encodingBytesCount = 1;
					// Shifting past the two known leading 1 bits counts the remaining ones. For
					// 0xE4 the shift gives 0x90, which adds one, then 0x20 stops the loop, so two
					// continuation bytes are expected. For 0xC3 the shift gives 0x0C, so one is
					// expected.
					current = (byte) (current << 2);
					do {
						if ((current & 0x80) != 0x80)
							break;

						encodingBytesCount++;
						current = (byte) (current << 1);
					} while (true);
				}
			}
			else {
				if ((current & 0xC0) != 0x80)
					return false;

				encodingBytesCount--;
			}
		}
		if (encodingBytesCount != 0) {
			return false;
		} else {
			if (allTextIsAscii)
				return false;
			return true;
		}

	}

	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes (the luminance plane) are rotated; the rest of the new
		// array stays zero.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width; // Here we are swapping width and height
		width = height;
		height = tmp;
		PlanarYUVLuminanceSource source = CameraManager.get()
				.buildLuminanceSource(rotatedData, width, height);

		// Receives the length header and text written by qr_decode.
		byte[] resultBuffer = new byte[1024];
		Qr_codec decoderQRApi = new Qr_codec(activity);
		int codetype;
		try {
			codetype = decoderQRApi.qr_decode(source.getWidth(),
					source.getHeight(), source.getWidth(), source.getMatrix(),
					resultBuffer);

			if (codetype >= 0) {
				decoder(source, codetype, resultBuffer, 1);
			} else {
				// Second attempt: binarize the luminance bytes in place and decode again.
				byte[] luminance = source.getMatrix();
				BinaryByFounderInterface.BinaryByFounder(luminance,
						source.getWidth(), source.getHeight());
				try {
					codetype = decoderQRApi.qr_decode(source.getWidth(),
							source.getHeight(), source.getWidth(), luminance, resultBuffer);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// If the retry threw, codetype still holds the first negative value, so the frame
				// is reported as FAILED.
				if (codetype >= 0) {
					decoder(source, codetype, resultBuffer, 1);
				} else {
					try {
						Message message = Message.obtain(activity.getHandler(),
								ScanStatus.FAILED);
						message.sendToTarget();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
