/*
 * Collects a mobile number, an identity card number and a card photo for V verification, and
 * submits them for review as the logged-in member. The photo is picked from the gallery, copied
 * into a temp file in the cache folder, run through ImageUtil.compressImage and previewed.
 * submit() checks the fields in order and needs that file before it calls MemberModel.Videntity.
 * The callback of that call shows and hides the progress dialog and closes the screen on success.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ImageUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * V verification: mobile, identity card number and a photo of the card, sent for review.
 */
public class AddVActivity extends BaseActivity {
    private static final int PICK_PHOTO = 1;
    private EditText mobile;
    private EditText idCard;
    private ImageView photo;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_addv_activity);
        // When isLoginPager() reports false, the screen closes before any listener is wired, so
        // submit() can never run past this check.
        if (!isLoginPager()) {
            finishActivity();
            return;
        }
        mobile = getViewById(R.id.addv_mobile);
        idCard = getViewById(R.id.addv_idcard);
        photo = getViewById(R.id.addv_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.addv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String phone = mobile.getText().toString().trim();
        String card = idCard.getText().toString().trim();
        // The number must be 1 followed by ten more digits: 13812345678 (11 digits) passes,
        // 1381234567 (10 digits) fails.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showToast("请输入正确的手机号");
        } else if (!card.matches("\\d{15}|\\d{17}[\\dXx]")) {
            ToastUtil.showToast("请输入正确的身份证号");
        } else if (photoFile == null) {
            ToastUtil.showToast("请上传您的证件照！");
        } else {
            // member.key identifies the account to the server, and photoFile is passed as the last
            // argument.
            MemberModel member = DatasStore.getCurMember();
            member.Videntity(member.key, phone, card, new BaseModel.BaseModelIB2() {
                @Override
                public void StartOp() {
                    showDialog("提交认证");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void successful(Object o) {
                    dismissdialog();
                    ToastUtil.showToast("提交成功，请等待审核");
                    // Only success closes the screen; on failure the fields stay filled so the
                    // member can submit again.
                    finishActivity();
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }
            }, photoFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result that carries no URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // The picked content URI is copied into a temp file because compressImage takes a file
            // path.
            File picked = File.createTempFile("addv_", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(picked)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // photoFile is replaced only after both the copy and the compression finish without
            // throwing.
            photoFile = ImageUtil.compressImage(picked.getPath(), 800, 800);
            Picasso.with(this).load(photoFile).into(photo);
        } catch (IOException | RuntimeException e) {
            // A failed read, write or compression leaves photoFile as it was and asks for another
            // pick.
            ToastUtil.showToast("选择图片失败，请重新选择");
        }
    }
}
