/*
 * SQLite storage for diary books, daily diaries, timed diary entries and "ufo" records, reached
 * through one lazily created helper and one cached writable connection. Every public method first
 * calls openDatabase(), then queries or writes one table and turns the cursor rows into HashMaps,
 * lists or simple values for the screens. Rows are tied together by diarybookid and diarydate
 * rather than by foreign keys, so removing a book means calling the per-table delete methods
 * separately. Location lists are read before the matching time entries are deleted, since the rows
 * are gone afterwards.
 */
package selsarex.slightword.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import selsarex.slightword.entity.Diary;
import selsarex.slightword.entity.DiaryBook;
import selsarex.slightword.entity.Time;
import selsarex.slightword.entity.UFO;

public class DBHelper extends SQLiteOpenHelper {
	private final static String SlightWordDB = "SlightWord";
	public static final int VERSION = 1;
	/**
	 * Shared by every caller of getInstance; the public constructor below creates separate helpers
	 * that do not share it.
	 */
	private static DBHelper instance = null;
	/**
	 * Opened once by openDatabase() and then kept for the object's lifetime; no method here closes
	 * it.
	 */
	private SQLiteDatabase db;

	/**
	 * Lazily creates the single helper on first call; later calls ignore their context and return
	 * the same object.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null)
			instance = new DBHelper(context);
		return instance;

	}

	private void openDatabase() {
		if (db == null) {
			db = getWritableDatabase();
		}
	}

	private DBHelper(Context context) {
		super(context, SlightWordDB, null, VERSION);
	}
	
	public DBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// diarybookid is assigned by SQLite; the other three tables carry it only as a plain int
		// column with no constraint linking them.
		String creatediarybook = "create table diarybook(diarybookid integer primary key autoincrement,"
				+ "diaryname text,firstdate text,enddate text,diarypwd text)";
		// diaryid is built by saveDiary from the book id followed by the date, so each book can
		// hold one diary row per date string.
		String creatediary = "create table diary(diaryid text primary key,"
				+ "diarydate text,diarybookid int,weather int,mood int)";
		String createtime = "create table timediary(timeid text primary key,"
				+ "time text,diarydate text,diarybookid int,type int,content text,location text)";
		String createufo = "create table ufo(ufokey text primary key,"
				+ "begintime text,endtime text,type int,content text,location text,tip text,hasreceive int)";
		db.execSQL(creatediarybook);
		db.execSQL(creatediary);
		db.execSQL(createtime);
		db.execSQL(createufo);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all four tables and recreates them empty, so stored diaries and
		// ufo records are lost on upgrade.
		db.execSQL("drop table if exists diarybook");
		db.execSQL("drop table if exists diary");
		db.execSQL("drop table if exists timediary");
		db.execSQL("drop table if exists ufo");
		onCreate(db);
	}

	/**
	 * Every field is trimmed, so a null field in the DiaryBook throws; returns the new row id, or
	 * -1 when the insert fails.
	 */
	public long saveDiaryBook(DiaryBook diarybook) {
		openDatabase();
		ContentValues value = new ContentValues();
		value.put("diaryname", diarybook.diaryName.trim());
		value.put("firstdate", diarybook.diaryFirDate.trim());
		value.put("enddate", diarybook.diaryEndDate.trim());
		value.put("diarypwd", diarybook.diaryPassword.trim());
		return db.insert("diarybook", null, value);
	}

	public long saveDiary(Diary diary) {
		openDatabase();
		ContentValues value = new ContentValues();
		// The key is the id and trimmed date joined with no separator, for example book 12 and
		// date "x" give "12x"; a second save for the same pair fails the primary key and insert
		// returns -1.
		value.put("diaryid", diary.getDiarybookid()
				+ diary.getDiarydate().trim());
		value.put("diarydate", diary.getDiarydate().trim());
		value.put("diarybookid", diary.getDiarybookid());
		value.put("weather", diary.getWeather().trim());
		value.put("mood", diary.getMood().trim());
		return db.insert("diary", null, value);
	}

	/**
	 * Reads every book with no filter or ordering; note the map keys differ from column names:
	 * diaryname becomes "diarybookname", firstdate "firdate", diarypwd "password".
	 */
	public ArrayList getDiaryBookList() {
		openDatabase();
		ArrayList diarybooklist = new ArrayList();
		Cursor cursor = db
				.query("diarybook", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			map.put("diarybookid", cursor.getInt(cursor
					.getColumnIndex("diarybookid")));
			map.put("diarybookname", cursor.getString(cursor
					.getColumnIndex("diaryname")));
			map.put("firdate", cursor.getString(cursor
					.getColumnIndex("firstdate")));
			map.put("enddate", cursor.getString(cursor
					.getColumnIndex("enddate")));
			map.put("password", cursor.getString(cursor
					.getColumnIndex("diarypwd")));
			diarybooklist.add(map);
		}
		cursor.close();
		return diarybooklist;
	}

