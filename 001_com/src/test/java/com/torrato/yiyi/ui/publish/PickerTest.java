package com.torrato.yiyi.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.elsavik.activity.ChooseActivity;
import com.example.video.VideoInfo;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends AppTest {
    @Test
    public void photoPickerStopsAtItsLimit() {
        String[] paths = FakeMediaStore.install("DCIM", "a.jpg", "b.jpg", "c.jpg");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class).putExtra("isMore", true)
                .putExtra("paths", new ArrayList<String>()).putExtra("imgSize", 2);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, i).setup().get();
        GridView grid = (GridView) choose.findViewById(R.id.gv_choose);
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("2/2", ((TextView) choose.findViewById(R.id.tv_select_size)).getText().toString());
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals("您已经选满了2", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.tv_select_size).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(Arrays.asList(paths[0], paths[1]), shadowOf(choose).getResultIntent().getStringArrayListExtra("images"));
    }

    @Test
    public void videoPicker() {
        String[] p = FakeMediaStore.install("Movies", "v.mp4");
        com.example.video.MainActivity picker = Robolectric.buildActivity(com.example.video.MainActivity.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gv_video);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        VideoInfo info = (VideoInfo) shadowOf(picker).getResultIntent().getSerializableExtra("info");
        assertEquals(p[0], info.path);
        assertEquals("0:3:20", info.getTime());
    }
}
