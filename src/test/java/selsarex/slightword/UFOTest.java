/*
 * Exercises the time UFO features through real activities under Robolectric, sharing one database
 * and the app files directory across each test. Rows are either seeded straight into the database
 * or sent through the AddUFO screen, and are then read back by key with getufocontent. Tests for
 * getting, listing and the due-today alert open DiaryBookActivity, UFO and UFOList, then check
 * their views, dialogs, toasts, vibration and media player or recorder state.
 */
package selsarex.slightword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import selsarex.slightword.db.DBHelper;

/** Sending, getting, listing and deleting time UFOs, and the due-today alert. */
public class UFOTest extends AppTest {

    /**
     * Each call fetches the singleton for the test application, so rows seeded here and rows
     * written by the activities land in the same database.
     */
    static DBHelper db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Seeds a row directly, bypassing AddUFO. The begin time is fixed at 2020/01/01 and the tip at
     * "wait", which the get tests expect to see on screen and in the early-pickup dialog.
     */
    static void ufo(String key, String end, int type, String content, String location) {
        selsarex.slightword.entity.UFO u = new selsarex.slightword.entity.UFO();
        u.setUfokey(key);
        u.setBegintime("2020/01/01");
        u.setEndtime(end);
        u.setType(type);
        u.setContent(content);
        u.setLocation(location);
        u.setTip("wait");
        db().saveufo(u);
    }

    /** Presses send; on success returns the key that the dialog shows, after closing it. */
    static String send(AddUFO add) {
        click(add, R.id.ufosure);
        // The title must be "The Key:" followed by exactly four lowercase letters, so "The
        // Key:abcd" yields the key "abcd".
        String title = String.valueOf(shadowOf(dialog()).getTitle());
        assertTrue(title, title.matches("The Key:[a-z]{4}"));
        answer(0, null);
        // The send screen is expected to finish only after the key dialog has been answered.
        assertTrue(add.isFinishing());
        return title.substring("The Key:".length());
    }

    @Test
    public void sendTextUfoShowsItsKey() {
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.addufo);
        AddUFO add = follow(books, AddUFO.class);
        click(add, R.id.setendtime);
        pickDate(day(3));
        // The picked date comes back in the same form that day() produces, so the two strings
        // compare equal.
        assertEquals(day(3), text(add.getWindow().getDecorView(), R.id.endtime));
        click(add, R.id.btntip);
        type(add, R.id.tip, "soon");
        click(add, R.id.ufoword);
        assertEquals(View.VISIBLE, add.findViewById(R.id.typeofword).getVisibility());
        // The spaces around the typed text are dropped on save, so " hello future " is stored as
        // "hello future".
        type(add, R.id.wordufo, " hello future ");
        click(add, R.id.wordsave);
        assertEquals(View.GONE, add.findViewById(R.id.thegroup).getVisibility());
        String key = send(add);