	/**
	 * One map per diary row of the given book, with keys matching column names; an unknown id
	 * yields an empty list.
	 */
	public ArrayList getDiaryList(int diarybookid) {
		openDatabase();
		ArrayList diarylist = new ArrayList();
		Cursor cursor = db.query("diary", null, "diarybookid=?",
				new String[] { String.valueOf(diarybookid) }, null, null, null);
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			map.put("diaryid", cursor.getInt(cursor.getColumnIndex("diaryid")));
			map.put("diarybookid",
					cursor.getString(cursor.getColumnIndex("diarybookid")));
			map.put("diarydate",
					cursor.getString(cursor.getColumnIndex("diarydate")));
			map.put("weather",
					cursor.getString(cursor.getColumnIndex("weather")));
			map.put("mood", cursor.getString(cursor.getColumnIndex("mood")));
			diarylist.add(map);
		}
		cursor.close();
		return diarylist;
	}
	/**
	 * Returns all timed entries for one book on one exact date string; the date must match as
	 * stored, after the trimming done by saveTimeDiary.
	 */
	public ArrayList getTimeList(String diarydate,int diarybookid){
		openDatabase();
		ArrayList data= new ArrayList();
		Cursor cursor=db.query("timediary",null,"diarydate=? and diarybookid=?",
				new String[] { diarydate,String.valueOf(diarybookid) }, null, null, null);
		while(cursor.moveToNext()){
			HashMap map=new HashMap();
			map.put("timeid", cursor.getInt(cursor.getColumnIndex("timeid")));
			map.put("time", cursor.getString(cursor.getColumnIndex("time")));
			map.put("diarydate", cursor.getString(cursor.getColumnIndex("diarydate")));
			map.put("diarybookid", cursor.getInt(cursor.getColumnIndex("diarybookid")));
			map.put("type", cursor.getInt(cursor.getColumnIndex("type")));
			map.put("content", cursor.getString(cursor.getColumnIndex("content")));
			map.put("location", cursor.getString(cursor.getColumnIndex("location")));
			data.add(map);
			
		}
		cursor.close();
		return data;
	}
	/**
	 * Unlike saveDiaryBook the insert result is discarded, so a duplicate timeid or other failure
	 * is silent to the caller.
	 */
	public void saveTimeDiary(Time timediary) {
		openDatabase();
		ContentValues value = new ContentValues();
		value.put("timeid", timediary.getTimeid().trim());
		value.put("time", timediary.getTime().trim());
		value.put("diarydate", timediary.getDiarydate().trim());
		value.put("diarybookid", timediary.getDiarybookid());
		value.put("type", timediary.getType());
		value.put("content", timediary.getContent().trim());
		value.put("location", timediary.getLocation().trim());
		db.insert("timediary", null, value);
	}

	/**
	 * True only when the book has no diary row for that date, the check to make before saveDiary.
	 */
	public boolean canadddiary(int diarybookid, String diarydate) {
		openDatabase();
		Cursor cursor = db.query("diary", null, "diarybookid=? and diarydate=?",
				new String[] { String.valueOf(diarybookid) , diarydate}, null, null,
				null);
		if (cursor.moveToNext()) {
			cursor.close();
			return false;
		} else {
			cursor.close();
			return true;
		}
	}
	
	/**
	 * Returns an empty map when no ufo row has this key, so callers must check for missing
	 * entries.
	 */
	public HashMap getufocontent(String key) {
		openDatabase();
		HashMap map = new HashMap();
		Cursor cursor = db.query("ufo", null, // 执行查询，并用一个游标返回查询结果
				"ufokey=?", new String[] { key }, null, null, null);
		if (cursor.moveToNext()) {
			map.put("ufokey", cursor.getString(cursor.getColumnIndex("ufokey")));
			map.put("begintime", cursor.getString(cursor.getColumnIndex("begintime")));
			map.put("endtime", cursor.getString(cursor.getColumnIndex("endtime")));
			map.put("type", cursor.getInt(cursor.getColumnIndex("type")));
			map.put("content", cursor.getString(cursor.getColumnIndex("content")));
			map.put("location", cursor.getString(cursor.getColumnIndex("location")));
			map.put("tip", cursor.getString(cursor.getColumnIndex("tip")));
			map.put("hasreceive", cursor.getInt(cursor.getColumnIndex("hasreceive")));
		}
		cursor.close();
		return map;

	}
	public void saveufo(UFO ufo){
		openDatabase();
		ContentValues value = new ContentValues();
		value.put("ufokey", ufo.getUfokey().trim());
		value.put("begintime", ufo.getBegintime().trim());
		value.put("endtime", ufo.getEndtime().trim());
		value.put("type", ufo.getType());
		// content is the only text field stored untrimmed here, unlike saveTimeDiary which trims
		// it.
		value.put("content", ufo.getContent());
		value.put("location", ufo.getLocation().trim());
		value.put("tip", ufo.getTip().trim());
		value.put("hasreceive", ufo.getHasreceive());
		db.insert("ufo", null, value);
	}

	/**
	 * Returns 1 if any book had the name and removes every book with it, 0 otherwise; the result
	 * is not a deleted-row count, and diaries and time entries of the book stay.
	 */
	public int deletediaryByName(String deletename) {
		openDatabase();
		Cursor cursor = db.query("diarybook", null, "diaryname=? ",
				new String[] { deletename }, null, null, null);
		if (cursor.moveToNext()) {
			db.delete("diarybook", "diaryname=? ", new String[] { deletename });
			cursor.close();
			return 1;
		}
		cursor.close();
		return 0;
	}

	/**
	 * The map must hold non-null "diaryname", "firstdate", "enddate" and "diarypwd" values or
	 * toString throws; getDiarybookContentByName returns a map with exactly these keys.
	 */
	public void alterdiaryByName(String altername, HashMap map) {
		openDatabase();
		ContentValues value = new ContentValues();
		value.put("diaryname", map.get("diaryname").toString());
		value.put("firstdate", map.get("firstdate").toString());
		value.put("enddate", map.get("enddate").toString());
		value.put("diarypwd", map.get("diarypwd").toString());
		// Renaming is allowed because the old name selects the row and the new one comes from the
		// map.
		db.update("diarybook", value, "diaryname=? ", new String[] { altername });
	}

	/**
	 * Keys match column names and alterdiaryByName's expected map; no match gives an empty map.
	 */
	public HashMap getDiarybookContentByName(String altername) {
		openDatabase();
		HashMap map = new HashMap();
		Cursor cursor = db.query("diarybook", null, "diaryname=? ",
				new String[] { altername }, null, null, null);
		if (cursor.moveToNext()) {
			map.put("diaryname", cursor.getString(cursor
					.getColumnIndex("diaryname")));
			map.put("firstdate", cursor.getString(cursor
					.getColumnIndex("firstdate")));
			map.put("enddate", cursor.getString(cursor
					.getColumnIndex("enddate")));
			map.put("diarypwd", cursor.getString(cursor
					.getColumnIndex("diarypwd")));
		}
		cursor.close();
		return map;
	}

	public int getIdByDiaryBookName(String deletename) {
		openDatabase();
		// Returned unchanged when the matched row's id column is null.
		int diarybookid = 1;
		Cursor cursor = db.query("diarybook", null, "diaryname=? ",
				new String[] { deletename }, null, null, null);
		cursor.moveToNext();
		System.out.println("Index:"+cursor.getColumnIndex("diarybookid"));
		System.out.println(cursor.isNull(cursor.getColumnIndex("diarybookid")));
		if(!cursor.isNull(cursor.getColumnIndex("diarybookid"))){
			diarybookid=cursor.getInt(cursor.getColumnIndex("diarybookid"));
			System.out.println("Select diarybookid from database id:" + diarybookid);	
		}
		
		cursor.close();
		return diarybookid;
	}
	
	/**
	 * Removes every time entry of the book; run getLocById first if the locations are still
	 * needed.
	 */
	public void deleteTimeDiaryById(int diarybookid) {
		openDatabase();
		Cursor cursor = db.query("timediary", null, "diarybookid=? ",
				new String[] { String.valueOf(diarybookid) }, null, null, null);
		if (cursor.getCount()>0){
			db.delete("timediary", "diarybookid=?", new String[]{String.valueOf(diarybookid)});	
		}
		cursor.close();
	}
	
	/**
	 * Removes every daily diary row of the book; the book row itself is removed separately by
	 * deletediaryByName.
	 */
	public void deleteDiaryById(int diarybookid) {
		openDatabase();
		Cursor cursor = db.query("diary", null, "diarybookid=? ",
				new String[] { String.valueOf(diarybookid) }, null, null, null);
		if (cursor.getCount()>0){
			db.delete("diary", "diarybookid=?", new String[]{String.valueOf(diarybookid)});
		}
		cursor.close();
	}
	
	/**
	 * Collects the location of every time entry of the book, one per row in cursor order, possibly
	 * including nulls.
	 */
	public ArrayList getLocById(int diarybookid) {
		openDatabase();
		ArrayList location = new ArrayList();
		Cursor cursor=db.query("timediary", null, "diarybookid=? ",
				new String[] { String.valueOf(diarybookid) }, null, null, null);
		for (int i=0;i<cursor.getCount();i++){
			cursor.moveToNext();
			location.add(cursor.getString(cursor.getColumnIndex("location")));
			System.out.println("will dele loaction is :"+location.get(i));
		}
		cursor.close();
		return location;
	}
	
	/**
	 * Same as getLocById but limited to one date. Call it before delTimeDiaryByIdAndDate for
	 * the same reason.
	 */
	public ArrayList getLocByIdAndDate(int diarybookID, String diarydate) {
		ArrayList location = new ArrayList();
		openDatabase();
		Cursor cursor = db.query("timediary", null, "diarybookid=? and diarydate=? ",
				new String[] { String.valueOf(diarybookID) , diarydate}, null, null,
				null);
		for (int i=0;i<cursor.getCount();i++){
			cursor.moveToNext();
			location.add(cursor.getString(cursor.getColumnIndex("location")));
			System.out.println("will dele loaction is :"+location.get(i));
		}
		cursor.close();
		return location;
	}
	
	/**
	 * Deletes a single day's time entries for the book; pair with delDiaryByIdAndDate to remove
	 * the whole day.
	 */
	public void delTimeDiaryByIdAndDate(int diarybookID, String diarydate) {
		openDatabase();
		Cursor cursor=db.query("timediary", null, "diarybookid=? and diarydate=?",
				new String[] { String.valueOf(diarybookID),diarydate }, null, null, null);
		if (cursor.getCount()>0){
			db.delete("timediary", "diarybookid=? and diarydate=?", new String[]
					{String.valueOf(diarybookID),diarydate});	
		}
		cursor.close();
	}
	
	public void delDiaryByIdAndDate(int diarybookID, String diarydate) {
		openDatabase();
		Cursor cursor = db.query("diary", null, "diarybookid=? and diarydate=?",
				new String[] { String.valueOf(diarybookID), diarydate }, null, null, null);
		if (cursor.getCount()>0){
			db.delete("diary", "diarybookid=? and diarydate=?", new String[] 
					{String.valueOf(diarybookID),diarydate});
		}
		cursor.close();
	}
	
	/**
	 * Narrows the location lookup to one time value; usually at most one row, but time is not a
	 * key so several can match.
	 */
	public ArrayList getLocByIdAndDateAndTime(int diaryBookId, String diaryDate,
			String time) {
		ArrayList location = new ArrayList();
		openDatabase();
		Cursor cursor = db.query("timediary", null, "diarybookid=? and diarydate=? and time=?",
				new String[] { String.valueOf(diaryBookId) , diaryDate, time}, null, null,
				null);
		for (int i=0;i<cursor.getCount();i++){
			cursor.moveToNext();
			location.add(cursor.getString(cursor.getColumnIndex("location")));
		}
		cursor.close();
		return location;
	}
	
	/**
	 * Matches book, date and time exactly, the same filter as getLocByIdAndDateAndTime, so that
	 * call should come first.
	 */
	public void delTimeDiaryByIdAndDateAndTime(int diaryBookId,
			String diaryDate, String time) {
		openDatabase();
		Cursor cursor = db.query("timediary", null, "diarybookid=? and diarydate=? and time=?",
				new String[] { String.valueOf(diaryBookId) , diaryDate, time}, null, null,
				null);
		if (cursor.getCount()>0){
			db.delete("timediary", "diarybookid=? and diarydate=? and time=?",
					new String[] { String.valueOf(diaryBookId) , diaryDate, time});
		}
		cursor.close();
	}

	/**
	 * Gives the same answer as keyExists.
	 */
	public boolean isUFO(String key) {
		openDatabase();
		Cursor cursor = db.query("ufo", null, "ufokey=? ",
				new String[] { key }, null, null, null);
		if (cursor.getCount()>0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}

	}
	/**
	 * Exact, case-sensitive name match over all books.
	 */
	public boolean DiaryBookNameIsExist(String deletediarybook) {
		openDatabase();
		Cursor cursor = db.query("diarybook", null, "diaryname=?",
				new String[] { deletediarybook }, null, null, null);
		if (cursor.getCount()>0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
		
	}

	/**
	 * When no book has the name, the initial default value is returned unchanged.
	 */
	public String getPWDByDiaryBookName(String deletediarybook) {
		openDatabase();
		String pwd="";
		Cursor cursor = db.query("diarybook", null, "diaryname=? ",
				new String[] { deletediarybook }, null, null, null);
		if(cursor.moveToNext()) {
			pwd=cursor.getString(cursor.getColumnIndex("diarypwd"));
		}
		cursor.close();
		return pwd;
	}
	
	/**
	 * Only weather and mood change; the row is found by book id and trimmed date, and the return
	 * is the number of rows updated, 0 if none.
	 */
	public int alterDiary(Diary diary){
		openDatabase();
		ContentValues value = new ContentValues();
		String diarydate=diary.getDiarydate().trim();
		String diarybookid=String.valueOf(diary.getDiarybookid());
		value.put("weather", diary.getWeather().trim());
		value.put("mood", diary.getMood().trim());
		return db.update("diary", value, "diarybookid=? and diarydate=?", new String[]{diarybookid,diarydate});
	}
	public boolean keyExists(String key){ 
		openDatabase();
		Cursor cursor=db.query("ufo", null, "ufokey=? ", new String[]{key}, null, null, null);
		if(cursor.moveToNext()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Each map gets a 1-based "order" label such as "3." for the third row read, in the cursor's
	 * unspecified order.
	 */
	public ArrayList getUFOList() {
		openDatabase();
		int i=0;
		ArrayList ufolist = new ArrayList();
		Cursor cursor = db.query("ufo", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			i++;
			HashMap map=new HashMap();
			map.put("ufokey",cursor.getString(cursor.getColumnIndex("ufokey")));
			map.put("order",String.valueOf(i)+".");
			map.put("begintime", cursor.getString(cursor.getColumnIndex("begintime")));
			map.put("endtime", cursor.getString(cursor.getColumnIndex("endtime")));
			String hasRe="";
			int has = cursor.getInt(cursor.getColumnIndex("hasreceive"));
			// hasreceive 1 and 0 map to two display labels; any other value leaves the label
			// empty.
			if(has == 1){
				hasRe = "已接收";
			}else if(has == 0){
				hasRe = "未接收";
			}
			map.put("hasreceive",hasRe);
			ufolist.add(map);
		}
		cursor.close();
		return ufolist;
	}
	/**
	 * Returns null when no ufo has this key; otherwise the first row's location.
	 */
	public String delgetUFOLoc(String key) {
		String location=null;
		openDatabase();
		Cursor cursor=db.query("ufo", null, "ufokey=? ",
				new String[] { key }, null, null, null);
		if(cursor.getCount()>0){
			cursor.moveToNext();
			location=cursor.getString(cursor.getColumnIndex("location"));
		}
		cursor.close();
		return location;
	}


	/**
	 * ufokey is the primary key, so at most one row matches; true only when exactly one row was
	 * deleted.
	 */
	public boolean deleteUFOBykey(String key) {
		openDatabase();
		int i;
		Cursor cursor=db.query("ufo", null, "ufokey=? ",
				new String[] { key }, null, null, null);
		if(cursor.getCount()>0){
			i=db.delete("ufo", "ufokey=? ", new String[] {key});
			if(i==1){
				cursor.close();
				return true;
			}else{
				cursor.close();
				return false;
			}
		}else{
			cursor.close();
			return false;
		}
		
	}
	/**
	 * No check that the key exists; an unknown key updates nothing without error.
	 */
	public void alterUFOHasReceive(String key, int receive) {
		openDatabase();
		ContentValues value = new ContentValues();
		value.put("hasreceive", receive);
		db.update("ufo", value, "ufokey=? ", new String[]{key});
	}

	/**
	 * Counts ufo rows not yet received whose endtime equals nowdate exactly as strings, so the
	 * caller must use the format stored by saveufo.
	 */
	public int checkUFO(String nowdate) {
		openDatabase();
		int i=0;
		Cursor cursor=db.query("ufo", null, "endtime=? and hasreceive=0",
				new String[]{nowdate}, null, null, null);
		while(cursor.moveToNext()){
			i++;
		}
		cursor.close();
		return i;
	}


}
