package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Payment: the pay type screen, the channels that answer "not paid", buying a video, vouchers. */
public class PaymentTest extends AppTest {

    /** Logs the member in through the stand-in, as the login screen does. */
    public static void login(String phone) {
        new MemberModel().login(phone, "123456", new BaseModel.BaseModelIB() {
            public void successful(Object o) {
                DatasStore.setCurMember((MemberModel) o);
            }

            public void failed(ResultsModel rm) {
                throw new AssertionError(rm.getErrorMsg());
            }

            public void StartOp() {
            }
        });
        idleUntil(DatasStore::IsLogin);
    }

    @Test
    public void chooseAPayType() {
        login("13800000002");
        PayTypeActivity screen = Robolectric.buildActivity(PayTypeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_payTypeList);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        assertEquals("微信支付", ((TextView) list.getChildAt(1).findViewById(R.id.tv_payType)).getText().toString());
        shadowOf(list).performItemClick(2);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("ylpay", ((PayModel) shadow.getResultIntent().getSerializableExtra("info")).payment_code);
    }
}
