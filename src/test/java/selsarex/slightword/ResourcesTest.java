/*
 * Checks the generated R class against the packaged resource table. Every static int in every
 * public nested class of R must resolve back to its own type and name, and every layout must
 * inflate without a parent.
 */
package selsarex.slightword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R.java is kept as written: every value must name its own resource in the packaged table. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyIdInRResolvesToItsOwnName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                // The field's path is both the message and the expected value, so layout/main must
                // come back as layout/main. An id that is not in the table throws
                // NotFoundException and fails the test.
                assertEquals(type.getSimpleName() + "/" + f.getName(),
                        type.getSimpleName() + "/" + f.getName(),
                        res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (Field f : R.layout.class.getFields()) {
            // Inflating with a null root tests each layout on its own; an unknown view class or
            // bad attribute throws and fails the test.
            assertNotNull(f.getName(), inflater.inflate(f.getInt(null), null));
        }
    }
}
