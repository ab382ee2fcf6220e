/*
 * Lets the user pick device pictures, either several up to a limit or a single one, and returns
 * their paths to the caller. onCreate reads the intent extras, seeds the selection with paths
 * passed in, injects the views and starts FetchPicture, whose success callback builds the album
 * list. The grid shows one album at a time. Tapping the album label opens PhotoListPopupWindow,
 * whose item clicks come back through onItemClick to swap the grid's pictures. ImageAdapter
 * reports selection changes through onChaged and onMaxSize, and tapping the counter label finishes
 * with the chosen paths.
 */
package com.elsavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elsavik.adapter.AlbumAdapter;
import com.elsavik.adapter.ImageAdapter;
import com.elsavik.helper.FetchPicture;
import com.elsavik.helper.FetchPicture.LoadImageListener;
import com.elsavik.model.PictureCommFunction;
import com.elsavik.model.PictureData;
import com.elsavik.model.PictureData.PictureInfo;
import com.elsavik.model.PictureFileListData;
import com.torrato.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器
 */

@ContentView(R.layout.activity_choose)
public class ChooseActivity extends Activity implements
        AdapterView.OnItemClickListener, ImageAdapter.OnItemSelectListener {
    @ViewInject(R.id.gv_choose)
    private GridView mGridView;
    @ViewInject(R.id.tv_select_phptos)
    private TextView tv_select_photo;
    @ViewInject(R.id.tv_select_size)
    private TextView tv_select_size;
    private ImageAdapter imageAdapter;
    private PhotoListPopupWindow mPhotoListPopupWindow;
    private AlbumAdapter albumAdapter;
    private List<PictureFileListData> pictureFileListDatas;


    /**
     * Static, so every instance shares it: only multi-pick launches overwrite it, so a limit of 9
     * set by one launch is still 9 in a later single-pick launch, and it is 12 until first set.
     */
    public static int select_size = 12;// 最大图片选择大小
    /**
     * Handed to ImageAdapter at construction and read again in onClick to build the returned
     * paths.
     */
    private List<PictureData.PictureInfo> listSelectPictures = null;// 已选择的图片
    private boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置是否多选
        isMore = getIntent().getExtras().getBoolean("isMore", false);
        listSelectPictures = new ArrayList<PictureInfo>();
        if (isMore) {
            //接受已选择的图片
            List<String> paths = getIntent().getExtras().getStringArrayList(
                    "paths");
            select_size = getIntent().getExtras().getInt("imgSize", 1);
            // Pre-selected paths become PictureInfo entries, so they count toward the
            // "selected/limit" label from the start.
            if (paths != null && paths.size() > 0) {
                for (String string : paths) {
                    listSelectPictures.add(new PictureInfo(string));
                }

            }
        }
        // Must run before mGridView and the labels are used below, since the injected fields are
        // null until then.
        ViewUtils.inject(this);

        // This activity is the popup's item-click listener, so album taps land in onItemClick.
        mPhotoListPopupWindow = new PhotoListPopupWindow(this, this);
        imageAdapter = new ImageAdapter(this, listSelectPictures);
        imageAdapter.setOnItemSelectListener(this);
        albumAdapter = new AlbumAdapter(this);
        mGridView.setAdapter(imageAdapter);
        FetchPicture fetchPicture = new FetchPicture();
        fetchPicture.registerLoadImageListener(new LoadImageListener() {

            @Override
            public void onloadSuccess(PictureData pictureData) {
                // A combined album with an empty file name is inserted at index 0 ahead of the
                // per-folder groups, so pictures from two folders give three albums and the grid
                // starts on the one holding every picture.
                PictureFileListData allpictureFileListData = new PictureFileListData();
                allpictureFileListData.pictureInfos = pictureData.pictureInfos;
                allpictureFileListData.setFileName("");
                pictureFileListDatas = PictureCommFunction
                        .getPictureFileLists(pictureData.pictureInfos);
                pictureFileListDatas.add(0, allpictureFileListData);
                imageAdapter.setLists(pictureFileListDatas.get(0).pictureInfos);
                imageAdapter.notifyDataSetChanged();
                albumAdapter.setLists(pictureFileListDatas);

            }

            @Override
            public void onloadFail() {
                System.out.println("");
            }
        });
        fetchPicture.fetch(this);

        // Example: 2 pre-selected paths with imgSize 9 show "2/9"; single pick shows nothing.
        if (isMore) {
            tv_select_size.setText(listSelectPictures.size() + "/" + select_size
                    + "");
        } else {
            tv_select_size.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position indexes albumAdapter, which holds pictureFileListDatas with the combined album
        // at 0.
        imageAdapter.setLists(albumAdapter.getItem(position).pictureInfos);
        imageAdapter.notifyDataSetChanged();
        mPhotoListPopupWindow.dismiss();
    }

    @OnClick(value = { R.id.tv_select_phptos, R.id.tv_select_size })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_phptos:
                // The adapter is attached each time the popup opens, after it is shown.
                mPhotoListPopupWindow.showAsDropDown(findViewById(R.id.ll_select));
                mPhotoListPopupWindow.setAdapter(albumAdapter);
                break;
            case R.id.tv_select_size:
                ArrayList<String> paths = new ArrayList<String>();
                for (PictureInfo info : listSelectPictures) {
                    paths.add(info.getPhotoUrl());
                }
                Intent intent = new Intent();
                // Multi pick returns the list under "images" with RESULT_OK; single pick uses the
                // key "imagePath" and result code 0.
                if (isMore) {
                    intent.putExtra("images", paths);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent.putExtra("imagePath", paths);
                    setResult(0, intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onChaged(List<PictureInfo> list) {
        // In single pick any selection change ends the activity at once with the first entry's
        // path, so list must hold at least one item here.
        if (isMore) {
            tv_select_size.setText(list.size() + "/" + select_size + "");
        } else {
            Intent intent = new Intent();
            intent.putExtra("imagePath", list.get(0).getPhotoUrl());
            setResult(RESULT_OK, intent);
            tv_select_size.setText("");
            finish();
        }

    }

    @Override
    public void onMaxSize(List<PictureInfo> selectList) {
        // Only multi pick shows the full-limit notice; single pick ignores it.
        if (isMore) {
            Toast.makeText(this, "您已经选满了" + select_size + "", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
