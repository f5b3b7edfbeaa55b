/*
 * Shows the diaries of one diary book as a list read through DBHelper, keyed by the book id passed
 * in the starting intent. A tap opens TimeDiary for that diary's date. A long press offers delete,
 * alter or back: delete removes the stored files and the rows for that book id and date, and alter
 * is allowed only when the diary's date is today. The options menu, which the select button also
 * opens, starts AddDiary. When a started screen returns result code 3, the list is read again and
 * a new adapter is set.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import selsarex.slightword.db.DBHelper;

public class TodayDiary extends Activity {
	private Button todaydiaryback;
	private Button todaydiaryselect;
	private ListView todaylist;
	public int DiarybookID;
	String firdate;
	String enddate;
	SimpleAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, and the custom title layout can
		// only be set after it, so these three calls must stay in this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.todaydiary);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Falls back to book 1 when the caller gives no DiarybookID. The two date strings are not
		// used here except to be passed on to AddDiary from the menu.
		DiarybookID = intent.getIntExtra("DiarybookID", 1);
		firdate=intent.getStringExtra("firstdate");
		enddate=intent.getStringExtra("enddate");
		DiaryListload();

	}
	/**
	 * 加载每本日记里面的日记
	 */
	private void DiaryListload() {
		todaydiaryselect = (Button) findViewById(R.id.todaydiaryselect);
		todaydiaryselect.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Shows the same menu that onCreateOptionsMenu builds, so the button and the menu
				// key lead to the same choices.
				openOptionsMenu();
			}

		});
		todaydiaryback = (Button) findViewById(R.id.todaydiaryback);
		todaydiaryback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				TodayDiary.this.finish();
			}

		});
		todaylist = (ListView) findViewById(R.id.todaydiarylist);
		// Each row map needs the keys weather, mood and diarydate; the adapter copies those three
		// values into the item layout's views in that order.
		ArrayList diarylist = DBHelper.getInstance(this).getDiaryList(
				DiarybookID);
		adapter = new SimpleAdapter(this, diarylist,
				R.layout.diarylist_item, new String[] { "weather", "mood",
						"diarydate" }, new int[] { R.id.itemweather,
						R.id.itemmood, R.id.itemtoday });
		todaylist.setAdapter(adapter);
		
		todaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row map is read back from the adapter, so the diarydate value identifies the
				// diary, not the position or the row id.
				HashMap item = (HashMap) parent.getItemAtPosition(position);
				String diarydate = (String) item.get("diarydate");
				Intent intent = new Intent(TodayDiary.this,
						TimeDiary.class);
				intent.putExtra("DiaryDate", diarydate);
				intent.putExtra("DiarybookID", DiarybookID);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		todaylist.setLongClickable(true);

		todaylist
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						HashMap item = (HashMap) parent.getItemAtPosition(position);
						final String diarydate = (String) item.get("diarydate");
						final String weather = (String) item.get("weather");
						final String mood = (String) item.get("mood");
						AlertDialog.Builder isDelete = new AlertDialog.Builder(
								TodayDiary.this);
						isDelete.setIcon(R.drawable.alert);
						isDelete.setTitle(R.string.deldiarytitle);
						isDelete.setMessage(R.string.deldiarytip);
						isDelete.setPositiveButton(R.string.deletediary,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										// The file paths are looked up first, while the rows for
										// this book id and date still exist. Each path that exists
										// on disk is deleted, and missing files are skipped.
										ArrayList location = DBHelper
												.getInstance(TodayDiary.this)
												.getLocByIdAndDate(DiarybookID,
														diarydate);
										if (location.size() > 0) {
											for (int k = 0; k < location.size(); k++) {
												File file = new File(location
														.get(k).toString());
												if (file.exists()) {
													file.delete();
												}
											}
										}
										// The time-diary rows and the diary row are removed for
										// the same book id and date. The list is then read again
										// and a fresh adapter is set, so the deleted row
										// disappears.
										DBHelper.getInstance(TodayDiary.this)
												.delTimeDiaryByIdAndDate(
														DiarybookID, diarydate);
										DBHelper.getInstance(TodayDiary.this)
												.delDiaryByIdAndDate(
														DiarybookID, diarydate);
										Toast
												.makeText(TodayDiary.this,
														"删除成功！",
														Toast.LENGTH_LONG)
												.show();
										ArrayList diarylist = DBHelper
												.getInstance(TodayDiary.this)
												.getDiaryList(DiarybookID);
										adapter = new SimpleAdapter(
												TodayDiary.this,
												diarylist,
												R.layout.diarylist_item,
												new String[] { "weather",
														"mood", "diarydate" },
												new int[] { R.id.itemweather,
														R.id.itemmood,
														R.id.itemtoday });
										todaylist.setAdapter(adapter);
									}
								});
						isDelete.setNegativeButton(R.string.alterdiary,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										//时间比较
										SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd");
								        // Formatting now as yyyy/MM/dd and parsing it back with
								        // the Date(String) constructor drops the time of day.
								        // compareTo therefore returns 0 only when diarydate, in
								        // the same format, names today. For example, 21:30 today
								        // becomes midnight today and equals a diary dated today.
								        Date curDate=new Date(formatter.format(System.currentTimeMillis()));//获取当前时间
								        Date diarydatedate=new Date(diarydate);
								        System.out.println("curdate:"+curDate.toString());
								        System.out.println("diarydatedate:"+diarydatedate.toString());
								        if(curDate.compareTo(diarydatedate)==0){
											Intent intent = new Intent(
													TodayDiary.this,
													AlterDiary.class);
											intent.putExtra("DiarybookID",DiarybookID);
											intent.putExtra("diarydate", diarydate);
											intent.putExtra("weather", weather);
											intent.putExtra("mood", mood);
											// Started with request code 0, so onActivityResult can
											// reload the list when the edit screen returns code 3.
											startActivityForResult(intent, 0);
											overridePendingTransition(R.anim.fade,R.anim.hold);
										}else{
											Toast.makeText(TodayDiary.this, "已过日记记录时间，不能修改哦！", Toast.LENGTH_LONG).show();
										}
									}
								});
						isDelete.setNeutralButton(R.string.back,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {

									}
								});
						isDelete.create().show();
						// Consumed, so the tap that ends the press does not open the diary too.
						return true;
					}
				});

	}
	/**
	 * 增加书写日记菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(R.string.adddiary).setIcon(R.drawable.gvbook2)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						Intent intent = new Intent(TodayDiary.this,
								AddDiary.class);
						intent.putExtra("DiarybookID", DiarybookID);
						intent.putExtra("firstdate",firdate);
						intent.putExtra("enddate",enddate);
						// Request code 0 is shared with the edit screen, and onActivityResult
						// handles results from both screens the same way.
						startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						return true;
					}
				});
		menu.add(R.string.back).setIcon(R.drawable.back)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						TodayDiary.this.finish();
						return false;
					}

				});
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("back success!");
		// Only request 0 with result 3 rebuilds the list. Any other result, including a cancelled
		// child screen, leaves the current rows shown.
		if (requestCode == 0) {
			System.out.println("requestCode!");
			if (resultCode == 3) {
				ArrayList diarylist = DBHelper.getInstance(this).getDiaryList(
						DiarybookID);
				adapter = new SimpleAdapter(this, diarylist,
						R.layout.diarylist_item, new String[] { "weather",
								"mood", "diarydate" }, new int[] {
								R.id.itemweather, R.id.itemmood, R.id.itemtoday });
				todaylist.setAdapter(adapter);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
