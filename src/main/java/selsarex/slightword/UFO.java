/*
 * Shows one saved UFO, looked up by the key passed in the intent. getUFOContent copies its stored
 * fields into this activity's fields, and the views are then filled from them. The get button
 * reveals the content only on the day that matches the stored end time. A type 0 entry shows its
 * text, a type 1 entry offers to play the audio file at the stored location, and either type marks
 * the UFO received in the database. On any other day the stored tip is shown instead, or a system
 * tip when none is stored. A single MediaPlayer is kept across plays and released in onDestroy.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import selsarex.slightword.db.DBHelper;

public class UFO extends Activity {
	MediaPlayer player;
	/**
	 * 0 means text and 1 means audio. Any other value makes the get button show nothing and leaves
	 * the received flag unchanged.
	 */
	int type;
	String key;
	String begintime;
	String endtime;
	String content;
	String location;
	String tip;
	String hasreceive;
	private TextView ufokey;
	private TextView ufofirtime;
	private TextView ufoendtime;
	private TextView ufotip;
	private TextView ufohasreceive;
	private Button getufo;
	private Button ufoback;
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.ufo);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		super.onCreate(savedInstanceState);
		key=this.getIntent().getStringExtra("key");
		// Must run before the views below are filled, because they read the fields this call sets.
		getUFOContent(key);
		ufokey=(TextView)findViewById(R.id.ufokey);
		ufokey.setText(key);
		ufofirtime=(TextView)findViewById(R.id.ufofirtime);
		ufofirtime.setText(begintime);
		ufoendtime=(TextView)findViewById(R.id.ufoendtime);
		ufoendtime.setText(endtime);
		ufotip=(TextView)findViewById(R.id.ufotipcontent);
		ufotip.setText(tip);
		ufohasreceive=(TextView)findViewById(R.id.ufohasreceive);
		ufohasreceive.setText(hasreceive);
		getufo=(Button) findViewById(R.id.btngetufo);
		ufoback=(Button) findViewById(R.id.btnufoback);
		ufoback.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				UFO.this.finish();
			}});
		getufo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//-------------判断是否是可获得的UFO--------------
    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		        // Uses the same date-only comparison: today is formatted and parsed back to
		        // midnight, then compared with endtime parsed by Date(String). The content opens
		        // only on exactly that day, not before it or after it.
		        Date curDate=new Date(formatter.format(System.currentTimeMillis()));//获取当前时间
		        Date receiveDate=new Date(endtime);
				if(curDate.compareTo(receiveDate)==0){
					//如果是文字
					if(type==0){
						if (!content.equals("")) {
							new AlertDialog.Builder(UFO.this)
							.setIcon(R.drawable.item)
							.setTitle("The Key:"+key)
							.setMessage(content)
							.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						 	public void onClick(DialogInterface dialoginterface, int i) {
						 	}
							}).create().show();
						} else {
							new AlertDialog.Builder(UFO.this)
							.setIcon(R.drawable.item)
							.setTitle("The Key:"+key)
							.setMessage("您什么都没有留下……")
							.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						 	public void onClick(DialogInterface dialoginterface, int i) {
						 	}
							}).create().show();
						}
						// The received flag is set to 1 as soon as the dialog is shown, even when
						// the stored content was empty.
						DBHelper.getInstance(UFO.this).alterUFOHasReceive(key,1);
					}
					//如果是语音
					else if(type==1){
						// For audio, the dialog only offers a play button. The received flag below
						// is set without waiting for playback.
						if (!location.equals("")) {
							new AlertDialog.Builder(UFO.this)
							.setIcon(R.drawable.item)
							.setTitle("The Key:"+key)
							.setPositiveButton(R.string.play, new AlertDialog.OnClickListener() {									
									public void onClick(DialogInterface dialog,int whichButton) {
										// The player is created on first use and kept in the
										// field; reset lets it take the file again on each play.
										if (player == null) {
					                        player = new MediaPlayer();
					                    }
					                    try {
					                    	Log.d("Audio filename:", location);
					                       player.reset();
					                       File file = new File(location);			            
					                       FileInputStream fis = new FileInputStream(file);
					                       try {
					                           // The player keeps its own hold on the descriptor,
					                           // so the stream can be closed once setDataSource
					                           // returns. prepare then runs synchronously on the UI
					                           // thread.
					                           player.setDataSource(fis.getFD());
					                       } finally {
					                           fis.close();
					                       }
					                       player.prepare();
					                       player.start();
					                    } catch (Exception e) {
					                        // Any failure while opening, preparing or starting the
					                        // file is only logged; the user sees no message.
					                        Log.e("Audio","Playback failed.", e);
					                    }
								 	}
							}).create().show();
						}else{
							new AlertDialog.Builder(UFO.this)
							.setIcon(R.drawable.item)
							.setTitle("The Key:"+key)
							.setMessage("您什么都没有留下……")
							.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						 	public void onClick(DialogInterface dialoginterface, int i) {
						 	}
							}).create().show();
						}
						DBHelper.getInstance(UFO.this).alterUFOHasReceive(key,1);
					}
				}else{
					AlertDialog.Builder tipDialog=new AlertDialog.Builder(UFO.this);
					tipDialog.setIcon(R.drawable.item);
					tipDialog.setTitle("The Key:"+key);
					// tip is checked only for null, so an empty stored tip still shows an empty
					// message.
					if(tip!=null){
						tipDialog.setMessage(tip);
					}else {
						tipDialog.setMessage(R.string.systip);		
					}					
					tipDialog.setPositiveButton(R.string.sure,new AlertDialog.OnClickListener(){
						public void onClick(DialogInterface dialog,	int which) {}});
					tipDialog.create().show();
				}
				//-------------判断是否是可获得的UFO--------------
			}
		});
	}
	/**
	 * 获取对应key的UFO内容
	 * @param key
	 */
	public void getUFOContent(String key){
		// Reads the row for key. begintime, endtime, content, location and tip are kept as
		// strings, while type and hasreceive are unboxed from Integer values.
		HashMap map=DBHelper.getInstance(this).getufocontent(key);
		begintime=(String)map.get("begintime");
		endtime=(String)map.get("endtime");
		type=(Integer) map.get("type");
		System.out.println("Type is "+type);
		content=(String)map.get("content");
		location=(String)map.get("location");
		tip=(String)map.get("tip");
		int has=(Integer)map.get("hasreceive");
		// Any value other than 0 or 1 leaves hasreceive null, so the field shows empty.
		if(has==1){
			hasreceive="是";
		}else if(has==0){
			hasreceive="否";
		}
	}

	// Leaving the screen lets go of the player.
	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

}
