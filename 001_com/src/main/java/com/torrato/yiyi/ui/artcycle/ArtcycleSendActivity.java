/*
 * Builds a post from typed text, up to nine pictures and an optional list of followed members to
 * notify, then uploads it through DynamicLogModel.postDynamicLog. The files list is shared with
 * the grid adapter and always ends with an empty placeholder File that renders as the add button,
 * so new pictures are inserted before it and it is skipped on upload. Pictures come from the
 * camera or the gallery, and each is shrunk on a background task before being added. Tapping the
 * friend row loads the follow list, groups it into sections off the main thread and opens
 * ChooseFriendsActivity, whose result fills friends and friendNames for the next submit.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.AppUtil;
import com.torrato.yiyi.base.wu.util.FileUtils;
import com.torrato.yiyi.base.wu.util.StorageUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ArtcycleSendActivity extends BaseActivity {

    private GridView mGridView;
    private PopItemAdapter pictureAdapter;

    private TitleView titleView;

    EditText content;
    /**
     * Backing list of the grid adapter, so any add or remove here must be followed by
     * notifyDataSetChanged; its last element is the placeholder added in setupView.
     */
    List<File> files;
    /**
     * Holds whichever picture popup is showing, from the add popup or the delete popup; each popup
     * button dismisses it through this field.
     */
    private Dialog dialog;

    View view;
    View viewpic;
    private TextView fName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_activity_artcycle_send);

        // Must exist before setupView, which adds the placeholder and hands this same list to the
        // adapter.
        files = new ArrayList<File>();
        initView();
        setupView();

        titleView.setTextRightEdit("发表");

        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opUserv(v);
            }
        });
        findViewById(R.id.fNameLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meToattention(v);
            }
        });
        // Inflates both popup layouts and wires their buttons; the grid click listener shows these
        // views, so this must run before any grid tap.
        initOp();

    }

    public void opUserv(View view) {

        opUserv();

    }

    /**
     * Requires non-empty text and at least one real picture, then uploads only when isLoginPager
     * returns true; the chosen friend names are put in front of the text only for this request.
     */
    private void opUserv() {
        String contentStr = content.getText().toString();
        if (StringUtil.isEmpty(contentStr)) {
            ToastUtil.showToast("请说点啥吧！");
        } else {
            contentStr = friendNames + contentStr;
            // A size of 1 means only the add-button placeholder is present.
            if (files == null || files.size() == 1) {
                ToastUtil.showToast("请上传图片吧！");
            } else {
                if (this.isLoginPager()) {

                    // 最后一项是添加按钮的占位项，不上传
                    File[] filesz = new File[files.size() - 1];
                    // Copies every entry except the last, e.g. with three pictures the list has
                    // four entries and filesz gets indexes 0 to 2.
                    for (int i = 0; i < files.size() - 1; i++) {

                        filesz[i] = files.get(i);
                    }

                    MemberModel memberModel = DatasStore.getCurMember();
                    DynamicLogModel dynamicLogModel = new DynamicLogModel();
                    // Progress, success and failure all arrive through this callback; the activity
                    // closes only when the result is a String.
                    dynamicLogModel.postDynamicLog(memberModel.key, contentStr, friends,
                            new BaseModel.BaseModelIB2() {
                                @Override
                                public void StartOp() {
                                    showDialog("提交申请");
                                }

                                @Override
                                public void successful(Object o) {
                                    dismissdialog();
                                    if (o != null && o instanceof String) {
                                        ToastUtil.showToast("发表成功");
                                        ActivityStack.getInstance().finish(ArtcycleSendActivity.this);
                                    }
                                }

                                @Override
                                public void failed(ResultsModel resultsModel) {
                                    dismissdialog();
                                    ToastUtil.showToast(resultsModel.getErrorMsg());
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                    // Shows integer percent, e.g. 512 of 2048 bytes sent gives
                                    // 25%.
                                    showDialog("提交申请" + (current * 100 / total) + "%");

                                }
                            }, filesz);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing when the activity is destroyed would leak its window, so it is
        // dismissed and the reference dropped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv_picture_news);
        titleView = (TitleView) findViewById(R.id.titleView);
        content = getViewById(R.id.content);
        fName = getViewById(R.id.fName);
    }

    /**
     * Seeds the list with the placeholder entry and attaches the grid, so the grid starts with
     * just the add button.
     */
    private void setupView() {

        // 占位项，对应网格末尾的添加按钮
        files.add(new File(""));
        pictureAdapter = new PopItemAdapter(this, files);
        mGridView.setAdapter(pictureAdapter);
        mGridView.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(ItemClickListener);

    }

    /**
     * Chooses a popup by position: the last cell opens the add popup, any other cell opens the
     * delete popup for that picture.
     */
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

            if (position == files.size() - 1) {
                // The size counts the placeholder, so nine pictures give a size of 10 and block
                // further adds, while eight pictures still allow one more.
                if (files != null && files.size() > 9) {
                    ToastUtil.showToast("最多只能选择9张图片");
                } else {
                    // Qualified with the activity because the view parameter of this method hides
                    // the field holding the add popup.
                    dialog = AppUtil.startPopDialog(ArtcycleSendActivity.this, ArtcycleSendActivity.this.view, 0, 0);
                }

            } else {

                // Remembers the tapped picture so the delete button of the second popup knows
                // which entry to remove.
                index = position;
                dialog = AppUtil.startPopDialog(ArtcycleSendActivity.this, viewpic, 0, 0);

            }
        }
    };

    private int index;

    /**
     * Both popups are inflated once here and reused for every tap.
     */
    private void initOp() {

        view = LayoutInflater.from(this).inflate(R.layout.wu_pic_pop, null);
        Button camera = (Button) view.findViewById(R.id.camera);
        Button imagePick = (Button) view.findViewById(R.id.imagePick);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The capture is started before the popup is dismissed; the photo comes back
                // through onActivityResult.
                startActionCamera();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

            }
        });
        imagePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startImagePick();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

            }
        });

        // Second popup shown for an existing picture, offering delete or cancel.
        viewpic = LayoutInflater.from(this).inflate(R.layout.wu_pic_item_pop, null);
        Button picdel = (Button) viewpic.findViewById(R.id.picdel);
        Button canceliBtn = (Button) viewpic.findViewById(R.id.canceliBtn);

        picdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the entry at the index stored by the last grid tap.
                if (files != null || files.size() > index) {
                    files.remove(index);
                    pictureAdapter.notifyDataSetChanged();
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        canceliBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

    }

    /**
     * Photo file in progress: set when a capture starts or a gallery image is resolved, read in
     * onActivityResult, and cleared after the shrunk copy is added.
     */
    private File tempFile = null;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * Choose_friends is public and the others are private.
     */
    private static final int LOGIN_FROM_FILE = 0;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    public static final int Choose_friends = 4;

    /**
     * Passes the file through EXTRA_OUTPUT so the camera app writes the full image into tempFile
     * instead of returning it in the intent.
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempFile = getCameraTempFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Creates an empty .jpg in the ptour folder under external storage, making the folder first if
     * needed; returns null when StorageUtil finds no storage directory.
     */
    private File getCameraTempFile() {
        File f = null;
        String CACHE_DIR = new StringBuilder("ptour").append(File.separator).toString();
        File storageDir = StorageUtil.getExternalStorageDirectory();
        if (storageDir != null) {
            File tempDir = new File(storageDir, CACHE_DIR);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            f = new File(tempDir, getPhotoFileName(".jpg"));
            try {
                f.createNewFile();
            } catch (IOException e) {
                ToastUtil.showToast("创建图片失败！");
            }
        }
        return f;
    }

    /**
     * Opens the gallery picker on external images; the chosen content URI comes back under
     * PICK_FROM_FILE.
     */
    private void startImagePick() {
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, PICK_FROM_FILE);
    }

    /**
     * Wraps the file path that the media store reports for the URI.
     */
    private File getPickTempFile(Uri uri) {
        return new File(getAbsoluteImagePath(uri));
    }

    /**
     * Reads the DATA column of the media store row for the URI; when the query yields no cursor
     * the URI path itself is used.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String imagePath = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
        } else {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Name is the literal _rpo_ptour_ followed by date and time to the second plus the extension,
     * so two calls in the same second give the same name and createNewFile then just returns
     * false.
     */
    private String getPhotoFileName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dataFormat = new SimpleDateFormat("'_rpo_ptour'_yyyyMMdd_HHmmss");
        return new StringBuilder(dataFormat.format(date)).append(ext).toString();
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case LOGIN_FROM_FILE:
                if (tempFile == null) {
                    ToastUtil.showToast("文件不可用，请重新选择");
                }
                break;
            case PICK_FROM_FILE:
                // Turns the picked URI into a local file, then shrinks it in the background while
                // a progress dialog shows.
                Uri imageUri = data.getData();
                tempFile = getPickTempFile(imageUri);
                if (tempFile == null) {
                    ToastUtil.showToast("选择图片失败，请重新选择");
                } else {
                    showDialog("处理照片...");
                    new ImgAsyncTaskSmall().execute(tempFile);
                }

                break;
            case PICK_FROM_CAMERA:
                if (tempFile == null) {
                    ToastUtil.showToast("没有获取到图片");
                } else {
                    showDialog("处理照片...");
                    new ImgAsyncTaskSmall().execute(tempFile);
                }
                break;
            // Result of ChooseFriendsActivity, started from AsyCity.
            case Choose_friends: {

                resultFriends(data);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Runs smallFile off the main thread and, back on it, adds the result to the grid.
     */
    class ImgAsyncTaskSmall extends AsyncTask<File, Void, File> {

        @Override
        protected File doInBackground(File... params) {
            return smallFile(params[0], 1);
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            dismissdialog();
            String s = "file://" + result.getAbsolutePath();
            // Inserts at size minus one so the placeholder stays last.
            files.add(files.size() - 1, new File(result.getPath()));
            pictureAdapter.notifyDataSetChanged();
            tempFile = null;
        }
    }

    /**
     * Shrinks images over 100 KB by subsampling and JPEG quality 40, writing each pass to a new
     * file and recursing on that copy; i counts passes and divides the target size, so pass 1 aims
     * at 600 by 800 and pass 2 at 300 by 400.
     */
    private File smallFile(File tagFile, int i) {

        // 1024 * 100 is 102400 bytes; files at or below that are returned unchanged.
        if (ArtcycleSendActivity.getFileSize(tagFile) > 1024 * 100) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            String path = tagFile.getPath();
            options.inDither = false; /* 不进行图片抖动处理 */
            options.inPurgeable = true;
            options.inTempStorage = new byte[12 * 1024];
            // First decode only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tagFile.getAbsolutePath(), options); // 读取图片长宽，目的是得到图片的实际尺寸

            // e.g. a 3000 by 4000 image on pass 1 gives width and height ratios of 5, so every
            // fifth pixel is kept.
            options.inSampleSize = calculateInSampleSize(options, 600 / i, 800 / i);

            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(tagFile.getAbsolutePath(), options);

            FileOutputStream fos = null;

            // New empty file in the ptour folder with a timestamp name and the source extension.
            File f = getPickTempFile(tagFile);

            try {
                fos = new FileOutputStream(f);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // If the output cannot be opened, the current file is used as it stands.
                return tagFile;
            }

            int nextI = i + 1;
            // Recompresses at quality 40 and frees the bitmap before the size check.
            bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            bm.recycle();
            System.gc();

            // Stops once the new copy is within 100 KB, otherwise runs again with a smaller target
            // on the copy just written.
            if (ArtcycleSendActivity.getFileSize(f) <= 1024 * 100) {
                return f;
            } else {
                return smallFile(f, nextI);
            }

        } else {
            return tagFile;
        }
    }

    /**
     * Like getCameraTempFile but keeps the extension of the given file; when no storage directory
     * exists the given file itself is returned.
     */
    private File getPickTempFile(File f) {
        String CACHE_DIR = new StringBuilder("ptour").append(File.separator).toString();
        File storageDir = StorageUtil.getExternalStorageDirectory();
        if (storageDir != null) {
            String thePath = f.getPath();
            String ext = FileUtils.getFileFormat(thePath);
            // Uses the format returned by FileUtils.getFileFormat, prefixed with a dot, or .jpg
            // when none is found.
            if (TextUtils.isEmpty(ext)) {
                ext = ".jpg";
            } else {
                ext = "." + ext;
            }
            File tempDir =

                    new File(storageDir, CACHE_DIR);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            f = new File(tempDir, getPhotoFileName(ext));
            try {
                f.createNewFile();
            } catch (IOException e) {
                ToastUtil.showToast("创建图片失败！");
            }
        }
        return f;
    }

    // 获取文件大小
    public static long getFileSize(File file) {
        // Length in bytes, or 0 for a null or missing file.
        long size = 0;
        if (file != null && file.exists()) {
            size = file.length();
        }
        return size;
    }

    // 获取文件大小
    // @return 返回带其后缀名称的字符串 ：“K、M”
    public static String getFileSize(long size) {
        // Divides by 1024 and switches to M from 1024 K, with up to two decimals, e.g. 1536 gives
        // 1.5K and 2097152 gives 2M.
        if (size <= 0) {
            return "0";
        }
        java.text.DecimalFormat df = new java.text.DecimalFormat("##.##");
        float temp = (float) size / 1024;
        if (temp >= 1024) {
            return new StringBuilder().append(df.format(temp / 1024)).append("M").toString();
        } else {
            return new StringBuilder().append(df.format(temp)).append("K").toString();
        }

    }

    /**
     * Returns 1 when the image already fits, otherwise the smaller of the rounded height and width
     * ratios, so the decoded image stays at least about as large as requested on one side.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // e.g. 2400 wide and 1200 high against 600 by 800: widthRatio is 4 and heightRatio
            // rounds 1.5 up to 2, so 2 is chosen.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Grid adapter over the activity's files list; the last position always draws the add icon.
     */
    public class PopItemAdapter extends ArrayAdapter<File> {
        private LayoutInflater mInflater;
        private Context context;

        public PopItemAdapter(Context context, List<File> lsit) {
            super(context, 0, lsit);
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            File name = getItem(position);
            // A new cell is inflated for every call and convertView is not reused.
            View view = mInflater.inflate(R.layout.wu_pic_item, null);
            ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            ImageView imageDelIcon = (ImageView) view.findViewById(R.id.imageDelIcon);

            // Placeholder cell: add icon with the delete icon hidden; every other cell loads its
            // file through Picasso.
            if (position == getCount() - 1) {
                imageViewIcon.setImageResource(R.drawable.wu_icon_add);
                imageDelIcon.setVisibility(View.INVISIBLE);
            } else {
                Picasso.with(getContext()).load(name).placeholder(R.drawable.wu_ic_pic_normal)
                        .error(R.drawable.wu_image_download_failure).into(imageViewIcon);

                imageDelIcon.setVisibility(View.VISIBLE);
            }

            // Removes by the position captured when this cell was built, from the same list the
            // grid and upload use.
            imageDelIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    files.remove(position);
                    pictureAdapter.notifyDataSetChanged();

                }
            });
            return view;
        }
    }

    /**
     * Orders cities by pinyin string; if either pinyin is null the pair counts as equal.
     */
    static Comparator<City> comparator = new Comparator<City>() {

        public int compare(City lhs, City rhs) {
            int ret = 0;
            String lhsPy = lhs.getPinyin();
            String rhsPy = rhs.getPinyin();
            if (lhsPy != null && rhsPy != null) {
                ret = lhsPy.compareTo(rhsPy);
            }
            return ret;
        }
    };

    /**
     * Fetches the current member's follow list and, when it is not empty, builds sections on
     * AsyCity before opening the chooser.
     */
    public void meToattention(View view) {

        if (this.isLoginPager()) {

            MemberModel memberModel = DatasStore.getCurMember();
            memberModel.myAttentionList(memberModel.key, new BaseModel.BaseModelIB() {

                @Override
                public void successful(Object o) {
                    dismissdialog();
                    // An empty list only shows a toast and no chooser opens.
                    if (o != null && o instanceof ArrayList) {
                        ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
                        if (arrayList.size() != 0)
                            new AsyCity(1).execute(arrayList);
                        else {
                            ToastUtil.showToast("没有关注列表！");

                        }

                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog("获得关注");
                }
            });
        }

    }

    /**
     * Filled by AsyCity in the background and read in its onPostExecute; both are cleared at the
     * start of each run.
     */
    List<Integer> sectionPos = new ArrayList<Integer>();
    List<City> newCities = new ArrayList<City>();

    /**
     * Turns members into City rows sorted by pinyin, marks ones already in friends, and inserts a
     * header row of type 3 before each new first letter.
     */
    class AsyCity extends AsyncTask<ArrayList<MemberModel>, Void, Void> {
        private int isMe;

        public AsyCity(int isMe) {
            this.isMe = isMe;
        }

        @Override
        protected Void doInBackground(ArrayList<MemberModel>... params) {

            List<City> cities = new ArrayList<City>();
            ArrayList<MemberModel> list = params[0];
            if (list != null && list.size() > 0) {

                // Each row carries the nickname as name, friend_tomid as location id, and the
                // member itself.
                for (MemberModel model : list) {
                    City city = new City();
                    city.setName(model.member_nick);
                    city.setLocationId("" + model.friend_tomid);
                    city.setMemberModel(model);
                    cities.add(city);
                }
            }

            Collections.sort(cities, comparator);

            newCities.clear();
            sectionPos.clear();

            // Leading header named 全部 at index 0, always recorded first in sectionPos.
            City pre = new City();
            pre.setType(3);
            pre.setName("全部");
            pre.setPinyin("qblpd");
            newCities.add(pre);
            sectionPos.add(newCities.indexOf(pre));
            for (City c : cities) {
                // For each row with a location id while friends is not empty, a comma is appended
                // to friends and the row is checked when friends contains @ then that id then a
                // comma.
                if (c != null && !StringUtil.isEmpty(friends) && !StringUtil.isEmpty(c.getLocationId())) {

                    friends += ",";
                    if (friends.contains("@" + c.getLocationId() + ",")) {
                        c.checked = true;
                    } else {
                        c.checked = false;
                    }

                }
                // Rows sharing the first pinyin letter of the previous header group are appended
                // without a new header.
                if (pre != null && pre.getPinyin().charAt(0) == c.getPinyin().charAt(0)) {// 不是第一组的第一个元素
                    newCities.add(c);
                    continue;
                }
                // A typed clone of the row becomes the section header; e.g. sorted pinyins ai, an,
                // bo give header, ai header, ai, an, bo header, bo, with sectionPos 0, 1, 4.
                City temp = c.clone();
                temp.setType(3);

                newCities.add(temp);
                sectionPos.add(newCities.indexOf(temp));
                newCities.add(c);
                pre = c;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Passes the rows and header positions as Serializable extras, plus the title and isme
            // flag, and waits for the result under Choose_friends.
            if (newCities != null && sectionPos != null) {
                Intent i = new Intent(ArtcycleSendActivity.this, ChooseFriendsActivity.class);
                i.putExtra("listn", (Serializable) newCities);
                i.putExtra("lists", (Serializable) sectionPos);
                ArtcycleSendActivity.this.initTitleByIntent("提醒TA看", i);
                i.putExtra("isme", isMe);
                ArtcycleSendActivity.this.startActivityForResult(i, Choose_friends);

            }

        }
    }

    /**
     * friends holds the ids returned by the chooser and friendNames the names shown in the row and
     * put in front of the post text.
     */
    String friends = "";
    String friendNames = "";

    /**
     * Takes fstr and fnstr from the chooser; a null intent leaves the previous choice in place.
     */
    private void resultFriends(Intent data) {

        if (data != null) {
            friends = data.getStringExtra("fstr");
            friendNames = data.getStringExtra("fnstr");

            // If either value is missing both are cleared, so ids and names stay in step.
            if (StringUtil.isEmpty(friends) || StringUtil.isEmpty(friendNames)) {
                friends = friendNames = "";
                fName.setText(friendNames);
            } else {
                fName.setText(friendNames);
            }
        }

    }

}
