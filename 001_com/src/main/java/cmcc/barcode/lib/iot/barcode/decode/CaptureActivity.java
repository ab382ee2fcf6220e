/*
 * Creates the decode thread in onCreate and blocks on a latch until that thread has built its
 * DecodeHandler, so onResume can already send frame requests to it. Results come back through the
 * main-thread handler. Success returns the text and finishes the activity. Failure asks for the
 * next frame, so only one frame is being decoded at a time. onDestroy posts QUIT to the decode
 * thread before the activity is torn down.
 */
package cmcc.barcode.lib.iot.barcode.decode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cmcc.barcode.lib.iot.barcode.decode.camera.CameraManager;
import cmcc.barcode.lib.iot.barcode.decode.common.ScanStatus;

import com.google.zxing.DecodeHintType;
import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The QR scanner: camera frames go to a DecodeHandler on its own looper thread, frame after frame
 * until one decodes; the decoded text is returned as the extra "result".
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Written on the decode thread and read on the main thread once the latch is released. It
     * stays null if the wait was interrupted, and then CameraManager sends no frames.
     */
    private DecodeHandler decodeHandler;

    /**
     * Bound to the main looper, so setResult and finish run on the UI thread whatever thread sends
     * the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case ScanStatus.SUCCEEDED:
                    setResult(RESULT_OK, new Intent().putExtra("result", (String) message.obj));
                    finish();
                    break;
                case ScanStatus.FAILED:
                    // Requesting the next frame only after a failure keeps one frame in flight;
                    // with no image set, CameraManager sends nothing and scanning pauses until the
                    // next onResume.
                    CameraManager.get().requestPreviewFrame(decodeHandler, ScanStatus.DECODE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_capture_activity);
        // Makes onCreate return only after decodeHandler has been assigned.
        final CountDownLatch ready = new CountDownLatch(1);
        new Thread("decode") {
            @Override
            public void run() {
                // The looper must exist before the handler is created on this thread; loop then
                // blocks here, handling messages.
                Looper.prepare();
                decodeHandler = new DecodeHandler(CaptureActivity.this, new Hashtable<DecodeHintType, Object>());
                // Counted down before loop, because loop does not return until the looper quits.
                ready.countDown();
                Looper.loop();
            }
        }.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag; decodeHandler may still be null at this point.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts one new frame request.
        CameraManager.get().requestPreviewFrame(decodeHandler, ScanStatus.DECODE);
    }

    @Override
    protected void onDestroy() {
        Message.obtain(decodeHandler, ScanStatus.QUIT).sendToTarget();
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }
}
