/*
 * Drives a ColorDanmuAdapter inside a horizontal RecyclerView in a Robolectric activity and
 * records each TextAttribe it broadcasts locally under "ACTION_DANMU_COLOR_SELECTED". setUp
 * registers the receiver before the adapter gets data, so the pick made when the first row is
 * bound is caught too. config builds a model with two colours, and item lays the list out so that
 * view holders exist. The tests check the automatic first pick and a tapped second pick, both with
 * and without a leading text entry.
 */
package com.cydezo.biz.sendpanel.danmu.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.live.R;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.TextAttribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour row of the danmu panel: the picked colour goes to the sender as the danmu's text attribute. */
@RunWith(RobolectricTestRunner.class)
public class ColorDanmuAdapterTest {
    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00FF00;
    /**
     * Filled in broadcast order: index 0 is the pick made when the data is bound and index 1 is
     * the tapped one. JUnit builds a new test instance for each test, so the list starts empty.
     */
    private final List<TextAttribe> picked = new ArrayList<>();
    private RecyclerView list;
    private ColorDanmuAdapter adapter;

    @Before
    public void setUp() {
        // LocalBroadcastManager delivers on the main looper, so picked only fills after that
        // looper is idled, which is why every test idles before it asserts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra key must match the one the adapter writes; with another key every
                // entry recorded here would be null.
                picked.add((TextAttribe) intent.getSerializableExtra("text_attribe"));
            }
        }, new IntentFilter("ACTION_DANMU_COLOR_SELECTED"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ColorDanmuAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    /**
     * Sets the user's amount and adds RED then GREEN, each with its hex string without leading
     * zeros, for example GREEN gives "ff00" and RED gives "ff0000".
     */
    private static DanmuColorConfigModel config(int amount) {
        DanmuColorConfigModel config = new DanmuColorConfigModel();
        config.data = new DanmuColorConfigModel.DataBean();
        config.data.user = new DanmuColorConfigModel.DataBean.UserBean();
        config.data.user.amount = amount;
        config.data.colors = new ArrayList<>();
        for (int colorNo : new int[]{RED, GREEN}) {
            DanmuColorConfigModel.DataBean.ColorsBean bean = new DanmuColorConfigModel.DataBean.ColorsBean();
            bean.colorNo = colorNo;
            bean.color = Integer.toHexString(colorNo);
            config.data.colors.add(bean);
        }
        return config;
    }

    /**
     * Measures the list at exactly 1080 by 200, lays it out and drains the looper.
     * findViewHolderForAdapterPosition returns null for a position that was not laid out, and this
     * line would then throw.
     */
    private View item(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFirstColourIsPickedThenTheTappedOne() {
        // Amount 3 and a second argument of 0 give rows for the two colours only, and binding them
        // picks RED on its own.
        adapter.setData(config(3), 0);
        // The view is kept so that it can be checked after another row is tapped.
        View red = item(0).findViewById(R.id.sdv_color_danmu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertEquals(RED, (int) picked.get(0).color);
        assertTrue(picked.get(0).hasAmount);

        item(1).findViewById(R.id.sdv_color_danmu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GREEN, (int) picked.get(1).color);
        assertEquals(GREEN, adapter.selectedColorNo);
        // Tapping GREEN must unselect the row that was picked first.
        assertFalse(red.isSelected());
    }

    @Test
    public void withTheTextEntryTheColoursMoveOneOnAndTheTextHasNoColour() {
        // A second argument of 1 puts a text entry in front, so the count is 2 colours plus 1.
        adapter.setData(config(3), 1);
        assertEquals(3, adapter.getItemCount());
        // Only laying the list out is needed: binding the text entry sends a pick with no colour
        // and no amount.
        item(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertNull(picked.get(0).color);
        assertFalse(picked.get(0).hasAmount);

        // With the text entry at 0, position 1 now holds RED.
        item(1).findViewById(R.id.sdv_color_danmu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RED, (int) picked.get(1).color);
    }
}
