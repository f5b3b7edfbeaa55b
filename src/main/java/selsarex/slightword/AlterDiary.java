/*
 * Edits the weather and mood of an existing diary entry. The launching intent supplies the book
 * id, the date, and the current weather and mood as drawable resource IDs in string form, and the
 * buttons show those icons. Tapping either button opens a dialog with an endlessly scrolling
 * gallery and a large preview. Confirming the activity writes a Diary through DBHelper.alterDiary
 * and finishes with result 3, or with result 4 when it returns -1. Both dialogs share the gallery
 * and imgswitcher fields, which each init method reassigns just before its dialog is shown.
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
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import selsarex.slightword.db.DBHelper;
import selsarex.slightword.entity.Diary;

public class AlterDiary extends Activity {
	private ImageButton weather, mood;
	private Button alterdiarysure, adddiaryback;
	private TextView thedate;

	/* 记录选中的条目位置 */
	private int weatherposition;
	/**
	 * Holds the raw gallery position, not an array index. The adapters report Integer.MAX_VALUE
	 * items, so every read reduces it modulo the array length.
	 */
	private int moodposition;

	/* 记录是否确定过选择 */
	private boolean flagweather = false;
	/**
	 * Stays false until that dialog's confirm button is pressed. The save handler then takes the
	 * gallery choice instead of the value from the intent.
	 */
	private boolean flagmood = false;
	
	public String diarydate;
	/**
	 * Defaults to 1 when the intent carries no "DiarybookID" extra.
	 */
	public int DiarybookID; 
	/**
	 * Holds a drawable resource ID as a decimal string, exactly as passed in the intent, and is
	 * parsed in onCreate.
	 */
	private String theweather;
	private String themood;
	
	AlertDialog weatherchoose;
	AlertDialog moodchoose;

	/* 浏览画廊的数据集合 */
	private int img_weather[] = { R.drawable.weather1, R.drawable.weather2,
			R.drawable.weather3, R.drawable.weather4, R.drawable.weather5,
			R.drawable.weather6, R.drawable.weather7, R.drawable.weather8,
			R.drawable.weather9, R.drawable.weather10, R.drawable.weather11,
			R.drawable.weather12, R.drawable.weather13, R.drawable.weather14 };
	/**
	 * Positions here only decide what the gallery shows. A save stores the resource ID, so
	 * reordering entries does not change already saved diaries.
	 */
	private int img_mood[] = { R.drawable.mood1, R.drawable.mood2,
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

	private ImageSwitcher imgswitcher;// 图片切换器
	private Gallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws. The custom
		// title layout can only be applied after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.alterdiary);
		// 自定义标题栏-----
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		super.onCreate(savedInstanceState);

		/* 接收上一级传过来的数据 */
		Intent intent = getIntent();		
		// Missing extras give null for the three strings below.
		DiarybookID = intent.getIntExtra("DiarybookID", 1);
		diarydate = intent.getStringExtra("diarydate");
		theweather = intent.getStringExtra("weather");
		themood = intent.getStringExtra("mood");
		
		thedate = (TextView) findViewById(R.id.nowdate);
		thedate.setText(diarydate);
		
		alterdiarysure = (Button) findViewById(R.id.diaryalter);
		adddiaryback = (Button) findViewById(R.id.diaryback);

		/* 点击确定按钮 */
		alterdiarysure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The TextView only ever holds the date from the intent, so the date is written
				// back unchanged.
				String date = thedate.getText().toString().trim();
				String weathers;
				String moods;
				// The stored weather is the resource ID of the chosen drawable, written as a
				// string; if no choice was ever confirmed, the value received in the intent is
				// kept.
				if (flagweather)
					weathers = String.valueOf(img_weather[weatherposition
							% img_weather.length]);
				else
					weathers = theweather;

				if (flagmood)
					moods = String.valueOf(img_mood[moodposition
							% img_mood.length]);
				else
					moods = themood;

				Diary diary = new Diary();
				diary.setDiarybookid(DiarybookID);
				diary.setDiarydate(date);
				diary.setWeather(weathers);
				diary.setMood(moods);
				DBHelper helper = DBHelper.getInstance(AlterDiary.this);
				// Only -1 counts as failure; any other return value is success. Codes 3 and 4 let
				// the caller tell the two outcomes apart, and both paths close the screen.
				if (helper.alterDiary(diary) != -1)
				{
					setResult(3);
					Toast.makeText(AlterDiary.this, "修改成功！", Toast.LENGTH_LONG).show();
					AlterDiary.this.finish();
				}
				else{
					Toast.makeText(AlterDiary.this, "修改失败！", Toast.LENGTH_LONG).show();
					setResult(4);
					AlterDiary.this.finish();
				}
					

			}
		});

		/* 点击返回按钮 */
		adddiaryback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller gets Android's default RESULT_CANCELED.
				AlterDiary.this.finish();
			}
		});

		// ----------选择天气
		weather = (ImageButton) findViewById(R.id.weather);
		// ----------选择心情
		mood = (ImageButton) findViewById(R.id.mood);
		
		// Integer.parseInt throws NumberFormatException if the weather or mood extra is null or
		// not numeric. The caller must therefore pass both as numeric strings.
		weather.setImageResource(Integer.parseInt(theweather));
		mood.setImageResource(Integer.parseInt(themood));
		
		weather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on every tap, so the shared gallery field points at this
				// dialog's gallery when its confirm listener reads it. An earlier pick is not
				// preselected; the gallery reopens at the middle.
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

	public void initWeatherDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(AlterDiary.this); // 声明对话框对象

		build.setTitle(R.string.chooseweather);// 为对话框设置标题
		build.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {// 设置确定按钮
					public void onClick(DialogInterface dialog, int which) {
						// Only a confirmed choice is saved; a cancelled dialog keeps the weather
						// shown on the button.
						flagweather = true;
						// This is the raw position, e.g. 21, which maps to 21 % 14 = 7, the eighth
						// weather icon.
						weatherposition = gallery.getSelectedItemPosition();
						weather.setImageResource(img_weather[weatherposition
								% img_weather.length]);
					}
				});
		View view = LayoutInflater.from(AlterDiary.this).inflate(
				R.layout.imagechoose, null); // 导入界面的xml文件
		gallery = (Gallery) view.findViewById(R.id.imggallery);
		gallery.setAdapter(new WeatherAdapter(this));// 为画廊设置适配器
		// 14 / 2 = 7, so the gallery opens on weather8. Only 7 items lie to its left, while
		// scrolling right runs on through the repeated icons.
		gallery.setSelection(img_weather.length / 2);// 最初选中数组中间的一张

		imgswitcher = (ImageSwitcher) view.findViewById(R.id.imgswitcher);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The preview follows the current selection and maps the position back with the
				// same modulo.
				imgswitcher.setImageResource(img_weather[position
						% img_weather.length]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The factory is installed before the dialog is created and shown. It is in place when the
		// selection listener first calls setImageResource.
		imgswitcher.setFactory(new WeatherFactory(this));
		build.setView(view);// 为对话框设置视图
		weatherchoose = build.create();
	}

	public void initMoodDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(AlterDiary.this); // 声明对话框对象
		build.setTitle(R.string.choosemood);// 为对话框设置标题

		build.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {// 设置确定按钮
					public void onClick(DialogInterface dialog, int which) {
						flagmood = true;
						// Read from the shared field, which initMoodDialog has just pointed at the
						// mood gallery.
						moodposition = gallery.getSelectedItemPosition();
						mood.setImageResource(img_mood[moodposition
								% img_mood.length]);
					}
				});

		View view = LayoutInflater.from(AlterDiary.this).inflate(
				R.layout.imagechoose, null); // 导入界面的xml文件
		gallery = (Gallery) view.findViewById(R.id.imggallery);
		gallery.setAdapter(new MoodAdapter(this));// 为画廊设置适配器
		// 54 entries / 2 = 27, so the gallery opens on index 27, which is mood28.
		gallery.setSelection(img_mood.length / 2);// 最初选中数组中间的一张
		imgswitcher = (ImageSwitcher) view.findViewById(R.id.imgswitcher);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				imgswitcher.setImageResource(img_mood[position
						% img_mood.length]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		imgswitcher.setFactory(new MoodFactory(this));
		build.setView(view);// 为对话框设置视图
		moodchoose = build.create();
	}

	/**
	 * Reports Integer.MAX_VALUE items and maps each position onto the 54 mood drawables with
	 * modulo, so the gallery seems to loop. Items are identified only by position, which is why
	 * getItem and getItemId return placeholders.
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
			ImageView iv = new ImageView(context);
			iv.setImageResource(img_mood[position % img_mood.length]);
			iv.setAdjustViewBounds(true);
			// Each cell is 80×80 with 15 horizontal and 10 vertical padding, so the icon itself
			// draws in a smaller area.
			iv.setLayoutParams(new Gallery.LayoutParams(80, 80));
			iv.setPadding(15, 10, 15, 10);// 添加四周留空
			return iv;
		}
	}

	/**
	 * Uses the same looping scheme over the 14 weather drawables. For example, position 30 gives
	 * 30 % 14 = 2, which is weather3.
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
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(80, 80));
			iv.setPadding(15, 10, 15, 10);// 添加四周留空
			return iv;
		}
	}

	// ImageSwitcher添加图片的工厂设置
	class MoodFactory implements ImageSwitcher.ViewFactory {
		// ViewFactory为创建接口
		private Context context;

		public MoodFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			// Builds the views the ImageSwitcher alternates between for the preview. At 90×90 they
			// are slightly larger than the gallery cells.
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new ImageSwitcher.LayoutParams(90, 90)); // 设置绑定参数
			iv.setAdjustViewBounds(true);
			return iv;
		}
	}

	/**
	 * Identical to MoodFactory; a separate instance is given to the weather dialog's switcher.
	 */
	class WeatherFactory implements ImageSwitcher.ViewFactory {
		// ViewFactory为创建接口
		private Context context;

		public WeatherFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new ImageSwitcher.LayoutParams(90, 90)); // 设置绑定参数
			iv.setAdjustViewBounds(true);
			return iv;
		}
	}



}
