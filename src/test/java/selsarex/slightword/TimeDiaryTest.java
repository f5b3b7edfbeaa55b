/*
 * Exercises TimeDiary, the entry screen of one diary. It covers saving and showing text entries,
 * recording and playing voice entries, releasing the recorder when the screen is left while
 * recording, recorder failures, refusal for a past diary, and long-press delete. openDiary seeds a
 * diary for the given date in book 1 and opens it through both lists. Recorder and player
 * behaviour come from Robolectric shadows, which @Config swaps per test.
 */
package selsarex.slightword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import selsarex.slightword.db.DBHelper;

/** The text and voice entries of one diary. */
public class TimeDiaryTest extends AppTest {

    /** Opens the book, then taps its only diary. */
    static TimeDiary openDiary(String date) {
        // The book spans yesterday to tomorrow, so diaries dated today or yesterday both open, but
        // only today's accepts new entries.
        DiaryTest.diary(date, R.drawable.weather1, R.drawable.mood1);
        TodayDiary today = DiaryTest.openBook(day(-1), day(1));
        tap(DiaryTest.diaries(today), 0);
        return follow(today, TimeDiary.class);
    }

    static ListView entries(TimeDiary diary) {
        return (ListView) diary.findViewById(R.id.timelist);
    }

    @Test
    public void textEntryIsSavedListedAndShownWithCheeringToasts() {
        TimeDiary diary = openDiary(day(0));
        menu(diary, R.string.worddiary);
        assertEquals(View.VISIBLE, diary.findViewById(R.id.layoutword).getVisibility());
        // The text is saved trimmed, as the WordTime page shows. By the time that page is up, the
        // test expects exactly five toasts, the five checked below.
        type(diary, R.id.word, " so sad, 悲伤 郁闷 烦恼 麻烦 ");
        click(diary, R.id.wordsave);
        assertEquals(View.GONE, diary.findViewById(R.id.layoutword).getVisibility());
        // The row shows the save time as two-digit hours, minutes and seconds.
        String time = text(row(entries(diary), 0), R.id.itemtime);
        assertTrue(time.matches("\\d\\d:\\d\\d:\\d\\d"));

        tap(entries(diary), 0);
        WordTime word = follow(diary, WordTime.class);
        View page = word.getWindow().getDecorView();
        assertEquals("so sad, 悲伤 郁闷 烦恼 麻烦", text(page, R.id.content));
        // The page title joins the diary date and the entry time with an underscore.
        assertEquals(day(0) + "_" + time, text(page, R.id.diaryoftime));
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Be Happy!!!"));
        assertTrue(ShadowToast.showedToast("面向阳光，阴影永远在背后！"));
        assertTrue(ShadowToast.showedToast("保持微笑，可以改善皮肤哦！"));
        assertTrue(ShadowToast.showedToast("风雨后才能见彩虹哦！"));
        assertTrue(ShadowToast.showedToast("加油！实践是检验真理的唯一标准哦！"));
    }

    @Test
    public void voiceEntryIsRecordedListedAndPlayed() throws Exception {
        TimeDiary diary = openDiary(day(0));
        menu(diary, R.string.speakdiary);
        assertEquals(View.VISIBLE, diary.findViewById(R.id.layoutspeak).getVisibility());
        // Pressing speak starts recording to audioPath; the shadow keeps the output path set on
        // the recorder.
        click(diary, R.id.speak);
        String recorded = diary.audioPath;
        assertEquals(recorded, shadowOf(diary.recorder).getOutputPath());
        Thread.sleep(1000); // stop comes in a later second than start
        click(diary, R.id.stop);
        assertEquals("录音完毕", toast());
        // Stopping inserts the file into the media store with its path in DATA, then saves a type
        // 1 entry pointing at the same path.
        assertEquals(recorded, shadowOf(diary.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        HashMap saved = (HashMap) DBHelper.getInstance(diary).getTimeList(day(0), 1).get(0);
        assertEquals(1, saved.get("type"));
        assertEquals(recorded, saved.get("location"));

        // Playback needs a real file and media info for the source: a duration of 1000 ms and no
        // preparation delay.
        assertTrue(new File(recorded).createNewFile());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(entries(diary), 0);
        // Tapping a voice row opens a dialog whose positive button starts playback.
        answer(0, null);
        assertTrue(diary.player.isPlaying());
    }

    @Test
    public void leavingWhileRecordingReleasesTheRecorder() {
        TimeDiary diary = openDiary(day(0));
        menu(diary, R.string.speakdiary);
        click(diary, R.id.speak);
        MediaRecorder recorder = diary.recorder;
        click(diary, R.id.timediaryback);
        leave(diary);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatCannotStartLeavesTheSpeakButtonFree() {
        TimeDiary diary = openDiary(day(0));
        menu(diary, R.string.speakdiary);
        click(diary, R.id.speak);
        assertTrue(diary.findViewById(R.id.speak).isClickable());
        click(diary, R.id.stop);
        assertEquals(0, entries(diary).getCount());
    }

    @Test
    @Config(shadows = EmptyRecording.class)
    public void aRecordingThatCannotStopSavesNoEntry() {
        TimeDiary diary = openDiary(day(0));
        menu(diary, R.string.speakdiary);
        click(diary, R.id.speak);
        click(diary, R.id.stop);
        assertTrue(diary.findViewById(R.id.speak).isClickable());
        assertEquals(0, entries(diary).getCount());
    }

    @Test
    public void entriesAreRefusedForADiaryThatIsNotToday() {
        TimeDiary diary = openDiary(day(-1));
        menu(diary, R.string.worddiary);
        assertEquals(diary.getString(R.string.dateerr), toast());
        assertEquals(View.GONE, diary.findViewById(R.id.layoutword).getVisibility());
        ShadowToast.reset();
        menu(diary, R.string.speakdiary);
        assertEquals(diary.getString(R.string.dateerr), toast());
        assertEquals(View.GONE, diary.findViewById(R.id.layoutspeak).getVisibility());
    }

    @Test
    public void longPressDeletesTheEntryAndItsFile() throws Exception {
        File audio = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "1_b.amr");
        assertTrue(audio.createNewFile());
        DiaryTest.entry(day(0), "08:00:00", 1, "", audio.getPath());
        DiaryTest.entry(day(0), "09:00:00", 0, "kept", "");
        TimeDiary diary = openDiary(day(0));
        assertTrue(longPress(entries(diary), 0));
        answer(0, null);
        assertEquals("删除成功！", toast());
        assertFalse(audio.exists());
        assertEquals(1, entries(diary).getCount());
        assertEquals("09:00:00", text(row(entries(diary), 0), R.id.itemtime));
    }
}
