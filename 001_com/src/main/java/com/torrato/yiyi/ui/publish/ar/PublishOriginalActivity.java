/*
 * Collects a clothing work's name, material, intro, presale days, category, images and color/size
 * specs, then uploads them through PublishModel under the current member's key. A flag extra picks
 * the mode: 1 starts empty, and 2 pre-fills text fields and category from a GoodsModel extra.
 * Images sit in a MenuAdapter list whose index 0 is the main-image slot, and camera or
 * ChooseActivity results are routed back by request code to update that list. Each color or size
 * the user adds is paired with every existing size or color to form spec rows, and removing one
 * drops its rows.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elsavik.activity.ChooseActivity;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.ar.view.MyGridView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.GoodsSpec;
import com.torrato.yiyi.model.PublishModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.TypeActivity;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.GoodsColorAdapter;
import com.torrato.yiyi.ui.publish.ar.adapter.GoodsSizeAdapter;
import com.torrato.yiyi.ui.publish.ar.adapter.GoodsSpecAdapter;
import com.torrato.yiyi.ui.publish.ar.adapter.MenuAdapter;
import com.torrato.yiyi.ui.publish.ar.model.ColorInfo;
import com.torrato.yiyi.ui.publish.ar.model.SizeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布服装原创
 */
@ContentView(R.layout.ar_activity_original_publish)
public class PublishOriginalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays -1 when no flag extra is present, in which case the title is left as is and nothing is
     * pre-filled.
     */
    private int flag = -1;

    @ViewInject(R.id.titleView)
    private TitleView mTitleView;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_goodsName)
    private TextView tv_goodsName;
    @ViewInject(R.id.tv_goodsMaterial)
    private TextView tv_goodsMaterial;
    @ViewInject(R.id.tv_goodsJingle)
    private TextView tv_goodsJingle;
    @ViewInject(R.id.tv_presellDays)
    private TextView tv_presellDays;
    @ViewInject(R.id.gv_images)
    private MyGridView gv_images;
    /**
     * Limit on images besides the main slot: it is passed to ChooseActivity and decides whether
     * the trailing null entry is kept.
     */
    private int imgSize = 5;
    MenuAdapter adapter;
    /**
     * Stays 0 until a category comes back on request 200 or setModel copies one from the edited
     * goods.
     */
    private int gc_id;
    @ViewInject(R.id.tv_goodsColor)
    private TextView tv_goodsColor;
    @ViewInject(R.id.tv_goodsSize)
    private TextView tv_goodsSize;
    @ViewInject(R.id.lv_goodsColor)
    private ListView lv_goodsColor;
    @ViewInject(R.id.lv_goodsSize)
    private ListView lv_goodsSize;
    @ViewInject(R.id.lv_GoodsSpec)
    private ListView lv_GoodsSpec;

    private GoodsColorAdapter colorAdapter;
    private GoodsSizeAdapter sizeAdapter;

    private GoodsSpecAdapter mAdapter;

    GoodsModel mGoodsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        if (getIntent() != null) {
            flag = getIntent().getIntExtra("flag", -1);
            if (flag == 1) {
                mTitleView.setTilte("发布原创详情");
            } else if (flag == 2) {
                mTitleView.setTilte("编辑原创详情");
                // Edit mode expects the "info" extra that the three-argument startActivity puts;
                // without it getExtras() returns null and this line throws.
                mGoodsModel = (GoodsModel) getIntent().getExtras().get("info");
                setModel(mGoodsModel);
            }
        }
        mTitleView.setTextRightEdit("确定");
        mTitleView.setOnTextRightEditLisener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        mAdapter = new GoodsSpecAdapter(this);
        lv_GoodsSpec.setAdapter(mAdapter);
        loadImages();
        initGoodsSpec();
    }

    private void publish() {
        // Progress text shows total before current, so an upload of 3 of 10 units reads "10/3".
        BaseModel.BaseModelIB2 callback = new BaseModel.BaseModelIB2() {

            @Override
            public void successful(Object tag) {
                showDialog("发布原创完成！");
                dismissdialog();
                finish();
            }

            @Override
            public void failed(ResultsModel tag) {
                showDialog("发布原创失败！" + tag.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("正在原创发布中....");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                showDialog("发布原创进度！" + total + "/" + current);
            }
        };
        // The image array is built before any validation, so it is discarded whenever a check
        // below returns early.
        List<File> fs = getImages();
        File[] file = new File[fs.size()];
        for (int i = 0; i < file.length; i++) {
            file[i] = fs.get(i);
        }
        String goods_name = tv_goodsName.getText().toString();
        if (TextUtils.isEmpty(goods_name)) {
            ToastUtil.showToast("请输入作品名称！");
            return;
        }
        String goods_material = tv_goodsMaterial.getText().toString();
        if (TextUtils.isEmpty(goods_material)) {
            ToastUtil.showToast("请输入作品材质！");
            return;
        }
        String goods_jingle = tv_goodsJingle.getText().toString();
        if (TextUtils.isEmpty(goods_jingle)) {
            ToastUtil.showToast("请输入作品简介！");
            return;
        }
        int presell_days;

        try {
            presell_days = Integer.parseInt(tv_presellDays.getText().toString());
        } catch (Exception e) {
            // Any non-number, including an empty field, fails parsing; the field is reset to "0"
            // so a second tap on confirm passes with zero days.
            tv_presellDays.setText("0");
            ToastUtil.showToast("请输入预售天数！");
            return;
        }
        List<GoodsSpec> listgs = mAdapter.getList();
        // The cast only succeeds if the adapter hands back a real ArrayList; gc_id is 0 when no
        // category was picked.
        new PublishModel().publishClothing(DatasStore.getCurMember().key, goods_name, goods_material, goods_jingle, presell_days, gc_id,
                (ArrayList<GoodsSpec>) listgs, callback, file);
    }

    public static void startActivity(Activity a) {
        Intent intent = new Intent(a, PublishOriginalActivity.class);
        intent.putExtra("flag", 1);
        a.startActivity(intent);
    }

    /**
     * The caller receives the outcome in onActivityResult under requestCode, since this mode uses
     * startActivityForResult.
     */
    public static void startActivity(Activity a, GoodsModel info, int requestCode) {
        Intent intent = new Intent(a, PublishOriginalActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("info", info);
        a.startActivityForResult(intent, requestCode);
    }

    private void loadImages() {
        // Camera and album choices are split by target: openSelectImage adds extra images (request
        // codes 2002 and 2000) and onUpdateZhuTu replaces the main slot (codes 2003 and 2001).
        adapter = new MenuAdapter(this, new MenuAdapter.OnItemViewClickListener() {

            @Override
            public void reUpload(int position) {
            }

            @Override
            public void openSelectImage() {
                MyDialog myDialog = new MyDialog(PublishOriginalActivity.this, new MyDialog.DialogListener() {

                    @Override
                    public void onCamera() {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String path = FileCache.getPath();
                            // Clearing first stops an earlier capture's path from being reused
                            // when no storage path is available.
                            imageuri = null;
                            if (path == null) {
                                Toast.makeText(getApplicationContext(), "启动照相机失败，没有SD卡", Toast.LENGTH_LONG).show();
                            } else {
                                String imagePath = new File(path, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                                Uri uri = Uri.fromFile(new File(imagePath));
                                // The chosen path is kept in a field because the result handlers
                                // for 2002 and 2003 read the photo's location from here, not from
                                // the returned intent.
                                imageuri = imagePath;
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 2002);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlbum() {
                        OnClickImage();
                    }
                });
                myDialog.show();
            }

            @Override
            public void onItemCLick(int position) {
            }

            @Override
            public void delete(int position) {
                // The deleted entry is removed by position, and the trailing null entry is not
                // re-added at this point.
                adapter.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdateZhuTu(int position) {
                MyDialog myDialog = new MyDialog(PublishOriginalActivity.this, new MyDialog.DialogListener() {

                    @Override
                    public void onCamera() {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String path = FileCache.getPath();
                            imageuri = null;
                            if (path == null) {
                                Toast.makeText(getApplicationContext(), "启动照相机失败，没有SD卡", Toast.LENGTH_LONG).show();
                            } else {
                                String imagePath = new File(path, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                                Uri uri = Uri.fromFile(new File(imagePath));
                                imageuri = imagePath;
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 2003);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlbum() {
                        // Every non-null entry's path is sent, including the main slot, and isMore
                        // false asks for a single choice that returns on code 2001.
                        Intent intent = new Intent(PublishOriginalActivity.this, ChooseActivity.class);
                        List<UserCarImg> list = adapter.getList();
                        ArrayList<String> paths = new ArrayList<String>();
                        for (UserCarImg info : list) {
                            if (info != null) {
                                paths.add(info.fileStr);
                            }
                        }
                        intent.putExtra("isMore", false);
                        intent.putExtra("paths", paths);
                        startActivityForResult(intent, 2001);
                    }
                });
                myDialog.show();
            }
        });
        // The list starts as [main slot marked -1, null]; index 0 is always treated as the main
        // slot by the handlers below.
        adapter.addItem(new UserCarImg(-1));
        adapter.addItem(null);
        gv_images.setAdapter(adapter);
    }

    public void OnClickImage() {
        Intent intent = new Intent(this, ChooseActivity.class);
        List<UserCarImg> list = adapter.getList();
        ArrayList<String> paths = new ArrayList<String>();
        for (UserCarImg info : list) {
            // Only extra images marked zhuTu 1 are preselected; the main slot, marked -1 or 0, is
            // left out so it is not duplicated among the extras.
            if (info != null && info.zhuTu != -1 && info.zhuTu != 0) {
                paths.add(info.fileStr);
            }
        }
        intent.putExtra("isMore", true);
        intent.putExtra("paths", paths);
        intent.putExtra("imgSize", imgSize);
        startActivityForResult(intent, 2000);
    }

    /**
     * Absolute path of the photo the camera was last asked to write, or null if launching failed.
     */
    public String imageuri;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2001) {
                UserCarImg info = adapter.getItem(0);
                info.isUpload = UserCarImg.UNUPDATE;
                // The main slot object is updated in place, so its position stays 0.
                info.fileStr = data.getExtras().getString("imagePath");
                adapter.notifyDataSetChanged();
            } else if (requestCode == 2003) {
                UserCarImg info = adapter.getItem(0);
                info.isUpload = UserCarImg.UNUPDATE;
                info.fileStr = imageuri;
                adapter.notifyDataSetChanged();
            } else if (requestCode == 2000) {
                // The multi-select result replaces every extra image: the list is rebuilt as the
                // main slot, then the returned paths in order, then an optional null.
                List<UserCarImg> list = adapter.getList();
                UserCarImg zhutu = list.get(0);
                list.remove(0);
                // remove(Object) drops only the first null, which the list shape keeps at the end.
                list.remove(null);
                List<String> images = data.getStringArrayListExtra("images");
                List<UserCarImg> newsList = new ArrayList<UserCarImg>();
                for (String string : images) {
                    UserCarImg uimg = new UserCarImg();
                    uimg.fileStr = string;
                    // An existing entry with the same path is reused, so a re-selected image keeps
                    // its prior state instead of becoming a fresh object.
                    if (list.contains(uimg)) {
                        for (UserCarImg img : list) {
                            if (uimg.fileStr.equals(img.fileStr)) {
                                uimg = img;
                            }
                        }
                    }
                    uimg.zhuTu = 1;
                    newsList.add(uimg);
                }
                newsList.add(0, zhutu);
                // With imgSize 5, choosing 4 images gives 1 + 4 = 5 entries, so the null is
                // appended; choosing 5 gives 6 and no null.
                if (newsList.size() <= imgSize) {
                    newsList.add(null);
                }
                adapter.setLists(newsList);
                adapter.notifyDataSetChanged();
            } else if (requestCode == 2002) {
                UserCarImg uimg = new UserCarImg();
                uimg.zhuTu = 1;
                uimg.fileStr = imageuri;
                // The null is taken off so the photo lands after the existing images, then put
                // back only while there is room: main plus 3 extras plus the new photo is 5, so
                // the null returns; with 4 extras already, the count is 6 and it does not.
                adapter.remove(null);
                adapter.addItem(uimg);
                if (adapter.getCount() <= imgSize) {
                    adapter.addItem(null);
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == 200) {
                // Category chosen in TypeActivity, launched with request code 200 by onClickType;
                // its id feeds publish().
                GoodsClassModel model = (GoodsClassModel) data.getExtras().get("info");
                System.out.println("activity＋" + model.gc_name);
                tv_type.setText(model.gc_name);
                gc_id = model.gc_id;
            }
        }
    }

    private List<File> getImages() {
        List<File> fs = new ArrayList<File>();
        for (UserCarImg img : adapter.getList()) {
            // The main slot is included whenever its path is set, so it comes first in the
            // uploaded file order; null placeholders and entries without a path are skipped.
            if (img != null && img.fileStr != null) {
                fs.add(new File(img.fileStr));
            }
        }
        return fs;
    }

    @OnClick(R.id.ibtn_right_img)
    public void onClickType(View v) {
        TypeActivity.startActivity(this, 2, 200);
    }

    /**
     * Only the text fields and category are filled; presale days, images and specs stay as
     * onCreate sets them.
     */
    private void setModel(GoodsModel model) {
        tv_goodsName.setText(model.goods_name);
        tv_goodsMaterial.setText(model.goods_material);
        tv_goodsJingle.setText(model.goods_jingle);
        tv_type.setText(model.gc_name);
        gc_id = model.gc_id;
    }

    private void initGoodsSpec() {
        // Removing a color or size from its list drops every spec row built from it.
        colorAdapter = new GoodsColorAdapter(this, new GoodsColorAdapter.ColorChangeListener() {
            @Override
            public void onRemove(ColorInfo info) {
                updateGoodsSpec(false, null, info);
            }
        });
        sizeAdapter = new GoodsSizeAdapter(this, new GoodsSizeAdapter.SizeChangeListener() {
            @Override
            public void onRemove(SizeInfo info) {
                updateGoodsSpec(false, info, null);
            }
        });

        lv_goodsColor.setAdapter(colorAdapter);
        lv_goodsSize.setAdapter(sizeAdapter);
    }

    /**
     * Spec rows form the cross product of colors and sizes. With colors red and blue and size S,
     * adding size M appends red/M and blue/M; removing S drops every row whose sizeId equals S's
     * id. The method holds the activity's monitor.
     */
    private synchronized void updateGoodsSpec(boolean isAdd, SizeInfo sizeInfo, ColorInfo colorInfo) {
        if (!isAdd) {
            List<GoodsSpec> gsList = mAdapter.getList();

            // Matches are gathered first so that nothing is removed from the list while the loop
            // walks it.
            List<GoodsSpec> deleteList = new ArrayList<>();
            if (sizeInfo != null) {
                for (GoodsSpec gs : gsList) {
                    int sid = sizeInfo.id;
                    if (gs.sizeId == sid) {
                        deleteList.add(gs);
                    }
                }
            } else if (colorInfo != null) {
                for (GoodsSpec gs : gsList) {
                    int cid = colorInfo.id;
                    if (gs.colorId == cid) {
                        deleteList.add(gs);
                    }
                }
            }
            for (GoodsSpec goodsSpec : deleteList) {
                mAdapter.remove(goodsSpec);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            List<SizeInfo> sizes = sizeAdapter.getList();
            List<ColorInfo> colors = colorAdapter.getList();
            // A new size is paired with every listed color and a new color with every listed size;
            // if the other list is empty, no row is added.
            if (sizeInfo != null) {
                for (ColorInfo cinfo : colors) {
                    GoodsSpec info = new GoodsSpec();
                    info.colorId = cinfo.id;
                    info.sizeId = sizeInfo.id;
                    info.color = cinfo.title;
                    info.size = sizeInfo.title;
                    mAdapter.addItem(info);
                }
            } else if (colorInfo != null) {
                for (SizeInfo sinfo : sizes) {
                    GoodsSpec info = new GoodsSpec();
                    info.colorId = colorInfo.id;
                    info.sizeId = sinfo.id;
                    info.color = colorInfo.title;
                    info.size = sinfo.title;
                    mAdapter.addItem(info);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.btn_goodsColor, R.id.btn_goodsSize})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goodsColor:
                // Empty input only shows a toast; nothing is added and the field keeps its value.
                if (TextUtils.isEmpty(tv_goodsColor.getText())) {
                    ToastUtil.showToast("颜色不能是空的");
                    break;
                }
                ColorInfo colorInfo = new ColorInfo();
                colorInfo.title = tv_goodsColor.getText().toString();
                colorAdapter.addItem(colorInfo);
                colorAdapter.notifyDataSetChanged();
                // The color is already in the color list, but only sizes are iterated for it, so
                // it is never paired with itself; the field is cleared afterwards for the next
                // entry.
                updateGoodsSpec(true, null, colorInfo);
                tv_goodsColor.setText("");
                break;
            case R.id.btn_goodsSize:
                if (TextUtils.isEmpty(tv_goodsSize.getText())) {
                    ToastUtil.showToast("尺码不能是空的");
                    break;
                }
                SizeInfo sizeInfo = new SizeInfo();
                sizeInfo.title = tv_goodsSize.getText().toString();
                sizeAdapter.addItem(sizeInfo);
                sizeAdapter.notifyDataSetChanged();
                updateGoodsSpec(true, sizeInfo, null);
                tv_goodsSize.setText("");
                break;
        }
    }
}
