/*
 * Lets the user write a UFO, which is a text or recorded-audio message with a receive date and an
 * optional tip, and stores it under a random four-letter key. onCreate first picks a key that is
 * not yet in the database, then wires up the screen. The type radios switch between the text and
 * audio panels and set type. The text save button or the recording send button fills content or
 * audioPath and sets hasContent. The confirm button checks the date and the content, fills the
 * remaining fields and calls save, then shows the key in a dialog whose button finishes the
 * activity.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.UFO;

/**
 * 添加飞碟activity
 *
 */
public class AddUFO extends Activity {
	
	private static final int DatePickID = 1;
	private Button gettime;
	private Button settip;
	private Button uforecord;
	private Button ufosure;
	private Button uforeturn;
	private Button wordok;
	private Button ufosend;
	private RadioGroup ufotype;
	private RadioButton radio;
	private RadioButton word;
	private EditText endtimeedit;
	private EditText tipedit;
	private EditText wordufo;
	private LinearLayout typeofradio;
	private LinearLayout typeofword;
	private LinearLayout ufotip;
	private LinearLayout group;
	
	/**
	 * Starts false and is set to true by the text save button or by a successful recording send;
	 * it is never reset on this screen.
	 */
	boolean hasContent = false;
	/**
	 * Chosen once in onCreate and used in three places: as the stored key, in the name of the
	 * audio file and in the title of the final dialog.
	 */
	private String ufokey; 

	MediaPlayer player;
	MediaRecorder recorder;
	/**
	 * Full path of the recording, set each time recording starts; for audio UFOs it is stored as
	 * location.
	 */
	String audioPath;
	
	private String begintime;
	private String endtime;
	private String tip;
	private String location;
	private String content;	
	/**
	 * As an int field it starts at 0, so the UFO counts as text until the audio radio is checked.
	 */
	private int type; //0为文字飞碟，1为音频飞碟
	private int hasreceive;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature must run before setContentView or Android throws; setFeatureInt
		// afterwards fills the custom title with the titlebar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.addufo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	            R.layout.titlebar);
		super.onCreate(savedInstanceState);
		
		typeofradio = (LinearLayout) this.findViewById(R.id.typeofradio);
		typeofword = (LinearLayout) this.findViewById(R.id.typeofword);
		ufotip = (LinearLayout) this.findViewById(R.id.ufotip);
		group = (LinearLayout) findViewById(R.id.thegroup);
		
		gettime = (Button) this.findViewById(R.id.setendtime);
		endtimeedit = (EditText) findViewById(R.id.endtime);
		settip = (Button) this.findViewById(R.id.btntip);
		tipedit = (EditText) findViewById(R.id.tip);
		ufotype = (RadioGroup) this.findViewById(R.id.ufotype);
		radio = (RadioButton) this.findViewById(R.id.ufospeak);
		word = (RadioButton) this.findViewById(R.id.ufoword);
		ufosure = (Button) this.findViewById(R.id.ufosure);
		uforeturn = (Button) this.findViewById(R.id.uforeturn);
		
		wordufo = (EditText) this.findViewById(R.id.wordufo);
		
