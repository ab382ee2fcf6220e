package com.torrato.yiyi.ui.main.live;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * Watches a live show: plays the host's member_live_url under the room's header (TopFragment) and
 * chat with gifts (ChatFragment). The viewer has joined the show's chat group before this opens
 * (extra "extra_live_data": the host as EnterRoom answered); entering and leaving are announced in
 * the chat, and leaving exits the group.
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {
    public static final String EXTRA_LIVE_DATA = "extra_live_data";

    private MemberModel host;
    private TextView state;
    private ChatFragment chat;
    private TopFragment top;
    private boolean entered, chatShown, giftShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        host = (MemberModel) getIntent().getSerializableExtra(EXTRA_LIVE_DATA);
        // Without a host or a logged-in member there is nothing to join. The screen closes before
        // any fragment is made, so chat stays null, and onStart and leave must cope with that.
        if (host == null || !DatasStore.IsLogin()) {
            ToastUtil.showToast("直播信息不存在...");
            finish();
            return;
        }
        state = (TextView) findViewById(R.id.live_tv_state);
        VideoView video = (VideoView) findViewById(R.id.live_video);
        video.setOnPreparedListener(this);
        video.setOnErrorListener(this);
        // An empty address leaves the state text showing. The header and chat still open, so the
        // viewer can talk while nothing plays.
        if (TextUtils.isEmpty(host.member_live_url)) {
            state.setText("播放地址不存在...");
        } else {
            video.setVideoURI(Uri.parse(host.member_live_url));
            video.start();
        }

        top = new TopFragment();
        // Each fragment gets its own Bundle from args(), with isHost false: this screen is always
        // a viewer's.
        top.setArguments(args());
        chat = new ChatFragment();
        chat.setArguments(args());
        getFragmentManager().beginTransaction().add(R.id.live_top, top, "top").add(R.id.live_chat, chat).commit();

        findViewById(R.id.live_btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift panel is closed before the chat panel switches, so the two are not
                // opened together from this button.
                if (giftShown) toggleGift();
                chatShown = !chatShown;
                if (chatShown) {
                    chat.showWidgets();
                    top.hideWidgets();
                } else {
                    chat.hideWidgets();
                    top.showWidgets();
                }
            }
        });
        findViewById(R.id.live_btn_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGift();
            }
        });
        findViewById(R.id.live_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    private Bundle args() {
        Bundle b = new Bundle();
        b.putBoolean("isHost", false);
        b.putSerializable("MemberModel", host);
        return b;
    }

    private void toggleGift() {
        giftShown = !giftShown;
        if (giftShown) {
            if (chatShown) chat.hideWidgets();
            chat.showGift();
        } else {
            chat.hideGift();
        }
    }

    /** The chat is ready once the fragments' views exist: announce the viewer to the room once. */
    @Override
    protected void onStart() {
        super.onStart();
        // chat is null when onCreate closed early. entered keeps a later onStart, after a return
        // to this screen, from announcing the viewer again.
        if (!entered && chat != null) {
            // The commit in onCreate runs asynchronously. Running it now gives ChatFragment its
            // views before joinOrExit uses them.
            getFragmentManager().executePendingTransactions();
            entered = true;
            MemberModel me = DatasStore.getCurMember();
            chat.joinOrExit("进入了直播间", "222", me);
        }
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    /** Tells the room the viewer left, leaves the chat group and closes the screen. */
    private void leave() {
        MemberModel me = DatasStore.getCurMember();
        // Only a viewer announced as entering is announced as leaving. Leaving the group runs on
        // its own thread so the main thread never waits on it.
        if (entered && me != null) {
            chat.joinOrExit("离开了直播间", "111", me);
            final String groupId = host.member_groupid;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroupManager.getInstance().exitFromGroup(groupId);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // The screen closes at once, whether or not the group exit has finished or succeeded.
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state.setVisibility(View.GONE);
    }

    /** The show cannot be played (ended, or no stream reaches this device): say so, keep the chat. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state.setVisibility(View.VISIBLE);
        state.setText("直播画面暂时无法播放");
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        return true;
    }
}
