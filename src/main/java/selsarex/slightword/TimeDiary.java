/*
 * Shows and adds the timed entries of one diary book on one date: typed text entries and voice
 * entries recorded to AMR files. The date and book id come from the starting intent, and the list
 * is loaded from DBHelper and rebuilt after every save and delete. The options menu sets the
 * shared type field and shows the matching input panel. save() then reads type, the text field and
 * audioPath to build and store a Time row. Tapping an entry plays its audio or opens WordTime for
 * text, and a long press deletes every entry at that time, files first.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.Time;

public class TimeDiary extends Activity {
	/**
	 * Rows from getTimeList, each a HashMap read by key: "time" is shown by the adapter, and
	 * "type", "diarydate", "content" and "location" are read when an entry is tapped.
	 */
	ArrayList data;
	SimpleAdapter adapter;
	/**
	 * 0 for text and 1 for voice; only the menu handlers change it, and it starts at 0, so save()
	 * stores text until the voice item has been chosen.
	 */
	private int type = 0;
	
	MediaRecorder recorder;
	/**
	 * Set by the speak handler each time a recording starts, then read by the stop handler for the
	 * media store entry and by save() as the row's location.
	 */
	String audioPath;
	MediaPlayer player;
	
	
	private ListView timelist;
	private Button speak;
	private Button stop;
	private Button btnwordsave;
	private LinearLayout layoutspeak;
	private LinearLayout layoutword;
	private EditText word;
	/**
	 * Filled by save() according to type just before they are copied into the Time row.
	 */
	String content;
	String location;
	
	private Button timediaryselect;
	private Button timediaryback;
	
	private int DiaryBookId;
	private String DiaryDate;
	private String nowdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call
		// must stay first; the title layout can only be applied after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//使用自定义标题栏需要加上该语句
        setContentView(R.layout.timediary);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		super.onCreate(savedInstanceState);
		
		//获取传入数据
		Intent intent = getIntent();
		// The menu handlers compare this with today formatted as yyyy/MM/dd, so new entries can be
		// added only when it matches that text exactly.
		DiaryDate=intent.getStringExtra("DiaryDate");
		// Falls back to book 1 when the intent carries no "DiarybookID" extra.
		DiaryBookId=intent.getIntExtra("DiarybookID", 1);
		
		//初始化按钮
		timediaryselect=(Button)this.findViewById(R.id.timediaryselect);
		timediaryselect.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Shows the two items built in onCreateOptionsMenu, which is how the user switches
				// between the voice and text panels.
				TimeDiary.this.openOptionsMenu();
			}
		});
		timediaryback=(Button)this.findViewById(R.id.timediaryback);
		timediaryback.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		//初始化语音按钮
		speak=(Button)this.findViewById(R.id.speak);
		stop=(Button)this.findViewById(R.id.stop);
		
		//初始化文字
		word=(EditText)this.findViewById(R.id.word);
		layoutspeak=(LinearLayout)this.findViewById(R.id.layoutspeak);
		layoutword=(LinearLayout)this.findViewById(R.id.layoutword);
		btnwordsave=(Button)this.findViewById(R.id.wordsave);
		
		//加载Time
		timelistload();
		
		
		//文字按钮事件
		btnwordsave.setOnClickListener(new View.OnClickListener()
		{					
			public void onClick(View v)
			{
				try 
				{
					// With type 0 this stores the trimmed text; the panel is hidden whether the
					// save worked or not.
					save();
				} catch (Exception e) 
				{
					Toast.makeText(getApplicationContext(), "存储失败！请重新尝试", Toast.LENGTH_LONG).show();
					System.out.println("The auto save err is "+e.toString());
				}
				layoutword.setVisibility(View.GONE);	
			}
		});
		
		//语音按钮事件
	 	speak.setOnClickListener(new View.OnClickListener()
	 	{
	 		public void onClick(View view) 
	 		{
				// Both the stop handler and a failed start set the field back to null, so a fresh
				// recorder is normally built for each recording.
				if (recorder == null)
				{
					recorder = new MediaRecorder();
				}
				// Set path and filename
				audioPath = getFilesDir().getAbsolutePath();
				// The file goes into the app's private files directory, named book id, "_", then
				// the timestamp. HH is the 24-hour field, so morning and evening names differ.
				audioPath = audioPath + "/" + String.valueOf(DiaryBookId)+"_"+ DateFormat.format("yyyyMMdd_HH:mm:ss",Calendar.getInstance(Locale.CHINA)) + ".amr";
				Log.d("Audio filename:", audioPath);
					
				// MediaRecorder needs the source, output format, encoder and output file in this
				// order before prepare(), or it throws IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setOutputFile(audioPath);
				try 
				{
					recorder.prepare();
					recorder.start();
				}
				
				catch (Exception ex)
				{
					Log.e("Audio", "Failed to prepare and start audio recording", ex);
					// Nothing is recording: the recorder goes and the button stays as it was.
					recorder.release();
					recorder = null;
					return;
				}	
				
				// The button keeps this label and stays unclickable until stop resets it, so a
				// second recording cannot be started over a running one.
				speak.setText(R.string.btnspeaking);
				speak.setClickable(false);
	 		}
	 	});
		
		//stop
	 	stop.setOnClickListener(new View.OnClickListener()
	 	{	 	
			public void onClick(View v)
			{
				// A tap does nothing when no recording is running, for example before speak was
				// pressed or after a start failed.
				if (recorder != null) 
				{

		            try
		            {
		            	recorder.stop();
		            } catch (RuntimeException e)
		            {
		            	// Stopped before any audio was captured: there is no usable file to save.
		            	Log.e("Audio", "Failed to stop audio recording", e);
		            	speak.setText(R.string.btnspeak);
		            	speak.setClickable(true);
		            	return;
		            } finally
		            {
		            	// Runs on the early return as well, so the recorder is released whether or
		            	// not stop() succeeded.
		            	recorder.release();
		            	recorder = null;
		            }
		            
		            // The media store entry names the file that the speak handler recorded to.
	        		Log.d("Audio filename:", audioPath);
		            
		            // The initial capacity of 7 matches the seven columns put below.
		            ContentValues values = new ContentValues(7);
		            values.put(MediaStore.MediaColumns.TITLE, "DiaryRecordedAudio");
		            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(audioPath).getName());
		            values.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
		            values.put(MediaStore.Audio.Media.IS_MUSIC, 0);
		            // DATE_ADDED is in seconds, hence the division of the millisecond clock by
		            // 1000.
		            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/amr");
		            values.put(MediaStore.MediaColumns.DATA, audioPath);
		
		            Uri audioUri = TimeDiary.this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		            // Only a successful insert resets the speak button, shows the toast and saves
		            // the diary row.
		            if (audioUri == null) 
		            {
		            	Log.d("Audio", "Content resolver failed");
		            }
		            else 
		            {
		            	Log.d("Audio URI", "Path = " + audioUri.getPath());
		            	
		            	//语音按钮设置
		            	speak.setText(R.string.btnspeak);
		            	speak.setClickable(true);
		            	Toast.makeText(getApplicationContext(), "录音完毕", Toast.LENGTH_LONG).show();
		            	try 
		            	{
		            		// save() reads the path that the speak handler set, so the diary row
		            		// points at the file that was actually recorded.
		            		save();
		            	} catch (Exception e)
		            	{
		            		Toast.makeText(getApplicationContext(), "存储失败！请重新尝试", Toast.LENGTH_LONG).show();
		            	}
		            	// Hidden even when save() failed, so the user has to pick the voice item
		            	// from the menu again.
		            	layoutspeak.setVisibility(View.GONE);
		            }
				}
			}
	 	});
	} 
	
	public void save()
	{
		// Book id, "_", then the full timestamp; book 3 saved at 14:05:09, for instance, gives
		// "3_" followed by the date and "_14:05:09".
		String timeid=DiaryBookId+"_"+DateFormat.format("yyyyMMdd_HH:mm:ss",Calendar.getInstance(Locale.CHINA)); 
		// Only the time of day is kept here; the list shows it, and a long press deletes by it
		// together with book and date.
		String time = DateFormat.format("HH:mm:ss",Calendar.getInstance(Locale.CHINA)).toString();
		// Voice entries carry the recorded file path and no text; text entries carry the trimmed
		// text and an empty path.
		if(type==1)
		{
			content = "";
			location = audioPath;
		}
		else if(type==0)
		{
			content = word.getText().toString().trim();
			location = "";
			
		}
		
		Time timediary = new Time();
		timediary.setTimeid(timeid);
		timediary.setTime(time);
		timediary.setDiarydate(DiaryDate);
		timediary.setDiarybookid(DiaryBookId);
		timediary.setType(type);
		timediary.setContent(content);
		timediary.setLocation(location);
		DBHelper.getInstance(this).saveTimeDiary(timediary);
		
		//加载列表
		data = DBHelper.getInstance(this).getTimeList(DiaryDate,DiaryBookId);
		System.out.println(DiaryDate+" "+DiaryBookId);
		//创建一个simpleadapter
		adapter = new SimpleAdapter(this, 
				data, 
				R.layout.timelist_item, 
				new String[] {"time"}, 
				new int[] {R.id.itemtime});
		//将适配器数据在显示			
		timelist.setAdapter(adapter);
		
		// Cleared after every save, voice saves included, so earlier text does not carry over into
		// the next entry.
		word.setText("");
	}
	
	//列表显示以下内容
	public void timelistload()
	{
			timelist = (ListView)this.findViewById(R.id.timelist);
			//获取列表以供显示
			data = DBHelper.getInstance(this).getTimeList(DiaryDate,DiaryBookId);
			//创建一个simpleadapter
			adapter = new SimpleAdapter(this, 
					data, 
					R.layout.timelist_item, 
					new String[] {"time"}, 
					new int[] {R.id.itemtime});
			//将适配器数据在显示			
			timelist.setAdapter(adapter);
			//列表监听事件
			timelist.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// 得到Item数据
					HashMap map = (HashMap) parent.getItemAtPosition(position);
					
					// The value is unboxed from Integer, so each row map has to hold an Integer
					// under "type".
					int diarytype=(Integer)(map.get("type"));
					String diarydate=(String)(map.get("diarydate"));
					String time=(String)(map.get("time"));
					String content=(String)(map.get("content"));
					final String location=(String)(map.get("location"));
					
					// Voice entries get a player loaded with the file now, and prepare and start
					// wait until Play is tapped in the dialog.
					if(diarytype==1)
					{
						// The player of an earlier tap is let go before a new one is made.
						if (player != null)
						{
							player.release();
						}
						// Kept in a field so a later tap or onDestroy can release it.
						player = new MediaPlayer();
						File audiofile = new File(location);
						try 
						{
							// setDataSource takes its own copy of the descriptor, so the stream
							// can be closed at once.
							FileInputStream in = new FileInputStream(audiofile);
							try
							{
								player.setDataSource(in.getFD());
							}
							finally
							{
								in.close();
							}
						}
						catch (FileNotFoundException e1) 
						{
							e1.printStackTrace();
						}
						catch (IllegalArgumentException e) 
						{
							e.printStackTrace();
						} catch (IllegalStateException e) 
						{
							e.printStackTrace();
						} catch (IOException e) 
						{
							e.printStackTrace();
						}
						
						//显示播放录音的对话框
						new AlertDialog.Builder(TimeDiary.this)   
						.setIcon(R.drawable.item)   
						.setTitle(diarydate+" "+time)
						.setPositiveButton(R.string.play,   
								new DialogInterface.OnClickListener()
								{
									// prepare() runs on the data source set when the entry was
									// tapped, so a failed setDataSource above shows up here as an
									// exception.
									public void onClick(DialogInterface dialog, int whichButton) 
									{
										try 
										{
										    Log.d("Audio filename:", location);
											player.prepare();
											player.start();
										}
										catch (Exception ex)
										{
											Log.e("Audio", "Playback failed.", ex);
										}
										finally
										{
											// A player that did not start is stopped and released
											// at once; one that is playing stays in the field
											// until the next tap or onDestroy releases it.
											if (!player.isPlaying())
											{	
												player.stop();
												player.release();
											}

										}
									}
						   		})
						.setNegativeButton(R.string.back,   
								new DialogInterface.OnClickListener() 
								{   
									public void onClick(DialogInterface dialog, int whichButton)
									{   
									}
						})   
						.create()
						.show();
					}
					else if(diarytype==0)
					{
						// Text entries open WordTime with the stored text and a label built from
						// date, "_" and time.
						Intent intent =new Intent(TimeDiary.this,WordTime.class);
						intent.putExtra("Content", content);
						intent.putExtra("Time", diarydate+"_"+time);
						startActivity(intent);
						// Called straight after startActivity so the fade animation applies to
						// this transition.
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				}
			});			
			
			//长按列表项删除
			timelist.setLongClickable(true);
			timelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{

				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					//得到Item数据
					@SuppressWarnings("unchecked")
					final String time = (String)((HashMap)parent.getItemAtPosition(position)).get("time");
					
					//弹出删除的警告框
					AlertDialog.Builder isDelete = new AlertDialog.Builder(TimeDiary.this);
					isDelete.setIcon(R.drawable.alert);
					isDelete.setTitle(R.string.deletetimetitle);
					isDelete.setMessage(R.string.deletetime);		
												
					//确认事件
					isDelete.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int which) 
					{
				
						// The files are deleted before the rows, because the rows hold the only
						// record of their paths. Every path stored for this book, date and time is
						// removed.
						//从数据库获取音频文件路径
						ArrayList urllist = DBHelper.getInstance(TimeDiary.this).getLocByIdAndDateAndTime(DiaryBookId, DiaryDate, time);
						 //删除对应的文件
						if(urllist.size()>0)
						{							
								// Paths whose file is already missing are skipped, and the loop
								// does nothing when the list is empty.
								for(int i=0;i<urllist.size();i++)
								{
								  File audiofile = new File(urllist.get(i).toString());
								  if(audiofile.exists())
								  {
									  audiofile.delete();  
								  }
								}
						}
						//删除数据库相应的数据
						DBHelper.getInstance(TimeDiary.this).delTimeDiaryByIdAndDateAndTime(DiaryBookId, DiaryDate, time);
											
						// Shown after the delete call, then the list is read again and a new
						// adapter is bound so the removed entry disappears.
						Toast.makeText(TimeDiary.this, "删除成功！", Toast.LENGTH_LONG).show();				
						//刷新列表
						data = DBHelper.getInstance(TimeDiary.this).getTimeList(DiaryDate,DiaryBookId);
						//创建一个simpleadapter
						adapter = new SimpleAdapter(TimeDiary.this, 
								data, 
								R.layout.timelist_item, 
								new String[] {"time"}, 
								new int[] {R.id.itemtime});
						//将适配器数据在显示			
						timelist.setAdapter(adapter);						
					}
					});
											
					//取消事件
					isDelete.setNegativeButton(R.string.back, new DialogInterface.OnClickListener()
					{
					 public void onClick(DialogInterface dialog, int which) 
					 {
					 }
					});
					isDelete.create().show();
					// Consumed, so the tap that ends the press does not open the entry too.
					return true;
				}
			});
	}
	
	//创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		// Choosing this item opens the voice panel and sets type to 1, but only when the diary
		// date is today.
		menu.add(R.string.speakdiary)   
        .setIcon(R.drawable.gvbook2)   
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) 
				{
					SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy/MM/dd");
				    Date curDate = new Date(System.currentTimeMillis()); 
					// Today in yyyy/MM/dd; the item does its work only when this text equals
					// DiaryDate, otherwise it shows the date error.
					nowdate = formatter.format(curDate);
					
					if(nowdate.equals(DiaryDate))
					{
						layoutspeak.setVisibility(View.VISIBLE);
						layoutword.setVisibility(View.GONE);
						type=1;
					}
					else
					{
						Toast.makeText(TimeDiary.this,R.string.dateerr,Toast.LENGTH_LONG).show();
					}
					
					// Returning false lets the usual menu item handling go on after this listener.
					return false;
				}

			});
		
		// Same date check as the voice item, but it opens the text panel and sets type to 0.
		menu.add(R.string.worddiary)   
        .setIcon(R.drawable.gvbook2)   
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) 
				{
					SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy/MM/dd");
				    Date curDate = new Date(System.currentTimeMillis()); 
					nowdate = formatter.format(curDate);
					
					if(nowdate.equals(DiaryDate))
					{
						layoutword.setVisibility(View.VISIBLE);
						layoutspeak.setVisibility(View.GONE);
						type=0;
					}
					else
					{
						Toast.makeText(TimeDiary.this,R.string.dateerr,Toast.LENGTH_LONG).show();
					}
					
					return false;
					
				}

			});
		// True makes the menu show when openOptionsMenu is called.
		return true;
	}

	// Leaving the screen lets go of the microphone and the speaker.
	@Override
	protected void onDestroy()
	{
		// A recorder still in the field means a recording was not stopped, so it is released here.
		if (recorder != null)
		{
			recorder.release();
		}
		if (player != null)
		{
			player.release();
		}
		super.onDestroy();
	}
}
