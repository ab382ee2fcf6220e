/*
 * Lets the logged-in member review and edit their nickname, sex, career, city, profile text, the
 * text shown in member_lv, and avatar. Each row opens a child screen for a result.
 * onActivityResult copies the returned value into both the row's view and the shared memberModel,
 * and a new avatar is compressed into compressImage. Nothing is sent until the title bar's right
 * button calls changeUserinfo, which uploads memberModel and compressImage together. The city
 * picker is built by AsyCity from the server's city list, sorted and split into lettered sections.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.AppUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ImageUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.AreaModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.AddVActivity;
import com.torrato.yiyi.ui.mine.login.CityListActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
	MemberModel memberModel;
    TextView member_nick;
    ImageView mt_userImg;
    TextView member_sex;
    TextView member_career;
    TextView member_cityname;
    TextView member_profile;
    TextView member_lv;
    TextView v_already;
	View view;
	/**
	 * These fields are constant variables, so they can serve as case labels in onActivityResult.
	 * Together with PICK_FROM_CAMERA (6), CROP_FROM_CAMERA (7) and PICK_FROM_FILE (8), every
	 * request code must stay distinct.
	 */
	private final int requestCodeCity = 1;
	private final int requestCodeNick = 2;
	private final int requestCodesex = 3;
	private final int requestCodeCareer = 4;
	private final int requestCodeProfile = 5;
	private Button p_logout;
	private final int requestCodeLv = 9;

	
    /**
     * Holds the compressed avatar file. It stays null until a camera or gallery result arrives,
     * and changeUserinfo sends it with the profile.
     */
    private File compressImage;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_setting_activity);
        if (!isLoginPager()) {
            finishActivity();
            return;
        }else{
    		initView();
    		initData();
    		initOp();
        }
    }
    private Dialog dialog;
	private void initOp() {
    	// The popup view is inflated once here and reused on every avatar tap. Its camera and
    	// gallery buttons start the picker first and then close the dialog.
    	view = LayoutInflater.from(this).inflate(R.layout.wu_pic_pop, null);
    	
    	Button camera = (Button) view.findViewById(R.id.camera);
    	Button imagePick = (Button) view.findViewById(R.id.imagePick);
    	Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
    	camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActionCamera();
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
    	imagePick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startImagePick();
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
    	cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
    	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog before the activity goes away keeps its window from leaking.
		// Setting dialog to null makes later popup-button callbacks skip it.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog=null;
	}
	private void initData() {
		memberModel = DatasStore.getCurMember();
		// A remote avatar is shown unless the URL is null, empty or contains
		// default_user_portrait, in which case the local default is used. skipMemoryCache avoids
		// showing a cached copy of an earlier image at the same URL.
		if (memberModel.member_avatar != null && !memberModel.member_avatar.isEmpty() && !memberModel.member_avatar.contains("default_user_portrait")){
			Picasso.with(this).load(memberModel.member_avatar).placeholder(R.drawable.wu_ic_pic_normal).error(R.drawable.wu_image_download_failure).skipMemoryCache().into(mt_userImg);
		}else{
			mt_userImg.setBackgroundResource(R.drawable.default_avatar);
		}
		member_nick.setText(memberModel.member_nick);
		member_sex.setBackgroundResource(R.drawable.wu_icon_men);
		// A member_sex of 1 shows the women icon; any other value, including 0, shows the men
		// icon.
		if(1==memberModel.member_sex){
			member_sex.setBackgroundResource(R.drawable.wu_icon_women);
		}else{
			member_sex.setBackgroundResource(R.drawable.wu_icon_men);
		}
		member_career.setText(memberModel.member_career);
		member_cityname.setText(memberModel.member_cityname);
		member_profile.setText(memberModel.member_profile);
		member_lv.setText(memberModel.member_personal_resume);
		if (memberModel.member_is_vip==1) {
			v_already.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, not GONE, keeps the badge's space in the layout.
			v_already.setVisibility(View.INVISIBLE);
		}
	}
	private void initView() {
		mt_userImg = getViewById(R.id.mt_userImg);
		member_nick = getViewById(R.id.member_nick);
		member_sex = getViewById(R.id.member_sex);
		member_career = getViewById(R.id.member_career);
		member_cityname = getViewById(R.id.member_cityname);
		member_profile = getViewById(R.id.member_profile);
		member_lv = getViewById(R.id.member_lv);
		v_already = getViewById(R.id.v_already);
		p_logout = (Button) findViewById(R.id.p_logout);
		p_logout.setOnClickListener(this);
		findViewById(R.id.addv_lay).setOnClickListener(this);
		findViewById(R.id.member_citynameLay).setOnClickListener(this);
		findViewById(R.id.member_nickLay).setOnClickListener(this);
		findViewById(R.id.member_sexLay).setOnClickListener(this);
		findViewById(R.id.member_careerLay).setOnClickListener(this);
		findViewById(R.id.member_profileLay).setOnClickListener(this);
		findViewById(R.id.member_lvLay).setOnClickListener(this);
		mt_userImg.setOnClickListener(this);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTextRightEdit("确定");
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	changeUserinfo();
            }
        });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mt_userImg:
			// The dialog reference is kept so that the popup buttons and onDestroy can dismiss it.
			dialog = AppUtil.startPopDialog(UserSettingActivity.this, view, 0, 0);
			break;
		case R.id.member_nickLay:
			fillText(member_nick.getText().toString(), requestCodeNick);
			break;
		case R.id.member_sexLay:
			Intent sexIntent = new Intent(UserSettingActivity.this, UserSexChooseActivity.class);
			sexIntent.putExtra("sex", String.valueOf(memberModel.member_sex));
			startActivityForResult(sexIntent, requestCodesex);
			break;
		case R.id.member_careerLay:
			fillText(member_career.getText().toString(), requestCodeCareer);
			break;
		case R.id.member_citynameLay:
			getAddressList();
			break;
		case R.id.addv_lay:
			// Only members whose member_is_vip is not 1 reach the certification screen; others get
			// an "already certified" toast.
			if (DatasStore.getCurMember().member_is_vip!=1) {
				jump(AddVActivity.class);
			}else{
				ToastUtil.showToast("您已经通过认证，无需再次认证");
			}
			break;
		case R.id.member_profileLay:
			fillText(member_profile.getText().toString(), requestCodeProfile);
			break;
		case R.id.member_lvLay:
			fillText(member_lv.getText().toString(), requestCodeLv);
			break;
		case R.id.p_logout:
			logoutUser();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注销登录用户
	 */
	private void logoutUser() {
		MemberModel memberModel = DatasStore.getCurMember();
		// The server logout result is ignored: all three callbacks are empty, and the local
		// session is torn down straight away below.
		memberModel.logout(memberModel.key, memberModel.member_name, new BaseModel.BaseModelIB() {
			
			@Override
			public void successful(Object response) {
				
			}
			
			@Override
			public void failed(ResultsModel resultsModel) {
				
			}
			
			@Override
			public void StartOp() {
				
			}
		});
		MyApplication.getInstance().getThtHuanXin().logout(false, null);
		DatasStore.setCurMember(null);
		p_logout.setText("注销");
		p_logout.setEnabled(true);
		
		ActivityStack.getInstance().finish(this);
		startActivity(new Intent(this, MainActivity.class));
	}
	/**
	 * These are the per-field limits sent to TextFillActivity. Nickname gets 1 line and 10
	 * characters, career 1 and 7, and the member_lv text 3 and 1000. Any other code, here the
	 * profile, gets 3 and 30. The current text is passed as msg so editing starts from it.
	 */
	private void fillText(String msg,int code) {
		Intent intent = new Intent(UserSettingActivity.this, TextFillActivity.class);
		intent.putExtra("msg", msg);
		if (code==requestCodeNick) {
			intent.putExtra("minLines", 1);
			intent.putExtra("maxLength", 10);
		}else if(code == requestCodeCareer){
			intent.putExtra("minLines", 1);
			intent.putExtra("maxLength", 7);
		}else if(code == requestCodeLv){
			intent.putExtra("minLines", 3);
			intent.putExtra("maxLength", 1000);
		}else{
			intent.putExtra("minLines", 3);
			intent.putExtra("maxLength", 30);
		}
		startActivityForResult(intent, code);
	}
	private void changeUserinfo() {
		// memberModel already holds every edit made in onActivityResult, so this one request saves
		// them all. StartOp shows the progress dialog, and both outcomes dismiss it.
		memberModel.editMemberInfo(memberModel.key, compressImage, memberModel, new BaseModel.BaseModelIB2() {
			
			@Override
			public void successful(Object o) {
				dismissdialog();
				// Only a MemberModel result counts as success. The screen then finishes and the
				// model is posted as a sticky event tagged userlogintag, so a subscriber that
				// registers later still receives it.
				if (o!=null&&o instanceof MemberModel) {
					ActivityStack.getInstance().finish(UserSettingActivity.this);
					EventBus.getDefault().postSticky(o, "userlogintag");
				}
			}
			
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				
			}
			
			@Override
			public void failed(ResultsModel resultsModel) {
				dismissdialog();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}
			
			@Override
			public void StartOp() {
				showDialog("确定修改");
			}
		});
	}
	private void getAddressList() {
		AreaModel addressModel = new AreaModel();
		addressModel.getAllCities(new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object response) {
				dismissdialog();
				// A non-list response only dismisses the dialog. An empty list shows a toast, and
				// a non-empty one is grouped in the background by AsyCity before the picker opens.
				if (response!=null&&response instanceof ArrayList<?>) {
					ArrayList<AreaModel> cityList = (ArrayList<AreaModel>)response;
					if (cityList.size()==0) {
						ToastUtil.showToast("没有更多的地址！");
					}else{
						new AsyCity().execute(cityList);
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
				showDialog("获得所有城市");
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case requestCodeCity:
				if (data!=null) {
					City city = (City)data.getSerializableExtra("city");
					if (city!=null) {
						member_cityname.setTag(city);
						member_cityname.setText(city.getName());
						memberModel.member_cityid = city.getLocationId();
					}
				}
				// The model takes the view's text even when no City came back, so it always
				// matches what is displayed. The City stays as the view's tag so AsyCity can put
				// it at the top of the next list.
				memberModel.member_cityname = member_cityname.getText().toString();
				break;
			case requestCodeNick:
				if (data!=null) {
					if(data!=null){
						String msg = data.getStringExtra("msg");
						if (msg!=null) {
							member_nick.setText(msg);
						}
					}
				}
				memberModel.member_nick = member_nick.getText().toString();
				break;
			case requestCodeCareer:
				if (data!=null) {
					String msg = data.getStringExtra("msg");
					if (msg!=null) {
						member_career.setText(msg);
					}
				}
				memberModel.member_career = member_career.getText().toString();
				break;
			case requestCodeProfile:
				if (data!=null) {
					String msg = data.getStringExtra("msg");
					if (msg!=null) {
						member_profile.setText(msg);
					}
				}
				memberModel.member_profile = member_profile.getText().toString();
				break;
			case requestCodeLv:
				if (data!=null) {
					String msg = data.getStringExtra("msg");
					if (msg!=null) {
						member_lv.setText(msg);
					}
				}
				memberModel.member_personal_resume = member_lv.getText().toString();
				break;
			case requestCodesex:
				if(data!=null){
					String sex = data.getStringExtra("sex");
					// The icon is reset to men before the empty check, so an empty sex string
					// leaves the men icon showing and the model unchanged. A non-empty value must
					// be numeric for Integer.valueOf.
					member_sex.setBackgroundResource(R.drawable.wu_icon_men);
					if (StringUtil.isEmpty(sex)) {
						return;
					}
					memberModel.member_sex = Integer.valueOf(sex);
					if(1==memberModel.member_sex){
						member_sex.setBackgroundResource(R.drawable.wu_icon_women);
					}else{
						member_sex.setBackgroundResource(R.drawable.wu_icon_men);
					}
				}
				break;
			case PICK_FROM_CAMERA:
				// avatarUrl is the path startActionCamera told the camera to write to. That file
				// is compressed with 400 by 400 bounds and shown from the compressed copy.
				if (avatarUrl == null) {
					ToastUtil.showToast("没有获取到图片");
					return;
				} else {
					compressImage = ImageUtil.compressImage(avatarUrl, 400, 400);
					Picasso.with(this)
					.load(compressImage)
					.placeholder(R.drawable.wu_ic_pic_normal)
					.error(R.drawable.wu_image_download_failure)
					.skipMemoryCache()
					.into(mt_userImg);
				}
				break;
			case PICK_FROM_FILE:
				// The picked content Uri is resolved to a file path through the MediaStore DATA
				// column, so ImageUtil can compress it like the camera file.
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				String imagePath = cursor.getString(columnIndex);
				cursor.close();
				compressImage = ImageUtil.compressImage(imagePath, 400, 400);
				Picasso.with(this)
				.load(compressImage)
				.placeholder(R.drawable.wu_ic_pic_normal)
				.error(R.drawable.wu_image_download_failure)
				.skipMemoryCache()
				.into(mt_userImg);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Turns the area list into City rows in the background, then opens CityListActivity with the
	 * rows and the header positions. It fills the activity's newCities and sectionPos fields.
	 */
	class AsyCity extends AsyncTask<ArrayList<AreaModel>, Void, Void>{

        @Override
        protected Void doInBackground(
                ArrayList<AreaModel>... params) {
            List<City> citys = new ArrayList<City>();
            ArrayList<AreaModel> list = params[0];

            // Only the entries of each top-level AreaModel's city list become rows; entries with a
            // null or empty city list are skipped. area_id becomes the location id as text.
            if (list != null && list.size() > 0) {
                for (AreaModel addressModel : list) {
                    if (addressModel != null) {
                        if (addressModel.city == null
                                || addressModel.city.size() == 0) {
                            continue;
                        } else {
                            for (AreaModel addressModelc : addressModel.city) {
                                City city = new City();
                                city.setName(addressModelc.area_name);
                                city.setLocationId(addressModelc.area_id+"");
                                citys.add(city);
                            }
                        }
                    }
                }
            }
            // 对城市进行排序
            Collections.sort(citys, comparator);
            newCities.clear();
            sectionPos.clear();
            // A previously chosen city heads the list, marked type 1 with pinyin gps.
            City citya = (City) member_cityname.getTag();
            if(citya != null){
            	citya.setType(1);
            	citya.setPinyin("gps");
            	newCities.add(citya);
            }
            
            // 分组标题
            City pre = new City();
            pre.setType(3);
            pre.setName("全部地点");
            pre.setPinyin("qblpd");
            newCities.add(pre);
            sectionPos.add(newCities.indexOf(pre));
            // A header row, a type-3 clone of the city, is inserted whenever the first pinyin
            // letter changes, and its index goes into sectionPos. For example, with no earlier
            // city and sorted pinyins baoding, beijing, chengdu, the rows are [all-places header,
            // b header, baoding, beijing, c header, chengdu] and sectionPos is [0, 1, 4].
            for (City c : citys) {
                if (pre != null
                        && (pre.getPinyin().charAt(0) == c.getPinyin().charAt(0))) {
                    newCities.add(c);
                } else {
                    City temp = c.clone();
                    temp.setType(3);
                    newCities.add(temp);
                    sectionPos.add(newCities.indexOf(temp));
                    newCities.add(c);
                    pre = c;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both fields are set when the activity is created, so the picker opens with them as
            // Serializable extras.
            if (newCities != null && sectionPos != null) {
                Intent intent = new Intent(UserSettingActivity.this, CityListActivity.class);
                intent.putExtra("listn", (Serializable) newCities);
                intent.putExtra("lists", (Serializable) sectionPos);
                String nextTitle = "城市";
                initTitleByIntent(nextTitle, intent);
                startActivityForResult(intent, requestCodeCity);
            }
        }
	}
	
    private static final int PICK_FROM_CAMERA = 6;
    private static final int CROP_FROM_CAMERA = 7;
    private static final int PICK_FROM_FILE = 8;
    private String avatarUrl;
	private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File out;
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        // avatarUrl is reset first, so that if the storage path is null no earlier path is left
        // for onActivityResult. Each capture goes to thtCache.jpg in the external storage root,
        // replacing the previous one, because EXTRA_OUTPUT makes the camera write there.
        avatarUrl = null;
        if (folder != null) {
            String FileAlbumPath = new File(folder, "thtCache.jpg").getAbsolutePath();
            out = new File(FileAlbumPath);
            Uri uri = Uri.fromFile(out);
            avatarUrl = FileAlbumPath;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        }
    }
    private void startImagePick() {
		Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, PICK_FROM_FILE);
    }	
    List<City> newCities = new ArrayList<City>();
    List<Integer> sectionPos = new ArrayList<Integer>();
    /**
     * Orders cities by their pinyin strings, and a null on either side counts as equal. AsyCity
     * relies on this order to keep each first letter contiguous when it inserts headers.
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
}