		uforecord = (Button) this.findViewById(R.id.uforecord);
		wordok = (Button) this.findViewById(R.id.wordsave);
		wordok.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// hasContent records that content exists; the confirm button refuses to save while it
				// is false.
				content=wordufo.getText().toString().trim();
				group.setVisibility(View.GONE);
				hasContent=true;
			}
		});
		
		ufosend = (Button) this.findViewById(R.id.ufosend);
		// Each key has four lowercase letters, so there are 26^4 = 456976 possible keys; the loop
		// keeps drawing until keyExists reports the key as unused at the time of the check.
		String key=randomkey();
		boolean exist = DBHelper.getInstance(this)
		.keyExists(key);
		while (exist)
		{
			key = randomkey();
			exist = DBHelper.getInstance(this)
			.keyExists(key);
		}
		ufokey=key;
		Log.d("key",ufokey);
		
		uforeturn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		gettime.setOnClickListener(new OnClickListener(){ 
			 public void onClick(View v) {  
				// The first call builds the dialog through onCreateDialog with DatePickID.
				showDialog(DatePickID); 
			 } 
		 });
		
		settip.setOnClickListener(new OnClickListener(){ 
			 public void onClick(View v) {  
			  ufotip.setVisibility(View.VISIBLE);
			 } 
		 });
		
		
		
		// Each radio acts only when isChecked is true; the callback for the radio being unchecked
		// does nothing, so type follows whichever radio was checked last.
		radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked){
			if (isChecked){
				type = 1;
				typeofradio.setVisibility(View.VISIBLE);
				typeofword.setVisibility(View.GONE);
			}
		}});
		
		word.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			if (isChecked){
				type = 0;
				typeofradio.setVisibility(View.GONE);
				typeofword.setVisibility(View.VISIBLE);
			}
		}});
		
	    uforecord.setOnClickListener(new OnClickListener(){             
			 public void onClick(View v) { 
						        if (recorder == null) {
						            recorder = new MediaRecorder();
						        }
						        // The file goes in the app's internal files directory and is named
						        // after the key, for example abcd.amr.
						        audioPath = getFilesDir().getAbsolutePath();
						        audioPath=audioPath+"/"+ufokey+".amr";				        
						        Log.d("Audio filename:",audioPath);
						        // MediaRecorder needs this order: source, output format, encoder,
						        // output file, then prepare and start; a different order throws
						        // IllegalStateException.
						        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
						        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
						        recorder.setOutputFile(audioPath);
						        try {
						            recorder.prepare();
						            recorder.start();
						        } catch (Exception e) {
						            Log.e("Audio", "Failed to prepare and start audio recording", e);
						            // Nothing is recording: the recorder goes and the button stays free.
						            recorder.release();
						            recorder = null;
						            return;
						        }
		  // Disabling the button stops start from being called again on a recorder that is already
		  // recording; the send handler enables it again.
		  uforecord.setText(R.string.btnspeaking);
		  uforecord.setClickable(false);
			 }  
			 }); 
	
	    ufosend.setOnClickListener(new OnClickListener()
		{			
	    	public void onClick(View v)
	    	{
	    	
	        // With no recording running this handler does nothing, so pressing send without
	        // recording leaves hasContent false.
	        if (recorder != null) {
	            try {
	                // The finally block also runs on the early return, so the recorder is released
	                // and cleared whether or not stop succeeds.
	                recorder.stop();
	            } catch (RuntimeException e) {
	                // Stopped before any audio was captured: there is no usable file to send.
	                Log.e("Audio", "Failed to stop audio recording", e);
	                uforecord.setText(R.string.speakcontent);
	                uforecord.setClickable(true);
	                return;
	            } finally {
	                recorder.release();
	                recorder = null;
	            }
		        Log.d("Audio filename:",audioPath);
		        // The entry's DATA column points at the file in internal storage, and the MIME
		        // type matches the AMR_NB output format.
		        ContentValues values = new ContentValues(7);
			    values.put(MediaStore.Audio.Media.TITLE, "UfoRecordedAudio");
			    values.put(MediaStore.Audio.Media.DISPLAY_NAME, ufokey+".amr");
			    values.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
			    values.put(MediaStore.Audio.Media.IS_MUSIC, 0);
			    values.put(MediaStore.Audio.Media.DATE_ADDED, System
			            .currentTimeMillis() / 1000);
			    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/amr");
			    values.put(MediaStore.Audio.Media.DATA, audioPath);
			    Uri audiouri = getContentResolver().insert(
			            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			    if (audiouri == null) {
			        Log.d("Audio","Content resolver failed");
			    } else {
			        Log.d("Audio URI", "Path = "+audiouri.getPath());
			        uforecord.setText(R.string.speakcontent);
			        uforecord.setClickable(true);
			        Toast.makeText(getApplicationContext(), "录音完毕",
				  		        Toast.LENGTH_LONG).show();
			        typeofradio.setVisibility(View.GONE);
					group.setVisibility(View.GONE);
					// hasContent is set only when the MediaStore insert returns a URI, so a failed
					// insert leaves the UFO without content.
					hasContent=true;
			    }
	        }

	        }});	
		
		ufosure.setOnClickListener(new OnClickListener()  
		{  
		  public void onClick(View v)  
		  {  //从页面获取数据并作出判断赋值
			 // An empty tip is replaced with a fixed default message, so tip is never empty when
			 // saved.
			 if(tipedit.getText().toString().equalsIgnoreCase(""))
					{
			   tip="还未到提取时间哦！请耐心！";
					}
				else
					{
			   tip=tipedit.getText().toString().trim();
					}
			 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
			 // Formatting the current time as yyyy/MM/dd and parsing it back drops the time of
			 // day, so curDate is today at midnight, the same form a picked date parses to. For
			 // example, if today is 2011/11/01, a picked 2011/11/01 compares equal and is
			 // accepted, and 2011/10/31 comes before it and is refused.
			 Date curDate =  new Date(formatter.format(System.currentTimeMillis()));
			 begintime=formatter.format(curDate); 
			 String endtimes = endtimeedit.getText().toString();
			 Date rectime = null ;
			 if(!endtimes.equalsIgnoreCase(""))
			 { 
			 // The text is parsed in the "yyyy/MM/dd" form written by onDateSet, for example
			 // "2011/11/01". Typed text that it cannot parse leaves rectime null and is refused.
			 try {
			 rectime=new Date(endtimes);
			 } catch (IllegalArgumentException e) {
			 }
			 System.out.println("rectime:"+rectime);
			 System.out.println("curDate:"+curDate.toString()); 
			 }
			 // The checks run in this order: an empty date, then a date that cannot be parsed or
			 // lies in the past, then missing content; only one message is shown per press.
			 if (endtimes.equalsIgnoreCase(""))
			 {Toast.makeText(AddUFO.this, "请输入接收时间！", Toast.LENGTH_LONG).show();}
			 else if(rectime == null || !(rectime.compareTo(curDate)==0||rectime.after(curDate))) 
			 { Toast.makeText(AddUFO.this, "请重新输入接收时间！", Toast.LENGTH_LONG).show();}
			 else
			 { endtime=endtimeedit.getText().toString().trim();
			 if(!hasContent)
			 {
				 Toast.makeText(AddUFO.this, "请添加飞碟内容！", Toast.LENGTH_LONG).show();
			 }
			 else
			 {
			 // Audio UFOs clear content and keep the file path in location; text UFOs keep the
			 // typed content and clear location.
			 if(type==1)
			 {
				   content="";
				   location=audioPath;
			 }
			
			 else if(type==0)
			 {
				   location="";
			 }
			 hasreceive=0;		
			 // saveok becomes true only if save returns without throwing, so the key dialog
			 // appears only after a successful save.
			 boolean saveok = false;
			       
			 try
			    { 
				   save();
				   saveok = true;
			    }  
			 catch (Exception e)
			    {  //捕获异常  
				 Log.d("insertUFO",e.toString());  
			       Toast.makeText(AddUFO.this, R.string.ufoerr, Toast.LENGTH_LONG).show();	         
		       
			    }	
		    if (saveok)
			{
		    	
		    	AlertDialog.Builder keyDialog=new AlertDialog.Builder(AddUFO.this);     	    
		    	keyDialog.setIcon(R.drawable.alert_dialog_icon);   //图标  
		    	keyDialog.setMessage(R.string.ufodialog);   //信息  
		    	// The title is the only place on this screen that shows the user the key.
		    	keyDialog.setTitle("The Key:"+ufokey);     //标题  	  
		    	keyDialog.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener(){     //按钮  
		    		public void onClick(DialogInterface dialog,int which){      
		    			finish();     	 
		    	}     
		    	});    
		    	keyDialog.create().show(); 
		    	}
			 }
			 }
		  }   
		});
		
		
	}
	
	/**
	 * Copies the activity's fields into a UFO and hands it to DBHelper. The caller must set
	 * begintime, endtime, tip, content, location and hasreceive first, as the confirm handler
	 * does. The success toast appears only if saveufo returns; any exception it throws goes to the
	 * caller.
	 */
	public void save(){  
		UFO ufo = new UFO(); 
		ufo.setUfokey(ufokey);
		ufo.setBegintime(begintime);
		ufo.setEndtime(endtime);
		ufo.setTip(tip);
		ufo.setContent(content);
		ufo.setType(type);
		ufo.setLocation(location);
		ufo.setHasreceive(hasreceive);
		DBHelper.getInstance(this)
		.saveufo(ufo);
		Toast.makeText(this, R.string.ufoflied,
					Toast.LENGTH_LONG).show();	  
	}  
	
	/**
	 * Builds the key by adding four random letters one at a time.
	 */
	public String randomkey (){
		String thekey ="";
	    int i;
	    for (i=0;i<4;i++){
	      // Math.random()*26 lies in [0,26), so every character is 'a' to 'z'. For example,
	      // 0.5*26 = 13 gives 'n'.
	      char key = (char)('a'+Math.random()*26);
	      thekey = thekey +key;
	    }
	    return thekey;
	}

	// Leaving the screen while recording lets go of the microphone.
	@Override
	protected void onDestroy() {
		// Releases a recorder that is still held when the activity goes away.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}
	
	/** 当Activity调用showDialog函数时会触发该函数 **/
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// showDialog calls this once per id and reuses the dialog it returns. The picker opens at
		// month index 10, which DatePickerDialog counts from 0, so it shows November 1, 2011. The
		// listener passes the 0-based month straight to GregorianCalendar, which also counts from
		// 0, so no +1 is needed.
		switch (id) {
		case DatePickID:
			/** 创建DatePickerDialog对象 **/
			dialog = new DatePickerDialog(
			/** 设置上下文对象 **/
			AddUFO.this,
			/** 设置日期设定事件监听器 **/
			onDateSetListener,
			/** 传入年份 **/
			2011,
			/** 传入月份 **/
			10,
			/** 传入天数 **/
			1);
			break;
		}
		return dialog;
	}
	
	/** 日期设定事件监听器 **/
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		/** 形参year、month、dayOfMonth分別对应设定后的年、月、日 **/
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			/** 在EditText上显示日期 **/
			// The same yyyy/MM/dd form that HasUFO matches today's date against, for example
			// "2011/11/01".
			endtimeedit.setText(new SimpleDateFormat("yyyy/MM/dd")
					.format(new GregorianCalendar(year, month, dayOfMonth).getTime()));
		}
	};

}
