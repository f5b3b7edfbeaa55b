/*
 * Shows the diary books stored through DBHelper and handles what the user does with them. Tapping
 * a row opens TodayDiary, first asking for the password when the book has one. The options menu
 * adds, edits and deletes books, sends or fetches UFO entries, and links to other screens. The
 * list is built in initListView and rebuilt the same way, with a fresh getDiaryBookList result and
 * a new SimpleAdapter, after an add returns result 1 and after a delete succeeds. On each tap the
 * row values go into the fields pwd, diarybookid, firdate and enddate, which the password dialog's
 * callback reads later. On creation, HasUFO counts entries due today and vibrates and alerts when
 * there are any.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import selsarex.slightword.db.DBHelper;

public class DiaryBookActivity extends Activity
{

	// ListView的数据源
	ArrayList diarybookdata;
	// ListView的adapter
	SimpleAdapter adapter;
	// ListView
	ListView diarybooklist;
	// 进入所点击日记本的密码
	String pwd;
	/**
	 * Name typed into the delete dialog, kept in a field so the nested password callback can use
	 * it for the id lookup and the deletion.
	 */
	String deletediarybook = "";
	private EditText delete_edit;
	/**
	 * Password inputs of the open-book and delete dialogs, looked up from the inflated dialog view
	 * only when the confirm button is pressed.
	 */
	private EditText diarybookpwd, deletediarybookpwd;
	// 所点击的日记本ID
	int diarybookid;
	// 日记本选择按钮
	private Button diarybookselect;
	// 所点击日记本的起始时间和结束时间
	String firdate, enddate;
	// 获取飞碟的key输入框
	private EditText keyedit;
	// 退出
	private Button diarybookexit;
	// 日记本修改
	private EditText alter_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The custom title must be requested before setContentView and its layout set after it,
		// because requesting a window feature once content is set throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.diarybook);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		super.onCreate(savedInstanceState);
		// Counts UFO entries due today; any found trigger a vibration and an alert over this
		// screen.
		HasUFO();
		diarybookselect = (Button) findViewById(R.id.diarybookselect);
		diarybookselect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The select button only opens the options menu built in onCreateOptionsMenu.
				openOptionsMenu();
			}
		});
		diarybookexit=(Button)findViewById(R.id.diarybookexit);
		diarybookexit.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			// Exit tries to end the whole app: it asks ActivityManager to restart the package,
			// sends the user to the home screen, then ends the process.
			ActivityManager activityMgr=(ActivityManager)DiaryBookActivity.this.getSystemService(ACTIVITY_SERVICE);  
            activityMgr.restartPackage( DiaryBookActivity.this.getPackageName());  
            Intent startMain = new Intent(Intent.ACTION_MAIN);  
            startMain.addCategory(Intent.CATEGORY_HOME);  
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            DiaryBookActivity.this.startActivity(startMain);  
            System.exit(0);  
            android.os.Process.killProcess(android.os.Process.myPid()); 
            DiaryBookActivity.this.finish();}});
		initListView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		super.onCreateOptionsMenu(menu);
		// Each menu entry gets its own click listener; returning true marks the click as handled.
		MenuItem adddiarybook = menu.add(R.string.addnewdiary).setIcon(
				R.drawable.gvbook2);
		adddiarybook
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						Intent intent = new Intent(DiaryBookActivity.this,
								AddNewDiary.class);
						// Request code 0 is what onActivityResult checks, so the list reloads when
						// AddNewDiary comes back with result 1.
						DiaryBookActivity.this.startActivityForResult(intent,
								0);
						return true;
					}
				});
		MenuItem alterdiarybook = menu.add(R.string.alter).setIcon(
				R.drawable.alert);
		alterdiarybook
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						LayoutInflater factory = LayoutInflater.from(DiaryBookActivity.this);
						final View textEntryView = factory
								.inflate(R.layout.diarybookalter, null);
						AlertDialog.Builder alterDialog = new AlertDialog.Builder(
								DiaryBookActivity.this);
						alterDialog.setIcon(R.drawable.alert);
						alterDialog.setTitle(R.string.alter);
						alterDialog.setView(textEntryView);
						alterDialog.setPositiveButton(
								R.string.sure,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog,
											int which1)
									{
										// The edit field is read at click time, so the trimmed
										// text is whatever the user last typed into this dialog.
										alter_edit = (EditText) textEntryView
												.findViewById(R.id.alter_edit);
										String altername = alter_edit
												.getText().toString().trim();
										DBHelper alterdbHelper = DBHelper
												.getInstance(DiaryBookActivity.this);
										// An empty map means no book has that name; otherwise the
										// map holds the stored values under diaryname, firstdate,
										// enddate and diarypwd.
										HashMap alterdata = alterdbHelper
												.getDiarybookContentByName(altername);
										if (alterdata.isEmpty())
										{
											Toast.makeText(
													DiaryBookActivity.this,
													R.string.altererr1,
													Toast.LENGTH_LONG).show();
										} else
										{
											String date1 = alterdata.get(
													"firstdate").toString();
											String date2 = alterdata.get(
													"enddate").toString();
											java.util.Date da1 = new java.util.Date(
													date1);
											java.util.Date da2 = new java.util.Date(
													date2);
											SimpleDateFormat formatter = new SimpleDateFormat(
													"yyyy/MM/dd");
											// Formatting now as yyyy/MM/dd and parsing it back
											// drops the time of day, so today compares as midnight
											// and can equal a stored date that has no time part.
											java.util.Date curDate = new java.util.Date(
													formatter.format(System
															.currentTimeMillis()));
											// Editing is allowed only while today lies in the
											// book's range with both ends included, which covers a
											// one-day book whose start and end are both today.
											// Example: a range from the 1st to the 10th accepts
											// the 1st and the 10th, and refuses the 11th, which
											// shows altererr2.
											if ((curDate.equals(da1) && curDate
													.before(da2))
													|| (curDate.after(da1) && curDate
															.before(da2))
													|| (curDate.after(da1) && curDate
															.equals(da2))
													|| (curDate.equals(da1) && curDate
															.equals(da2)))
											{
												// All four stored values, the password included, are
												// passed to AlertDiaryBook as strings.
												Intent alter = new Intent(
														DiaryBookActivity.this,
														AlertDiaryBook.class);
												alter.putExtra("diaryname",
														alterdata.get(
																"diaryname")
																.toString());
												alter.putExtra("firstdate",
														alterdata.get(
																"firstdate")
																.toString());
												alter.putExtra("enddate",
														alterdata.get("enddate")
																.toString());
												alter.putExtra("diarypwd",
														alterdata.get(
																"diarypwd")
																.toString());
												startActivity(alter);
											} else
											{
												Toast.makeText(
														DiaryBookActivity.this,
														R.string.altererr2,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									}
								});
						alterDialog.setNegativeButton(
								R.string.back,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog,
											int which1)
									{
									}
								});
						alterDialog.create().show();
						// Returning false leaves the click unconsumed; the dialog is already shown
						// either way.
						return false;
					}
				});
		MenuItem deleteitem = menu.add(R.string.delete).setIcon(
				R.drawable.delete);
		deleteitem
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						LayoutInflater factory = LayoutInflater.from(DiaryBookActivity.this);
						final View textEntryView = factory.inflate(
								R.layout.diarybookdelete, null);
						AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
								DiaryBookActivity.this);
						deleteDialog.setIcon(R.drawable.delete);
						deleteDialog.setTitle(R.string.delete);
						deleteDialog.setView(textEntryView);
						deleteDialog.setPositiveButton(
								R.string.sure,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog,
											int which1)
									{

										delete_edit = (EditText) textEntryView
												.findViewById(R.id.delete_edit);
										String deletename = delete_edit
												.getText().toString().trim();
										deletediarybook = deletename;
										DBHelper deletedbHelper = DBHelper
												.getInstance(DiaryBookActivity.this);
										// Deletion goes in steps: the name must exist, then the
										// typed password must match the book's, and only then are
										// files and records removed.
										boolean isexist = deletedbHelper
												.DiaryBookNameIsExist(deletediarybook);
										if (isexist)
										{
											// This local pwd shadows the field, so the value set
											// by list taps stays unchanged.
											String pwd = deletedbHelper
													.getPWDByDiaryBookName(deletediarybook);
											LayoutInflater factory = LayoutInflater
													.from(DiaryBookActivity.this);
											final View textEntryViewpwd = factory
													.inflate(R.layout.entrypwd,
															null);
											AlertDialog.Builder pwdDialog = new AlertDialog.Builder(
													DiaryBookActivity.this);
											pwdDialog
													.setIcon(R.drawable.alert_dialog_icon);
											pwdDialog
													.setTitle(R.string.entrypwd);
											pwdDialog
													.setView(textEntryViewpwd);
											pwdDialog
													.setPositiveButton(
															R.string.sure,
															new DialogInterface.OnClickListener()
															{
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which2)
																{
																	deletediarybookpwd = (EditText) textEntryViewpwd
																			.findViewById(R.id.password_edit);
																	String password = deletediarybookpwd
																			.getText()
																			.toString()
																			.trim();
																	// The comparison ignores case, so a stored "Abc"
																	// also accepts "abc".
																	if (password
																			.equalsIgnoreCase(pwd))
																	{
																		DBHelper dbHelper = DBHelper
																				.getInstance(DiaryBookActivity.this);
																		// The id is read before the book is deleted by name,
																		// while the name still finds it; the file and record
																		// cleanup below uses this id.
																		int diarybookid = dbHelper
																				.getIdByDiaryBookName(deletediarybook);
																		int status = dbHelper
																				.deletediaryByName(deletediarybook);
																		// A status of 1 means the delete by name took
																		// effect; any other value shows deleteerr and leaves
																		// files and records untouched.
																		if (status == 1)
																		{
																			System.out
																					.println("Diary id :"
																							+ diarybookid);
																			// getLocById returns file paths for the book; each
																			// path that still exists on disk is deleted, and
																			// missing ones are skipped.
																			ArrayList dir = dbHelper
																					.getLocById(diarybookid);
																			System.out
																					.println("Diary direction : "
																							+ dir.toString()
																							+ " Length: "
																							+ dir.size());
																			if (dir
																					.size() > 0)
																			{
																				for (int k = 0; k < dir
																						.size(); k++)
																				{
																					File file = new File(
																							dir.get(
																									k)
																									.toString());
																					if (file
																							.exists())
																					{
																						file.delete();
																					}
																				}
																			}
																			// These id-keyed deletes run after the path lookup,
																			// so the paths are read before any records are
																			// removed.
																			dbHelper
																					.deleteTimeDiaryById(diarybookid);
																			dbHelper
																					.deleteDiaryById(diarybookid);
																			Toast
																					.makeText(
																							DiaryBookActivity.this,
																							R.string.deleteok,
																							Toast.LENGTH_LONG)
																					.show();
																			// Rebuilds the list the same way initListView does,
																			// so the deleted book disappears from the screen.
																			diarybookdata = DBHelper
																					.getInstance(DiaryBookActivity.this)
																					.getDiaryBookList();
																			adapter = new SimpleAdapter(
																					DiaryBookActivity.this,
																					diarybookdata,
																					R.layout.mainlist_item,
																					new String[]
																					{
																							"diarybookname",
																							"firdate",
																							"enddate" },
																					new int[]
																					{
																							R.id.itemdiaryname,
																							R.id.itemfirdate,
																							R.id.itemenddate });
																			diarybooklist
																					.setAdapter(adapter);
																		} else
																		{
																			Toast
																					.makeText(
																							DiaryBookActivity.this,
																							R.string.deleteerr,
																							Toast.LENGTH_LONG)
																					.show();
																		}
																	} else
																	{
																		Toast
																				.makeText(
																						DiaryBookActivity.this,
																						R.string.wrongpwd,
																						Toast.LENGTH_LONG)
																				.show();
																	}
																}
															});
											pwdDialog
													.setNegativeButton(
															R.string.back,
															new DialogInterface.OnClickListener()
															{
																public void onClick(
																		DialogInterface dialog,
																		int whichButton)
																{
																}
															});
											pwdDialog.create();
											pwdDialog.show();
										} else
										{
											// An unknown name only gets a toast saying the book
											// does not exist.
											Toast.makeText(
													DiaryBookActivity.this,
													"您要删除的日记本不存在哦！",
													Toast.LENGTH_LONG).show();
										}
									}
								});
						deleteDialog.setNegativeButton(R.string.back,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton)
									{
									}
								});
						deleteDialog.create().show();
						return false;
					}
				});
		MenuItem addufo = menu.add(R.string.addufo).setIcon(R.drawable.sendufo);
		addufo
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						Intent intent = new Intent(DiaryBookActivity.this,
								AddUFO.class);
						startActivity(intent);
						return false;
					}
				});
		MenuItem getufo = menu.add(R.string.getufo).setIcon(R.drawable.getufo);
		getufo
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						LayoutInflater factory = LayoutInflater
								.from(DiaryBookActivity.this);
						final View textEntryView = factory.inflate(
								R.layout.ufokey, null);
						AlertDialog.Builder keyDialog = new AlertDialog.Builder(
								DiaryBookActivity.this);
						keyDialog.setIcon(R.drawable.alert_dialog_icon);
						keyDialog.setTitle(R.string.key);
						keyDialog.setView(textEntryView);
						keyDialog.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which1)
									{
										keyedit = (EditText) textEntryView
												.findViewById(R.id.ufokey_edit);
										String key = keyedit.getText()
												.toString().trim();
										DBHelper dbHelper = DBHelper
												.getInstance(DiaryBookActivity.this);
										// isUFO checks the trimmed key; only an existing key opens
										// UFO, with the key passed as an extra and the screen
										// fading in.
										boolean exists = dbHelper.isUFO(key);
										if (exists)
										{
											Intent intent = new Intent(
													DiaryBookActivity.this,
													UFO.class);
											intent.putExtra("key", key);
											DiaryBookActivity.this
													.startActivity(intent);
											DiaryBookActivity.this
													.overridePendingTransition(
															R.anim.fade,
															R.anim.hold);
										} else
										{
											Toast
													.makeText(
															DiaryBookActivity.this,
															"您要获取的飞碟不存在哦！请重新输入key！",
															Toast.LENGTH_LONG)
													.show();
										}
									}
								});
						keyDialog.setNegativeButton(R.string.back,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton)
									{
									}
								});
						keyDialog.create().show();
						return false;
					}
				});
		MenuItem ufolist = menu.add(R.string.ufolist).setIcon(
				R.drawable.sendufo);
		ufolist
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						Intent intent = new Intent(DiaryBookActivity.this,
								UFOList.class);
						startActivity(intent);
						return false;
					}
				});
		// smsto: with no number opens a message with no recipient and the sms_body text filled in;
		// setIntent makes the menu item launch it without a listener.
		Uri tofriend = Uri.parse("smsto:");
		menu
				.add(R.string.tellfriend)
				.setIcon(R.drawable.gvbook4)
				.setIntent(
						new Intent(Intent.ACTION_SENDTO, tofriend)
								.putExtra("sms_body",
										"嗨！我正在使用“微言”诶！它是一款特别好用的语音日记本哦！"));
		// Like the SMS item, this one launches its intent directly, opening Illustrate.
		menu.add(R.string.illustrate).setIcon(
				R.drawable.gvbook3).setIntent(
						new Intent(this, Illustrate.class));
		MenuItem update = menu.add(R.string.update).setIcon(R.drawable.gvbook1);
		update
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						// Update only shows a fixed toast saying this is the latest version;
						// nothing is checked.
						Toast.makeText(DiaryBookActivity.this, "您所使用的已是该软件最新版本！",
								Toast.LENGTH_LONG).show();
						return true;
					}
				});
		MenuItem question = menu.add(R.string.question).setIcon(
				R.drawable.gvbook4);
		question
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						// Shows a fixed message asking for feedback by email; the OK button only
						// closes it.
						AlertDialog mDialog = new AlertDialog.Builder(
								DiaryBookActivity.this).setIcon(R.drawable.item)
								.setTitle("使用问题").setMessage(
										"十分感谢您的使用！如果您能抽时间把使用“Slight Word”过程中发现的问题邮件通知“feedback@mail.example”的话，"
												+ "我将不胜感激！同时您将会收到小礼品哦！").setPositiveButton(
										R.string.sure,
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
											}
										}).create();
						mDialog.show();
						return false;
					}
				});
		return true;
	}

	// 获取日记本列表数据 初始化ListView
	public void initListView()
	{
		// Rows show the diarybookname, firdate and enddate keys of each map from getDiaryBookList;
		// the same maps also carry password and diarybookid, which are read on tap.
		diarybooklist = (ListView) findViewById(R.id.diarylist);
		DBHelper dbHelper = DBHelper.getInstance(this);
		diarybookdata = dbHelper.getDiaryBookList();
		adapter = new SimpleAdapter(this, diarybookdata,
				R.layout.mainlist_item, new String[]
				{ "diarybookname", "firdate", "enddate" }, new int[]
				{ R.id.itemdiaryname, R.id.itemfirdate, R.id.itemenddate });
		diarybooklist.setAdapter(adapter);
		diarybooklist
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The tapped row's values are stored in fields rather than locals because
						// the password callback reads them later.
						HashMap item = (HashMap) parent
								.getItemAtPosition(position);
						pwd = (String) item.get("password");
						diarybookid = ((Integer) item.get("diarybookid"))
								.intValue();
						firdate = (String) item.get("firdate");
						enddate = (String) item.get("enddate");
						System.out.println(firdate);
						System.out.println(enddate);
						// An empty password string means the book is unprotected, and the else
						// branch opens it directly.
						if (!pwd.equals(""))
						{
							LayoutInflater factory = LayoutInflater
									.from(DiaryBookActivity.this);
							final View textEntryView = factory.inflate(
									R.layout.entrypwd, null);
							AlertDialog.Builder pwdDialog = new AlertDialog.Builder(
									DiaryBookActivity.this);
							pwdDialog.setIcon(R.drawable.alert_dialog_icon);
							pwdDialog.setTitle(R.string.entrypwd);
							pwdDialog.setView(textEntryView);
							pwdDialog
									.setPositiveButton(
											R.string.sure,
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(
														DialogInterface dialog,
														int which1)
												{
													diarybookpwd = (EditText) textEntryView
															.findViewById(R.id.password_edit);
													String password = diarybookpwd
															.getText()
															.toString()
															.trim();
													// Case-insensitive match against the tapped row's
													// password; on success TodayDiary gets the book id
													// and its date range.
													if (password
															.equalsIgnoreCase(pwd))
													{
														Intent intent = new Intent(
																DiaryBookActivity.this,
																TodayDiary.class);
														intent
																.putExtra(
																		"DiarybookID",
																		diarybookid);
														intent.putExtra(
																"firstdate",
																firdate);
														intent.putExtra(
																"enddate",
																enddate);
														startActivity(intent);
														// The new screen fades in while this one stays in
														// place.
														overridePendingTransition(
																R.anim.fade,
																R.anim.hold);
													} else
													{
														Toast
																.makeText(
																		DiaryBookActivity.this,
																		R.string.wrongpwd,
																		Toast.LENGTH_LONG)
																.show();
													}
												}
											});
							pwdDialog.setNegativeButton(R.string.back,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int whichButton)
										{
										}
									});
							pwdDialog.create();
							pwdDialog.show();
						} else
						{
							// A book without a password opens at once, with the same extras.
							Intent intent = new Intent(DiaryBookActivity.this,
									TodayDiary.class);
							intent.putExtra("DiarybookID", diarybookid);
							intent.putExtra("firstdate", firdate);
							intent.putExtra("enddate", enddate);
							startActivity(intent);
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the add-book launch (request 0) returning result 1 reloads the list; any other
		// result leaves it as is.
		if (requestCode == 0 && resultCode == 1)
		{
			DBHelper dbHelper = DBHelper.getInstance(this);
			diarybookdata = dbHelper.getDiaryBookList();
			adapter = new SimpleAdapter(this, diarybookdata,
					R.layout.mainlist_item, new String[]
					{ "diarybookname", "firdate", "enddate" }, new int[]
					{ R.id.itemdiaryname, R.id.itemfirdate, R.id.itemenddate });
			diarybooklist.setAdapter(adapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void HasUFO()
	{
		// Today formatted as yyyy/MM/dd is the value checkUFO counts due entries against.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		String nowdate = formatter.format(System.currentTimeMillis());
		int count = DBHelper.getInstance(this).checkUFO(nowdate);
		if (count > 0)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The Vibrator pattern alternates off and on times in milliseconds: wait 300, buzz
			// 800, then two zero-length steps. A repeat index of -1 plays it once.
			long[] pattern =
			{ 300, 800, 0, 0 };
			vibrator.vibrate(pattern, -1);
			// The message includes the count of entries due today.
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.gvbook3)
					.setTitle("时间飞碟")
					.setMessage(
							"您今天有" + count + "个飞碟到期，可以提取了哦！")
					.setPositiveButton(
							R.string.sure,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							}).create();
			alertDialog.show();
		}
	}
}
