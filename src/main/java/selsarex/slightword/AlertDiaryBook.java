/*
 * Edits an existing diary book. The caller passes the name, first date, end date and password as
 * intent extras, and onCreate fills the form with them. The save button checks that the name and
 * end date are present and that the end date parses, then sends the edited values to
 * DBHelper.alterdiaryByName together with the name the diary had on entry, and opens
 * DiaryBookActivity. The back button returns result code 2 and finishes.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;

import selsarex.slightword.db.DBHelper;

/**
 * 修改日记本activity
 *
 */
public class AlertDiaryBook extends Activity {

	private EditText diaryName, diaryPassword,endDate;
	private TextView firDate;
	private ImageButton chooseEndDate;
	private LinearLayout layoutPwd;
	private Button addnewdiary_back,addnewdiary_alert;
	/**
	 * These hold the intent extras; altername is the diary's name before editing and serves as the
	 * lookup argument when saving.
	 */
	String altername;
	String firstdate;
	String enddate;
	String diarypwd;
	private static final int DatePickID = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView or Android throws; the custom title
		// is filled afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.alertdiarybook);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	            R.layout.titlebar);
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		altername=intent.getStringExtra("diaryname");
		firstdate=intent.getStringExtra("firstdate");
		enddate=intent.getStringExtra("enddate");
		diarypwd=intent.getStringExtra("diarypwd");
		endDate = (EditText) findViewById(R.id.enddate);//让此日记本结束记录的第一天
		endDate.setText(enddate);
		firDate = (TextView) findViewById(R.id.addnewdiaryfirdate);
		firDate.setText(firstdate);
		chooseEndDate = (ImageButton) findViewById(R.id.chooseenddate);//选择日期之按钮
		diaryName = (EditText) findViewById(R.id.diaryname);//日记本名称
		diaryName.setText(altername);
		diaryPassword = (EditText) findViewById(R.id.diarypassword);//日记本密码
		diaryPassword.setText(diarypwd);
		addnewdiary_alert = (Button) findViewById(R.id.btn_alert);
		addnewdiary_back = (Button) findViewById(R.id.btn_return);
		addnewdiary_back.setOnClickListener(new OnClickListener(){

			public void onClick(View v)
			{
				// Result code 2 goes to whichever activity started this one for a result.
				AlertDiaryBook.this.setResult(2);
				AlertDiaryBook.this.finish();
			}
			
		});
		
		addnewdiary_alert.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Checks run in this order: an empty name, then an empty end date, then an end
				// date that cannot be parsed; each failure shows its own message and stops.
				String diaryname = diaryName.getText().toString() ;      //从的文本框中取出   
				if(diaryname.equals(""))
				{
					Toast.makeText(AlertDiaryBook.this, "请输入日记本名称！", Toast.LENGTH_LONG).show();
				}
				else
				{
				   // The first date sits in a TextView that cannot be edited here, so it is saved
				   // exactly as it was received.
				   String diaryfirdate = firDate.getText().toString() ;
				   String diaryenddate = endDate.getText().toString() ;
				   if(diaryenddate.equals(""))
				   {
					   Toast.makeText(AlertDiaryBook.this, "请输入日记结束时间！", Toast.LENGTH_LONG).show();
				   }
				   else
				   {
					   // The end date is typed or picked; text that Date(String) cannot parse is
					   // refused, since the list and AddDiary parse the stored date.
					   try
					   {
						   Date.parse(diaryenddate);
					   } catch (IllegalArgumentException e)
					   {
						   Toast.makeText(AlertDiaryBook.this, "请重新输入日记结束时间！", Toast.LENGTH_LONG).show();
						   return;
					   }
					   String diarypwd = null;
					   if(!(diaryPassword.getText().toString()=="" ))
					   {
						diarypwd = diaryPassword.getText().toString();
					   }
					   else
					   {
						 diarypwd = "";
					   }
					   // The map carries the edited values, while the diary is passed in as
					   // altername, so a changed name travels only in the map.
					   HashMap<String,String> map = new HashMap<String,String>(); 
					   map.put("diaryname", diaryname);
					   map.put("firstdate", diaryfirdate);
					   map.put("enddate", diaryenddate);
					   map.put("diarypwd", diarypwd);
					   DBHelper.getInstance(AlertDiaryBook.this)
						.alterdiaryByName(altername, map);
					   Toast.makeText(AlertDiaryBook.this, R.string.alterok,
							Toast.LENGTH_LONG).show();
					   // The activity opens DiaryBookActivity with request code 1 instead of
					   // finishing, so this screen stays beneath it.
					   Intent intent = new Intent(AlertDiaryBook.this,DiaryBookActivity.class);
					   AlertDiaryBook.this.startActivityForResult(intent,1);  
				   }
				}
			}
		});
		
		chooseEndDate.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showDialog(DatePickID);
			}
		});
	}
	/** 当Activity调用showDialog函数时会触发该函数 **/
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The picker opens at month index 10, which is November because DatePickerDialog counts
		// months from 0. onDateSetListener adds 1 and writes no zero padding, so November 1, 2011
		// becomes "2011/11/1".
		case DatePickID:
			/** 创建DatePickerDialog对象 **/
			dialog = new DatePickerDialog(
			/** 设置上下文对象 **/
			this,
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
			endDate.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
		}
	};
}
