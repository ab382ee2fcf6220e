/*
 * Drives the login, third-party platform, registration and password-reset screens by typing into
 * fields and tapping buttons. It then checks the toasts, the current member in DatasStore and the
 * rows in the server store. Third-party logins take their uid from UMServiceFactory.setTestUid per
 * platform, and the @After method clears both. New accounts and changed passwords are proven by a
 * fresh login(phone, password) from the base class.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;

import com.torrato.yiyi.R;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Logging in (phone, third party), registering and resetting a forgotten password. */
public class LoginTest extends AccountTestBase {

    static LoginActivity openLogin() {
        // The screen is launched with a plain explicit intent on the application context.
        return StartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void noThirdPartyUids() {
        // Both platform uids are cleared after each test, so a later third-party tap finds no
        // account set.
        UMServiceFactory.setTestUid(SHARE_MEDIA.WEIXIN, null);
        UMServiceFactory.setTestUid(SHARE_MEDIA.QQ, null);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        LoginActivity login = openLogin();
        // The empty phone, empty password and wrong password cases each stop at their toast, and
        // none of them logs the member in.
        click(login, R.id.login);
        toast("请输入您的手机号或邮箱地址");
        type(login, R.id.phoneEt, "13800000001");
        click(login, R.id.login);
        toast("请输入密码");
        type(login, R.id.pwdEt, "1234567");
        click(login, R.id.login);
        toast("用户名或密码错误");
        assertFalse(DatasStore.IsLogin());

        type(login, R.id.pwdEt, "123456");
        click(login, R.id.login);
        // With the right password, the login screen closes.
        finishes(login);
        String key = DatasStore.getCurMember().key;

        // a restart keeps only what was stored: still logged in, with a key the server knows
        Field cached = DatasStore.class.getDeclaredField("curMember");
        cached.setAccessible(true);
        // Clearing the static curMember drops the member held in memory. IsLogin and getCurMember
        // must then rebuild it from what DatasStore stored.
        cached.set(null, null);
        assertTrue(DatasStore.IsLogin());
        assertEquals(key, DatasStore.getCurMember().key);
        // The stored key must still resolve on the server to member 1, 林墨.
        assertEquals("林墨", server.store().memberByKey(key).get("member_nick").getAsString());
    }

    @Test
    public void logInThroughThirdPartyAndBindOrRegister() {
        // a WeChat account bound to no member: bind it to an existing account
        UMServiceFactory.setTestUid(SHARE_MEDIA.WEIXIN, "wx-uid-7");
        LoginActivity login = openLogin();
        click(login, R.id.login_wechat);
        PlatformLoginActivity platform = next(login, PlatformLoginActivity.class);
        // platform_login binds the platform account to an existing member, so the login form opens
        // for that member's phone and password.
        click(platform, R.id.platform_login);
        LoginActivity bind = next(platform, LoginActivity.class);
        type(bind, R.id.phoneEt, "13800000001");
        type(bind, R.id.pwdEt, "1234567");
        click(bind, R.id.login);
        toast("用户名或密码错误");
        type(bind, R.id.pwdEt, "123456");
        click(bind, R.id.login);
        toast("登录成功！");
        finishes(bind);
        assertEquals("13800000001", DatasStore.getCurMember().member_name);

        // from then on the WeChat account alone logs in
        DatasStore.setCurMember(null);
        login = openLogin();
        // With the WEIXIN uid now bound, the tap logs in directly: the login screen finishes
        // without the platform screen.
        click(login, R.id.login_wechat);
        finishes(login);
        assertEquals("13800000001", DatasStore.getCurMember().member_name);

        // a QQ account bound to no member: register a new account for it
        DatasStore.setCurMember(null);
        UMServiceFactory.setTestUid(SHARE_MEDIA.QQ, "qq-uid-9");
        login = openLogin();
        click(login, R.id.login_qq);
        platform = next(login, PlatformLoginActivity.class);
        click(platform, R.id.platform_register);
        PhoneRegisterActivity register = next(platform, PhoneRegisterActivity.class);
        type(register, R.id.phoneEt, "13900000001");
        click(register, R.id.codeBtn);
        // The code typed is the one smsCode gives for the same number the code was just requested
        // for.
        type(register, R.id.validcodeEt, smsCode("13900000001"));
        type(register, R.id.pwdEt, "abcdef");
        type(register, R.id.repwdEt, "abcdef");
        click(register, R.id.okBtn);
        finishes(register);
        assertEquals("13900000001", DatasStore.getCurMember().member_name);
        // The new member row stores the QQ uid in member_qqopenid, which is what binds later QQ
        // logins to it.
        assertNotNull(server.store().find("members", "member_qqopenid", "qq-uid-9"));
    }

    @Test
    public void registerWithSmsCode() {
        LoginActivity login = openLogin();
        click(login, R.id.register);
        PhoneRegisterActivity register = next(login, PhoneRegisterActivity.class);
        // A code is refused with no phone entered, and refused for 13800000002, a seed member's
        // phone.
        click(register, R.id.codeBtn);
        toast("请输入正确手机号");
        type(register, R.id.phoneEt, "13800000002");
        click(register, R.id.codeBtn);
        toast("该手机号已注册");

        type(register, R.id.phoneEt, "13900000002");
        click(register, R.id.codeBtn);
        String code = smsCode("13900000002");
        // Once a code has been sent, the code button is disabled.
        assertFalse(register.findViewById(R.id.codeBtn).isEnabled());
        // The wrong code is chosen to differ from the real one: 000001 when the real code is
        // 000000, otherwise 000000.
        type(register, R.id.validcodeEt, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.pwdEt, "abcdef");
        type(register, R.id.repwdEt, "abcdeg");
        // The password mismatch is reported first, before the code is checked; only after it is
        // fixed does the wrong code get refused.
        click(register, R.id.okBtn);
        toast("两次密码不相同，请重新输入");
        type(register, R.id.repwdEt, "abcdef");
        click(register, R.id.okBtn);
        toast("验证码错误");
        assertFalse(DatasStore.IsLogin());

        type(register, R.id.validcodeEt, code);
        click(register, R.id.okBtn);
        finishes(register);
        assertEquals("13900000002", DatasStore.getCurMember().member_name);
        // Logging in again with abcdef proves the account was stored with that password.
        assertNotNull(login("13900000002", "abcdef"));
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = openLogin();
        click(login, R.id.resetPassword);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        type(reset, R.id.phoneEt, "13800000003");
        click(reset, R.id.codeBtn);
        type(reset, R.id.validcodeEt, smsCode("13800000003"));
        type(reset, R.id.pwdEt, "newpass");
        type(reset, R.id.repwdEt, "newpas");
        click(reset, R.id.okBtn);
        toast("两次密码不相同，请重新输入");
        type(reset, R.id.repwdEt, "newpass");
        click(reset, R.id.okBtn);
        toast("修改成功");
        finishes(reset);
        // The new password works for a fresh login.
        assertNotNull(login("13800000003", "newpass"));

        // by mail: a new password is sent to the account's address
        reset = StartTest.launch(ResetPasswordActivity.class, new Intent(login, ResetPasswordActivity.class));
        // Choosing the email radio button makes the phone field take an email address.
        click(reset, R.id.resetpwd_rb_email);
        type(reset, R.id.phoneEt, "suqing");
        click(reset, R.id.okBtn);
        toast("邮箱账号格式不正确");
        type(reset, R.id.phoneEt, "suqing@localhost");
        click(reset, R.id.okBtn);
        toast("新密码已发送至您的邮箱");
        // The server keeps the last mail per address. The new password is taken as the last six
        // characters of that mail.
        String mail = server.store().mails.get("suqing@localhost");
        // suqing@localhost belongs to member 13800000002, so the mailed password logs that member
        // in.
        assertNotNull(login("13800000002", mail.substring(mail.length() - 6)));
    }
}
