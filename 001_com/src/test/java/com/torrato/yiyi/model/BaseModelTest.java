/*
 * Sends real requests from the models to the host in BaseModel.HOSTIP through a callback that only
 * records what it receives. StartOp is seen right after the call, and idleUntil then runs until
 * successful or failed has fired. The tests cover a success, an error answer with its message, a
 * transport failure, and ResultsModel parsing of malformed and string payloads.
 */
package com.torrato.yiyi.model;

import com.torrato.yiyi.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BaseModelTest extends AppTest {

    static class Recorder implements BaseModel.BaseModelIB {
        boolean started;
        Object result;
        ResultsModel failure;

        public void StartOp() {
            started = true;
        }

        public void successful(Object o) {
            result = o;
        }

        public void failed(ResultsModel rm) {
            failure = rm;
        }

        /**
         * This is the stop condition for idleUntil. A success that delivered null would not count
         * as done.
         */
        boolean done() {
            return result != null || failure != null;
        }
    }

    @Test
    public void requestReachesServerAndSucceeds() {
        Recorder r = new Recorder();
        new SystemModel().checkUpdate(r);
        assertTrue(r.started);
        idleUntil(r::done);
        SystemModel sm = (SystemModel) r.result;
        assertNotNull(sm.update_url);
        assertTrue(sm.update_url.startsWith("http://" + BaseModel.HOSTIP + "/"));
    }

    @Test
    public void serverErrorReachesFailedWithItsMessage() {
        Recorder r = new Recorder();
        new MemberModel().login("13800000001", "wrong-password", r);
        idleUntil(r::done);
        assertEquals(0, r.failure.getState());
        assertEquals("用户名或密码错误", r.failure.getErrorMsg());
    }

    @Test
    public void transportFailureIsNetworkTimeout() {
        // Nothing answers on port 1 of the loopback address, and the model reports that failure as
        // state -999.
        BaseModel.HOSTIP = "127.0.0.1:1";
        Recorder r = new Recorder();
        new SystemModel().checkUpdate(r);
        idleUntil(r::done);
        assertEquals(-999, r.failure.getState());
        assertEquals("网络超时", r.failure.getErrorMsg());
    }

    @Test
    public void malformedAnswerIsAnErrorInstance() {
        // Text that is not JSON yields an instance whose state is not 1 rather than throwing.
        assertTrue(ResultsModel.getInstanseFromStr("<html>").getState() != 1);
        assertEquals("abc", ResultsModel.getInstanseFromStr("{\"state\":1,\"datas\":\"abc\"}").getStringDatas());
    }
}
