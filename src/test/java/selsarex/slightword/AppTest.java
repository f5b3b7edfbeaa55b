package selsarex.slightword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.DiaryBook;

/** Drives the screens as a user does: menus, dialogs, buttons and list rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** DBHelper keeps the first test's context and database; each test starts from its own. */
    @Before
    public void freshDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stores a diary book the way AddNewDiary does. */
    static void book(String name, String first, String end, String password) {
        DiaryBook b = new DiaryBook();
        b.diaryName = name;
        b.diaryFirDate = first;
        b.diaryEndDate = end;
        b.diaryPassword = password;
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).saveDiaryBook(b);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the activity opened last, checking which one it is. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity activity, int title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        menu.findMenuItem(activity.getString(title)).click();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest dialog's field and presses its button. */
    static void answer(int field, String text, int button) {
        AlertDialog d = dialog();
        if (field != 0) {
            ((TextView) d.findViewById(field)).setText(text);
        }
        d.getButton(button).performClick();
        idle();
    }

    static void answer(int field, String text) {
        answer(field, text, DialogInterface.BUTTON_POSITIVE);
    }

    static void pickDate(String date) {
        String[] ymd = date.split("/");
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The date this many days from today, in the app's yyyy/MM/dd form. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** Long-presses a row; true when the press is consumed, so no tap follows it. */
    static boolean longPress(ListView list, int position) {
        boolean consumed = list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
        return consumed;
    }

    /** Destroys the screen, as the system does once it has finished. */
    static void leave(Activity activity) {
        new Instrumentation().callActivityOnDestroy(activity);
    }

    /** A microphone that another app holds: start() fails. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    /** A recording stopped before it captured any audio: stop() fails. */
    @Implements(MediaRecorder.class)
    public static class EmptyRecording extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }
}
