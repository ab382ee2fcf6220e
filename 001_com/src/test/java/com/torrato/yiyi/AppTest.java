package com.torrato.yiyi;

import android.os.Looper;

import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.server.StubServer;
import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        BaseModel.HOSTIP = "127.0.0.1:" + server.port();
        // the app's statics live on from test to test in one JVM: start logged out, with no screens
        // of earlier tests in the activity stack or on the event bus, and no sticky events
        DatasStore.setCurMember(null);
        ActivityStack.getInstance().finishAll();
        synchronized (EventBus.getDefault()) {
            for (String name : new String[]{"subscriptions", "stickyEvents"}) {
                Field f = EventBus.class.getDeclaredField(name);
                f.setAccessible(true);
                Object o = f.get(EventBus.getDefault());
                if (o instanceof Map) ((Map<?, ?>) o).clear();
                else ((Collection<?>) o).clear();
            }
        }
        // AsyncTasks work in the thread that starts them, so a tap after one sees its result
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A late answer would reach this test's screens in the next test, logged out there. */
    @After
    public void letAnswersLand() {
        idleUntilAnswered();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper until every HTTP request sent so far, and each one that their answers
     * send, has been answered and handled.
     */
    protected static void idleUntilAnswered() {
        ThreadPoolExecutor http = http();
        // a worker that has taken a request off the queue but not begun it is not counted active:
        // only a worker waiting on the empty queue is idle
        idleUntil(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty()
                && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "xutils-http".equals(t.getName()) && t.getState() != Thread.State.WAITING)
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The number of HTTP requests sent so far, once all of them are answered. */
    protected static long requestsSent() {
        idleUntilAnswered();
        return http().getCompletedTaskCount();
    }

    private static ThreadPoolExecutor http() {
        try {
            Field pool = HttpUtils.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a model call and waits for its answer: the successful object, or the failed ResultsModel. */
    public static Object call(Consumer<BaseModel.BaseModelIB> request) {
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

    /** The message of a refused call. */
    public static String refusal(Consumer<BaseModel.BaseModelIB> request) {
        Object r = call(request);
        if (!(r instanceof ResultsModel)) throw new AssertionError("accepted: " + r);
        return ((ResultsModel) r).getErrorMsg();
    }

    /** The answer of a call that must be accepted. */
    public static Object accepted(Consumer<BaseModel.BaseModelIB> request) {
        Object r = call(request);
        if (r instanceof ResultsModel) throw new AssertionError(((ResultsModel) r).getErrorMsg());
        return r;
    }

    /** Logs the seed member with that phone number in (password 123456), as the login screen does. */
    public static MemberModel login(String phone) {
        accepted(cb -> new MemberModel().login(phone, "123456", cb));
        return DatasStore.getCurMember();
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next intent from started for type (Robolectric records the intents of all activities in one list). */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
