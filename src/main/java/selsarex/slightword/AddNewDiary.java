/*
 * Collects a new diary book's name, end date and optional password, with today's date as its fixed
 * first date, and saves it through DBHelper. The confirm listener checks, in order, for a
 * non-empty name, a non-empty end date, and an end date that parses and is not before the first
 * date; each failure shows a toast and keeps the screen open. The end date can be typed in or
 * filled by a date picker dialog created through the Activity's managed-dialog calls. The activity
 * finishes with result 1 when saved and 2 on insert failure or back.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.DiaryBook;

public class AddNewDiary extends Activity {
	private CheckBox addPwd;
	private LinearLayout layoutPwd;
	private TextView firDate;
	private EditText endDate;

	private ImageButton chooseEndDate;

	private EditText diaryName;
	private EditText diaryPassword;

	private Button addnewdiary_sure;
	private Button addnewdiary_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.addnewdiarybook);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		super.onCreate(savedInstanceState);
		addPwd = (CheckBox) findViewById(R.id.setpassword);
		layoutPwd = (LinearLayout) findViewById(R.id.layoutPassword);
		endDate = (EditText) findViewById(R.id.enddate);
		firDate = (TextView) findViewById(R.id.addnewdiaryfirdate);		

		// 设置默认的第一次使用时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		// Today's date, shown read-only and stored as the book's first date.
		Date curDate = new Date(System.currentTimeMillis());
		firDate.setText(formatter.format(curDate));
		
		chooseEndDate = (ImageButton) findViewById(R.id.chooseenddate);

		diaryName = (EditText) findViewById(R.id.diaryname);
		diaryPassword = (EditText) findViewById(R.id.diarypassword);

		addnewdiary_sure = (Button) findViewById(R.id.btn_sure);
		addnewdiary_back = (Button) findViewById(R.id.btn_return);
		addnewdiary_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back reports result 2, the same code as a failed insert.
				AddNewDiary.this.setResult(2);
				AddNewDiary.this.finish();
			}
		});
		addnewdiary_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String diaryname = diaryName.getText().toString();
				// Only the exact empty string is refused; a name made only of spaces passes.
				if (diaryname.equals("")) {
					Toast.makeText(AddNewDiary.this, "请输入日记本名称！",
							Toast.LENGTH_LONG).show();
				} else {
					String diaryfirdate = firDate.getText().toString();
					String diaryenddate = endDate.getText().toString();
					if (diaryenddate.equalsIgnoreCase("")) {
						Toast.makeText(AddNewDiary.this, "请输入日记结束时间！",
								Toast.LENGTH_LONG).show();
					} else {
						Date firdat = new Date(diaryfirdate);
						// endDate is an editable field: typed text that Date(String) cannot parse
						// is refused like an end date before the first date.
						Date enddat;
						try {
							enddat = new Date(diaryenddate);
						} catch (IllegalArgumentException e) {
							enddat = null;
						}
						// An end date equal to today is accepted, since both parse to local
						// midnight and before() is strict.
						if (enddat == null || enddat.before(firdat)) {
							Toast.makeText(AddNewDiary.this,
									"请重新输入日记结束时间！", Toast.LENGTH_LONG).show();
						} else {
							String diarypwd;
							// A password typed and then unticked is not kept.
							if (addPwd.isChecked()) {
								diarypwd = diaryPassword.getText().toString();
							} else {
								diarypwd = "";
							}
							DiaryBook diarybook = new DiaryBook();
							diarybook.diaryName = diaryname;
							diarybook.diaryFirDate = diaryfirdate;
							// The end date is stored as the field's text, in whatever form it was
							// typed or picked.
							diarybook.diaryEndDate = diaryenddate;
							diarybook.diaryPassword = diarypwd;
							// -1 signals a failed insert.
							long id = DBHelper.getInstance(AddNewDiary.this)
									.saveDiaryBook(diarybook);
							if (id != -1L) {
								Toast.makeText(AddNewDiary.this, "添加成功！",
										Toast.LENGTH_LONG).show();
								AddNewDiary.this.setResult(1);
								AddNewDiary.this.finish();
							} else {
								Toast.makeText(AddNewDiary.this, "添加失败！",
										Toast.LENGTH_LONG).show();
								AddNewDiary.this.setResult(2);
								AddNewDiary.this.finish();
							}

						}
					}
				}
			}
		});

		addPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Shows the password row only while the box is ticked.
				if (isChecked) {
					layoutPwd.setVisibility(View.VISIBLE);
				}
				if (!isChecked) {
					layoutPwd.setVisibility(View.GONE);
				}
			}
		});
		chooseEndDate.setClickable(true);
		chooseEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog calls onCreateDialog the first time for this ID and reuses that
				// dialog on later taps.
				showDialog(DatePickID);
			}
		});

	}

	/**
	 * ID shared by showDialog and onCreateDialog.
	 */
	private static final int DatePickID = 1;

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added. Months below 10 get a leading zero but
			// days do not; for example, year Y, month 2, day 5 becomes Y/03/5.
			if (monthOfYear + 1 > 9) {
				endDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);

			} else {
				endDate.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
			}
		}

	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DatePickID:
			// The month argument is zero-based, as in onDateSet; the picker opens on these fixed
			// values, not on today.
			dialog = new DatePickerDialog(this, onDateSetListener,
					2011, 10, 1);
			break;
		}
		// null for any other ID.
		return dialog;
	}

}