        HashMap saved = db().getufocontent(key);
        // The begin time is today's date, taken when the UFO is sent rather than from any field on
        // the screen.
        assertEquals(day(0), saved.get("begintime"));
        assertEquals(day(3), saved.get("endtime"));
        assertEquals("hello future", saved.get("content"));
        assertEquals("soon", saved.get("tip"));
        // Type 0 marks a text UFO, and a new row starts with hasreceive 0.
        assertEquals(0, saved.get("type"));
        assertEquals(0, saved.get("hasreceive"));
    }

    @Test
    public void sendVoiceUfoRecordsToItsKeyAndTakesTheDefaultTip() {
        AddUFO add = record();
        assertEquals(View.VISIBLE, add.findViewById(R.id.typeofradio).getVisibility());
        // Pressing send here stops the recording, which the finished-recording toast confirms.
        click(add, R.id.ufosend);
        assertEquals("录音完毕", toast());
        String key = send(add);
        HashMap saved = db().getufocontent(key);
        assertEquals(1, saved.get("type"));
        // The recording is stored under the files directory as the key plus ".amr", so key abcd
        // gives filesDir/abcd.amr. No tip was typed, so the default tip is saved.
        assertEquals(new File(add.getFilesDir(), key + ".amr").getPath(), saved.get("location"));
        assertEquals("还未到提取时间哦！请耐心！", saved.get("tip"));
    }

    @Test
    public void sendRefusesNoDateAPastDateAndNoContent() {
        AddUFO add = start(AddUFO.class, null);
        // Each press checks one rule in turn: an empty end time, the unparsable text "soon",
        // yesterday's date, and finally a valid tomorrow with no content. None of them saves a row
        // or closes the screen.
        click(add, R.id.ufosure);
        assertEquals("请输入接收时间！", toast());
        type(add, R.id.endtime, "soon");
        click(add, R.id.ufosure);
        assertEquals("请重新输入接收时间！", toast());
        click(add, R.id.setendtime);
        pickDate(day(-1));
        click(add, R.id.ufosure);
        assertEquals("请重新输入接收时间！", toast());
        click(add, R.id.setendtime);
        pickDate(day(1));
        click(add, R.id.ufosure);
        assertEquals("请添加飞碟内容！", toast());
        assertTrue(db().getUFOList().isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void datePickerWritesTwoDigitMonthAndDay() {
        AddUFO add = start(AddUFO.class, null);
        click(add, R.id.setendtime);
        // A single-digit month and day are padded to two digits.
        pickDate("2030/1/5");
        assertEquals("2030/01/05", text(add.getWindow().getDecorView(), R.id.endtime));
    }

    @Test
    public void getUfoChecksTheKeyAndShowsTheTipBeforeItsDay() {
        ufo("abcd", day(2), 0, "hi", "");
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.getufo);
        // An unknown key only shows a toast and starts no activity. The next lookup passes " abcd
        // " and still finds abcd, because the spaces are dropped.
        answer(R.id.ufokey_edit, "zzzz");
        assertEquals("您要获取的飞碟不存在哦！请重新输入key！", toast());
        assertNull(shadowOf(books).getNextStartedActivity());
        menu(books, R.string.getufo);
        answer(R.id.ufokey_edit, " abcd ");
        UFO ufo = follow(books, UFO.class);
        View page = ufo.getWindow().getDecorView();
        assertEquals("abcd", text(page, R.id.ufokey));
        assertEquals("2020/01/01", text(page, R.id.ufofirtime));
        assertEquals(day(2), text(page, R.id.ufoendtime));
        assertEquals("wait", text(page, R.id.ufotipcontent));
        assertEquals("否", text(page, R.id.ufohasreceive));
        // Before the end day, pressing get shows the tip as the message and leaves hasreceive at
        // 0.
        click(ufo, R.id.btngetufo);
        assertEquals("wait", shadowOf(dialog()).getMessage());
        assertEquals(0, db().getufocontent("abcd").get("hasreceive"));
    }

    @Test
    public void getUfoOnItsDayRevealsTextOrPlaysVoiceAndMarksItReceived() throws Exception {
        ufo("text", day(0), 0, "hi", "");
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr");
        // The voice row needs a real file at its location for playback to be attempted.
        assertTrue(audio.createNewFile());
        ufo("voic", day(0), 1, "", audio.getPath());
        UFO text = start(UFO.class, new android.content.Intent().putExtra("key", "text"));
        click(text, R.id.btngetufo);
        assertEquals("hi", shadowOf(dialog()).getMessage());
        assertEquals(1, db().getufocontent("text").get("hasreceive"));

        // Every media source reports a 1000 ms length, so playback ends within the two-second idle
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UFO voice = start(UFO.class, new android.content.Intent().putExtra("key", "voic"));
        click(voice, R.id.btngetufo);
        answer(0, null);
        assertTrue(voice.player.isPlaying());
        assertEquals(1, db().getufocontent("voic").get("hasreceive"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(voice.player.isPlaying());
        // A UFO that has already been received can be played again.
        click(voice, R.id.btngetufo);
        answer(0, null);
        assertTrue(voice.player.isPlaying());
        // Leaving the screen releases the player, which puts it in the END state.
        leave(voice);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice.player).getState());
    }

    /** Opens the send screen on a voice UFO due today and presses record. */
    static AddUFO record() {
        AddUFO add = start(AddUFO.class, null);
        click(add, R.id.setendtime);
        pickDate(day(0));
        click(add, R.id.ufospeak);
        click(add, R.id.uforecord);
        return add;
    }

    @Test
    public void leavingWhileRecordingAUfoReleasesTheRecorder() {
        AddUFO add = record();
        // The recorder reference is taken before leaving, because the release check runs after the
        // activity is gone.
        MediaRecorder recorder = add.recorder;
        click(add, R.id.uforeturn);
        leave(add);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatCannotStartLeavesTheUfoWithoutContent() {
        AddUFO add = record();
        // Under the BusyMicrophone shadow the record button stays clickable, and send then has no
        // content to save.
        assertTrue(add.findViewById(R.id.uforecord).isClickable());
        click(add, R.id.ufosend);
        click(add, R.id.ufosure);
        assertEquals("请添加飞碟内容！", toast());
    }

    @Test
    @Config(shadows = EmptyRecording.class)
    public void aRecordingThatCannotStopLeavesTheUfoWithoutContent() {
        AddUFO add = record();
        click(add, R.id.ufosend);
        // Under the EmptyRecording shadow a failed stop also leaves record clickable and the UFO
        // without content.
        assertTrue(add.findViewById(R.id.uforecord).isClickable());
        click(add, R.id.ufosure);
        assertEquals("请添加飞碟内容！", toast());
    }

    @Test
    public void ufoListNumbersRowsOpensByKeyRefreshesAndDeletes() throws Exception {
        // The audio file is created first so the delete step can prove the file is removed along
        // with the row.
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aaaa.amr");
        assertTrue(audio.createNewFile());
        ufo("aaaa", "2030/01/05", 1, "", audio.getPath());
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.ufolist);
        UFOList ufos = follow(books, UFOList.class);
        ListView list = (ListView) ufos.findViewById(R.id.ufolist);
        View first = row(list, 0);
        // Rows are numbered from 1, with a trailing dot.
        assertEquals("1.", text(first, R.id.order));
        assertEquals("2020/01/01", text(first, R.id.ufotime1));
        assertEquals("2030/01/05", text(first, R.id.ufotime2));
        assertEquals("未接收", text(first, R.id.has));

        // A row inserted after the list has opened appears only once the list is refreshed.
        ufo("bbbb", "2030/02/05", 0, "x", "");
        click(ufos, R.id.ufofresh);
        assertEquals("2.", text(row(list, 1), R.id.order));
        // Tapping a row asks for the key and then opens the UFO screen.
        tap(list, 1);
        answer(R.id.ufokey_edit, "bbbb");
        follow(ufos, UFO.class);

        // Long-pressing and confirming deletes the row and its audio file, so the count drops from
        // 2 to 1.
        assertTrue(longPress(list, 0));
        answer(0, null);
        assertEquals("删除成功！", toast());
        assertFalse(audio.exists());
        assertFalse(db().isUFO("aaaa"));
        assertEquals(1, list.getCount());
    }

    @Test
    public void bookListAnnouncesUnreceivedUfosDueToday() {
        // This UFO is the only one that counts: it is due today and not yet received. "late" is
        // due tomorrow, and "seen" is due today but already marked received, so the message
        // reports 1.
        AddUFO add = start(AddUFO.class, null);
        click(add, R.id.setendtime);
        pickDate(day(0));
        click(add, R.id.ufoword);
        click(add, R.id.wordsave);
        send(add);
        ufo("late", day(1), 0, "x", "");
        ufo("seen", day(0), 0, "x", "");
        db().alterUFOHasReceive("seen", 1);

        start(DiaryBookActivity.class, null);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Opening the book list with a due UFO starts the vibrator as well as showing the dialog.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("您今天有1个飞碟到期，可以提取了哦！", shadowOf(dialog()).getMessage());
    }
}
