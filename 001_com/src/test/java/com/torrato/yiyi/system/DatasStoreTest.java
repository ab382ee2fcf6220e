/*
 * Logs in through MemberModel, then clears DatasStore's private static curMember by reflection.
 * IsLogin and getCurMember must then fall back to what was stored, and setCurMember(null) logs
 * out.
 */
package com.torrato.yiyi.system;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.model.MemberModel;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DatasStoreTest extends AppTest {

    @Test
    public void loggedInMemberIsKeptAcrossARestart() throws Exception {
        assertFalse(DatasStore.IsLogin());
        assertTrue(call(cb -> new MemberModel().login("13800000001", "123456", cb)) instanceof MemberModel);

        // a restart leaves only what was written to storage
        Field cached = DatasStore.class.getDeclaredField("curMember");
        // The field is private, so access is opened first; the target is null because the field is
        // static.
        cached.setAccessible(true);
        cached.set(null, null);

        assertTrue(DatasStore.IsLogin());
        assertEquals("13800000001", DatasStore.getCurMember().member_name);
        DatasStore.setCurMember(null);
        assertFalse(DatasStore.IsLogin());
    }
}
