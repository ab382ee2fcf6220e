/*
 * Hosts a WebView that loads a publish, edit or evaluation page and lets that page choose or shoot
 * an image for upload. Each startActivity variant sets the static state (3 publish, 1 edit, 2
 * evaluate) just before launching. initWebView uses state, together with the injected type, to
 * pick the title and the DatasStore URL builder. The WebChromeClient's openFileChooser overloads
 * keep the page's callback in mUploadMessage and launch a chooser that also offers the camera.
 * onActivityResult resolves the picked or captured image to a file path, compresses it, hands it
 * back to the page and clears the callback.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ImageUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.io.File;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class WebviewActivity extends BaseActivity {

    @InjectView(id = R.id.titleView)
    private TitleView titleView;
    @InjectView(id = R.id.webview)
    private WebView webView;

    private WebviewActivity activity;
    @InjectBundleExtra(key = "type")
    private int type;
    @InjectBundleExtra(key = "gc_id")
    private int gc_id;
    @InjectBundleExtra(key = "url")
    private String videoUrl;

    @InjectBundleExtra(key = "orderid")
    private String orderid;
    @InjectBundleExtra(key = "commonid")           //待修改的商品id
    private String commonid;

    /**
     * Static, so it is shared by every instance and reflects the most recent starter call. It is
     * read in onCreate through initWebView, which is why each starter sets it right before
     * startActivity.
     */
    private static int state = 0; //1代表修改商品，2代表订单评价，其余代表发布商品


    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Rebuilt every time a camera intent is created. Both chooser paths create one before
     * launching, so it is set whenever a file-chooser result arrives.
     */
    private String mCameraFilePath = null;

    /**
     * Holds the page's callback from launching the chooser until the result is delivered, then is
     * reset to null. In the two-argument overload a non-null value means a request is already
     * pending, and a new one is ignored.
     */
    private ValueCallback<Uri> mUploadMessage;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Delegates with an empty accept type, which the two-argument overload does not read
            // anyway.
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                startActivityForResult(createDefaultOpenableIntent(),
                        FILECHOOSER_RESULTCODE);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // Unlike the two-argument path, this one replaces any pending callback and limits the
            // picker to images.
            if (uploadMsg != null) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The content picker goes in EXTRA_INTENT as the chooser's main target, and the
                // camera goes in EXTRA_INITIAL_INTENTS as an extra option.
                Intent chooser = createChooserIntent(createCameraIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, i);
                startActivityForResult(chooser, FILECHOOSER_RESULTCODE);
            }
        }

        private Intent createDefaultOpenableIntent() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts any MIME type, whatever the page asked for.
            i.setType("*/*");
            Intent chooser = createChooserIntent(createCameraIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            return chooser;
        }

        private Intent createChooserIntent(Intent... intents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            return chooser;
        }

        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cameraDataDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            cameraDataDir.mkdirs();
            // Named by the current time in milliseconds under the public DCIM folder, so each
            // capture gets its own file.
            mCameraFilePath = cameraDataDir.getAbsolutePath()
                    + File.separator + System.currentTimeMillis() + ".jpg";
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(mCameraFilePath)));
            return cameraIntent;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tht_activity_webview);
        activity = this;
        // Runs after setContentView so the views exist, and before initWebView so the bundle-extra
        // fields are filled when it reads them.
        Injector.inject(this);

        initWebView();
    }

    public static void startActivity(Context context, int type, int gc_id, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("gc_id", gc_id);
        intent.putExtra("url", url);
        // Any state other than 1 or 2 takes the publish branch in initWebView; 3 is used here.
        state = 3;
        context.startActivity(intent);
    }

    /**
     * Without a url extra, videoUrl stays null when passed to getPublishUrl.
     */
    public static void startActivity(Context context, int type, int gc_id) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("gc_id", gc_id);
        state = 3;
        context.startActivity(intent);
    }

    public static void startActivityForEdit(Context context, int type, String commonid) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("commonid", commonid);
        state = 1;
        context.startActivity(intent);
    }

    public static void startActivityForEvaluate(Context context, int type, String orderId) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderid", orderId);
        state = 2;
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = null;

            // A gallery pick returns its content uri in the data intent.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            // With EXTRA_OUTPUT set, the camera returns no data intent or one without a uri, so
            // the prepared file is used.
            if (result == null
                    && resultCode == RESULT_OK) {
                // Covers a camera capture, which reports success without a uri because the output
                // file was fixed in advance.
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    // Parsing a bare absolute path gives a uri whose getPath is that same path,
                    // which the compression step below reads.
                    result = Uri.parse(cameraFile.getAbsolutePath());
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            } else if (resultCode == RESULT_OK) {
                // Resolves the content uri to a file path through the MediaStore DATA column. If
                // there is no row or no column, result becomes null and the page receives null.
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = activity.getContentResolver().query(result, filePathColumns, null, null, null);
                String filePath = null;
                if (c != null) {
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        if (columnIndex >= 0) {
                            filePath = c.getString(columnIndex);
                        }
                    }
                    c.close();
                }
                result = filePath != null ? Uri.parse(filePath) : null;
            }

            String brand = Build.BRAND;
            String model = Build.MODEL;
            if (result != null) {
                // Compresses against a 1500 by 1500 bound, and the page gets the compressed file
                // rather than the original.
                File imgFile = ImageUtil.compressImage(result.getPath(), 1500, 1500);// 对大图进行压缩
                if (brand.equals("Meizu") && model.equals("m1")) { // 适配魅族m1
                    mUploadMessage.onReceiveValue(Uri.parse(imgFile.getAbsolutePath()));
                } else { // 非魅族机器上传逻辑
                    mUploadMessage.onReceiveValue(Uri.fromFile(imgFile));
                }
            } else {
                // A cancelled or unresolved pick still answers the callback with null, so the page
                // is not left waiting.
                mUploadMessage.onReceiveValue(null);
            }
            // Clearing the callback lets the next two-argument request pass its pending check.
            mUploadMessage = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise it goes to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initWebView() {
        // Types 0 to 2 choose an edit title when state is 1 and a publish title otherwise. Type 3
        // sets a title only in the evaluate state. Any other type shows a toast, but the page
        // still loads.
        switch (type) {
            case 0:
                if (state == 1) {
                    titleView.setTitle(R.string.edit_painting);
                } else {
                    titleView.setTitle(R.string.publish_painting);
                }
                break;
            case 1:
                if (state == 1) {
                    titleView.setTitle(R.string.edit_video);
                } else {
                    titleView.setTitle(R.string.publish_video);
                }
                break;
            case 2:
                if (state == 1) {
                    titleView.setTitle(R.string.edit_clothing);
                } else {
                    titleView.setTitle(R.string.publish_clothing);
                }
                break;
            case 3:
                if (state == 2) {
                    titleView.setTitle(R.string.evaluate);
                }
                break;
            default:
                ToastUtil.showToast("请传入正确的发布类型！");
                break;
        }
        WebSettings webSettings = webView.getSettings();
        /** 设置支持Js */
        webSettings.setJavaScriptEnabled(true);
        /** 允许Js自动打开窗口 */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /** 设置 缩放 显示 */
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        /** 其它细节操作 */
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showDialog();
            }

            public void onPageFinished(WebView view, String url) {
                dismissdialog();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView instead of handing it to another app, and
                // returning true marks the load as handled.
                view.loadUrl(url);
                return true;
            }

        });

        // The URL choice mirrors the state branches used for the title: 1 edits commonid, 2
        // evaluates orderid, and anything else publishes with gc_id and videoUrl.
        String url;
        if (state == 1) {
            url = DatasStore.getEditUrl(type, commonid);
        } else if (state == 2) {
            url = DatasStore.getEvaluateUrl(orderid);
        } else {
            url = DatasStore.getPublishUrl(type, gc_id, videoUrl);
        }
        webView.loadUrl(url);
    }

}
