/*
 * Checks the replay screen of an ended live show. The screen is started through
 * ReplayActivity.startActivity from a plain activity, plays the given URL in its VideoView, counts
 * one view on the server and finishes when playback completes. The view report is observed in two
 * ways: through live_watch_number of trace 2 in the server store, or through the completed-request
 * count of the HTTP pool when the host refuses connections.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.ui.StartTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching the replay of an ended live show. */
public class ReplayTest extends AppTest {

    /**
     * Looks the row up in the server store on every call, so repeated calls see later changes to
     * it.
     */
    private JsonObject trace(int id) {
        return server.store().find("traces", "trace_id", id);
    }

    /** A feed item of an ended show (is_live 2) opens its replay; it plays to the end and closes. */
    @Test
    public void watchAReplay() {
        String url = "http://" + BaseModel.HOSTIP + "/live/yiyi-2-2.m3u8";
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // The count before the start is kept so that the wait below expects exactly one more view.
        int watched = trace(2).get("live_watch_number").getAsInt();
        ReplayActivity.startActivity(feed, url, 2);
        ActivityController<ReplayActivity> screen = Robolectric.buildActivity(ReplayActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
        ReplayActivity replay = screen.get();
        idleUntil(() -> trace(2).get("live_watch_number").getAsInt() == watched + 1);
        ShadowVideoView video = shadowOf((VideoView) replay.findViewById(R.id.vv_videoview));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // paused under another screen and back: the replay plays on
        screen.pause().resume();
        // A pause followed by a resume must leave the video in the START state and the screen
        // open.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(replay.isFinishing());
        // Calling the completion listener by hand ends playback, and the screen finishes in
        // response.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(replay.isFinishing());
    }

    /** Offline, the replay asks to count the view again five seconds later, and not once closed. */
    @Test
    public void aReplayThatCannotReportItsViewAsksAgainLater() {
        // Port 1 on the local host refuses connections, so every view report fails.
        BaseModel.HOSTIP = "127.0.0.1:1";
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // requestsSent waits until all answers are in, so sent is a settled baseline. The sent + 1
        // check then counts exactly the first report.
        long sent = requestsSent();
        ReplayActivity.startActivity(feed, "http://127.0.0.1:1/live/yiyi-2-2.m3u8", 2);
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals(sent + 1, requestsSent());
        // Advancing the main looper's clock by five seconds sets off one retry, giving sent + 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(sent + 2, requestsSent());
        replay.finish();
        // After finish the clock advances again by the same amount, but no further request is
        // made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(sent + 2, requestsSent());
    }

    @Test
    public void replayWithoutAddressIsRefused() {
        // Uri.EMPTY gives the screen no playable address; it shows the toast below and finishes.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY).setClassName("com.torrato.yiyi", ReplayActivity.class.getName());
        ReplayActivity replay = StartTest.launch(ReplayActivity.class, intent);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("播放地址不存在...", ShadowToast.getTextOfLatestToast());
        assertTrue(replay.isFinishing());
    }
}
