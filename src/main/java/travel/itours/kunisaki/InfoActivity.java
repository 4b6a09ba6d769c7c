/*
 * Screen that downloads a list of entries and shows each one as a card. A card has a background
 * image, a title, a description and an optional link button, placed by absolute margins in a
 * 640-unit-wide design scaled to the screen. onCreate stores the context and language. onResume
 * measures the screen, sizes the header, clears the container and calls loadData to start the
 * download; showShop builds the cards from the task's results. State is kept in static fields so
 * the static methods can reach it, which means all instances share it.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class InfoActivity extends Activity {
	static ProgressDialog mDialog;
	int width;
	int height ;
	/**
	 * Screen width divided by 640. For example, a 1080-pixel display gives 1.6875, so the 107-unit
	 * header becomes 180 pixels.
	 */
	static float per;
	static Context ctx;
	static RelativeLayout scrollView;
	static DataDownloadTask downloadTask;
	static int lang = 1;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.info);
		
		ctx=this;
		ImageButton imageBtn=(ImageButton)this.findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		lang = YoshizouUtil.getLangId(ctx);
		
		mDialog = new ProgressDialog(this);
	}
	/**
	 * Needs ctx, lang and mDialog, which onCreate sets. It replaces any dialog already showing
	 * with a non-cancelable one whose message depends on lang, then starts a new download task.
	 * The values set on the task select what is fetched.
	 */
	public static void loadData(){
		mDialog.setCancelable(false);
		
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		
		if(lang == 1)
			mDialog.setMessage("データを読み込み中です");
		else
			mDialog.setMessage("Loading");
		
		mDialog.show();
		downloadTask = new DataDownloadTask();
		downloadTask.returnId=31;
		downloadTask.ctx=ctx;
		downloadTask.mode="2";
		downloadTask.order="3";
		downloadTask.shopId="";
		downloadTask.appId=""+lang;
		downloadTask.execute();
	}
	@Override
	protected void onResume() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();
		per=width/640f;
		ImageView imageView=(ImageView)findViewById(R.id.cource_top_bg1);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams((int)(per*640),(int)(per*107));
		param.setMargins((int)(per*0),(int)(per*0),0,0);
		imageView.setLayoutParams(param);
		
		ImageButton imageBtn=(ImageButton)this.findViewById(R.id.header_btn_back);
		// Picks the drawable by name from the language id; for example, lang 2 loads
		// header_back_btn_2.
		imageBtn.setImageResource(getResources().getIdentifier("header_back_btn_"+lang,"drawable",getPackageName()));
		RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams((int)(per*100),(int)(per*60));
		param1.setMargins((int)(per*0),(int)(per*0),0,0);
		imageBtn.setLayoutParams(param1);
		
		scrollView = (RelativeLayout)findViewById(R.id.sagemon_scrollview);
		scrollView.removeAllViews();
		loadData();
		super.onResume();
	}
	/**
	 * Each of these four handlers finishes with RESULT_OK and a retId extra of 1 to 4 for the
	 * calling activity.
	 */
	public void onClickBtn1(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",1);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	public void onClickBtn2(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",2);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	public void onClickBtn3(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",3);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	public void onClickBtn4(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",4);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	public static void showShop(){
		int topUn;
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		// underLine is the top of the next card in design units. Each card takes 210, a link
		// button adds 50, and a 30 gap follows. Example: the first card starts at 100 and the next
		// at 340, or at 390 if the first had a url.
		int underLine=100;
		topUn=(int)(per*150);
		scrollView.removeAllViews();
		try{
			// Any failure, such as an entry with no title or desc, stops building the remaining
			// cards; cards already added stay.
			for(int i=0;i<downloadTask.shopData.shopList.size();i++){
				String wShopId = downloadTask.shopData.shopList.get(i);
				JSONObject sd = (JSONObject)downloadTask.shopData.shopData.get(wShopId);
				
				ImageView imageView = new ImageView(ctx);
				imageView.setImageResource(R.drawable.news_bg1);
				RelativeLayout.LayoutParams param;
				param = new RelativeLayout.LayoutParams((int)(580*per),(int)(210*per));
				param.setMargins((int)(30*per),(int)(underLine*per),0,0);
				scrollView.addView(imageView,param);
				
				
				TextView textView = new TextView(ctx);
				param = new RelativeLayout.LayoutParams((int)(480*per),(int)(60*per));
				param.setMargins((int)(100*per),(int)(underLine*per),0,0);
				textView.setText(sd.getString("title"));
				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				scrollView.addView(textView,param);
				
				textView = new TextView(ctx);
				param = new RelativeLayout.LayoutParams((int)(550*per),(int)(140*per));
				param.setMargins((int)(50*per),(int)((underLine+70)*per),0,0);
				textView.setText(sd.getString("desc"));
				textView.setTextSize(13);
				textView.setTextColor(Color.BLACK);
				scrollView.addView(textView,param);

				underLine+=210;
				// The button is added only when url is present and not JSON null, and it opens
				// that url with a view intent.
				if(sd.has("url") && !sd.isNull("url")){
					MyImageButton imageBtn=new MyImageButton(ctx);
					
					imageBtn.setBackgroundResource(R.drawable.news_btn1);
					imageBtn.url = sd.getString("url");
					imageBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MyImageButton i = (MyImageButton)v;							
							Uri uri = Uri.parse(i.url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							ctx.startActivity(it);
						}
					});
					
					param = new RelativeLayout.LayoutParams((int)(580 * per),(int)(50 * per));
					param.setMargins((int)(30 * per),(int)((underLine+2) * per),0,0);
					scrollView.addView(imageBtn, param);
					underLine+=50;
				}
				underLine+=30;
			}
	       }catch(Exception e){
	    	   e.printStackTrace();
	       }

	}
}
