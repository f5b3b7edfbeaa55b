/*
 * Shows a splash layout for three seconds, then opens DiaryBookActivity and finishes itself so
 * that Back does not return here.
 */
package selsarex.slightword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

public class Welcome extends Activity {
	private CountDownTimer timer;

	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.welcome);
		super.onCreate(savedInstanceState);
		// 计时器：三秒钟后进入日记本界面
		timer = new CountDownTimer(3000, 100) {
			public void onFinish() {
				Intent intent = new Intent();
				intent.setClass(Welcome.this, DiaryBookActivity.class);
				Welcome.this.startActivity(intent);
				Welcome.this.finish();
			}

			// The 100 ms ticks do nothing; only onFinish acts.
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	// Leaving the splash before the three seconds are up opens nothing.
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
