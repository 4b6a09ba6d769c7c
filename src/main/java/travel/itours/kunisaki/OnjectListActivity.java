/*
 * Activity that lists spots for one genre chosen by the launching Intent. onCreate reads the
 * extras, loads the map icon drawables, creates the ListView and maps genre 1 to 7 to one search
 * genre id. onResume scales the header views to the screen width, turns the selected ids into
 * strings and calls loadData, which shows a progress dialog and starts a DataDownloadTask.
 * shopShop closes the dialog and calls listMake, which reads that task's shopData into ItemBeans
 * and sets a new ItemBeanAdapter. Most state is static so these helpers work through ctx without
 * an instance; tapping a row opens ShopDetailActivity with the row's id.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnjectListActivity extends Activity {

	// resource
	// layout
	static LinearLayout layout1;
	static RelativeLayout layout2;
	public RelativeLayout mainLayout;
	public RelativeLayout barLayout;

	/**
	 * Static, so it is shared by all instances; set from the "mode" Intent extra, default 0.
	 */
	public static int mode = 0;
	/**
	 * Genre values 1 to 7 pick one search genre id in onCreate; any other value selects none.
	 */
	public static int genre = 0;
	int width;
	int height;
	public static int pId;

	static int pageType;
	static int pageSubType;
	static int initPage;

	static String searchKeyword;
	static String searchGenreId;

	public static HashMap genreId;

	// スクリーン解像度と実サイズの割合
	static float per;

	static List<Overlay> overlays;
	/**
	 * The most recently created instance; static helpers use it to build the adapter, hand it to
	 * the download task and start activities.
	 */
	static Context ctx;
	/**
	 * The one progress dialog shown while data loads; it is created in onCreate, so loadData must
	 * not run before that.
	 */
	static ProgressDialog mDialog;

	// listView
	static ListView listView;

	// icon
	static Drawable drawable1;
	static Drawable drawable2;
	static Drawable icon1;
	static Drawable icon2;
	static Drawable icon3;
	static Drawable icon4;
	static Drawable icon5;
	static Drawable icon6;
	static Drawable icon7;
	static Drawable icon8;
	static Drawable icon9;
	static Drawable icon10;
	static Drawable icon11;
	static Drawable icon12;
	static Drawable icon13;
	static Drawable icon14;
	static Drawable icon15;
	static Drawable icon16;
	static Drawable icon17;
	static Drawable icon18;
	static Drawable icon19;
	static Drawable icon20;
	static Drawable icon21;
	static Drawable icon22;
	static Drawable icon23;
	static Drawable icon24;
	static Drawable icon25;
	static Drawable icon26;
	static Drawable icon27;
	static Drawable icon28;
	static Drawable icon29;
	static Drawable icon30;
	static Drawable icon31;

	static Drawable icon100;
	static Drawable icon110;
	static Drawable icon120;
	static Drawable icon130;
	static Drawable icon140;
	static Drawable icon150;
	static Drawable icon160;
	static Drawable icon170;
	static Drawable icon180;
	static Drawable icon190;
	static Drawable icon200;

	private SlidingDrawer mDialerDrawer;


	// 検索条件
	static List<String> gStr;
	/**
	 * Maps a genre id to 1 when it is selected; onResume turns every key with value 1 into a
	 * string in gStr.
	 */
	SparseIntArray searchGenre = new SparseIntArray();

	ImageButton button1;
	ImageButton button2;

	// データダウンロード
	static DataDownloadTask downloadTask;

	// リスト用のadapter
	static ItemBeanAdapter adapter;
	/**
	 * Static and shared; listMake clears and refills it before wrapping it in a new adapter.
	 */
	static List<ItemBean> list =new ArrayList<ItemBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Set first so any static helper called after this uses this instance.
		ctx = this;

		Intent intent = getIntent();
		mode = intent.getIntExtra("mode", 0);
		genre = intent.getIntExtra("genre", 0);
		initPage = intent.getIntExtra("init", 0);
		genreId = new HashMap();

		setContentView(R.layout.study_list);
		mainLayout = (RelativeLayout) findViewById(R.id.mapMainLayout);
		barLayout = (RelativeLayout) findViewById(R.id.mapBarLayout);

		gStr = new ArrayList<String>();

		// アイコンセット
		icon1 = getResources().getDrawable(R.drawable.map_icon_1);
		icon2 = getResources().getDrawable(R.drawable.map_icon_2);
		icon3 = getResources().getDrawable(R.drawable.map_icon_3);
		icon4 = getResources().getDrawable(R.drawable.map_icon_4);
		icon5 = getResources().getDrawable(R.drawable.map_icon_5);
		icon6 = getResources().getDrawable(R.drawable.map_icon_6);
		icon7 = getResources().getDrawable(R.drawable.map_icon_7);
		icon8 = getResources().getDrawable(R.drawable.map_icon_8);
		icon9 = getResources().getDrawable(R.drawable.map_icon_9);
		icon10 = getResources().getDrawable(R.drawable.map_icon_10);

		icon11 = getResources().getDrawable(R.drawable.map_icon_11);
		icon12 = getResources().getDrawable(R.drawable.map_icon_12);
		icon13 = getResources().getDrawable(R.drawable.map_icon_13);
		icon14 = getResources().getDrawable(R.drawable.map_icon_14);
		icon15 = getResources().getDrawable(R.drawable.map_icon_15);
		icon16 = getResources().getDrawable(R.drawable.map_icon_16);
		icon17 = getResources().getDrawable(R.drawable.map_icon_17);
		icon18 = getResources().getDrawable(R.drawable.map_icon_18);
		icon19 = getResources().getDrawable(R.drawable.map_icon_19);
		icon20 = getResources().getDrawable(R.drawable.map_icon_20);

		icon21 = getResources().getDrawable(R.drawable.map_icon_21);
		icon22 = getResources().getDrawable(R.drawable.map_icon_22);
		icon23 = getResources().getDrawable(R.drawable.map_icon_23);
		icon24 = getResources().getDrawable(R.drawable.map_icon_24);
		icon25 = getResources().getDrawable(R.drawable.map_icon_25);
		icon26 = getResources().getDrawable(R.drawable.map_icon_26);
		icon27 = getResources().getDrawable(R.drawable.map_icon_27);
		icon28 = getResources().getDrawable(R.drawable.map_icon_28);
		icon29 = getResources().getDrawable(R.drawable.map_icon_29);
		icon30 = getResources().getDrawable(R.drawable.map_icon_30);

		icon31 = getResources().getDrawable(R.drawable.map_icon_31);

		icon110 = getResources().getDrawable(R.drawable.map_icon_110);
		icon120 = getResources().getDrawable(R.drawable.map_icon_120);
		icon130 = getResources().getDrawable(R.drawable.map_icon_130);
		icon140 = getResources().getDrawable(R.drawable.map_icon_140);
		icon150 = getResources().getDrawable(R.drawable.map_icon_150);
		icon160 = getResources().getDrawable(R.drawable.map_icon_160);
		icon170 = getResources().getDrawable(R.drawable.map_icon_170);
		icon180 = getResources().getDrawable(R.drawable.map_icon_180);
		icon190 = getResources().getDrawable(R.drawable.map_icon_190);
		icon200 = getResources().getDrawable(R.drawable.map_icon_200);
        
		mDialog = new ProgressDialog(this);
		listView = new ListView(this);
		// Turns off the list's scrolling drawing cache, so rows are drawn directly while
		// scrolling.
		listView.setScrollingCacheEnabled(false);	
		listView.setOnItemClickListener(new ImageViewOnClick());
    	
		// Example: genre 3 stores {303: 1}, which onResume turns into gStr ["303"].
		if (genre == 1) {
			searchGenre.put(801, 1);
		}
		if (genre == 2) {
			searchGenre.put(701, 1);
		}
		if (genre == 3) {
			searchGenre.put(303, 1);
		}
		if (genre == 4) {
			searchGenre.put(304, 1);
		}
		if (genre == 5) {
			searchGenre.put(305, 1);
		}
		if (genre == 6) {
			searchGenre.put(306, 1);
		}
		if (genre == 7) {
			searchGenre.put(307, 1);
		}
		
        ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });



       // Adds the ListView to mainLayout below the header bar.
       makeListView();

       
    }
    @Override
    protected void onResume() {
        WindowManager w = this.getWindowManager(); 
        Display d = w.getDefaultDisplay(); 
        width  = d.getWidth(); 
        height = d.getHeight();
        // Layouts use a 640-pixel-wide design; a 1080-pixel-wide screen gives per = 1.6875, so
        // top_bg becomes 1080 x 1849.
        per = (float)width/640;
        
        ImageView top_bg =  (ImageView)findViewById(R.id.top_bg);
        RelativeLayout.LayoutParams layoutPathParams2 = new RelativeLayout.LayoutParams((int)(640*per), (int)(1096*per));
        layoutPathParams2.setMargins(0, 0, 0, 0);
        top_bg.setLayoutParams(layoutPathParams2);
        
        ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
        RelativeLayout.LayoutParams layoutPathParams0 =  new RelativeLayout.LayoutParams((int)(109*per), (int)(66*per));
        layoutPathParams0.setMargins((int)(0*per), (int)(0*per), 0, 0);
        imageBtn.setLayoutParams(layoutPathParams0);
        
        // Rebuilt on every resume so ids are not appended twice; scanning 0 to 1000 in order keeps
        // them ascending and ignores ids above 1000.
        gStr.clear();
        for (int i = 0; i <= 1000; i++) {
			if (searchGenre.get(i, 0) == 1) {
				gStr.add(String.valueOf(i));
			}
		}

		// Runs on every resume, so the list is downloaded again each time the activity returns to
		// the foreground.
		loadData();
		super.onResume();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled (by finishing); other keys return false and are left
		// unconsumed.
		boolean ret=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			ret=true;
        }
		return ret;
	}
	
	@Override
	protected void onPause() {

		super.onPause();
	}
	
	/**
	 * Builds one ItemBean per id in shopList order, reading the name from field_1001, the optional
	 * list_1 text as pr, and id. A JSONException stops the loop silently: the list keeps the items
	 * added so far and the adapter is not replaced.
	 */
	static public void listMake(){
		try{
			list.clear();
			
			for(int i=0;i<(downloadTask.shopData.shopList.size());++i){
				String id = downloadTask.shopData.shopList.get(i);
				JSONObject shopData = (JSONObject) downloadTask.shopData.shopData.get(id);
				
				ItemBean item = new ItemBean();
				// Passes on the static per computed in onResume so the adapter can scale each row.
				item.per = per;
				
				item.shop_name = shopData.getString("field_1001");
				
				if(shopData.has("list_1")){
					item.pr = shopData.getString("list_1");
				}
				item.id = shopData.getString("id");
				list.add(item);
				
			}
			// A new adapter is created on each rebuild instead of refreshing the old one.
			adapter = new ItemBeanAdapter(ctx, 0, list);
			listView.setAdapter(adapter);
		}catch(JSONException ex){
		}		
	}

	
	/**
	 * Closes the loading dialog if it is showing, then fills the list from the finished download.
	 */
	static public void shopShop(){
        if (mDialog != null && mDialog.isShowing()) {
        	mDialog.dismiss();
        }
        listMake();
	}

	// データのロード
	 static public void loadData() {
		mDialog.setCancelable(false);

		// A dialog still showing from an earlier load is dismissed before it is shown again.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		

		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		// A fresh task each time, since an AsyncTask instance can only be executed once.
		downloadTask = new DataDownloadTask();

		// searchGenre is a static field of DataDownloadTask, so the genre list is set on the class
		// and shared by every task.
		DataDownloadTask.searchGenre = gStr;
		downloadTask.returnId = 2;
		downloadTask.ctx = ctx;
		downloadTask.type = 2;
		downloadTask.mode = "1";
		downloadTask.open = 1;
		downloadTask.execute();
	}
	 
	/**
	 * Re-adds the list view, then rebuilds the rows from the current download data.
	 */
	protected void modeChange() {
		makeListView();
		shopShop();
	}

	// リスト表示
	public void makeListView() {

		
		// ディスプレイサイズの取得
        WindowManager w = this.getWindowManager(); 
        Display d = w.getDefaultDisplay(); 
        
        int width  = d.getWidth(); 
        int height = d.getHeight();
        
        // Local scale, computed independently of the static per set in onResume.
        double per = (double)width/640;
        
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// The list starts 100 design pixels below the top so it sits under the header.
		param.topMargin = (int) (100*per);

		mainLayout.addView(listView, param);
		// Brought to front so the bar draws over the list that was just added.
		barLayout.bringToFront();
	}
	
	/**
	 * Each onClickBtn method ends the activity with RESULT_OK and a retId extra for the caller: 0
	 * here, then 4, 2 and 1 for buttons 2 to 4.
	 */
	public void onClickBtn1() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 0);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn2() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 4);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn3() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 2);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn4() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 1);
		setResult(RESULT_OK, returnIntent);
		finish();
	}


	/**
	 * Static entry that opens the detail screen through ctx, passing the numeric id as a string
	 * under the same "ShopId" key the row tap uses.
	 */
	static public void onObjectTap(int objectId) {
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(objectId));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	
	/**
	 * Opens ShopDetailActivity for the tapped row's ItemBean id.
	 */
	public class ImageViewOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        ListView listView = (ListView) parent;
	        ItemBean item = (ItemBean) listView.getItemAtPosition(position);

	        Intent intent = new Intent(OnjectListActivity.this, ShopDetailActivity.class);
	        intent.putExtra("ShopId", item.id);
	        intent.setAction(Intent.ACTION_VIEW);
	        startActivity(intent);
	        
		}
	}

}
