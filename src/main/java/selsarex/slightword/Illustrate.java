/*
 * Shows the instructions screen under the shared custom title bar, and its back button finishes
 * the activity to return to the previous screen.
 */
package selsarex.slightword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

//说明界面
public class Illustrate extends Activity
{
	
	//返回键
	private Button back;
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        // The title feature is requested before the content is set, and the titlebar layout is
        // applied after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
        this.setContentView(R.layout.illustrate);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		super.onCreate(savedInstanceState);
		back=(Button)findViewById(R.id.illustrateback);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Illustrate.this.finish();
			}
		});
	}

}
