/*
 * Makes member nicknames inside a piece of text clickable, with each link opening that member's
 * home page. linkText gives every supplied MemberModel a click action and hands the list to
 * TextLinkUtil, which builds the linked text and puts it into the TextView. DynamicLogItemAdapter
 * uses it for each comment line.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkModule implements Serializable {


    private static final long serialVersionUID = -6739005922314696277L;

    /**
     * keyBeans may be null, in which case no links are added but the text is still passed on. Each
     * member object is changed in place: its click action stays attached after this call. That
     * action sends the member's id, nickname, city, career, profile, avatar, key and friend flag
     * as extras, with serTag set to true.
     */
    public static void linkText(String string, TextView textView, List<MemberModel> keyBeans, final Context context) {
        List<MemberModel> linkBeans = new ArrayList<MemberModel>();
        if (keyBeans != null) {
            for (int i = 0; i < keyBeans.size(); i++) {
                final MemberModel linkBean = keyBeans.get(i);
                linkBean.setClickDo(new TextLinkUtil.ClickInterface() {
                    @Override
                    public void clickDo() {
                        Intent intent = new Intent(context, MineHomePageActivity.class);
                        intent.putExtra("member_id", linkBean.member_id);
                        intent.putExtra("member_nick", linkBean.member_nick);
                        intent.putExtra("member_cityname", linkBean.member_cityname);
                        intent.putExtra("member_career", linkBean.member_career);
                        intent.putExtra("member_profile", linkBean.member_profile);
                        intent.putExtra("member_avatar", linkBean.member_avatar);
                        intent.putExtra("key", linkBean.key);
                        intent.putExtra("serTag", true);
                        intent.putExtra("is_friend", linkBean.is_friend);
                        context.startActivity(intent);
                    }
                });
                linkBeans.add(linkBean);
            }
        }//设置超链接
        // The links must be added before show2Text, which is the step that writes the text into
        // textView.
        TextLinkUtil linkUtil = new TextLinkUtil(string);
        linkUtil.addLink(linkBeans);
        linkUtil.show2Text(textView);
    }
}
