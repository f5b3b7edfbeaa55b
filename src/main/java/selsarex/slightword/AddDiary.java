/*
 * Lets the user add one diary entry for today's date to a diary book, with a weather icon and a
 * mood icon. onCreate reads the book ID and the book's first and end dates from the launching
 * Intent, shows today's date and wires the buttons. Each tap on weather or mood rebuilds a picker
 * dialog whose gallery and preview switcher go into shared fields, which that dialog's OK listener
 * then reads. Saving first calls CanAddDiary, which needs today inside the book's dates and a
 * database check to pass. It then stores the chosen icons' resource IDs and finishes with result
 * code 3, 4 or 5.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.text.SimpleDateFormat;
import java.util.Date;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.Diary;

public class AddDiary extends Activity {
	/**
	 * ID of the book the entry is saved under; also passed to the database check in CanAddDiary.
	 */
	public int DiarybookID;
	public String firdate;
	public String enddate;
	/**
	 * Today's date as "yyyy/MM/dd" text, set once in onCreate; this is the date CanAddDiary
	 * checks.
	 */
	public String diarydate;
	private TextView nowdate;
	private Button adddiarysure;
	private Button adddiaryback;
	// 天气和心情按钮
	private ImageButton weather;
	private ImageButton mood;
	/**
	 * Gallery and switcher of whichever picker dialog was built last; each init...Dialog call
	 * replaces them, so an OK listener reads the gallery of the dialog just shown.
	 */
	private Gallery gallery;
	private ImageSwitcher imgswitcher;
	/**
	 * Raw gallery positions, which can be far larger than the icon count, so every use reduces
	 * them modulo the array length; both stay 0 until a choice is confirmed, which gives the first
	 * icon.
	 */
	private int weatherposition;
	private int moodposition;

	// 对话框
	AlertDialog weatherchoose;
	AlertDialog moodchoose;

	// 声明图标数据
	private int[] img_weather = { R.drawable.weather1, R.drawable.weather2,
			R.drawable.weather3, R.drawable.weather4, R.drawable.weather5,
			R.drawable.weather6, R.drawable.weather7, R.drawable.weather8,
			R.drawable.weather9, R.drawable.weather10, R.drawable.weather11,
			R.drawable.weather12, R.drawable.weather13, R.drawable.weather14 };

	/**
	 * 54 mood icons: mood1 to mood49 followed by five more.
	 */
	private int[] img_mood = { R.drawable.mood1, R.drawable.mood2,
			R.drawable.mood3, R.drawable.mood4, R.drawable.mood5,
			R.drawable.mood6, R.drawable.mood7, R.drawable.mood8,
			R.drawable.mood9, R.drawable.mood10, R.drawable.mood11,
			R.drawable.mood12, R.drawable.mood13, R.drawable.mood14,
			R.drawable.mood15, R.drawable.mood16, R.drawable.mood17,
			R.drawable.mood18, R.drawable.mood19, R.drawable.mood20,
			R.drawable.mood21, R.drawable.mood22, R.drawable.mood23,
			R.drawable.mood24, R.drawable.mood25,
			R.drawable.mood26, R.drawable.mood27, R.drawable.mood28,
			R.drawable.mood29, R.drawable.mood30, R.drawable.mood31,
			R.drawable.mood32, R.drawable.mood33, R.drawable.mood34,
			R.drawable.mood35, R.drawable.mood36, R.drawable.mood37,
			R.drawable.mood38, R.drawable.mood39, R.drawable.mood40,
			R.drawable.mood41, R.drawable.mood42, R.drawable.mood43,
			R.drawable.mood44, R.drawable.mood45, R.drawable.mood46,
			R.drawable.mood47, R.drawable.mood48, R.drawable.mood49,
			R.drawable.h1_128, R.drawable.h2_128, R.drawable.h3_128,
			R.drawable.h4_128, R.drawable.h5_128 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; setFeatureInt then puts the
		// titlebar layout into the custom title.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.adddiary);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Falls back to book ID 1 when the Intent has no "DiarybookID" extra.
		DiarybookID = intent.getIntExtra("DiarybookID", 1);
		firdate = intent.getStringExtra("firstdate");
		enddate = intent.getStringExtra("enddate");
		//获取默认的系统时间
		nowdate = (TextView) findViewById(R.id.nowdate);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		// Formatting and then parsing again drops the time of day, so the date is local midnight,
		// like the book dates parsed in CanAddDiary.
		Date curDate = new Date(formatter.format(System
				.currentTimeMillis()));
		nowdate.setText(formatter.format(curDate));
		diarydate = nowdate.getText().toString().trim();
		adddiarysure = (Button) findViewById(R.id.diarysure);
		adddiaryback = (Button) findViewById(R.id.diaryback);
		adddiarysure.setOnClickListener(new View.OnClickListener() {

			// 点击保存数据到数据库中
			@Override
			public void onClick(View v) {
				if (CanAddDiary()) {
					String date = nowdate.getText().toString().trim();
					// Stores the drawable resource ID itself as text, not the position; with 14
					// weather icons, a position of 20 maps to index 6.
					String weather = String.valueOf(img_weather[weatherposition
							% img_weather.length]);
					String mood = String.valueOf(img_mood[moodposition
							% img_mood.length]);

					// 把新建的日记加入到数据库的表中
					Diary diary = new Diary();
					diary.setDiarybookid(DiarybookID);
					diary.setDiarydate(date);
					diary.setWeather(weather);
					diary.setMood(mood);
					// A return of -1 is treated as a failed insert.
					long id = DBHelper.getInstance(AddDiary.this).saveDiary(
							diary);
					if (id != -1L) {
						//使用Result返回创建成功后的状态码，对其进行消息的提示；
						AddDiary.this.setResult(3);
						Toast.makeText(AddDiary.this, "添加成功！", Toast.LENGTH_LONG)
								.show();
						AddDiary.this.finish();
					} else {
						Toast.makeText(AddDiary.this, "添加失败！", Toast.LENGTH_LONG)
								.show();
						AddDiary.this.setResult(4);
						AddDiary.this.finish();
					}
				} else {
					Toast.makeText(AddDiary.this,
							"今天的日记已经创建了哦或者今天不在日记本的时间范围内哦！", Toast.LENGTH_LONG)
							.show();
					AddDiary.this.setResult(5);
					AddDiary.this.finish();
				}
			}
		});
		adddiaryback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddDiary.this.finish();

			}
		});
		weather = (ImageButton) findViewById(R.id.weather);
		mood = (ImageButton) findViewById(R.id.mood);
		weather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on every tap, so the gallery restarts at its middle item
				// instead of the last confirmed choice, and the shared gallery field points at
				// this dialog before it is shown.
				initWeatherDialog();
				weatherchoose.show();
			}
		});
		mood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initMoodDialog();
				moodchoose.show();
			}
		});
	}

	/**
	 * The four branches together accept firdate <= today <= enddate, ends included. For example,
	 * today equal to the end date and after the first date passes the third branch. The entry is
	 * allowed only if the database check also passes.
	 */
	public boolean CanAddDiary() {
		boolean inrange = false;
		Date nowdat = new Date(diarydate);
		Date firdat = new Date(firdate);
		Date enddat = new Date(enddate);
		if (nowdat.equals(firdat) && nowdat.before(enddat)) {
			inrange = true;
		} else if (nowdat.after(firdat) && nowdat.before(enddat)) {
			inrange = true;
		} else if (nowdat.after(firdat) && nowdat.equals(enddat)) {
			inrange = true;
		} else if (nowdat.equals(firdat) && nowdat.equals(enddat)) {
			inrange = true;
		}
		// Runs even when the range check has already failed; the result is the AND of both checks.
		boolean canadddiary = DBHelper.getInstance(AddDiary.this).canadddiary(
				DiarybookID, diarydate);
		return inrange && canadddiary;
	}

	// 初始化天气图标选择对话框
	public void initWeatherDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(R.string.chooseweather);
		build.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a confirmed choice is kept; a cancelled dialog leaves the last one.
						weatherposition = gallery.getSelectedItemPosition();
						weather.setImageResource(img_weather[weatherposition
								% img_weather.length]);
					}
				});
		View view = LayoutInflater.from(this).inflate(R.layout.imagechoose,
				null);
		gallery = (Gallery) view.findViewById(R.id.imggallery);
		gallery.setAdapter(new WeatherAdapter(this));
		// With 14 icons this starts on position 7, the eighth weather icon.
		gallery.setSelection(img_weather.length / 2);
		imgswitcher = (ImageSwitcher) view.findViewById(R.id.imgswitcher);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Keeps the larger preview in step with the item centred in the gallery.
				imgswitcher.setImageResource(img_weather[position
						% img_weather.length]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The factory supplies the switcher's image views, which the switcher needs before
		// setImageResource can show anything.
		imgswitcher.setFactory(new WeatherFactory(this));

		build.setView(view);
		weatherchoose = build.create();

	}

	public void initMoodDialog() {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(R.string.choosemood);
		build.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// gallery refers to the mood dialog's gallery here, because initMoodDialog
						// reassigned the field just before the dialog was shown.
						moodposition = gallery.getSelectedItemPosition();
						mood.setImageResource(img_mood[moodposition
								% img_mood.length]);
					}
				});
		View view = LayoutInflater.from(this).inflate(R.layout.imagechoose,
				null);
		gallery = (Gallery) view.findViewById(R.id.imggallery);
		gallery.setAdapter(new MoodAdapter(this));
		// 54 / 2 = 27, so the gallery opens on the 28th mood icon.
		gallery.setSelection(img_mood.length / 2);
		imgswitcher = (ImageSwitcher) view.findViewById(R.id.imgswitcher);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				imgswitcher.setImageResource(img_mood[position
						% img_mood.length]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		imgswitcher.setFactory(new MoodFactory(this));

		build.setView(view);
		moodchoose = build.create();
	}

	/**
	 * Endless mood strip: getCount reports Integer.MAX_VALUE and getView wraps the position by the
	 * icon count. Items are identified only by position, so getItem and getItemId carry no data.
	 */
	class MoodAdapter extends BaseAdapter {
		private Context context;

		public MoodAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new view for every position instead of reusing convertView; each cell is
			// 80x80 pixels with padding.
			ImageView iv = new ImageView(context);
			iv.setImageResource(img_mood[position % img_mood.length]);
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(80, 80));
			iv.setPadding(15, 10, 15, 10);
			return iv;
		}

	}

	/**
	 * Same wrapping scheme as MoodAdapter, over the 14 weather icons.
	 */
	class WeatherAdapter extends BaseAdapter {
		private Context context;

		public WeatherAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(img_weather[position % img_weather.length]);
			iv.setAdjustViewBounds(true);// 保持图片的比例
			iv.setLayoutParams(new Gallery.LayoutParams(80, 80));
			iv.setPadding(15, 10, 15, 10);
			return iv;
		}
	}

	/**
	 * Builds the 90x90 pixel image views that the preview switcher swaps between.
	 */
	class WeatherFactory implements ViewSwitcher.ViewFactory {
		private Context context;

		public WeatherFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new FrameLayout.LayoutParams(90, 90));
			iv.setAdjustViewBounds(true);// 保持图片的比例
			return iv;
		}

	}

	/**
	 * Same as WeatherFactory; used by the mood dialog.
	 */
	class MoodFactory implements ViewSwitcher.ViewFactory {
		private Context context;

		public MoodFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new FrameLayout.LayoutParams(90, 90));
			iv.setAdjustViewBounds(true);// 保持图片的比例
			return iv;
		}

	}

}
