/*
 * Shows one diary entry's text and time, both passed in the launching Intent under the extras
 * "Content" and "Time", in a custom-titled window that blurs what is behind it. Before the views
 * are filled, mood() scans the text and raises a toast for each mood word it finds.
 */
package selsarex.slightword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class WordTime extends Activity{
	private TextView time;
	private TextView content;
	String contentText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the custom-title feature to be requested before setContentView, and
		// setFeatureInt only after it, so these three calls must keep this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.wordtime);
		this.getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		contentText =intent.getStringExtra("Content");
		// mood() reads contentText, so it must run after the field is assigned from the Intent.
		mood();
		String timeText=intent.getStringExtra("Time");
		time=(TextView)findViewById(R.id.diaryoftime);
		content=(TextView)findViewById(R.id.content);
		content.setText(""+contentText);
		time.setText(""+timeText);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
	}
	// Shows an encouraging toast for each mood word found in the content
	public void mood(){
		char[] con = contentText.toCharArray();
		for(int i=0;i<con.length && i<=con.length-3;i++){
			String word = con[i]+""+con[i+1]+con[i+2];
			if(word.equalsIgnoreCase("sad")){
				Toast.makeText(WordTime.this, "Be Happy!!!", Toast.LENGTH_LONG).show();
			}
		}
		// Each two-character window is checked against four fixed words, so a word repeated twice
		// in the text raises its toast twice.
		for(int i=0;i<con.length && i<=con.length-2;i++){
			String sub = con[i]+""+con[i+1];
			if(sub.equals("悲伤")){
				Toast.makeText(WordTime.this, "面向阳光，阴影永远在背后！", Toast.LENGTH_LONG).show();
			}else if(sub.equals("郁闷")){
				Toast.makeText(WordTime.this, "保持微笑，可以改善皮肤哦！", Toast.LENGTH_LONG).show();
			}else if(sub.equals("烦恼")){
				Toast.makeText(WordTime.this, "风雨后才能见彩虹哦！", Toast.LENGTH_LONG).show();
			}else if(sub.equals("麻烦")){
				Toast.makeText(WordTime.this, "加油！实践是检验真理的唯一标准哦！", Toast.LENGTH_LONG).show();
			}
		}
	}

}
