/*
 * Drives the login password, pay password, feedback and about screens as a logged-in member,
 * checking each validation toast in turn and then confirming the change through the server store
 * or a fresh login. Screens are opened directly by open, and the typing, clicking, finishing and
 * SMS-code helpers come from AccountTestBase.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.StartTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Changing the login password and the pay password, feedback and the about page, as the Mine tab opens them. */
public class AccountSettingsTest extends AccountTestBase {

    /**
     * Launches the activity with a plain intent that carries no extras.
     */
    static <T extends android.app.Activity> T open(Class<T> type) {
        return StartTest.launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** What the Mine tab asks before opening a pay password screen: "true" when one is set. */
    static String payPasswordSet(MemberModel m) {
        Object r = call(cb -> m.CheckPaypwdSetting(m.key, cb));
        // The callback may deliver a ResultsModel, whose error message carries the flag, or a bare
        // String, which is returned as is; any other type makes the cast fail.
        return r instanceof ResultsModel ? ((ResultsModel) r).getErrorMsg() : (String) r;
    }

    @Test
    public void changeLoginPassword() {
        login("13800000002", "123456");
        UpdatePasswordActivity screen = open(UpdatePasswordActivity.class);
        click(screen, R.id.okBtn);
        toast("请输入原始密码");
        type(screen, R.id.pwdoldEt, "000000");
        type(screen, R.id.pwdnewEt, "secret1");
        type(screen, R.id.repwdEt, "secret2");
        click(screen, R.id.okBtn);
        toast("两次密码不相同，请重新输入");
        type(screen, R.id.repwdEt, "secret1");
        click(screen, R.id.okBtn);
        // Both new fields now match, so this click fails only on the old password, which is still
        // the wrong one typed above.
        toast("原密码错误");
        type(screen, R.id.pwdoldEt, "123456");
        click(screen, R.id.okBtn);
        toast("密码修改成功");
        finishes(screen);
        // A login with the old password now yields null and one with the new password yields a
        // member, so the change reached the server.
        assertNull(login("13800000002", "123456"));
        assertNotNull(login("13800000002", "secret1"));
    }

    @Test
    public void setThenResetPayPassword() {
        MemberModel m = login("13800000003", "123456");
        assertEquals("false", payPasswordSet(m));
        PayPasswordSettingActivity set = open(PayPasswordSettingActivity.class);
        // Five characters are refused; the next matching pair of six passes.
        type(set, R.id.pwdnewEt, "12345");
        type(set, R.id.repwdEt, "12345");
        click(set, R.id.okBtn);
        toast("密码不能少于6位");
        type(set, R.id.pwdnewEt, "246810");
        type(set, R.id.repwdEt, "246810");
        click(set, R.id.okBtn);
        toast("支付密码设置成功");
        finishes(set);
        assertEquals("true", payPasswordSet(m));

        PayPasswordResetActivity reset = open(PayPasswordResetActivity.class);
        // Ten digits, one short of the number used next, are refused before any code is requested.
        type(reset, R.id.phoneEt, "1380000000");
        click(reset, R.id.codeBtn);
        toast("请输入正确手机号");
        type(reset, R.id.phoneEt, "13800000003");
        click(reset, R.id.codeBtn);
        // smsCode waits until the store holds a code for this phone, so the code button must be
        // clicked first.
        type(reset, R.id.validcodeEt, smsCode("13800000003"));
        type(reset, R.id.pwdEt, "135790");
        type(reset, R.id.repwdEt, "135790");
        click(reset, R.id.okBtn);
        finishes(reset);
        assertEquals("135790", server.store().find("members", "member_id", 3).get("member_paypwd").getAsString());
    }

    @Test
    public void sendFeedback() {
        login("13800000001", "123456");
        FeedBackMessageActivity screen = open(FeedBackMessageActivity.class);
        click(screen, R.id.feedback_send);
        toast("请填写你的宝贵意见！");
        type(screen, R.id.feedback_edit, "希望多些版画");
        // The counter beside the field reads 44 once the six-character text is typed.
        assertEquals("44", ((TextView) screen.findViewById(R.id.font_tip)).getText().toString());
        click(screen, R.id.feedback_send);
        toast("提交成功，感谢您的反馈");
        finishes(screen);
        assertEquals("希望多些版画", server.store().table("feedback").get(0).get("content").getAsString());
    }

    @Test
    public void openAbout() {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
