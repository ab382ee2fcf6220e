/*
 * Lets a signed-in member compose and start a live broadcast. A text field holds the message, a
 * grid collects up to five pictures from the camera or gallery, and an optional row picks followed
 * members to notify. Each picture is shrunk to at most 100 KB on a background task and inserted
 * into the shared files list, whose last entry serves as the add tile. Pressing start creates a
 * public chat group off the main thread. goVideoLive then sends member key, group id, picked
 * friends, message and pictures to LiveShowModel.startShow and, when a stream payload comes back,
 * hands off to the streaming screen. Friend picking fetches the follow list, groups it by pinyin
 * initial in AsyCity and reads the picks back in resultFriends.
 */
package com.torrato.yiyi.ui.main.live;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.AppUtil;
import com.torrato.yiyi.base.wu.util.FileUtils;
import com.torrato.yiyi.base.wu.util.StorageUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.ChooseFriendsActivity;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoLiveActivity extends BaseActivity {
    public static final String VIDEOSTART_EXTRA_LIVESHOWMODEL = "VIDEOSTART_EXTRA_LIVESHOWMODEL";
    /**
     * Request code for the friend picker, routed by onActivityResult to resultFriends; it differs
     * from the 0 to 3 picture codes, so the switch cases cannot collide.
     */
    public static final int Choose_friends = 4;
    private ImageView start;
    private EditText content;
    private GridView mGridView;
    private PopItemAdapter pictureAdapter;
    /**
     * Chosen pictures in display order, ending with a placeholder for the add tile, so the real
     * picture count is size() minus one. The grid adapter wraps this same list, so every change
     * must be followed by notifyDataSetChanged.
     */
    List<File> files = new ArrayList<>();
    /**
     * Content of the picture-source popup (camera, gallery, cancel), inflated once in initOp and
     * reused by every dialog that shows it.
     */
    View view;
    /**
     * Content of the per-picture popup with a delete button, shown when a filled tile is tapped.
     */
    View viewpic;
    private static final int LOGIN_FROM_FILE = 0;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    /**
     * Most recently shown popup; both popups share this field, and each button dismisses it only
     * if it is still showing.
     */
    private Dialog dialog;
    /**
     * Grid position of the tapped picture, set by ItemClickListener and read by the delete button.
     */
    private int index;
    /**
     * Message captured when start is pressed; goVideoLive may prefix it with friend names before
     * sending.
     */
    private String contentStr;
    private LinearLayout mLayout;
    private TextView fName;
    /**
     * Indices in newCities of header rows, beginning with the all entry at 0, handed to the friend
     * picker.
     */
    List<Integer> sectionPos = new ArrayList<Integer>();// 分组集合
    /**
     * Flattened picker rows with type 3 section headers interleaved with member rows, rebuilt on
     * each AsyCity run.
     */
    List<City> newCities = new ArrayList<City>();//存放带有分组的数据
    /**
     * Orders rows by pinyin string; when either side lacks pinyin it reports them equal, so the
     * stable sort keeps their incoming order.
     */
    static Comparator<City> comparator = new Comparator<City>() {
        @Override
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolive);
        DatasStore.getCurMember();
        // Order matters: initView binds mGridView, which setUpView then fills.
        initView();
        setUpView();
        initOp();
    }

    private void initView() {
        content = (EditText) findViewById(R.id.content);
        mGridView = (GridView) findViewById(R.id.gv_picture_news);
        mLayout = (LinearLayout) findViewById(R.id.fNameLay);
        fName = (TextView) findViewById(R.id.fName);
        start = (ImageView) findViewById(R.id.start);
        // Tapping the friend row starts the follow-list fetch and picker flow.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meToattention(v);
            }
        });
        // Start only validates and creates the chat group; the broadcast request is sent later
        // from goVideoLive.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGroupId();
            }
        });
    }

    private void setUpView() {
        // Seeds the placeholder that renders as the add tile. Its path is never loaded or
        // uploaded, because the adapter and goVideoLive both skip the last entry.
        files.add(new File(""));
        pictureAdapter = new PopItemAdapter(VideoLiveActivity.this, files);
        mGridView.setAdapter(pictureAdapter);
        mGridView.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(ItemClickListener);
    }

    private void initOp() {
        // Both popup views are built once here, and AppUtil.startPopDialog receives them again
        // each time a tile is tapped.
        view = LayoutInflater.from(this).inflate(R.layout.wu_pic_pop, null);

        Button camera = (Button) view.findViewById(R.id.camera);
        Button imagePick = (Button) view.findViewById(R.id.imagePick);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera result comes back through onActivityResult as PICK_FROM_CAMERA.
                startActionCamera();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

        imagePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery result comes back through onActivityResult as PICK_FROM_FILE.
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

        viewpic = LayoutInflater.from(this).inflate(R.layout.wu_pic_item_pop, null);

        Button picdel = (Button) viewpic.findViewById(R.id.picdel);
        Button canceliBtn = (Button) viewpic.findViewById(R.id.canceliBtn);

        picdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (files != null || files.size() > index) {
                    // Removes the picture whose position ItemClickListener stored in index, then
                    // redraws the grid.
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
                startImagePick();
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
    }

    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last position is the add tile. With five pictures the list holds six entries, so
            // size() > 5 refuses a sixth; with four pictures (size 5) the source popup opens.
            if (position == files.size() - 1) {
                if (files != null && files.size() > 5) {
                    ToastUtil.showToast("最多只能选择5张图片");
                } else {
                    dialog = AppUtil.startPopDialog(VideoLiveActivity.this, VideoLiveActivity.this.view, 0, 0);
                }
            } else {
                // Any other tile is a picture: its position is kept for the delete button and the
                // per-picture popup opens.
                index = position;
                dialog = AppUtil.startPopDialog(VideoLiveActivity.this, viewpic, 0, 0);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_FROM_FILE:
                    // Only reports a missing temp file; no picture is added on this path.
                    if (tempFile == null)
                        ToastUtil.showToast("文件不可用，请重新选择");
                    break;

                case PICK_FROM_CAMERA:
                    // startActionCamera set tempFile before launching the camera, which writes the
                    // photo into it.
                    if (tempFile == null) {
                        ToastUtil.showToast("没有获取到图片");
                        break;
                    }
                    showDialog("处理照片...");
                    new ImgAsyncTaskSmall().execute(tempFile);
                    break;

                case PICK_FROM_FILE:
                    // The gallery returns a content URI, resolved to a file path through
                    // MediaStore before shrinking.
                    Uri imageUri = data.getData();
                    tempFile = this.getPickTempFile(imageUri);
                    if (tempFile == null) {
                        ToastUtil.showToast("选择图片失败，请重新选择");
                        break;
                    }
                    showDialog("处理照片...");
                    new ImgAsyncTaskSmall().execute(tempFile);
                    break;
                case Choose_friends:
                    resultFriends(data);
                    break;
            }
        }
    }

    private void getGroupId() {
        // Requires a logged-in member with a nickname, since the nickname names the chat group.
        if (DatasStore.getCurMember() == null || DatasStore.getCurMember().member_nick == null) {
            ToastUtil.showToast("请先登录...");
            return;
        }
        if (TextUtils.isEmpty(content.getText().toString())) {
            ToastUtil.showToast("请输入此刻的想法...");
        } else {
            // Snapshot of the message; MyAsyncTask creates the group and calls goVideoLive on
            // success.
            contentStr = content.getText().toString();
            new MyAsyncTask().execute();
        }

    }

    /*
    *    创建群组成功后开始直播
     */
    private void goVideoLive(final String groupid) {
        if (groupid != null) {
            Log.d("**************", "****************" + groupid);
            // Picked names lead the message, e.g. names A,B and text hi give "A,B :   hi".
            if (!TextUtils.isEmpty(friendNames)) {
                contentStr = friendNames + " :   " + contentStr;
            }
            // Copies every picture but the trailing placeholder: three pictures plus placeholder
            // (size 4) give an array of three.
            File[] filesz = new File[files.size() - 1];
            for (int i = 0; i < files.size() - 1; i++) {
                filesz[i] = files.get(i);
            }
            LiveShowModel liveShowModel = new LiveShowModel();
            // Sends member key, group id, picked friend ids, message and pictures; the callback's
            // StartOp shows progress first.
            liveShowModel.startShow(DatasStore.getCurMember().key, groupid, friends, contentStr, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    LiveShowModel lm = (LiveShowModel) o;
                    // A result counts only if it carries streamJson. It goes to the streaming
                    // activity with the group id, and this screen finishes so back does not return
                    // to the composer.
                    if(lm!=null && lm.streamJson != null){
                        Intent intent = new Intent();
                        intent.putExtra("extra_key_liveshowmodel", lm);
                        intent.putExtra("extra_key_groupid", groupid);
                        intent.setClass(VideoLiveActivity.this, HWCodecCameraStreamingActivity.class);
                        startActivity(intent);
                        dismissdialog();
                        finish();
                    }else {
                        dismissdialog();
                        ToastUtil.showToast("获取直播信息失败...");
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog("正在获取直播信息...");
                }
            }, filesz);
        } else {
            Log.d("**************", "groupid == null");
        }
    }

    /*
    *  跳到关注的列表选择人
     */
    public void meToattention(View view) {
        // Proceeds only when isLoginPager returns true.
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            memberModel.myAttentionList(memberModel.key, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    dismissdialog();
                    // Only a non-empty ArrayList goes on to grouping; any other success result
                    // just closes the progress dialog.
                    if (o != null && o instanceof ArrayList) {
                        ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
                        if (arrayList.size() != 0) {
                            // AsyCity groups the list and opens the picker; the 1 travels to it as
                            // the isme extra.
                            new AsyCity(1).execute(arrayList);
                        } else {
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
     * Grid adapter over the shared files list; getView inflates a fresh tile for each call.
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
            View view = mInflater.inflate(R.layout.wu_pic_item, null);
            ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            ImageView imageDelIcon = (ImageView) view.findViewById(R.id.imageDelIcon);
            // The last position draws the add icon with its delete icon hidden. Other tiles load
            // their file through Picasso, with placeholder and error drawables.
            if (position == getCount() - 1) {
                imageViewIcon.setImageResource(R.drawable.wu_icon_add);
                imageDelIcon.setVisibility(View.INVISIBLE);
            } else {
                Picasso.with(getContext())
                        .load(name)
                        .placeholder(R.drawable.wu_ic_pic_normal)
                        .error(R.drawable.wu_image_download_failure)
                        .into(imageViewIcon);
                imageDelIcon.setVisibility(View.VISIBLE);
            }
            imageDelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this tile was built, then refreshes
                    // the shared adapter.
                    files.remove(position);
                    pictureAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    private void startImagePick() {
        Intent picture = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, PICK_FROM_FILE);
    }

    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file must exist before launch, because the camera writes to EXTRA_OUTPUT and
        // onActivityResult reads tempFile. getCameraTempFile returns null when no external storage
        // directory is available.
        tempFile = getCameraTempFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Photo being captured or picked. It is set before the camera launches or when a gallery
     * result arrives, and cleared once its shrunk copy is listed.
     */
    private File tempFile = null;

    /**
     * Creates an empty timestamped .jpg under a ptour folder of external storage, making the
     * folder if needed; a creation failure is only toasted and the File is still returned.
     */
    private File getCameraTempFile() {
        File f = null;
        String CACHE_DIR = "ptour" + File.separator;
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
     * Shrinks an image until it is at most 100 * 1024 bytes; smaller files come back unchanged.
     * Each pass decodes at a sample size fitted to 600/scale by 800/scale and writes JPEG quality
     * 40 to a new temp file. If the output is still too big it recurses on that output with scale
     * raised by one, so the second pass targets 300 by 400 and the third 200 by 266.
     */
    private File smallFile(File tagFile, int scale) {
        if (getFileSize(tagFile) > 100 * 1024) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            String newPath = tagFile.getPath();
            options.inDither = false;
            options.inPurgeable = true;
            options.inTempStorage = new byte[12 * 1024];
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            File newDesFile = tagFile;
            Bitmap bm = BitmapFactory.decodeFile(newDesFile.getAbsolutePath(), options);
            int width = 600 / scale;
            int heigth = 800 / scale;
            // e.g. a 3000 by 4000 photo at scale 1 gives round(4000/800) = 5 and round(3000/600) =
            // 5, so sample size 5.
            options.inSampleSize = calculateInSampleSize(options, width, heigth);
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(newDesFile.getAbsolutePath(), options);
            FileOutputStream fos = null;
            // Output goes to a fresh temp file, leaving the source untouched unless external
            // storage is missing, in which case getPickTempFile returns the source itself.
            File f = getPickTempFile(newDesFile);
            try {
                fos = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            boolean res = bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            // Recycling and gc right after compressing release the decoded pixels before a
            // possible next pass.
            bm.recycle();
            bm = null;
            System.gc();
            if (getFileSize(f) <= 100 * 1024) {
                return f;
            } else
                return smallFile(f, ++scale);

        } else {
            return tagFile;
        }
    }

    class ImgAsyncTaskSmall extends AsyncTask<File, Void, File> {

        @Override
        protected File doInBackground(File... params) {
            // Starts at scale 1, a 600 by 800 target.
            return smallFile(params[0], 1);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            dismissdialog();
            String s = "file://" + file.getAbsolutePath();
            // Inserts before the placeholder so the add tile stays last, e.g. [p1, add] becomes
            // [p1, new, add].
            files.add(files.size() - 1, new File(file.getPath()));
            pictureAdapter.notifyDataSetChanged();
            tempFile = null;
        }
    }

    /**
     * Returns 0 for null or missing files, so smallFile treats them as small enough and returns
     * them unchanged.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file != null) {
            if (file.exists()) {
                size = file.length();
            }

        }
        return size;

    }

    /**
     * Returns 1 when both sides already fit. For example, a 1200 by 2400 source against a 600 by
     * 800 target gives widthRatio 2 and heightRatio 3, so 2, decoding about 600 by 1200.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Makes a new empty temp file in the ptour folder. It keeps the source's extension, or uses
     * .jpg when FileUtils finds none; without external storage it returns the given file.
     */
    private File getPickTempFile(File f) {
        String CACHE_DIR = "ptour" + File.separator;
        File storageDir = StorageUtil.getExternalStorageDirectory();
        if (storageDir != null) {
            String thePath = f.getPath();
            String ext = FileUtils.getFileFormat(thePath);
            if (TextUtils.isEmpty(ext)) {
                ext = ".jpg";
            } else {
                ext = "." + ext;
            }
            File tempDir = new File(storageDir, CACHE_DIR);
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

    /**
     * Fixed literal prefix plus a timestamp to the second, then the extension.
     */
    private String getPhotoFileName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dataFormat = new SimpleDateFormat("'_rpo_ptour'_yyyyMMdd_HHmmss");
        return dataFormat.format(date) + ext;
    }

    /**
     * Null only when the media lookup yields no path.
     */
    private File getPickTempFile(Uri uri) {
        String path = getAbsoluteImagePath(uri);
        return path == null ? null : new File(path);
    }

    /**
     * Reads the DATA column of the first row for a media URI, or falls back to the URI's own path
     * when no cursor comes back; managedQuery leaves closing the cursor to the activity.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri,
                proj,                   // Which columns to return
                null,                // WHERE clause; which rows to return (all rows)
                null,                   // WHERE clause selection arguments (none)
                null);                 // Order-by clause (none)

        String path = "";
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Creates the public chat group for the broadcast off the main thread, with a progress dialog
     * shown meanwhile.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, EMGroup> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog("正在创建群组...");
        }

        @Override
        protected EMGroup doInBackground(Void... params) {
            EMGroup group = null;
            try {
                // Group name is the nickname plus a fixed suffix, and the typed text is the
                // description; an SDK exception is only logged, leaving null.
                group = EMGroupManager.getInstance().createPublicGroup(DatasStore.getCurMember().member_nick + "的直播房间", content.getText().toString(), null, false, 2000);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            return group;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(EMGroup group) {
            super.onPostExecute(group);
            dismissdialog();
            // Success needs both a group and its id; otherwise a toast is shown and no broadcast
            // request is made.
            if (group != null && group.getId() != null) {
                goVideoLive(group.getId());
            } else {
                ToastUtil.showToast("创建群聊失败，请稍后再试...");
            }
        }
    }

    //异步执行，按字母分组
    class AsyCity extends AsyncTask<ArrayList<MemberModel>, Void, Void> {
        /**
         * Passed through unchanged to the picker as the isme extra.
         */
        private int isMe;

        public AsyCity(int isMe) {
            this.isMe = isMe;
        }

        @Override
        protected Void doInBackground(ArrayList<MemberModel>... params) {
            // Each followed member becomes a row with nickname as name, friend_tomid as id and the
            // model attached.
            List<City> cities = new ArrayList<City>();
            ArrayList<MemberModel> list = params[0];

            if (list != null && list.size() > 0) {
                for (MemberModel model : list) {
                    City city = new City();
                    city.setName(model.member_nick);
                    city.setLocationId(model.friend_tomid + "");
                    city.setMemberModel(model);
                    cities.add(city);
                }
            }

            // Sorting by pinyin puts members with the same initial next to each other, which the
            // header pass below relies on.
            Collections.sort(cities, comparator);
            newCities.clear();
            sectionPos.clear();
            // The all entry is a type 3 header at index 0 and seeds pre, so the first member's
            // initial is compared with that entry's pinyin.
            City pre = new City();
            pre.setType(3);
            pre.setName("全部");
            pre.setPinyin("qblpd");
            newCities.add(pre);

            sectionPos.add(newCities.indexOf(pre));
            for (City c : cities) {
                // When ids were picked before, a row whose id appears in friends as @ plus id plus
                // a comma starts checked.
                if (c != null && !StringUtil.isEmpty(friends) && !StringUtil.isEmpty(c.getLocationId())) {
                    friends += ",";
                    if (friends.contains("@" + c.getLocationId() + ",")) {
                        c.checked = true;
                    } else {
                        c.checked = false;
                    }
                }
                //首字母与上一个不同时插入分组标题
                if (pre == null || pre.getPinyin().charAt(0) != c.getPinyin().charAt(0)) {
                    // The header is a type 3 clone of the member. For example, sorted an, ba, bo
                    // give header, an, header, ba, bo, and sectionPos gets each header index.
                    City temp = c.clone();
                    temp.setType(3);
                    newCities.add(temp);
                    sectionPos.add(newCities.indexOf(temp));
                    newCities.add(c);
                    pre = c;
                } else {
                    newCities.add(c);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both lists go to ChooseFriendsActivity as serializable extras; its result returns as
            // Choose_friends.
            if (newCities != null && sectionPos != null) {
                Intent i = new Intent(VideoLiveActivity.this, ChooseFriendsActivity.class);
                i.putExtra("listn", (Serializable) newCities);
                i.putExtra("lists", (Serializable) sectionPos);
                initTitleByIntent("提醒TA看", i);
                i.putExtra("isme", isMe);
                VideoLiveActivity.this.startActivityForResult(i, Choose_friends);
            }
        }
    }

    /**
     * Picked friend ids, read from the fstr extra and sent with startShow; empty when none are
     * picked.
     */
    String friends = "";
    /**
     * Display names of picked friends from the fnstr extra, shown in the row and prefixed to the
     * message.
     */
    String friendNames = "";

    private void resultFriends(Intent data) {
        if (data != null) {
            friends = data.getStringExtra("fstr");
            friendNames = data.getStringExtra("fnstr");
            // Both values must be present; if either is empty, both are reset so ids and names
            // never disagree, and the label is cleared.
            if (StringUtil.isEmpty(friends) || StringUtil.isEmpty(friendNames)) {
                friends = "";
                friendNames = "";
                fName.setText(friendNames);
            } else {
                fName.setText(friendNames);
            }
        }
    }
}
