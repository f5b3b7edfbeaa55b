/*
 * Drives the diary book list screen through Robolectric. It covers listing stored books, adding,
 * altering and deleting books, opening a book that may have a password, and the extra menu items.
 * Each test seeds the database with the AppTest helpers, starts DiaryBookActivity and works menus,
 * dialogs or rows. It then checks toasts, started intents and DBHelper contents. Books receive ids
 * in save order, so the first book() call is id 1 and the second is id 2; the delete and open
 * tests rely on this.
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
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import selsarex.slightword.db.DBHelper;

/** The diary book list and the screens it opens. */
public class DiaryBookTest extends AppTest {

    /**
     * Looks the list up on each call, so a read after a reload sees the activity's current view.
     */
    private static ListView list(DiaryBookActivity books) {
        return (ListView) books.findViewById(R.id.diarylist);
    }

    @Test
    public void listShowsEveryBook() {
        book("work", "2020/01/01", "2020/12/31", "");
        book("home", day(0), day(3), "pw");
        // A null intent starts the book list the way the launcher would, with no extras.
        ListView list = list(start(DiaryBookActivity.class, null));
        assertEquals(2, list.getCount());
        // row() populates the adapter's views first, so position 1 is the second saved book, and
        // its dates show exactly as stored.
        View second = row(list, 1);
        assertEquals("home", text(second, R.id.itemdiaryname));
        assertEquals(day(0), text(second, R.id.itemfirdate));
        assertEquals(day(3), text(second, R.id.itemenddate));
    }

