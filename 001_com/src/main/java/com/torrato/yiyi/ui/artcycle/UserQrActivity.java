/*
 * Shows the logged-in member's name, city and career, profile text and avatar, plus a QR code of
 * the member id with the launcher icon drawn over its centre. onCreate decodes the icon into mIcon
 * before creatQr, which encodes the id through cretaeBitmap and sets the result on mt_imgqr.
 * writeBitmap is a separate static helper that saves a bitmap as PNG to external storage.
 */
package com.torrato.yiyi.ui.artcycle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.BitmapFileUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class UserQrActivity extends BaseActivity {

    
    private TextView mt_name;
    private TextView mt_op;
    private TextView mt_ds;
    private ImageView mt_imgqr;
    private ImageView mt_userImg;

  //二维码颜色    
    int FOREGROUND_COLOR = 0xff000000;    
    int BACKGROUND_COLOR = 0xffffffff;    
    private Bitmap mIcon;
    int[] mPixels = new int[1600];
    
    /**
     * Half the side of the centre square that the icon replaces. Because cretaeBitmap uses strict
     * comparisons, the square is 2*20-1 = 39 pixels wide. The same value is also passed to
     * zoomBitmap when the icon is scaled.
     */
    private static final int IMAGE_HALFWIDTH = 20;//宽度值，影响中间图片大小

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_upr_activity);
        
        // initData and creatQr both read DatasStore.getCurMember(), so without a logged-in member
        // the screen closes before any view is bound.
        if (!isLoginPager()) {
            finishActivity();
            return;
        }else{
        	mIcon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
    		initView();
    		initData();
    		creatQr();
        }

    }
    
    
    public void creatQr(){
    	MemberModel memberModel = DatasStore.getCurMember();
    	String qrStr;
    	try {
    		 // An UnsupportedEncodingException here and a WriterException from encoding both end
    		 // in the same toast.
    		 qrStr = new String (String.valueOf(memberModel.member_id).getBytes(), "UTF-8");
	         Bitmap qrBitmap;  
	         qrBitmap = cretaeBitmap(qrStr, mIcon);     
	         mt_imgqr.setImageBitmap(qrBitmap);
    	} catch (UnsupportedEncodingException e) {
    		ToastUtil.showToast("出错");
		}   catch (WriterException e) {
			ToastUtil.showToast("出错");
		}   
    	
    }
    private void initData() {
    	MemberModel memberModel = DatasStore.getCurMember();
		mt_name.setText(memberModel.member_nick);
		mt_op.setText(memberModel.member_cityname+" "+memberModel.member_career);
		mt_ds.setText(memberModel.member_profile);
		Picasso.with(UserQrActivity.this)
		.load(memberModel.member_avatar)
		.placeholder(R.drawable.wu_ic_pic_normal)
		.error(R.drawable.wu_image_download_failure)
		.into(mt_userImg);
	}


	private void initView() {
		mt_name = getViewById(R.id.mt_name);
		mt_op = getViewById(R.id.mt_op);
		mt_ds = getViewById(R.id.mt_ds);
		mt_imgqr = getViewById(R.id.mt_imgqr);
		mt_userImg = getViewById(R.id.mt_userImg);
	}


    /** 
     * 生成二维码Bitmap，中间嵌入图标
     * @param content   内容 
     * @param icon      中间图标 
     * @return 二维码图片
     */  
    public Bitmap cretaeBitmap(String content,Bitmap icon)throws WriterException{  
		// The loop below reads this scaled icon at columns and rows 1 to 39, so it must be at
		// least 40 pixels on each side or getPixel throws.
		Bitmap bitmap = BitmapFileUtil.zoomBitmap(icon, IMAGE_HALFWIDTH);  
        //配置参数  
        Hashtable<EncodeHintType,Object> mhash = new Hashtable<EncodeHintType,Object>(); 
        //容错级别  这里选择最高H级别  
        mhash.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Level H lets the code still be read even though the icon overwrites its centre modules.
        // MARGIN 1 keeps a one-module quiet zone.
        mhash.put(EncodeHintType.CHARACTER_SET, "utf-8");  
        mhash.put(EncodeHintType.MARGIN, 1);  
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
        BitMatrix matrix = new MultiFormatWriter().encode(content, 
        		BarcodeFormat.QR_CODE, 300, 300, mhash);  
          
        //二维矩阵转为一维像素数组,也就是一直横着排了  
        int halfW = matrix.getWidth()/2;  
        int halfH = matrix.getHeight()/2;  
        int width1 = matrix.getWidth();
        int height1 = matrix.getHeight();
        int[] pixels = new int[width1 * height1];    
        for (int y = 0; y < height1; y++) {    
            for (int x = 0; x < width1; x++) {    
                // Inside the centre square, pixels are copied from the icon, shifted by halfW -
                // IMAGE_HALFWIDTH. For a 300-wide matrix, halfW is 150, the square covers x 131 to
                // 169, and x 131 reads icon column 1.
                if(x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH    
                        && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH){    
                    pixels[y * width1 + x] = bitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);    
                }  
                else if (matrix.get(x, y)) {  
                    pixels[y * width1 + x] = FOREGROUND_COLOR;    
                }  
                else{   
                    pixels[y * width1 + x] = BACKGROUND_COLOR;  
                }  
            }    
        }    
        Bitmap mbitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);    
        mbitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);    
        return mbitmap;  
    }  
    
    //生成的二维码图片存放路径   
    static String mPath = Environment.getExternalStorageDirectory() + "/lidynast/pic/";      
    //生成的二维码图片默认名称  
    static String mFileName = System.currentTimeMillis() + ".png";  
    private final String IMAGE_TYPE = "image/*";    

    private final int IMAGE_CODE = 0;
    
	/**
	 * The PNG is written under mPath as mFileName. mFileName is computed once when the class
	 * loads, so every call in one process targets the same file. The method returns whether
	 * writeToSdcard succeeded.
	 */
	public static boolean writeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		  //以PNG格式压缩后，在mPath目录下写入名为mFileName的图片  
        byte[] bitmapByte = output.toByteArray();
        if (!BitmapFileUtil.writeToSdcard(bitmapByte, mPath, mFileName)) {  
            return false;  
        }
		return true;
	} 
}
