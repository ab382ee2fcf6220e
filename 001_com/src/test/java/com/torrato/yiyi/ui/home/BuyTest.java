package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart, checkout and payment tests. */
public abstract class BuyTest extends AppTest {

    /** Runs a model call and waits for its answer: the successful object, or the failed ResultsModel. */
    public static Object call(java.util.function.Consumer<BaseModel.BaseModelIB> request) {
        Object[] out = new Object[1];
        request.accept(new BaseModel.BaseModelIB() {
            public void successful(Object o) {
                out[0] = o == null ? "" : o;
            }

            public void failed(ResultsModel rm) {
                out[0] = rm;
            }

            public void StartOp() {
            }
        });
        idleUntil(() -> out[0] != null);
        return out[0];
    }

    /** Logs the member in through the stand-in, as the login screen does. */
    public static MemberModel login(String phone) {
        DatasStore.setCurMember((MemberModel) call(cb -> new MemberModel().login(phone, "123456", cb)));
        return DatasStore.getCurMember();
    }

    /** Puts goods into the logged-in member's cart, as the details screen does. */
    public static void addToCart(int goodsId, int quantity) {
        Object r = call(cb -> new CartModel().addToCart(DatasStore.getCurMember().key, String.valueOf(goodsId), quantity, cb));
        if (r instanceof ResultsModel) throw new AssertionError(((ResultsModel) r).getErrorMsg());
    }

    public static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next intent from started for type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the TextView with that id under view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The children of a view group. */
    public static List<View> children(View group) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) out.add(((ViewGroup) group).getChildAt(i));
        return out;
    }
}
