/*
 * Builds and submits a video publication: a chosen video, a grid of images, a class, a name, a
 * duration, a blurb and a price are gathered and handed to PublishModel.publishVideo. The image
 * grid is a MenuAdapter list of UserCarImg entries, where a null entry stands for the add slot and
 * is kept at the end while the grid holds fewer than imgSize images. Each picker or camera is
 * started for a result, and onActivityResult writes the outcome back into the adapter or into
 * shared fields. Those fields are imageuri for the camera file, videoPath and videoTime for the
 * video, and gc_id for the class, and publish reads them later.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.video.MainActivity;
import com.example.video.VideoInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elsavik.activity.ChooseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader2;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.ar.view.MyGridView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.PublishModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.TypeActivity;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.MenuAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ar_activity_video_publish)
public class PublishVideoActivity extends BaseActivity {

	@ViewInject(R.id.titleView)
	private TitleView mTitleView;

	/**
	 * Set from the "flag" extra: 1 for a new publication, 2 for editing, and -1 when the extra is
	 * missing; here it only chooses the title text.
	 */
	private int flag = -1;

	@ViewInject(R.id.gv_images)
	private MyGridView gv_images;
	MenuAdapter adapter;
	/**
	 * Codes for the image pickers; the class, video and content pickers use the literal codes 200,
	 * 300 and 500 instead.
	 */
	public static final int REQUEST_CODE_UPLOAD_OPEN_CAMERA = 2002;
	public static final int REQUEST_CODE_UPLOAD_ALBUM = 2001;
	public static final int REQUEST_CODE_UPLOAD = 2000;
	public static final int REQUEST_CODE_UPLOAD_ZHUTU = 2003;

	@ViewInject(R.id.tv_type)
	private TextView tv_type;

	@ViewInject(R.id.tv_goodsTime)
	private TextView tv_goodsTime;

	@ViewInject(R.id.tv_goodsName)
	private TextView tv_goodsName;

	@ViewInject(R.id.tv_goodsJingle)
	private TextView tv_goodsJingle;

	@ViewInject(R.id.tv_goodsPrice)
	private TextView tv_goodsPrice;

	@ViewInject(R.id.iv_upload_video)
	private ImageView iv_upload_video;

	/**
	 * Upper bound on grid images; it is passed to the multi-select chooser and decides whether the
	 * null add slot is appended again.
	 */
	private int imgSize = 5;
	/**
	 * Stays 0 until a class comes back under request code 200; publish sends it without checking.
	 */
	private int gc_id;
	/**
	 * Both set only by the request code 300 result; publish refuses to upload while videoPath is
	 * null or empty.
	 */
	public long videoTime;
	public String videoPath;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before mTitleView and the other annotated views are used, otherwise
		// they are still null.
		ViewUtils.inject(this);

		if (getIntent() != null) {
			flag = getIntent().getIntExtra("flag", -1);
			if (flag == 1) {
				mTitleView.setTilte("发布影像详情");
			} else if (flag == 2) {
				mTitleView.setTilte("编辑影像详情");
			}

		}
		mTitleView.setTextRightEdit("确定");
		mTitleView.setOnTextRightEditLisener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});

		// Creates the grid adapter with its initial add slot, so the grid is usable before any
		// image exists.
		loadImages();

	}

	/**
	 * Checks the name, the duration text, the blurb, the price and the video path, in that order;
	 * the first failure shows a toast and returns before any upload. The listener shows progress
	 * in the dialog and closes the screen on success.
	 */
	public void publish() {
		BaseModel.BaseModelIB2 listener = new BaseModel.BaseModelIB2() {

			@Override
			public void successful(Object result) {
				showDialog("发布视频完成！");
				dismissdialog();
				finish();
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				showDialog("发布视频失败！" + resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp() {
				showDialog("正在视频发布中....");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				showDialog("发布视频进度！" + total + "/" + current);

			}
		};

		// ------------------------------------------------提交
		String goods_name = tv_goodsName.getText().toString();

		if (TextUtils.isEmpty(goods_name)) {
			ToastUtil.showToast("请输入作品名称！");
			return;
		}

		String goods_time = tv_goodsTime.getText().toString();

		if (TextUtils.isEmpty(goods_time)) {
			ToastUtil.showToast("请输入影像时长！");
			return;
		}

		String goods_jingle = tv_goodsJingle.getText().toString();

		if (TextUtils.isEmpty(goods_jingle)) {
			ToastUtil.showToast("请输入作品简介！");
			return;
		}

		double goods_price;
		// Empty or non-numeric text throws, so the field is reset to "0" and the upload stops;
		// "12.5" gives 12.5.
		try {
			goods_price = Double.parseDouble(tv_goodsPrice.getText().toString());
		} catch (Exception e) {
			tv_goodsPrice.setText("0");
			ToastUtil.showToast("请输入影像价格！");
			return;
		}

		// Null add slots and entries without a path are skipped, so an empty grid gives an empty
		// array, not an error.
		List<File> imageFiles = getImages();

		File[] files = new File[imageFiles.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = imageFiles.get(i);
		}

		if (videoPath == null || videoPath.equals("")) {
			ToastUtil.showToast("请输入影像影片！");
			return;
		}

		PublishModel pmodel = new PublishModel();
		// The duration text is only checked for emptiness; the value sent is videoTime, as text,
		// taken from the picked video.
		pmodel.publishVideo(DatasStore.getCurMember().key, goods_name, "" + videoTime, goods_jingle, goods_price, gc_id,
				new File(videoPath), listener, files);

	}

	/**
	 * Opens the screen in publish mode (flag 1).
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, PublishVideoActivity.class);
		intent.putExtra("flag", 1);
		activity.startActivity(intent);
	}

	/**
	 * Opens the screen in edit mode (flag 2) with the goods under "info", and returns a result to
	 * the caller's requestCode.
	 */
	public static void startActivity(Activity activity, GoodsModel info, int requestCode) {
		Intent intent = new Intent(activity, PublishVideoActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("info", info);
		activity.startActivityForResult(intent, requestCode);
	}

	private void loadImages() {

		adapter = new MenuAdapter(this, new MenuAdapter.OnItemViewClickListener() {

			@Override
			public void openSelectImage() {

				// Tapping the add slot offers the album, which goes to the multi-select chooser,
				// or the camera, which adds a new image.
				MyDialog myDialog = new MyDialog(PublishVideoActivity.this, new MyDialog.DialogListener() {
					@Override
					public void onAlbum() {
						OnClickImage();
					}

					@Override
					public void onCamera() {
						try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							String path = FileCache.getPath();
							// imageuri is cleared first and set only once a target file exists, so
							// the result handler reads the path of this capture.
							imageuri = null;
							if (path == null) {
								Toast.makeText(getApplicationContext(), "启动照相机失败，没有SD卡", Toast.LENGTH_LONG).show();
							} else {
								// A millisecond timestamp names the file, for example
								// 1700000000000.jpg, in the directory from FileCache.
								String imagePath = new File(path, System.currentTimeMillis() + ".jpg")
										.getAbsolutePath();
								Uri uri = Uri.fromFile(new File(imagePath));
								imageuri = imagePath;

								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, REQUEST_CODE_UPLOAD_OPEN_CAMERA);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				myDialog.show();
			}

			@Override
			public void onItemCLick(int position) {

			}

			@Override
			public void delete(int position) {
				// Removes by position; the add slot is not re-appended here.
				adapter.remove(position);
				adapter.notifyDataSetChanged();
			}

			// Replaces the main image; both result handlers for this dialog write into item 0,
			// whatever position was tapped.
			@Override
			public void onUpdateZhuTu(int position) {

				MyDialog myDialog = new MyDialog(PublishVideoActivity.this, new MyDialog.DialogListener() {
					@Override
					public void onAlbum() {
						// A single-select chooser ("isMore" false), given the paths of all current
						// images.
						Intent intent = new Intent(PublishVideoActivity.this, ChooseActivity.class);
						ArrayList<String> paths = new ArrayList<String>();
						for (UserCarImg info : adapter.getList()) {
							if (info != null) {
								paths.add(info.fileStr);
							}
						}

						intent.putExtra("isMore", false);
						intent.putExtra("paths", paths);
						startActivityForResult(intent, REQUEST_CODE_UPLOAD_ALBUM);
					}

					@Override
					public void onCamera() {
						try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							String path = FileCache.getPath();
							imageuri = null;
							if (path == null) {
								Toast.makeText(getApplicationContext(), "启动照相机失败，没有SD卡", Toast.LENGTH_LONG).show();
							} else {
								String imagePath = new File(path, System.currentTimeMillis() + ".jpg")
										.getAbsolutePath();
								Uri uri = Uri.fromFile(new File(imagePath));
								imageuri = imagePath;

								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, REQUEST_CODE_UPLOAD_ZHUTU);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				myDialog.show();
			}

			@Override
			public void reUpload(int position) {

			}

		});
		// The list starts with a single null entry, the add slot that the result handlers remove
		// and re-append around new images.
		adapter.addItem(null);
		gv_images.setAdapter(adapter);

	}

	/**
	 * Path of the file the camera was told to write, kept between launching the capture and
	 * handling its result.
	 */
	public String imageuri;

	/**
	 * Opens the multi-select chooser, preselecting only images whose zhuTu is neither -1 nor 0
	 * (multi-select and camera results set it to 1) and capping the choice at imgSize.
	 */
	public void OnClickImage() {

		Intent intent = new Intent(PublishVideoActivity.this, ChooseActivity.class);
		ArrayList<String> paths = new ArrayList<String>();
		for (UserCarImg info : adapter.getList()) {
			if (info != null && info.zhuTu != -1 && info.zhuTu != 0) {
				paths.add(info.fileStr);
			}
		}
		intent.putExtra("isMore", true);
		intent.putExtra("paths", paths);
		intent.putExtra("imgSize", imgSize);
		startActivityForResult(intent, REQUEST_CODE_UPLOAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled picker leaves every field and the grid
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_UPLOAD_ALBUM) {
				// Album result for the main image: item 0 takes the "imagePath" extra and is
				// marked UNUPDATE.
				UserCarImg img = adapter.getItem(0);

				img.isUpload = UserCarImg.UNUPDATE;
				img.fileStr = data.getExtras().getString("imagePath");
				adapter.notifyDataSetChanged();
			} else if (requestCode == REQUEST_CODE_UPLOAD_ZHUTU) {
				UserCarImg img = adapter.getItem(0);
				img.isUpload = UserCarImg.UNUPDATE;
				img.fileStr = imageuri;
				adapter.notifyDataSetChanged();
			} else if (requestCode == REQUEST_CODE_UPLOAD) {
				// 多图
				List<UserCarImg> list = adapter.getList();
				// List.remove(Object) drops the first null, the add slot, before the list is
				// rebuilt.
				list.remove(null);
				List<String> images = data.getStringArrayListExtra("images");

				List<UserCarImg> newsList = new ArrayList<UserCarImg>();
				for (String string : images) {
					UserCarImg uimg = new UserCarImg();
					uimg.fileStr = string;

					// contains calls uimg.equals on each entry, matching the same path when the
					// entry's zhuTu is not -1; the loop then reuses that existing object so its
					// upload state is kept.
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

				// With imgSize 5, four chosen images give 4 <= 4, so the add slot is appended
				// (five entries); five images get no add slot.
				if (newsList.size() <= imgSize - 1) {
					newsList.add(null);
				}
				adapter.setLists(newsList);
				adapter.notifyDataSetChanged();
			} else if (requestCode == REQUEST_CODE_UPLOAD_OPEN_CAMERA) {
				// The add slot is removed, the photo appended, and the slot re-added if room is
				// left: 3 images + slot → 3 → 4 → 4 <= 4 → slot added.
				UserCarImg uimg = new UserCarImg();
				uimg.zhuTu = 1;
				uimg.fileStr = imageuri;
				adapter.remove(null);
				adapter.addItem(uimg);

				if (adapter.getCount() <= imgSize - 1) {
					adapter.addItem(null);
				}
				adapter.notifyDataSetChanged();
			} else if (requestCode == 200) {// 拍摄类型
				GoodsClassModel model = (GoodsClassModel) data.getExtras().get("info");
				System.out.println("activity＋" + model.gc_name);
				tv_type.setText(model.gc_name);
				gc_id = model.gc_id;
			} else if (requestCode == 300) {// 选择视频
				// Video picker result: shows a thumbnail from the path and sets videoPath,
				// videoTime and the duration text.
				VideoInfo info = (VideoInfo) data.getExtras().get("info");
				ImageLoader2 il = ImageLoader2.getInstance();
				il.displayImage(info.getPath(), iv_upload_video);
				videoPath = info.path;
				tv_goodsTime.setText(info.getTime());
				videoTime = info.time;
			} else if (requestCode == 500) {
				String path;

				Uri uri = data.getData();
				System.out.println(uri);
				if (uri.toString().startsWith("content:")) {
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);
					cursor.moveToFirst();
					System.out.println(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)));
					System.out.println(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));

					System.out.println(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					// 得到毫秒数
					tv_goodsTime.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) + "");
					path = "file:///" + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				} else {
					path = uri.toString();
				}
				ImageView iv = (ImageView) findViewById(R.id.iv_selectVideo);

				ImageLoader il = ImageLoader.getInstance();
				il.displayImage(path, iv);

			}

		}
	}

	/**
	 * Turns every image path in the grid into a File, in grid order.
	 */
	private List<File> getImages() {
		List<File> fs = new ArrayList<File>();
		for (UserCarImg img : adapter.getList()) {
			if (img != null && img.fileStr != null) {
				fs.add(new File(img.fileStr));
			}
		}
		return fs;
	}

	@OnClick(R.id.ll_selectType)
	public void onClickType(View v) {
		// Opens the class picker with argument 1; its result arrives under request code 200.
		TypeActivity.startActivity(this, 1, 200);

	}

	@OnClick(R.id.ll_createVideo)
	public void openVideo(View v) {

		// Asks any app that can open video content to return one under request code 500; when no
		// app can, a toast is shown instead.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*"); // 选择视频
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "选择视频"), 500);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick(R.id.rl_publishVideo)
	public void openVideoSelect(View v) {
		// Opens the video picker; its VideoInfo result arrives under request code 300.
		MainActivity.startActivity(this, 300);
	}
}
