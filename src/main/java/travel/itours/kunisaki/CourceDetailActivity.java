/*
 * Shows one tour course. The course id arrives in the launching intent. Every resume scales the
 * fixed views to the screen and starts a DataDownloadTask with returnId 12. When that task
 * finishes it calls the static showShop, which builds the spot list inside listLayout from the
 * downloaded JSON. Views, context and id are kept in static fields so the static methods called
 * from the task and from click listeners can reach them, so onCreate must run before loadShopData
 * or showShop.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourceDetailActivity extends Activity {
	private LinearLayout layout;
	/**
	 * Holds the course id from the CourceId extra. It is sent to the download task, used as the
	 * key into the downloaded course map, and passed on to navigation.
	 */
	public static String shopId;

	int width;
	int height;
	/**
	 * Screen width divided by 640, set in onResume; sizes and most margins are written in 640-wide
	 * design units and multiplied by it, e.g. a 1080-pixel-wide display gives 1.6875, so 64 units
	 * become 108 pixels.
	 */
	static float per;
	
	static RelativeLayout listLayout;
	static TextView hour;
	static TextView calorie;
	static TextView shopName;
	static TextView description;
	static UrlImageView mImageView;
	
	static ProgressDialog mDialog;
	static Context ctx;
	/**
	 * Language id from YoshizouUtil, 1 until onCreate runs; 1 picks the Japanese loading text, and
	 * the value is appended to drawable names to pick per-language images.
	 */
	static int lang = 1;	
	static TabHost tabHost;    
    
	static ImageView shopImage1;
	
	/**
	 * Kept so showShop can read courceData from the task that just finished; each loadShopData
	 * call replaces it.
	 */
	static DataDownloadTask downloadTask;

	static DownloadImageTask task;
	static DownloadImageTask task2;
	static DownloadImageTask task3;
	
	static ProgressBar waitBar1;
	static ProgressBar waitBar2;
	static ProgressBar waitBar3;

	
	static MainActivity mainActivity;
	
    /** ImageViewに表示する画像URLをセットするタスクでのイベントリスナ */
    private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
        public void onStart(String url) {
        	
        }

        public void onComplete(String url) {
        	
        }
    };

	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.cource_detail);
		ctx = this;
		
		lang = YoshizouUtil.getLangId(ctx);
		
		layout = new LinearLayout(this);
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.cource_detail, layout);
		
		shopName = (TextView)findViewById(R.id.courcedetail_cource_name);
		description = (TextView)findViewById(R.id.courcedetail_description);

		listLayout = (RelativeLayout)findViewById(R.id.courcedetail_line);
		
		// Created in onCreate; loadShopData shows it and showShop dismisses it, because the task's
		// own mDialog field is left null here.
		mDialog = new ProgressDialog(this);

		// インテントの値から取得
		shopId = getIntent().getExtras().getString("CourceId");

		ImageButton imageBtn = (ImageButton) this.findViewById(R.id.header_btn_back);
		// Picks the back button image by language, e.g. header_back_btn_1 for lang 1, looked up by
		// name at run time.
		imageBtn.setImageResource(this.getResources().getIdentifier("header_back_btn_"+lang, "drawable", this.getPackageName()));

		imageBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		finish();
        	}
        });

		
		mImageView = (UrlImageView)findViewById(R.id.shopdetail_img1);
		
	}
	
	/**
	 * Shows the blocking progress dialog and starts the course download; returnId 12 makes the
	 * task create a courceDataObject, call its loadShop on the background thread, and call
	 * showShop on the UI thread when done.
	 */
	public static void loadShopData() {

		mDialog.setCancelable(false);
		// Dismisses a dialog still showing from an earlier load before showing it again.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (lang == 1) {
			mDialog.setMessage("データを読み込み中です");
		} else {
			mDialog.setMessage("Loading");
		}
        mDialog.show();

		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.shopId = shopId;
		downloadTask.mode = "0";
		downloadTask.returnId = 12;
		downloadTask.appId = ""+lang;
		downloadTask.execute();		
		
	}
	
	/**
	 * Runs on every return to the screen, so the layout is re-scaled and the course downloaded
	 * again each time; showShop clears the old rows, so repeats don't stack.
	 */
	protected void onResume() 
	{
        	WindowManager w = getWindowManager();
        	Display d = w.getDefaultDisplay();
			width = d.getWidth();
			height = d.getHeight();		
			// The float cast keeps the fraction; integer division would give 0 for any display
			// narrower than 640 pixels.
			per = ((float)width / 640);
        	     
			// リストエリア
			ScrollView listView = (ScrollView) this.findViewById(R.id.listView);
			RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			param2.topMargin = (int)(per * 64);

			ImageButton imageBtn = (ImageButton) this.findViewById(R.id.header_btn_back);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(per * 100),(int)(per * 60));
			param.setMargins((int)(per * 0), (int)(per * 0), 0, 0);
			imageBtn.setLayoutParams(param);
			
			// bg
			ImageView imageView = (ImageView) this.findViewById(R.id.bg);
				RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (per * 640),(int) (per * 1096));
				param1.setMargins(0, 0, 0, 0);
				imageView.setLayoutParams(param1);
				
				// shopName 
				RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int)(per * 590),(int)(per * 70));
				// These margins are raw pixels, not scaled by per, unlike the header and image
				// below.
				param3.setMargins(30, 60, 0, 0);
				shopName.setLayoutParams(param3);
								
				// header
				ImageView imageView1 = (ImageView) this.findViewById(R.id.header);
				RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int) (per * 640),(int) (per * 80));
				param4.setMargins((int) (per * 0), (int) (per * 35), 0, 0);
				imageView1.setLayoutParams(param4);
				
				RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int)(per * 612),(int)(per * 320));
				param5.setMargins((int)(per * 14), (int)(per * 120), 0, 0);
				mImageView.setLayoutParams(param5);
												
				// Needs mDialog, ctx and shopId, all set in onCreate, which runs before onResume.
				loadShopData();

			super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Called from DataDownloadTask.onPostExecute for returnId 12, on the UI thread. Looks up the
	 * course by shopId in the downloaded map and rebuilds listLayout: one row per entry of its
	 * spot array, stacked downward, then a navigation button. A JSONException from a missing key
	 * is printed and stops the build partway, leaving the rows added so far.
	 */
	public static void showShop() {
		if (mDialog != null && mDialog.isShowing()) {
            	mDialog.dismiss();
        }        

		courceDataObject cData = downloadTask.courceData;		
		JSONObject dt = (JSONObject) cData.shopData.get(shopId);
		try {
			
			shopName.setText(dt.getString("name"));
			
			mImageView.setImageUrl("http://img.photo-host.example/cource/201/"+shopId+".jpg", imageLoadListener);
			//description
			if(dt.has("description") && dt.getString("description").length() > 0){
					description.setText(dt.getString("description"));
					description.setVisibility(View.VISIBLE);
			}else{
				// Hidden when the key is absent or its text is empty, so no blank gap is left.
				description.setVisibility(View.GONE);
			}
			
			// baseLine is the top offset in pixels of the current row; it starts at an unscaled
			// 100 and each row adds 350 design units, e.g. per 1.6875 moves it by 590 (350 ×
			// 1.6875 = 590.625, truncated).
			int baseLine = 100;
			// Removes rows from an earlier resume so reloading doesn't duplicate them.
			listLayout.removeAllViews();
						
			// An empty spot array adds no rows and leaves the navigation button at baseLine 100.
			for(int k = 0; k < ((JSONArray)dt.get("spot")).length(); k++){
				JSONObject spot = (JSONObject) ((JSONArray)dt.get("spot")).get(k);

				ImageButton imgbtn = new ImageButton(ctx);
				imgbtn.setImageResource(R.drawable.navi_bg3);					
				// スポットIDは2000ずらしてビューIDとして保持する
				imgbtn.setId(spot.getInt("id")+2000);
				imgbtn.setPadding(0,0,0,0);							       
				// No per-row state is captured; objectDetail recovers the spot from the button's
				// view id.
				imgbtn.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
						objectDetail(v);
		        	}
		        });
		    	// Rows are 299 units tall and 350 apart, leaving a 51-unit gap where the arrow
		    	// image sits.
		    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(581*per), (int)(299*per));
				params.setMargins(10, baseLine, 0, 0);
				listLayout.addView(imgbtn,params);
				
				UrlImageView imageView = new UrlImageView(ctx);				
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(240*per), (int)(160*per));
				params1.setMargins((int)(20*per), (int)(baseLine+(95*per)), 0, 0);
				
				// Each spot image URL is built from the spot id with suffix _1.
				imageView.setImageUrl("http://img.photo-host.example/object/101/"+spot.getString("id")+"_1.jpg", imageLoadListener);
				listLayout.addView(imageView,params1);
				
				// The first spot gets the navidetail_bg4 badge for the language; with a single
				// spot only this branch runs, so that spot also gets the trailing arrow.
				if(k == 0){
					ImageView img = new ImageView(ctx);
					img.setImageResource(ctx.getResources().getIdentifier("navidetail_bg4_"+lang, "drawable", ctx.getPackageName()));
					img.setPadding(0,0,0,0);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(84*per), (int)(36*per));
					params2.setMargins((int)(20*per), baseLine+5, 0, 0);
					listLayout.addView(img,params2);
					
					TextView text = new TextView(ctx);	
					text.setText(spot.getString("field_1001"));
					text.setGravity(Gravity.LEFT);
					text.setTextSize(16);
					text.setTextColor(Color.parseColor("#FFFFFFFF"));
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(380*per), (int)(40*per));
					params3.setMargins((int)(120*per), (int)(baseLine+(12*per)), 0, 0);
					listLayout.addView(text,params3);
					
					TextView text1 = new TextView(ctx);	
					if(spot.getString("list_2") != null && spot.getString("list_2").length() > 0){
						text1.setText(spot.getString("list_2"));
					}					
					text1.setGravity(Gravity.LEFT);
					text1.setTextColor(Color.parseColor("#FF000000"));
					// Long text is cut to six lines ending with an ellipsis.
					text1.setEllipsize(TextUtils.TruncateAt.END);	
					text1.setLines(6);
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(300*per), (int)(190*per));
					params4.setMargins((int)(280*per), (int)(baseLine+(60*per)), 0, 0);
					listLayout.addView(text1,params4);
					
					ImageView img1 = new ImageView(ctx);
					img1.setImageResource(R.drawable.cource_detail_bg4);
					img1.setPadding(0,0,0,0);
					RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(30*per), (int)(29*per));
					// Placed 300 units below the row top, just under the 299-unit row in the gap
					// before the next one; the last spot of two or more gets no such image.
					params5.setMargins((int)(300*per), (int)(baseLine+(300*per)), 0, 0);
					listLayout.addView(img1,params5);
					
				} else if (k == ((JSONArray)dt.get("spot")).length()-1) {
					// The last spot of two or more uses the navidetail_bg5 badge; its name starts
					// at 110 units instead of 120, and its text sits 80 units down instead of 60.
					ImageView img = new ImageView(ctx);
					img.setImageResource(ctx.getResources().getIdentifier("navidetail_bg5_"+lang, "drawable", ctx.getPackageName()));
					img.setPadding(0,0,0,0);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(80*per), (int)(32*per));
					params2.setMargins((int)(20*per), baseLine+5, 0, 0);
					listLayout.addView(img,params2);
					TextView text = new TextView(ctx);	
					text.setText(spot.getString("field_1001"));
					text.setGravity(Gravity.LEFT);
					text.setTextSize(16);
					text.setTextColor(Color.parseColor("#FFFFFFFF"));
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(380*per), (int)(40*per));
					params3.setMargins((int)(110*per), (int)(baseLine+(12*per)), 0, 0);
					listLayout.addView(text,params3);
				
					TextView text1 = new TextView(ctx);	
					if(spot.getString("list_2") != null && spot.getString("list_2").length() > 0){
						text1.setText(spot.getString("list_2"));
					}					
					text1.setGravity(Gravity.LEFT);
					text1.setTextColor(Color.parseColor("#FF000000"));
					text1.setEllipsize(TextUtils.TruncateAt.END);
					text1.setLines(6);
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(300*per), (int)(190*per));
					params4.setMargins((int)(280*per), (int)(baseLine+(80*per)), 0, 0);
					listLayout.addView(text1,params4);
					
				} else {

					// Middle spots have no badge, so the name starts at 20 units and spans 550.
					TextView text = new TextView(ctx);	
					text.setText(spot.getString("field_1001"));
					text.setGravity(Gravity.LEFT);
					text.setTextSize(16);
					text.setTextColor(Color.parseColor("#FFFFFFFF"));
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(550*per), (int)(40*per));
					params2.setMargins((int)(20*per), (int)(baseLine+(12*per)), 0, 0);
					listLayout.addView(text,params2);
					
					ImageView img = new ImageView(ctx);
					img.setImageResource(R.drawable.cource_detail_bg4);
					img.setPadding(0,0,0,0);
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(30*per), (int)(29*per));
					params3.setMargins((int)(300*per), (int)(baseLine+(300*per)), 0, 0);
					listLayout.addView(img,params3);
					
					TextView text1 = new TextView(ctx);	
					if(spot.getString("list_2") != null && spot.getString("list_2").length() > 0){
						text1.setText(spot.getString("list_2"));
					}					
					text1.setGravity(Gravity.LEFT);
					text1.setTextColor(Color.parseColor("#FF000000"));
					text1.setEllipsize(TextUtils.TruncateAt.END);
					text1.setLines(6);
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(300*per), (int)(190*per));
					params4.setMargins((int)(280*per), (int)(baseLine+(80*per)), 0, 0);
					listLayout.addView(text1,params4);
					
				}
				// Advances after whichever branch ran, so each row lands below the previous one.
				baseLine += (int)(350*per);
			}
			// ナビ開始ボタン
			ImageButton imgbtn = new ImageButton(ctx);

			// The start-navigation image is chosen per language like the other badges.
			imgbtn.setImageResource(ctx.getResources().getIdentifier("course_detail_navi_btn_"+lang, "drawable", ctx.getPackageName()));
			imgbtn.setPadding(0,0,0,0);							       
			imgbtn.setScaleType(ImageView.ScaleType.FIT_XY);
			imgbtn.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
					startNavi();
	        	}
	        });
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(252*per), (int)(80*per));
			// Placed at the baseLine after the last row; the 100-pixel bottom margin leaves space
			// under it at the end of the scroll.
			params.setMargins((int)(194*per), baseLine, 0, 100);
			listLayout.addView(imgbtn,params);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		

		
	}
	

	/**
	 * Opens MyNaviDoActivity for this course under the same CourceId key this screen reads; it is
	 * static so the listener built in static showShop can call it through the stored ctx.
	 */
	public static void startNavi(){
		Intent intent = new Intent(ctx, MyNaviDoActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("CourceId", shopId);
		ctx.startActivity(intent);		
	}
	
	/**
	 * Undoes the 2000 offset on the tapped button's id to get the spot id, e.g. view id 2015 sends
	 * ShopId "15" to ShopDetailActivity as a string.
	 */
	public static void objectDetail(View v) {
			Intent intent = new Intent(ctx, ShopDetailActivity.class);
			intent.putExtra("ShopId", v.getId()-2000 + "");
			intent.setAction(Intent.ACTION_VIEW);
			ctx.startActivity(intent);		
	}
	
	
    /**
     * Ends the screen with RESULT_OK and retId 0 for the launching activity; onClickBtn2 to 4 do
     * the same with retId 2, 3 and 4.
     */
    public void onClickBtn1() {
    	Intent returnIntent = new Intent();
    	returnIntent.putExtra("retId",0);
    	setResult(RESULT_OK,returnIntent);
    	finish();
    }
    
    public void onClickBtn2() {
    	Intent returnIntent = new Intent();
    	returnIntent.putExtra("retId",2);
    	setResult(RESULT_OK,returnIntent);
    	finish();
    }
    
    public void onClickBtn3() {
    	Intent returnIntent = new Intent();
    	returnIntent.putExtra("retId",3);
    	setResult(RESULT_OK,returnIntent);
    	finish();
    }

    public void onClickBtn4() {
    	Intent returnIntent = new Intent();
    	returnIntent.putExtra("retId",4);
    	setResult(RESULT_OK,returnIntent);
    	finish();
    }
	
    public class ImageViewOnClick implements View.OnClickListener {

		public void onClick(View v) {
			
		}
		
	}	
    
}
