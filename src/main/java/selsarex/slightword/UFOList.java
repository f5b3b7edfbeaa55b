/*
 * Lists all stored UFOs and lets the user open or delete them. The list is loaded from DBHelper
 * when the screen is created, again by the refresh button, and again after a delete; each time a
 * new adapter is built over the same four keys. Tapping any row asks for a key, and only a key
 * that isUFO accepts opens the UFO screen; the row that was tapped plays no part. A long press
 * deletes that row's UFO by its ufokey, removing the stored file before the record.
 */
package selsarex.slightword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import selsarex.slightword.db.DBHelper;

public class UFOList extends Activity {
	private Button ufofresh;
	private Button ufoback;
	private EditText keyedit;
	private ListView ufolist;
	SimpleAdapter adapter;
	/**
	 * Holds the row maps currently shown; each reload replaces this list.
	 */
	ArrayList data;
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.sendufo);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		super.onCreate(savedInstanceState);
		ufoback=(Button)findViewById(R.id.ufoback);
		ufofresh=(Button)findViewById(R.id.ufofresh);
		ufofresh.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Uses the same query and column mapping as ufolistload, so a refresh shows
				// database changes made on other screens, such as a UFO marked received.
				data=DBHelper.getInstance(UFOList.this).getUFOList();
				adapter=new SimpleAdapter(UFOList.this,
						data,
						R.layout.ufolist_item,
						new String[]{"order","begintime","endtime","hasreceive"},
						new int[]{R.id.order,R.id.ufotime1,R.id.ufotime2,R.id.has});
				ufolist.setAdapter(adapter);
			}});
		ufoback.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				UFOList.this.finish();
			}});
		// Runs after the button setup. ufolist is first assigned inside ufolistload, so the
		// refresh button depends on this call having run.
		ufolistload();
	}
	public void ufolistload(){
		ufolist=(ListView)findViewById(R.id.ufolist);
		data=DBHelper.getInstance(this).getUFOList();
		adapter=new SimpleAdapter(this,
				data,
				R.layout.ufolist_item,
				new String[]{"order","begintime","endtime","hasreceive"},
				new int[]{R.id.order,R.id.ufotime1,R.id.ufotime2,R.id.has});
		ufolist.setAdapter(adapter);
		ufolist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				LayoutInflater factory=LayoutInflater.from(UFOList.this);
				// A fresh key view is inflated on each tap, so no typed text carries over from an
				// earlier dialog.
				final View textEntryView=factory.inflate(R.layout.ufokey,null);
				AlertDialog.Builder keyDialog=new AlertDialog.Builder(UFOList.this);
				keyDialog.setIcon(R.drawable.alert_dialog_icon);
				keyDialog.setTitle(R.string.key);
				keyDialog.setView(textEntryView);
				keyDialog.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						keyedit=(EditText)textEntryView.findViewById(R.id.ufokey_edit);
						// Spaces around the key are trimmed before the lookup, so " abc " finds
						// the key abc.
						String key=keyedit.getText().toString().trim();
						boolean isUfo=DBHelper.getInstance(UFOList.this).isUFO(key);
						if(isUfo){
							Intent intent=new Intent(UFOList.this,UFO.class);
							intent.putExtra("key", key);
							startActivity(intent);
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}else{
							Toast.makeText(UFOList.this, "您要获取的飞碟不存在哦！请重新输入key！", Toast.LENGTH_LONG).show();
						}						
					}});
				keyDialog.setNegativeButton(R.string.back, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						
					}});
				keyDialog.create().show();
			}});
		ufolist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				HashMap item = (HashMap) adapterview.getItemAtPosition(i);
				// ufokey is not one of the displayed columns, but it must be in each row map
				// because it is the only value used for the delete.
				final String ufokey = (String) item.get("ufokey");
				System.out.println("UFOList key "+ufokey);
				AlertDialog.Builder isDelete = new AlertDialog.Builder(
						UFOList.this);
				isDelete.setIcon(R.drawable.alert);
				isDelete.setTitle(R.string.shanchuufo);
				isDelete.setMessage(R.string.deleufo);
				isDelete.setPositiveButton(R.string.shanchu,
						new AlertDialog.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface,
									int i) {
								//删除飞碟对应的文件及记录
								String ufoloc=DBHelper.getInstance(UFOList.this).delgetUFOLoc(ufokey);
								System.out.println("UFOList "+ufoloc);
								if(ufoloc!=""){
									File file=new File(ufoloc);
									if(file.exists()){
										file.delete();
									}
								}
								boolean delok=DBHelper.getInstance(UFOList.this).deleteUFOBykey(ufokey);
								// The list is reloaded only on success. On failure the rows stay
								// as they were and a retry message is shown.
								if(delok){
									Toast.makeText(UFOList.this, "删除成功！", Toast.LENGTH_LONG).show();
									data = DBHelper.getInstance(
											UFOList.this).getUFOList();
									adapter = new SimpleAdapter(
											UFOList.this,
											data,
											R.layout.ufolist_item,
											new String[] { "order","begintime",
													"endtime","hasreceive" },
											new int[] { R.id.order, R.id.ufotime1,
													R.id.ufotime2, R.id.has});
									ufolist.setAdapter(adapter);
								}else
									Toast.makeText(UFOList.this, "删除失败！请稍后再试！", Toast.LENGTH_LONG).show();
							}
						});
				isDelete.setNegativeButton(R.string.back,
						new AlertDialog.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface,
									int i) {

							}
						});
				isDelete.create().show();
				// Consumed, so the tap that ends the press does not open the key dialog too.
				return true;
			}});
	}

}
