/*
 * Checks CommandFactory.create, which turns text of the form "#Name arg" into a Command and
 * vibrates when one is built. It returns null for any other text. exec then runs the command,
 * which here posts a toast.
 */
package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hidden commands typed into the search box: "#Name arg..." builds the command, which then runs. */
@RunWith(RobolectricTestRunner.class)
public class CommandFactoryTest {

    @Test
    public void typedCommandIsCreatedVibratesAndRuns() {
        Command command = CommandFactory.create("#Analytics shake");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The 100 ms vibration happens at creation, before exec is called.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        command.exec();
        // The toast is posted to the main looper, which has to be drained before the text can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("摇一摇打开超级无敌埋点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainTextBareNamesAndUnknownCommandsCreateNothing() {
        // Each of these gives null: no hash, a space after the hash, a name with no argument, and
        // a name with no matching command.
        assertNull(CommandFactory.create("Analytics shake"));
        assertNull(CommandFactory.create("# Analytics shake"));
        assertNull(CommandFactory.create("#Analytics"));
        assertNull(CommandFactory.create("#NoSuchCommand shake"));
    }
}
