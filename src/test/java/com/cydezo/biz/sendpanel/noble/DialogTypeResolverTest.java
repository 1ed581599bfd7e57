/*
 * Builds a DialogTypeResolver in a fresh activity, binds it to the trumpet type, shows it and taps
 * its action button. It then catches the Intent that this tap starts for OpenNobleActivity. renew
 * polls for that start and returns null if none comes. The test checks the extras for a numeric
 * room id and for a non-numeric one.
 */
package com.cydezo.biz.sendpanel.noble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydezo.biz.live.R;
import com.cydezo.module.awesome.activity.OpenNobleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The noble guide dialog of the send panel: its button follows the noble state and opens the noble page. */
@RunWith(RobolectricTestRunner.class)
public class DialogTypeResolverTest {

    private static Intent renew(String roomId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogTypeResolver dialog = new DialogTypeResolver(activity, roomId, "Anchor", "A-7");
        // A count with the trumpet right (level 300 >= 200), renewing monthly.
        dialog.bind(DialogTypeResolver.TYPE_TRUMPET, 300, 1, "1");
        dialog.show();
        TextView action = dialog.findViewById(R.id.btn_do);
        // This is the label the button shows for these bound values.
        assertEquals("续费贵族", action.getText().toString());
        action.performClick();
        // The tap closes the dialog before the noble page is started.
        assertFalse(dialog.isShowing());
        // The start can come after the click returns, so each round drains the looper and checks
        // the shadow application's queue of started activities. It sleeps 20 ms between checks and
        // gives up after 400 rounds, about 8 s.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Returning null makes the caller's assertNotNull fail.
        return null;
    }

    @Test
    public void renewOpensTheNoblePageForThisRoomsAnchorOrFromMineInfo() {
        Intent open = renew("10001");
        assertNotNull(open);
        assertEquals(OpenNobleActivity.class.getName(), open.getComponent().getClassName());
        // The selected noble matches the 300 passed to bind.
        assertEquals(300, open.getIntExtra("OpenNobleActivity:noble_select", -1));
        // Room id "10001" parses to anchor uid 10001, and the from-mine-info value is then 1001.
        assertEquals(10001, open.getIntExtra("OpenNobleActivity:noble_anchor_uid", -1));
        assertEquals(1001, open.getIntExtra("OpenNobleActivity:noble_from_mine_info", -1));

        // Without a numeric room the page opens as from the user's own info.
        open = renew("channel");
        assertNotNull(open);
        assertEquals(0, open.getIntExtra("OpenNobleActivity:noble_anchor_uid", -1));
        assertEquals(1000, open.getIntExtra("OpenNobleActivity:noble_from_mine_info", -1));
    }
}
