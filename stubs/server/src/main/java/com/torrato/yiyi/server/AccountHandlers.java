// Backend stand-in: member account calls (SMS codes, register, login, third-party login, passwords, member info, feedback).
package com.torrato.yiyi.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Members: SMS codes, register, login (password or third-party openid), logout, passwords, pay
 * password, member info and feedback.
 */
public final class AccountHandlers {
    /**
     * openid() checks these in this order and takes the first non-blank one. If a call sends both
     * a QQ and a WeChat openid, only the QQ one is used.
     */
    private static final String[] OPENIDS = {"member_qqopenid", "member_wx_openid", "member_sinaopenid"};
    /** Member fields the app never gets. */
    private static final Set<String> PRIVATE = Set.of("member_passwd", "member_paypwd", "member_email", "member_cid",
            "member_qqopenid", "member_wx_openid", "member_sinaopenid");
    /** Counts on the member: field, table, the table's member field (tables other handlers fill). */
    private static final String[][] COUNTS = {
            {"member_attention_count", "friends", "friend_frommid"},
            {"attention_me_count", "friends", "friend_tomid"},
            {"member_favorites", "favorites", "member_id"},
            {"member_carts", "cart", "buyer_id"},
            {"member_order", "orders", "buyer_id"},
            {"member_vouchers", "vouchers", "voucher_owner_id"},
    };
    /**
     * Used only by findPassword to make the six-digit replacement password.
     */
    private static final Random RANDOM = new Random();

    private AccountHandlers() {
    }

    /**
     * Each path maps to one handler. Map.put replaces any handler already stored under the same
     * path.
     */
    public static void register(Map<String, Handler> routes) {
        routes.put("login/registidentifycode", AccountHandlers::registCode);
        routes.put("login/forgetidentifycode", AccountHandlers::forgetCode);
        routes.put("login/identifycode", AccountHandlers::normalCode);
        routes.put("login/checkIdentifyCode", AccountHandlers::checkCode);
        routes.put("login/check_phone", AccountHandlers::checkPhone);
        routes.put("login/index", AccountHandlers::login);
        routes.put("login/register", AccountHandlers::registerMember);
        routes.put("login/third_party_login", AccountHandlers::thirdPartyLogin);
        routes.put("login/find_password", AccountHandlers::findPassword);
        routes.put("logout/index", AccountHandlers::logout);
        routes.put("member_pwd/forget_pwd", AccountHandlers::forgetPwd);
        routes.put("member_index/member_info", AccountHandlers::memberInfo);
        routes.put("member_index/modify_pwd", AccountHandlers::modifyPwd);
        routes.put("member_index/check_paypwd", AccountHandlers::checkPaypwd);
        routes.put("member_index/first_set_paypwd", AccountHandlers::firstSetPaypwd);
        routes.put("member_index/set_paypwd", AccountHandlers::setPaypwd);
        routes.put("member_index/member_feedback", AccountHandlers::feedback);
    }