    /**
     * Adding goes through startActivityForResult, and the list reloads only once result code 1
     * reaches the book screen.
     */
    @Test
    public void newBookIsSavedAndTheListReloads() {
        book("old", "2020/01/01", "2020/12/31", "");
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.addnewdiary);
        // Peeking leaves the intent queued, so follow() can still start AddNewDiary; the peeked
        // request is kept for delivering the result later.
        Intent asked = shadowOf(books).peekNextStartedActivityForResult().intent;
        AddNewDiary add = follow(books, AddNewDiary.class);
        // The start date field is prefilled with today and cannot be chosen here.
        assertEquals(day(0), text(add.getWindow().getDecorView(), R.id.addnewdiaryfirdate));
        type(add, R.id.diaryname, "trip");
        click(add, R.id.chooseenddate);
        pickDate(day(5));
        // The password row stays hidden until setpassword is pressed, and the assertion right
        // after checks that it appears.
        click(add, R.id.setpassword);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layoutPassword).getVisibility());
        type(add, R.id.diarypassword, "secret");
        click(add, R.id.btn_sure);
        assertEquals(1, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        // The two activities are built separately, so the result is handed to the list by hand
        // with the peeked request and code 1, which triggers the reload.
        shadowOf(books).receiveResult(asked, 1, null);
        ListView list = list(books);
        assertEquals(2, list.getCount());
        assertEquals("trip", text(row(list, 1), R.id.itemdiaryname));
        assertEquals("secret", DBHelper.getInstance(books).getPWDByDiaryBookName("trip"));
    }

    /**
     * The test checks each refusal in order: no name, then no end date, then an end date that is
     * not a date, then yesterday. Each gives its own toast, and the screen never finishes.
     */
    @Test
    public void newBookRefusesMissingNameMissingEndAndEndBeforeToday() {
        AddNewDiary add = start(AddNewDiary.class, null);
        click(add, R.id.btn_sure);
        assertEquals("请输入日记本名称！", toast());
        type(add, R.id.diaryname, "trip");
        click(add, R.id.btn_sure);
        assertEquals("请输入日记结束时间！", toast());
        // Free text in the end date field must be refused with the same toast that a past date
        // gets.
        type(add, R.id.enddate, "next friday");
        click(add, R.id.btn_sure);
        assertEquals("请重新输入日记结束时间！", toast());
        click(add, R.id.chooseenddate);
        pickDate(day(-1));
        click(add, R.id.btn_sure);
        assertEquals("请重新输入日记结束时间！", toast());
        assertFalse(add.isFinishing());
    }

    /**
     * An unknown name and a book whose range excludes today give the two alter error toasts, and
     * no edit screen is started.
     */
    @Test
    public void alterRefusesUnknownNameAndBookOutsideToday() {
        book("past", "2020/01/01", "2020/12/31", "");
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.alter);
        answer(R.id.alter_edit, "nothing");
        assertEquals(books.getString(R.string.altererr1), toast());
        menu(books, R.string.alter);
        answer(R.id.alter_edit, "past");
        assertEquals(books.getString(R.string.altererr2), toast());
        assertNull(shadowOf(books).getNextStartedActivity());
    }

    @Test
    public void alterEditsAndSavesTheBook() {
        book("now", day(0), day(2), "pw");
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.alter);
        // The name is typed with spaces around it, so the lookup must trim the input before
        // matching "now".
        answer(R.id.alter_edit, " now ");
        AlertDiaryBook alter = follow(books, AlertDiaryBook.class);
        View form = alter.getWindow().getDecorView();
        assertEquals("now", text(form, R.id.diaryname));
        assertEquals(day(2), text(form, R.id.enddate));
        assertEquals("pw", text(form, R.id.diarypassword));
        type(alter, R.id.diaryname, "later");
        // A non-date end date is refused on save, with the same toast as on AddNewDiary.
        type(alter, R.id.enddate, "someday");
        click(alter, R.id.btn_alert);
        assertEquals("请重新输入日记结束时间！", toast());
        click(alter, R.id.chooseenddate);
        pickDate(day(4));
        type(alter, R.id.diarypassword, "new");
        click(alter, R.id.btn_alert);
        assertEquals(alter.getString(R.string.alterok), toast());

        // After saving, AlertDiaryBook starts a new DiaryBookActivity instead of returning a
        // result.
        ListView list = list(follow(alter, DiaryBookActivity.class));
        assertEquals("later", text(row(list, 0), R.id.itemdiaryname));
        // The two strings are compared as parsed dates rather than as text, so the stored end date
        // only needs to denote the same day.
        assertEquals(new java.util.Date(day(4)), new java.util.Date(text(row(list, 0), R.id.itemenddate)));
        assertEquals("new", DBHelper.getInstance(books).getPWDByDiaryBookName("later"));
    }

    /**
     * "gone" is saved first, so it is book 1, the id that the seeded diary and voice entry belong
     * to. "keep" has no password and must survive.
     */
    @Test
    public void deleteChecksNameAndPasswordThenRemovesEverything() throws Exception {
        book("gone", day(0), day(1), "pw");
        book("keep", day(0), day(1), "");
        DBHelper db = DBHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // A real file lets the test see that deleting the book also removes the entry's audio from
        // disk.
        File audio = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "1_x.amr");
        assertTrue(audio.createNewFile());
        DiaryTest.diary(day(0), R.drawable.weather1, R.drawable.mood1);
        DiaryTest.entry(day(0), "10:00:00", 1, "", audio.getPath());

        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.delete);
        answer(R.id.delete_edit, "nothing");
        assertEquals("您要删除的日记本不存在哦！", toast());
        menu(books, R.string.delete);
        answer(R.id.delete_edit, "gone");
        // A wrong password leaves the book in the database.
        answer(R.id.password_edit, "wrong");
        assertEquals(books.getString(R.string.wrongpwd), toast());
        assertTrue(db.DiaryBookNameIsExist("gone"));

        menu(books, R.string.delete);
        answer(R.id.delete_edit, "gone");
        // "PW" is accepted for the stored "pw", so the password check ignores case.
        answer(R.id.password_edit, "PW");
        assertEquals(books.getString(R.string.deleteok), toast());
        assertFalse(db.DiaryBookNameIsExist("gone"));
        // The deletion empties book 1's diaries and entries and removes the audio file. The list
        // reloads to show only "keep".
        assertTrue(db.getDiaryList(1).isEmpty());
        assertTrue(db.getLocById(1).isEmpty());
        assertFalse(audio.exists());
        assertEquals(1, list(books).getCount());
    }

    /**
     * "locked" is the second book, id 2, and tapping its row asks for the password first. The
     * passwordless first book opens straight away.
     */
    @Test
    public void openingABookAsksItsPasswordWhenItHasOne() {
        book("open", "2020/01/01", "2020/12/31", "");
        book("locked", day(0), day(1), "pw");
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        tap(list(books), 1);
        answer(R.id.password_edit, "bad");
        assertEquals(books.getString(R.string.wrongpwd), toast());
        assertNull(shadowOf(books).getNextStartedActivity());
        tap(list(books), 1);
        answer(R.id.password_edit, "pw");
        Intent today = shadowOf(books).getNextStartedActivity();
        assertEquals(TodayDiary.class.getName(), today.getComponent().getClassName());
        // The intent carries the book id and its date range, which TodayDiary reads on start.
        assertEquals(2, today.getIntExtra("DiarybookID", 0));
        assertEquals(day(0), today.getStringExtra("firstdate"));
        assertEquals(day(1), today.getStringExtra("enddate"));

        // Resetting drops the earlier password dialogs, so a null latest dialog proves that none
        // was shown for the open book.
        ShadowAlertDialog.reset();
        tap(list(books), 0);
        assertNull(dialog());
        TodayDiary open = follow(books, TodayDiary.class);
        // These are the fields TodayDiary set from the intent extras.
        assertEquals(1, open.DiarybookID);
        assertEquals("2020/12/31", open.enddate);
    }

    /**
     * Tell a friend opens an SMS compose intent with no recipient and a fixed body. Illustrate
     * opens a help screen that its back button closes. Update only toasts. Question shows a dialog
     * with a title.
     */
    @Test
    public void menuExtrasTellAFriendIllustrateUpdateAndQuestion() {
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        menu(books, R.string.tellfriend);
        Intent sms = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("微言"));

        menu(books, R.string.illustrate);
        Illustrate help = follow(books, Illustrate.class);
        click(help, R.id.illustrateback);
        assertTrue(help.isFinishing());

        menu(books, R.string.update);
        assertEquals("您所使用的已是该软件最新版本！", toast());
        menu(books, R.string.question);
        assertTrue(dialog().isShowing());
        assertEquals("使用问题", shadowOf(dialog()).getTitle());
    }

    /**
     * The manifest must map the SMS_RECEIVED action to ReceiverSMS, and that broadcast must start
     * no screen.
     */
    @Test
    public void smsReceiverIsRegisteredAndIgnoresWhatItGets() {
        DiaryBookActivity books = start(DiaryBookActivity.class, null);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        assertEquals(ReceiverSMS.class.getName(), books.getPackageManager()
                .queryBroadcastReceivers(sms, 0).get(0).activityInfo.name);
        books.sendBroadcast(sms);
        idle();
        assertNull(shadowOf(books).getNextStartedActivity());
    }
}
