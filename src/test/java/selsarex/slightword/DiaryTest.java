/*
 * Covers one book's diary list in TodayDiary, adding a diary through AddDiary with weather and
 * mood picked from galleries, and deleting or editing a diary by long press. The helpers write
 * book 1's data straight into DBHelper and open the book from the book list. diary() and entry()
 * are also reused by the other test classes. Icons are checked by comparing the drawable resource
 * each ImageView was built from.
 */
package selsarex.slightword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.Diary;
import selsarex.slightword.entity.Time;

/** A book's diaries, adding one, and deleting or editing one by long press. */
public class DiaryTest extends AppTest {

    /** Opens the first book from the book list, as a user does. */
    static TodayDiary openBook(String first, String end) {
        // With a fresh database this book gets id 1, which diary() and entry() hardcode. Having no
        // password, it opens TodayDiary on the first tap.
        book("book", first, end, "");
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        tap((ListView) books.findViewById(R.id.diarylist), 0);
        return follow(books, TodayDiary.class);
    }

    /**
     * Weather and mood take drawable ids, stored as decimal strings, which is how TodayDiary later
     * finds the icons.
     */
    static void diary(String date, int weather, int mood) {
        Diary d = new Diary();
        d.setDiarybookid(1);
        d.setDiarydate(date);
        d.setWeather(String.valueOf(weather));
        d.setMood(String.valueOf(mood));
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).saveDiary(d);
    }

    static void entry(String date, String time, int type, String content, String location) {
        Time t = new Time();
        // The date and time are joined with no separator, so 2020/01/01 with 10:00:00 gives
        // 1_2020/01/0110:00:00.
        t.setTimeid("1_" + date + time);
        t.setTime(time);
        t.setDiarydate(date);
        t.setDiarybookid(1);
        t.setType(type);
        t.setContent(content);
        t.setLocation(location);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).saveTimeDiary(t);
    }

    /**
     * Reads which drawable resource the image was created from, so icons compare as resource ids
     * instead of bitmaps.
     */
    static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks the gallery's item at this position in the open chooser and confirms it. */
    static void choose(int position) {
        // The gallery sits inside the chooser, which is the latest alert dialog.
        Gallery gallery = (Gallery) dialog().findViewById(R.id.imggallery);
        gallery.setSelection(position);
        // Running queued main-thread work lets the selection settle before the chooser is
        // confirmed.
        idle();
        // Passing field 0 skips typing, so this only presses the positive button.
        answer(0, null);
    }

    /** Scrolls the open chooser's gallery to this position, then cancels the chooser. */
    static void browseAndCancel(int position) {
        ((Gallery) dialog().findViewById(R.id.imggallery)).setSelection(position);
        idle();
        // Cancelling instead of confirming must keep the icon chosen earlier.
        dialog().cancel();
        idle();
    }

    static ListView diaries(TodayDiary today) {
        return (ListView) today.findViewById(R.id.todaydiarylist);
    }

    @Test
    public void listShowsEachDiaryWithWeatherMoodAndDate() {
        // Yesterday lies inside the book's range of yesterday to tomorrow, so the diary is listed.
        diary(day(-1), R.drawable.weather3, R.drawable.mood9);
        ListView list = diaries(openBook(day(-1), day(1)));
        View row = row(list, 0);
        assertEquals(day(-1), text(row, R.id.itemtoday));
        assertEquals(R.drawable.weather3, image(row, R.id.itemweather));
        assertEquals(R.drawable.mood9, image(row, R.id.itemmood));
    }

    @Test
    public void addDiaryTakesWeatherAndMoodFromTheGalleriesAndTheListReloads() {
        TodayDiary today = openBook(day(-1), day(1));
        menu(today, R.string.adddiary);
        Intent asked = shadowOf(today).peekNextStartedActivityForResult().intent;
        AddDiary add = follow(today, AddDiary.class);
        assertEquals(day(0), text(add.getWindow().getDecorView(), R.id.nowdate));
        click(add, R.id.weather);
        choose(3);
        click(add, R.id.weather);
        browseAndCancel(8);
        click(add, R.id.mood);
        choose(5);
        View form = add.getWindow().getDecorView();
        assertEquals(R.drawable.weather4, image(form, R.id.weather));
        assertEquals(R.drawable.mood6, image(form, R.id.mood));
        click(add, R.id.diarysure);
        // AddDiary finishes with result 3, the code on which TodayDiary reloads its list.
        assertEquals(3, shadowOf(add).getResultCode());

        // The result is handed back by hand with the peeked request, just as on the book list.
        shadowOf(today).receiveResult(asked, 3, null);
        View row = row(diaries(today), 0);
        assertEquals(day(0), text(row, R.id.itemtoday));
        assertEquals(R.drawable.weather4, image(row, R.id.itemweather));
        assertEquals(R.drawable.mood6, image(row, R.id.itemmood));
    }

    @Test
    public void addDiaryRefusesASecondOneTodayAndABookOutsideToday() {
        diary(day(0), R.drawable.weather1, R.drawable.mood1);
        TodayDiary today = openBook(day(-1), day(1));
        menu(today, R.string.adddiary);
        AddDiary again = follow(today, AddDiary.class);
        click(again, R.id.diarysure);
        assertEquals("今天的日记已经创建了哦或者今天不在日记本的时间范围内哦！", toast());
        assertEquals(5, shadowOf(again).getResultCode());

        // Book 2 is never saved; only its extras are passed, so the date check alone must refuse
        // it.
        AddDiary outside = start(AddDiary.class, new Intent().putExtra("DiarybookID", 2)
                .putExtra("firstdate", day(-9)).putExtra("enddate", day(-2)));
        click(outside, R.id.diarysure);
        assertEquals(5, shadowOf(outside).getResultCode());
        // Book 1 keeps only its seeded diary, and book 2 stays empty.
        assertEquals(1, DBHelper.getInstance(outside).getDiaryList(1).size());
        assertTrue(DBHelper.getInstance(outside).getDiaryList(2).isEmpty());
    }

    @Test
    public void longPressDeletesTheDiaryItsEntriesAndTheirFiles() throws Exception {
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1_a.amr");
        assertTrue(audio.createNewFile());
        diary(day(-1), R.drawable.weather1, R.drawable.mood1);
        entry(day(-1), "09:00:00", 1, "", audio.getPath());
        TodayDiary today = openBook(day(-1), day(1));
        assertTrue(longPress(diaries(today), 0));
        answer(0, null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功！", toast());
        assertEquals(0, diaries(today).getCount());
        assertTrue(DBHelper.getInstance(today).getLocById(1).isEmpty());
        assertFalse(audio.exists());
    }

    @Test
    public void longPressEditsOnlyTodaysDiary() {
        // Rows follow save order, with yesterday's diary at 0 and today's at 1. The negative
        // button means edit. For yesterday's diary it only toasts and starts nothing.
        diary(day(-1), R.drawable.weather1, R.drawable.mood1);
        diary(day(0), R.drawable.weather2, R.drawable.mood2);
        TodayDiary today = openBook(day(-1), day(1));
        longPress(diaries(today), 0);
        answer(0, null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("已过日记记录时间，不能修改哦！", toast());
        assertNull(shadowOf(today).getNextStartedActivity());

        longPress(diaries(today), 1);
        answer(0, null, DialogInterface.BUTTON_NEGATIVE);
        Intent asked = shadowOf(today).peekNextStartedActivityForResult().intent;
        AlterDiary alter = follow(today, AlterDiary.class);
        View form = alter.getWindow().getDecorView();
        // AlterDiary opens showing the saved icons.
        assertEquals(R.drawable.weather2, image(form, R.id.weather));
        click(alter, R.id.weather);
        // The cancelled weather browse keeps weather2. Mood chosen at position 10 becomes mood11,
        // and the later cancelled browse to 20 keeps it.
        browseAndCancel(3);
        click(alter, R.id.mood);
        choose(10);
        click(alter, R.id.mood);
        browseAndCancel(20);
        click(alter, R.id.diaryalter);
        // Result 3 again makes TodayDiary reload, which shows the new mood in row 1.
        assertEquals(3, shadowOf(alter).getResultCode());

        shadowOf(today).receiveResult(asked, 3, null);
        View row = row(diaries(today), 1);
        assertEquals(R.drawable.weather2, image(row, R.id.itemweather));
        assertEquals(R.drawable.mood11, image(row, R.id.itemmood));
    }
}