    /** The member as the app's MemberModel reads it: public fields, avatar as a full URL, counts, and key when given. */
    public static JsonObject memberView(Request r, JsonObject m, String key) {
        // Every non-private field is deep-copied, so the caller can change the result without
        // touching the stored member row.
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : m.entrySet()) {
            if (!PRIVATE.contains(e.getKey())) out.add(e.getKey(), e.getValue().deepCopy());
        }
        // The stored avatar is a relative path, for example /img/avatar7.png as set by
        // registerMember. This line replaces the copied value with r.url of that path.
        out.addProperty("member_avatar", r.url(Store.text(m, "member_avatar")));
        int id = m.get("member_id").getAsInt();
        // Each COUNTS row is {output field, table, member column}. The counts are recounted on
        // every call. For example, if member 7 has three friends rows with friend_frommid 7,
        // member_attention_count is 3.
        for (String[] c : COUNTS) out.addProperty(c[0], r.store.where(c[1], c[2], id).size());
        out.addProperty("member_videos", MineHandlers.videosBought(r.store, id).size());
        // memberInfo passes the request's own key back, while the login paths pass a freshly
        // issued one.
        if (key != null) out.addProperty("key", key);
        return out;
    }

    static JsonObject memberByName(Store store, String name) {
        // The name is trimmed before the lookup, so " 13812345678" finds the same member. A null
        // name returns null without a store lookup.
        return name == null ? null : store.find("members", "member_name", name.trim());
    }

    private static String phone(Request r) {
        String phone = r.required("username", "请输入手机号");
        // matches() must cover the whole string: a 1 followed by exactly 10 digits. 13812345678
        // passes, while 2381234567 or a value with spaces fails.
        if (!phone.matches("1\\d{10}")) throw new ApiError("请输入正确手机号");
        return phone;
    }

    private static void checkCaptcha(Request r, String phone, String field) {
        // The code is only checked here, not used up. Callers that finish an action
        // (registerMember, forgetPwd, setPaypwd) remove it themselves afterwards.
        if (!r.store.checkSmsCode(phone, r.required(field, "请输入验证码"))) throw new ApiError("验证码错误");
    }

    /** A new password and its confirmation: both given, equal, at least 6 characters. */
    private static String newPassword(Request r, String field, String confirmField) {
        // The checks run in order: present, then equal to the confirmation, then length. So "abc"
        // against "abd" reports the mismatch, and "abc" against "abc" reports the length. A
        // missing confirmation makes param return null, and equals(null) is false.
        String pwd = r.required(field, "请输入密码");
        if (!pwd.equals(r.param(confirmField))) throw new ApiError("两次密码不相同，请重新输入");
        if (pwd.length() < 6) throw new ApiError("密码不能少于6位");
        return pwd;
    }

    static Object registCode(Request r) {
        // Refuses phones that are already registered. forgetCode below does the opposite, and
        // normalCode sends a code without either check.
        String phone = phone(r);
        if (memberByName(r.store, phone) != null) throw new ApiError("该手机号已注册");
        r.store.sendSmsCode(phone);
        return "验证码已发送";
    }

    static Object forgetCode(Request r) {
        String phone = phone(r);
        if (memberByName(r.store, phone) == null) throw new ApiError("该手机号未注册");
        r.store.sendSmsCode(phone);
        return "验证码已发送";
    }

    static Object normalCode(Request r) {
        r.store.sendSmsCode(phone(r));
        return "验证码已发送";
    }

    static Object checkCode(Request r) {
        // Leaves the code stored, so registerMember can check the same code again later.
        checkCaptcha(r, phone(r), "identify_code");
        return "1";
    }

    /** state 1 when the phone can still be registered. */
    static Object checkPhone(Request r) {
        if (memberByName(r.store, phone(r)) != null) throw new ApiError("该手机号已注册");
        return "该手机号可以注册";
    }

    static Object login(Request r) {
        String name = r.required("username", "请输入用户名");
        String pwd = r.required("password", "请输入密码");
        JsonObject m = memberByName(r.store, name);
        // An unknown name and a wrong password give the same error. The password is compared as
        // plain text with the stored member_passwd.
        if (m == null || !pwd.equals(Store.text(m, "member_passwd"))) throw new ApiError("用户名或密码错误");
        return memberView(r, m, r.store.issueKey(m));
    }

    /** The openid field and value sent by a third-party call, or null. */
    private static String[] openid(Request r) {
        for (String f : OPENIDS) {
            String v = r.param(f);
            if (v != null && !v.trim().isEmpty()) return new String[]{f, v.trim()};
        }
        return null;
    }

    /** Registers a phone account (with an openid bound when one is sent) and logs it in. */
    static Object registerMember(Request r) {
        // Order of checks: phone format, SMS code, password rules, phone not taken, and then the
        // openid not bound to another member.
        String phone = phone(r);
        checkCaptcha(r, phone, "captcha");
        String pwd = newPassword(r, "password", "password_confirm");
        if (memberByName(r.store, phone) != null) throw new ApiError("该手机号已注册");
        String[] oid = openid(r);
        if (oid != null && r.store.find("members", oid[0], oid[1]) != null) throw new ApiError("该第三方帐号已绑定其他帐号");
        int id = r.store.nextId("members");
        JsonObject m = new JsonObject();
        m.addProperty("member_id", id);
        m.addProperty("member_name", phone);
        m.addProperty("member_passwd", pwd);
        m.addProperty("member_mobile", phone);
        // The nickname is 艺亦 plus the last four digits. For 13812345678, substring(7) gives 5678.
        m.addProperty("member_nick", "艺亦" + phone.substring(7));
        // The avatar path uses the new id. memberView turns it into a full URL.
        m.addProperty("member_avatar", "/img/avatar" + id + ".png");
        m.addProperty("member_sex", 0);
        m.addProperty("member_career", "");
        m.addProperty("member_cityname", "");
        m.addProperty("member_cityid", "");
        m.addProperty("member_profile", "");
        m.addProperty("member_personal_resume", "");
        m.addProperty("available_predeposit", 0.0);
        m.addProperty("member_ava_yimi", 0);
        m.addProperty("member_rec_yimi", 0);
        m.add("member_paypwd", JsonNull.INSTANCE);
        m.addProperty("member_is_vip", 0);
        m.addProperty("member_groupid", "");
        m.addProperty("HX_userName", phone);
        m.addProperty("HX_userPwd", "hx" + phone);
        // Only the one openid field that openid() picked is stored on the new member.
        if (oid != null) m.addProperty(oid[0], oid[1]);
        // The row is added before the code is removed, so the code is only removed once
        // registration has got this far.
        r.store.table("members").add(m);
        r.store.smsCodes.remove(phone);
        return memberView(r, m, r.store.issueKey(m));
    }

    /**
     * Login by openid. With username and password, binds the openid to that account first.
     * An openid bound to no account is refused, and the app then offers binding or registering.
     */
    static Object thirdPartyLogin(Request r) {
        String[] oid = openid(r);
        if (oid == null) throw new ApiError("第三方帐号信息不全");
        JsonObject bound = r.store.find("members", oid[0], oid[1]);
        String name = r.param("username");
        // Without a username, this is a plain openid login and needs an account already bound to
        // it.
        if (name == null || name.trim().isEmpty()) {
            if (bound == null) throw new ApiError("该第三方帐号尚未绑定，请绑定已有帐号或注册");
            return memberView(r, bound, r.store.issueKey(bound));
        }
        JsonObject m = memberByName(r.store, name);
        // String.valueOf turns a missing password into the text null instead of throwing, and that
        // text is then compared with the stored password.
        if (m == null || !String.valueOf(r.param("password")).equals(Store.text(m, "member_passwd"))) {
            throw new ApiError("用户名或密码错误");
        }
        // Binding an openid again to the same account is allowed. Only a different account holding
        // it is refused.
        if (bound != null && bound != m) throw new ApiError("该第三方帐号已绑定其他帐号");
        // addProperty replaces any openid of this kind the account already had. The new binding
        // takes over.
        m.addProperty(oid[0], oid[1]);
        return memberView(r, m, r.store.issueKey(m));
    }

    /** Sends a new password to the account's mail address. */
    static Object findPassword(Request r) {
        String name = r.required("member_name", "请输入手机号或邮箱");
        JsonObject m = memberByName(r.store, name);
        // Looks up by member name first, then falls back to the mail address.
        if (m == null) m = r.store.find("members", "member_email", name.trim());
        if (m == null) throw new ApiError("用户不存在");
        String mail = Store.text(m, "member_email");
        if (mail == null || mail.isEmpty()) throw new ApiError("该帐号未绑定邮箱");
        // nextInt gives 0 to 999999, and %06d pads it. For example, 4821 becomes 004821. The new
        // password replaces the old one before the mail is stored.
        String pwd = String.format("%06d", RANDOM.nextInt(1000000));
        m.addProperty("member_passwd", pwd);
        // The message is kept in the store under the address; no real mail is sent from this code.
        r.store.mails.put(mail, "您的艺亦新密码：" + pwd);
        return "新密码已发送至您的邮箱";
    }

    static Object logout(Request r) {
        // Needs no member lookup. Whatever key parameter came with the request is passed to
        // dropKey as is.
        r.store.dropKey(r.param("key"));
        return "注销成功";
    }

    static Object forgetPwd(Request r) {
        // Unlike registerMember, the registered check comes before the SMS code check here.
        String phone = phone(r);
        JsonObject m = memberByName(r.store, phone);
        if (m == null) throw new ApiError("该手机号未注册");
        checkCaptcha(r, phone, "captcha");
        m.addProperty("member_passwd", newPassword(r, "password", "confirm_password"));
        r.store.smsCodes.remove(phone);
        return "密码重置成功";
    }

    static Object memberInfo(Request r) {
        // r.member() resolves the member for the request, and the request's key is echoed back in
        // the view.
        return memberView(r, r.member(), r.param("key"));
    }

    static Object modifyPwd(Request r) {
        JsonObject m = r.member();
        // The old password has to match first. A missing userpwd becomes the text null through
        // String.valueOf.
        if (!String.valueOf(r.param("userpwd")).equals(Store.text(m, "member_passwd"))) throw new ApiError("原密码错误");
        m.addProperty("member_passwd", newPassword(r, "password", "confirm_password"));
        return "密码修改成功";
    }

    /** "true" when the member has a pay password, else "false". */
    static Object checkPaypwd(Request r) {
        String p = Store.text(r.member(), "member_paypwd");
        // Returns the strings "true" and "false", not JSON booleans.
        return p != null && !p.isEmpty() ? "true" : "false";
    }

    static Object firstSetPaypwd(Request r) {
        JsonObject m = r.member();
        String p = Store.text(m, "member_paypwd");
        // Only a first pay password is set here. Changing one goes through setPaypwd, which needs
        // an SMS code.
        if (p != null && !p.isEmpty()) throw new ApiError("支付密码已设置");
        m.addProperty("member_paypwd", newPassword(r, "paypwd", "confirm_paypwd"));
        return "支付密码设置成功";
    }

    /** Sets the pay password again, with a code sent to the member's own phone. */
    static Object setPaypwd(Request r) {
        JsonObject m = r.member();
        String phone = phone(r);
        // member_name is the phone number for accounts made by registerMember, so the phone must
        // be the member's own.
        if (!phone.equals(Store.text(m, "member_name"))) throw new ApiError("手机号与当前帐号不符");
        checkCaptcha(r, phone, "captcha");
        m.addProperty("member_paypwd", newPassword(r, "paypwd", "confirm_paypwd"));
        r.store.smsCodes.remove(phone);
        return "支付密码修改成功";
    }

    static Object feedback(Request r) {
        JsonObject m = r.member();
        String content = r.required("content", "请输入反馈内容");
        JsonObject f = new JsonObject();
        f.addProperty("feedback_id", r.store.nextId("feedback"));
        // Member id and name are copied into the row at submission time. ftime is in Unix seconds.
        f.addProperty("member_id", m.get("member_id").getAsInt());
        f.addProperty("member_name", Store.text(m, "member_name"));
        f.addProperty("content", content);
        f.addProperty("ftime", System.currentTimeMillis() / 1000);
        r.store.table("feedback").add(f);
        return "提交成功，感谢您的反馈";
    }
}
