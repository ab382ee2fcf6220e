/*
 * Lets the user fill in a painting's details, collect up to a set number of images and send them
 * through PublishModel.publishPainting. The adapter's list holds the image slots: index 0 is the
 * main-image slot, extra images follow it, and a null entry sits at the end while more can be
 * added. Picker and camera screens are started with request codes 2000–2003 and a type screen with
 * 200; onActivityResult updates the list or the chosen type according to that code. Pressing the
 * title's right-hand text runs publish, which checks the fields in order, turns the list into
 * files and shows upload progress in a dialog.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.torrato.yiyi.model.PublishModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.TypeActivity;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.MenuAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 发布或编辑“绘画作品”
@ContentView(R.layout.ar_activity_painting_publish)
public class PublishPaintingActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.titleView)
	private TitleView mTitleView;
	/**
	 * Read from the intent: 1 for a new painting, 2 for editing; any other value leaves the title
	 * as the layout sets it.
	 */
	private int flag = -1;

	@ViewInject(R.id.gv_images)
	private MyGridView gv_images;
	/**
	 * Holds the image slots; its list is changed both by the item callbacks and by
	 * onActivityResult.
	 */
	MenuAdapter adapter;

	// 中间数据
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_goodsName)
	private TextView tv_goodsName;
	@ViewInject(R.id.tv_goodsSizeW)
	private TextView tv_goodsSizeW;
	@ViewInject(R.id.tv_goodsSizeH)
	private TextView tv_goodsSizeH;
	@ViewInject(R.id.tv_goodsMaterial)
	private TextView tv_goodsMaterial;
	@ViewInject(R.id.tv_goodsPrice)
	private TextView tv_goodsPrice;
	@ViewInject(R.id.tv_presellDays)
	private TextView tv_presellDays;
	@ViewInject(R.id.tv_goodsJingle)
	private TextView tv_goodsJingle;

	/**
	 * Stays 0 until a type is picked in the 200 branch of onActivityResult; publish sends it as
	 * is.
	 */
	private int gc_id; // 商品分类id
	/**
	 * Limit passed to the album picker, also used to decide whether the trailing null add slot is
	 * kept.
	 */
	private int imgSize = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		if (getIntent() != null)
		{
			flag = getIntent().getIntExtra("flag", -1);
			if (flag == 1)
			{
				mTitleView.setTilte("发布绘画详情");
			}
			else if (flag == 2)
			{
				mTitleView.setTilte("编辑绘画详情");
			}
		}
		mTitleView.setTextRightEdit("确定");
		// The title's right-hand text is routed to onClick below, which starts publish.
		mTitleView.setOnTextRightEditLisener(this);

		loadImages();
	}

	public static void startActivity(Activity activity)
	{
		Intent intent = new Intent(activity, PublishPaintingActivity.class);
		intent.putExtra("flag", 1);
		activity.startActivity(intent);
	}

	/**
	 * Edit entry point: sets flag 2 and starts for a result, so the caller's onActivityResult gets
	 * requestCode when this screen finishes.
	 */
	public static void startActivity(Activity activity, GoodsModel info, int requestCode)
	{
		Intent intent = new Intent(activity, PublishPaintingActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("info", info);
		activity.startActivityForResult(intent, requestCode);
	}

	@OnClick({ R.id.tv_type })
	public void onClickType(View v)
	{
		// Request code 200 is handled in onActivityResult, which fills tv_type and gc_id from the
		// returned GoodsClassModel.
		TypeActivity.startActivity(this, 0, 200);
	}

	private void publish()
	{
		String goods_name = tv_goodsName.getText().toString();
		// Checks run in this order and stop at the first problem, so only one toast appears per
		// press.
		if (TextUtils.isEmpty(goods_name))
		{
			ToastUtil.showToast("请输入作品名称！");
			return;
		}
		String strWidth = tv_goodsSizeW.getText().toString();
		String strHeight = tv_goodsSizeH.getText().toString();

		if (TextUtils.isEmpty(strWidth))
		{
			ToastUtil.showToast("请输入尺寸的长！");
			return;
		}
		if (TextUtils.isEmpty(strHeight))
		{
			ToastUtil.showToast("请输入尺寸的宽！");
			return;
		}

		// Joined as width*height, e.g. "60" and "40" give "60*40".
		String goods_size = strWidth + "*" + strHeight;

		String goods_material = tv_goodsMaterial.getText().toString();
		if (TextUtils.isEmpty(goods_material))
		{
			ToastUtil.showToast("请输入作品的材质！");
			return;
		}
		String goods_jingle = tv_goodsJingle.getText().toString();
		if (TextUtils.isEmpty(goods_jingle))
		{
			ToastUtil.showToast("请输入作品简介！");
			return;
		}

		double goods_price;

		try
		{
			// Any parse failure, an empty field included, resets the field to "0" and aborts;
			// "12.5" parses to 12.5, "abc" does not.
			goods_price = Double.parseDouble(tv_goodsPrice.getText().toString());
		}
		catch (Exception e)
		{
			tv_goodsPrice.setText("0");
			ToastUtil.showToast("请输入价格！");
			return;
		}
		int presell_days;
		try
		{
			// Handled like the price: a non-integer such as "3.5", or an empty field, becomes "0"
			// and publishing stops.
			presell_days = Integer.parseInt(tv_presellDays.getText().toString());
		}
		catch (Exception e)
		{
			tv_presellDays.setText("0");
			ToastUtil.showToast("请输入预售天数！");
			return;
		}
		BaseModel.BaseModelIB2 bb = new BaseModel.BaseModelIB2()
		{
			@Override
			public void successful(Object t)
			{
				// On success the dialog is shown, then dismissed, and the screen finishes; on
				// failure it stays open showing the error text.
				showDialog("发布绘画完成！");
				dismissdialog();
				finish();
			}

			@Override
			public void failed(ResultsModel resultsModel)
			{
				showDialog("发布绘画失败！" + resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp()
			{
				showDialog("正在发布中....");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				// Total comes before current, e.g. "…100/40" while 40 of 100 units are sent.
				showDialog("发布绘画进度！" + total + "/" + current);
			}
		};

		List<File> fs = getImages();

		// Files keep the adapter's order, so the main image, when it has a path, comes first in
		// the array.
		File[] file = new File[fs.size()];

		for (int i = 0; i < file.length; i++)
		{
			file[i] = fs.get(i);
		}
		new PublishModel().publishPainting(DatasStore.getCurMember().key, goods_name, goods_size, goods_material, goods_jingle, goods_price, presell_days, gc_id, bb, file);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_Right_edit:
				publish();
				break;
		}

	}

	private void loadImages()
	{
		// openSelectImage adds extra images (camera 2002, album 2000), onUpdateZhuTu replaces the
		// main image (camera 2003, album 2001), and delete removes one entry.
		adapter = new MenuAdapter(this, new MenuAdapter.OnItemViewClickListener()
		{
			@Override
			public void onItemCLick(int position)
			{

			}

			public void openSelectImage()
			{
				MyDialog myDialog = new MyDialog(PublishPaintingActivity.this, new MyDialog.DialogListener()
				{

					@Override
					public void onCamera()
					{
						try
						{
							Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							String path = FileCache.getPath();
							// Cleared first so a failed launch leaves no old path;
							// onActivityResult reads imageuri because a camera given EXTRA_OUTPUT
							// writes to that file rather than returning it.
							imageuri = null;
							if (path == null)
							{
								Toast.makeText(getApplicationContext(), "启动照相机失败，没有SD卡", Toast.LENGTH_LONG).show();
							}
							else
							{
								// Named after the current time in milliseconds so each capture
								// gets its own file.
								path = new File(path, System.currentTimeMillis() + ".jpg").getAbsolutePath();
								Uri mUri = Uri.fromFile(new File(path));
								imageuri = path;
								intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mUri);
								startActivityForResult(intent, 2002);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onAlbum()
					{
						OnClickImage();
					}
				});
				myDialog.show();
			}

			@Override
			public void reUpload(int position)
			{

			}

			@Override
			public void delete(int position)
			{
				adapter.remove(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onUpdateZhuTu(int position)
			{
				MyDialog myDialog = new MyDialog(PublishPaintingActivity.this, new MyDialog.DialogListener()
				{
					@Override
					public void onAlbum()
					{
						Intent intent = new Intent(PublishPaintingActivity.this, ChooseActivity.class);
						ArrayList<String> paths = new ArrayList<>();
						for (UserCarImg info : adapter.getList())
						{
							if (info != null)
							{
								paths.add(info.fileStr);
							}
						}
						// Single selection, with the paths of all non-null entries passed to the
						// picker.
						intent.putExtra("isMore", false);
						intent.putExtra("paths", paths);
						startActivityForResult(intent, 2001);
					}

					@Override
					public void onCamera()
					{
						try
						{
							Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							String path = FileCache.getPath();
							imageuri = null;
							if (path == null)
							{
								Toast.makeText(getApplicationContext(), "启动照相机失败，没有SD卡", Toast.LENGTH_LONG).show();
							}
							else
							{
								path = new File(path, System.currentTimeMillis() + ".jpg").getAbsolutePath();
								Uri mUri = Uri.fromFile(new File(path));
								imageuri = path;
								intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mUri);
								startActivityForResult(intent, 2003);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				myDialog.show();
			}
		});

		// The list starts as the main-image slot, created with -1, followed by a null entry.
		UserCarImg uc = new UserCarImg(-1);
		adapter.addItem(uc);
		adapter.addItem(null);
		gv_images.setAdapter(adapter);

	}

	/**
	 * 打开相册选择
	 */
	public void OnClickImage()
	{
		Intent intent = new Intent(this, ChooseActivity.class);
		ArrayList<String> paths = new ArrayList<String>();
		for (UserCarImg s : adapter.getList())
		{
			// Leaves out the main slot (zhuTu -1) and entries with zhuTu 0, so only extra images
			// are sent as already chosen.
			if (s != null && s.zhuTu != -1 && s.zhuTu != 0)
			{
				paths.add(s.fileStr);
			}
		}
		intent.putExtra("isMore", true);
		intent.putExtra("paths", paths);
		// The picker gets imgSize, 5, as its limit.
		intent.putExtra("imgSize", imgSize);
		startActivityForResult(intent, 2000);
	}

	// 照相机照相后存储照片用的文件路径
	public String imageuri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 2001)
			{
				// Replacing the main image edits the entry at index 0 in place and marks it
				// UNUPDATE.
				UserCarImg img = adapter.getItem(0);
				img.isUpload = UserCarImg.UNUPDATE;
				img.fileStr = data.getExtras().getString("imagePath");
				adapter.notifyDataSetChanged();

			}
			else if (requestCode == 2003)
			{
				UserCarImg img = adapter.getItem(0);
				img.isUpload = UserCarImg.UNUPDATE;
				img.fileStr = imageuri;
				adapter.notifyDataSetChanged();
			}
			else if (requestCode == 2000)
			{
				List<UserCarImg> list = adapter.getList();
				// Rebuild: set the main slot aside, drop it and the first null, then map each
				// returned path to an entry.
				UserCarImg zhutu = list.get(0);
				list.remove(0);
				list.remove(null);
				List<String> images = data.getStringArrayListExtra("images");
				List<UserCarImg> newsList = new ArrayList<UserCarImg>();
				for (String string : images)
				{
					UserCarImg uimg = new UserCarImg();
					uimg.fileStr = string;
					// An existing entry with the same path is reused with its other state; if
					// several match, the last one wins.
					if (list.contains(uimg))
					{
						for (UserCarImg img : list)
						{
							if (uimg.fileStr.equals(img.fileStr))
							{
								uimg = img;
							}
						}
					}
					uimg.zhuTu = 1;
					newsList.add(uimg);
				}
				newsList.add(0, zhutu);
				// Null is appended only while there is room: main plus 3 picks is 4, so null is
				// added; main plus 5 is 6, so it is not.
				if (newsList.size() <= imgSize)
				{
					newsList.add(null);
				}
				adapter.setLists(newsList);
				adapter.notifyDataSetChanged();
			}
			else if (requestCode == 2002)
			{
				UserCarImg uimg = new UserCarImg();
				uimg.zhuTu = 1;
				uimg.fileStr = imageuri;
				// The null is taken off so the new photo goes before it, then put back if the
				// count is still at most imgSize.
				adapter.remove(null);
				adapter.addItem(uimg);
				if (adapter.getCount() <= imgSize)
				{
					adapter.addItem(null);
				}
				adapter.notifyDataSetChanged();
			}
			else
			{
				if (requestCode == 200)
				{
					Object object = data.getExtras().get("info");
					System.out.println("activity＋" + ((GoodsClassModel) object).gc_name);
					GoodsClassModel model = ((GoodsClassModel) object);
					// The result carries a GoodsClassModel under "info"; its name is shown and its
					// id is later sent by publish.
					tv_type.setText(model.gc_name);
					gc_id = model.gc_id;
				}
			}
		}

	}

	private List<File> getImages()
	{
		List<File> fs = new ArrayList<>();

		for (UserCarImg s : adapter.getList())
		{
			// Skips the null add slot and any entry without a path.
			if (s != null && s.fileStr != null)
				fs.add(new File(s.fileStr));
		}

		return fs;
	}

}
