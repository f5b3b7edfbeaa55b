/*
 * Checks the splash screen's timed hand-off. After the main looper idles three seconds, the next
 * started activity must be DiaryBookActivity and the splash must be finishing.
 */
package selsarex.slightword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the splash opens the diary book list after three seconds. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void splashOpensTheBookListAfterThreeSeconds() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Idling advances the main looper's clock, so work posted with a delay of up to three
        // seconds runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(DiaryBookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Launches the book list with the same intent to confirm it sets up without error.
        Robolectric.buildActivity(DiaryBookActivity.class, next).setup();
    }
}
