/*
 * Shows the detail screen for one sightseeing object, identified by the "ShopId" string extra of
 * the launching intent. onCreate binds the layout's views into static fields and wires their click
 * handlers. onPostResume scales every view by per (screen width / 640) and then calls
 * loadShopData, which shows a progress dialog, starts a DataDownloadTask and prepares three image
 * tasks. showShop reads the downloaded JSON for shopId, fills the fixed views, runs the image
 * tasks and rebuilds the contents list. Image results come back through onSuccessDownloadImage2
 * and onFailedDownloadImage2, keyed by returnId 1 to 3. All of these share the static views, ctx,
 * shopId, per and downloadTask, so the most recently created instance owns that state.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import travel.itours.kunisaki.UrlImageView.OnImageLoadListener;

/**
 * Implements DownloadImageTaskCallback, but the visible image handling lives in the static
 * onSuccessDownloadImage2 and onFailedDownloadImage2, which work on the static view fields.
 */
public class ShopDetailActivity extends Activity implements DownloadImageTaskCallback
{
	/**
	 * Holds a second, separately inflated copy of shop_detail; every findViewById below searches
	 * the hierarchy set by setContentView, not this one.
	 */
	private LinearLayout layout; 
	static TextView shopName;
	static UrlImageView shopImage1;
	static UrlImageView shopImage2;
	static UrlImageView shopImage3;
	static TextView catchcopy;
	static TextView pr;
	/**
	 * Defaults to 1 until onCreate reads the real value; it picks the dialog message, the row
	 * label set and the suffix of the back-button drawable.
	 */
	static int lang = 1;
	/**
	 * Scale factor of screen width over a 640-unit design width; each pixel size in this class is
	 * a design value times per. For example, a 1080 px wide screen gives per = 1.6875, so a
	 * 440-unit image becomes 742 px.
	 */
	static float per;

	private static final OnImageLoadListener imageLoadListener = new OnImageLoadListener() {
        public void onStart(String url) {
        }
        public void onComplete(String url) {
        }
    };

    /**
     * One task per image; returnId 1, 2 and 3 map to shopImage1, shopImage2 and shopImage3.
     * loadShopData creates them and showShop executes them.
     */
    static DownloadImageTask task;   
    static DownloadImageTask task2;   
    static DownloadImageTask task3;   
    static TextView address;
    static TextView tel;
    /**
     * Created once in onCreate and reused by every loadShopData; showShop and doneYokane dismiss
     * it.
     */
    static ProgressDialog mDialog;
    static ImageButton yokaneBtn;
    static ImageView tabelogBtn;
    static ImageView foursquareBtn;
    static ImageView twitterBtn;
    static ImageView facebookBtn;
    static ImageView addressBtn;
    static LinearLayout img1Line;
    static LinearLayout img2Line;
    static LinearLayout img3Line;
    static LinearLayout addressLine;
    static LinearLayout telLine;
    static LinearLayout contentsLine;
    static int prevWindowTag;
    static TextView info;
    /**
     * Key into the downloaded shop map and part of every image URL; being static, a newly opened
     * detail screen overwrites it for all instances.
     */
    public static String shopId;
    
    
    /**
     * Set to the instance that most recently ran onCreate; onPostResume compares it with this to
     * see whether another detail screen has taken over the shared statics.
     */
    static Context ctx;
	static ProgressBar waitBar1;
	static ProgressBar waitBar2;
	static ProgressBar waitBar3;
	/**
	 * After loading, its shopData map is what showShop and every start* action read for shopId.
	 */
	static DataDownloadTask downloadTask;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail);
       
        // The launching intent must carry a "ShopId" string extra, as startObjectDetail sets it;
        // with no extras at all, getExtras() returns null and this line throws.
        shopId = this.getIntent().getExtras().getString("ShopId");

        // Must be set before any static method runs, because the dialogs, tasks and new views all
        // use ctx as their Context.
        ctx = this;
        // This copy only lives in the layout field; the views used by the class come from the
        // content view set above.
        layout = new LinearLayout(this);
        LayoutInflater inflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shop_detail, layout);
    
    	// Each new instance overwrites these shared references with its own views.
    	shopName = (TextView)findViewById(R.id.shopdetail_shop_name);
        shopImage1 = (UrlImageView)findViewById(R.id.shopdetail_img1);
        shopImage2 = (UrlImageView)findViewById(R.id.shopdetail_img2);
        shopImage3 = (UrlImageView)findViewById(R.id.shopdetail_img3);
        catchcopy = ((TextView)findViewById(R.id.shopdetail_catchcopy));
        pr= ((TextView)findViewById(R.id.shopdetail_pr));
        img1Line = (LinearLayout)findViewById(R.id.img1_bar);
        img2Line = (LinearLayout)findViewById(R.id.img2_bar);
       
        // Each image starts hidden behind a visible spinner until its download reports success or
        // failure.
        waitBar1 = (ProgressBar)findViewById(R.id.WaitBar1);
        waitBar1.setVisibility(View.VISIBLE);
        shopImage1.setVisibility(View.GONE);
       
        // Tapping an image opens an enlarged view of the same numbered image.
        shopImage1.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				onClickImgBtn(1);
			}
        });
        
        // Read here so that loadShopData, which onPostResume calls, sends the right language id.
        lang = YoshizouUtil.getLangId(ctx);
        
        waitBar2 = (ProgressBar)findViewById(R.id.WaitBar2);
        waitBar2.setVisibility(View.VISIBLE);
        shopImage2.setVisibility(View.GONE);
        shopImage2.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				onClickImgBtn(2);
			}
        });
        
        waitBar3 = (ProgressBar)findViewById(R.id.WaitBar3);
        waitBar3.setVisibility(View.VISIBLE);
        shopImage3.setVisibility(View.GONE);
        shopImage3.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				onClickImgBtn(3);
			}
        });

        // These buttons are resized again in onPostResume with new LinearLayout parameters.
        twitterBtn = (ImageView)findViewById(R.id.object_detail_btn1);
        twitterBtn.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				startTwitter();
			}
        });
        
        facebookBtn = (ImageView)findViewById(R.id.object_detail_btn3);

  
        facebookBtn.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				startFacebook();
			}
        });
   
        // A single dialog instance, shown and dismissed on each load cycle.
        mDialog = new ProgressDialog(this);
		contentsLine = (LinearLayout)findViewById(R.id.contents);
		prevWindowTag = 0;
		
		// The header back button simply finishes this activity.
		ImageButton backButton =(ImageButton)findViewById(R.id.header_btn_back); 
        backButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				finish();
			}
        });
        
    }

    public void backBtnPush()
    {
    	
    }
    
	/**
	 * Dismisses the shared progress dialog when it exists and is showing; otherwise it does
	 * nothing.
	 */
	public static void doneYokane()
	{
		if(mDialog != null){
		 if(mDialog.isShowing()){
			mDialog.dismiss();
			}
		}
	}
	/**
	 * Runs at the end of every onPostResume, so each resume reloads the shop. It shows a modal
	 * progress dialog with a message chosen by lang, starts the data download for shopId, creates
	 * fresh image tasks for showShop to execute, and puts all three image slots back into the
	 * spinner state.
	 */
	public static void loadShopData()
	{
		
		mDialog.setCancelable(false);
		// Dismissing first keeps repeated resumes from leaving an earlier dialog on screen before
		// show() is called again.
		if(mDialog !=null){
		 if(mDialog.isShowing()){
			mDialog.dismiss();
			}
		}
		
		
		// Only lang 1 gets the Japanese message; every other language id gets the English one.
		if(lang == 1 ) mDialog.setMessage("データを読み込み中です");
		else mDialog.setMessage("Loading");
		mDialog.show();
		// The task's fields are filled in before execute(); appId carries the language id as a
		// string, for example lang 2 becomes "2".
		downloadTask = new DataDownloadTask();        	
    	downloadTask.ctx = ctx;
    	downloadTask.shopId = shopId;
    	downloadTask.mode = "0";
        downloadTask.returnId = 1;
        downloadTask.appId = String.valueOf(lang);
    	downloadTask.execute();
    	
    	// New task objects on each load, with returnId telling the image callbacks which slot a
    	// result belongs to.
    	task = new DownloadImageTask(ctx, 1);
        task.returnId = 1;
        task2 = new DownloadImageTask(ctx, 1);
        task2.returnId = 2;
        task3 = new DownloadImageTask(ctx, 1);
        task3.returnId = 3;
        
        // Resets each slot, so a reload starts again from spinners even if images were shown
        // before.
        waitBar1.setVisibility(View.VISIBLE);
        shopImage1.setVisibility(View.GONE);
 
        waitBar2.setVisibility(View.VISIBLE);
        shopImage2.setVisibility(View.GONE);
 
        waitBar3.setVisibility(View.VISIBLE);
        shopImage3.setVisibility(View.GONE);
	}
    @Override
    protected void onStop()
    {
    	super.onStop();
    }    
      
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
	/**
	 * When the window gains focus, this walks each RelativeLayout row of contentsLine and logs
	 * every TextView's layout-param height next to its measured height; it changes no view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
				super.onWindowFocusChanged(hasFocus);
		
				if (hasFocus) {
					
					for(int i = 0; i < contentsLine.getChildCount() ; i++)
					{
						if(contentsLine.getChildAt(i) instanceof RelativeLayout)
						{
							RelativeLayout parent = (RelativeLayout)contentsLine.getChildAt(i);
							for(int k = 0; k < parent.getChildCount() ; k++)
							{
								if(parent.getChildAt(k) instanceof TextView)
								{
									TextView text = (TextView)parent.getChildAt(k);
									// The cast holds because children of a RelativeLayout carry
									// RelativeLayout.LayoutParams.
									RelativeLayout.LayoutParams params=
									(RelativeLayout.LayoutParams)text.getLayoutParams();
									Log.d("tourguide", "Check:" +params.height + "/" + text.getHeight());
								}
							}
							
						}
						
					}
					
				} 
	}
	   @Override
	   public void onPostResume() {
	       super.onPostResume();
	       // 関連施設の詳細画面などから戻ったときは、この画面の店舗で作り直す
	       if (ctx != this) {
	    	   // recreate() runs onCreate again with this activity's own intent, which rebinds
	    	   // shopId, ctx and every static view to this instance; returning skips scaling the
	    	   // views that belong to the other instance.
	    	   recreate();
	    	   return;
	       }
	       WindowManager windowManager = getWindowManager();
	       Display display = windowManager.getDefaultDisplay();
	       float disp_x = display.getWidth(); 
	       float disp_y = display.getHeight(); 
	       // For example, a 720 px wide display gives per = 1.125, so the 40-unit spacer below
	       // becomes 45 px.
	       per = disp_x / 640;
	       
	       TextView nulla = (TextView)findViewById(R.id.nulla);
	       LinearLayout.LayoutParams lpNulla = (LinearLayout.LayoutParams)nulla.getLayoutParams();
	       lpNulla.height = (int)(40 * per);
	       nulla.setLayoutParams(lpNulla);
	       
	       TextView shopName = (TextView)findViewById(R.id.shopdetail_shop_name);
	       LinearLayout.LayoutParams lpName = (LinearLayout.LayoutParams)shopName.getLayoutParams();
	       lpName.height = (int)(70 * per);
	       shopName.setLayoutParams(lpName);
	       
	       ImageView layer = (ImageView)findViewById(R.id.bg);
	       // The background covers the full 640 x 1096 design screen.
	       RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams((int)(640 * per),(int)(1096 * per));
	       lay.setMargins(0, 0, 0, 0);
	       layer.setLayoutParams(lay);
	       //backbutton
	       ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
	       // The drawable is looked up by name with the language id as suffix, for example lang 2
	       // gives "header_back_btn_2"; getIdentifier returns 0 when no such drawable exists.
	       imageBtn.setImageResource(getResources().getIdentifier("header_back_btn_" + lang,"drawable", getPackageName()));
	       RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(109 * per),(int)(66 * per));
	       lp.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
	       imageBtn.setLayoutParams(lp);
	       // Main image 440 x 294 design units with 10-unit margins above and below; images 2 and
	       // 3 are 256 x 170 each.
	       LinearLayout.LayoutParams lpImage = (LinearLayout.LayoutParams)shopImage1.getLayoutParams();
	       lpImage.topMargin = (int)(10 * per);
	       lpImage.width = (int)(440 * per);
	       lpImage.height = (int)(294 * per);
	       lpImage.bottomMargin = (int)(10 * per);
	       shopImage1.setLayoutParams(lpImage);
	       LinearLayout.LayoutParams lpImage2 = (LinearLayout.LayoutParams)shopImage2.getLayoutParams();
	       lpImage2.width = (int)(256 * per);
	       lpImage2.height = (int)(170 * per);
	       lpImage2.bottomMargin = (int)(10 * per);
		   lpImage2.topMargin = (int)(10 * per);
	       shopImage2.setLayoutParams(lpImage2);
	       LinearLayout.LayoutParams lpImage3 = (LinearLayout.LayoutParams)shopImage3.getLayoutParams();
	       lpImage3.width = (int)(256 * per);
	       lpImage3.height = (int)(170 * per);
	       lpImage3.topMargin = (int)(10 * per);
	       lpImage3.bottomMargin = (int)(10 * per);
	       shopImage3.setLayoutParams(lpImage3);
	       
	       ImageButton imageBtn00 = (ImageButton)findViewById(R.id.object_detail_btn1);
	       // Fresh LayoutParams replace the XML ones, so any weights or gravity from the layout
	       // file are dropped for these two buttons.
	       LinearLayout.LayoutParams lp00 = new LinearLayout.LayoutParams((int)(162 * per),(int)(112 * per));
	       lp00.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
	       imageBtn00.setLayoutParams(lp00);
	       
	       ImageButton imageBtn001 = (ImageButton)findViewById(R.id.object_detail_btn3);
	       LinearLayout.LayoutParams lp001 = new LinearLayout.LayoutParams((int)(162 * per),(int)(112 * per));
	       lp001.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
	       imageBtn001.setLayoutParams(lp001);
	       
	       LinearLayout.LayoutParams catchcopy_p = (LinearLayout.LayoutParams)catchcopy.getLayoutParams() ;
	       catchcopy_p.leftMargin = (int)(20 * per);
	       catchcopy_p.rightMargin = (int)(20 * per);
	       catchcopy.setLayoutParams(catchcopy_p);
	       
	       LinearLayout.LayoutParams pr_p = (LinearLayout.LayoutParams)pr.getLayoutParams() ;
	       pr_p.leftMargin = (int)(20 * per);
	       pr_p.rightMargin = (int)(20 * per);
	       pr.setLayoutParams(pr_p);
	       
	       LinearLayout line1 = (LinearLayout)findViewById(R.id.img1_bar);
	       // The row holding image 1 is fixed at 640 x 264 design units.
	       LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int)(640 * per), (int)(264 * per));
		   lp1.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
		   line1.setLayoutParams(lp1);
	       
	       // Loading comes after sizing, so per is already set when showShop builds rows from it.
	       loadShopData();
	   }       
    @Override
    public void onResume()
    {
    	super.onResume();

	}
 
	/**
	 * Builds the screen from downloadTask.shopData for shopId. It fills the name, catch copy and
	 * PR text, runs the image tasks, then clears contentsLine and appends rows in a fixed order:
	 * phone, field_1006 note, address/email/URL rows, generic item/field pairs, and related-object
	 * rows. Any exception inside the try is logged and ends the build, so rows after the failing
	 * one are not added.
	 */
	public static void showShop()
	{
		if(mDialog != null){
		 if(mDialog.isShowing()){
			mDialog.dismiss();
			}
		}
		
		shopDataObject shopData = downloadTask.shopData;
		JSONObject jsonObject = (JSONObject) shopData.shopData.get(shopId);
		// Both image rows stay hidden until onSuccessDownloadImage2 reveals them; images 2 and 3
		// share img2Line.
		img1Line.setVisibility(View.GONE);
		img2Line.setVisibility(View.GONE);
		try
		{
			// The isNull check is needed because getString on a JSON null returns the text "null",
			// which would pass the length test.
			if(jsonObject.has("field_1001") && jsonObject.getString("field_1001").length() > 0 
			   && !jsonObject.isNull("field_1001")) shopName.setText(jsonObject.getString("field_1001"));
			// Image URLs follow the pattern shopId + "_n.jpg", with n matching each task's
			// returnId and the number used by onClickImgBtn.
			task.execute("http://img.sightseeing.example/object/101/" + shopId + "_1.jpg");   
	        task2.execute("http://img.sightseeing.example/object/101/" + shopId + "_2.jpg");
	        task3.execute("http://img.sightseeing.example/object/101/" + shopId + "_3.jpg");
	        if(jsonObject.has("list_3") && !jsonObject.isNull("list_3")) catchcopy.setText(jsonObject.getString("list_3"));
	       	if(jsonObject.has("list_4") && !jsonObject.isNull("list_4")) pr.setText(jsonObject.getString("list_4"));
	        LinearLayout.LayoutParams lv = (LinearLayout.LayoutParams) contentsLine.getLayoutParams();
	      	lv.topMargin = (int)(10 * per);
	        contentsLine.setLayoutParams(lv);
	        LinearLayout.LayoutParams lp = null;
	        // Clearing first means repeated calls rebuild the list instead of adding duplicate
	        // rows.
	        contentsLine.removeAllViews();
	    	// Phone row: a full-width 640 x 60 button image with the number overlaid from x = 234;
	    	// tapping it opens the dialer through startTel.
	    	if(jsonObject.has("field_1003") && !jsonObject.isNull("field_1003"))
	    	{
	    		
			    RelativeLayout line = new RelativeLayout(ctx);
			    line.setGravity(Gravity.CENTER);
		        lp = new LinearLayout.LayoutParams((int)(640 * per), (int)(60 * per));
		        lp.setMargins(0, 0, 0, 0);
		        contentsLine.addView(line,lp); 
			     
		        ImageButton imgbtn = new ImageButton(ctx);
		        imgbtn.setImageResource(R.drawable.object_detail_btn4);
		        imgbtn.setPadding(0, 0, 0, 0);
			    imgbtn.setScaleType(ScaleType.FIT_XY);

			    
			    imgbtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startTel();			
					}
			    });
	    	    LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(640 * per),(int)(60 * per));
	    	    layoutParams.setMargins((int)(0 * per), 0, 0, 0);
			    line.addView(imgbtn,layoutParams);
			    
				TextView telview = new TextView(ctx);
				telview.setTextSize(18);
				telview.setTextColor(Color.parseColor("#FFFFFFFF"));
			    LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(206 * per),(int)(40 * per));
			    layoutParams2.setMargins((int)(234 * per), (int)(10 * per), 0, 0);
			    telview.setText(jsonObject.getString("field_1003"));
			    telview.setGravity(Gravity.LEFT);
			    line.addView(telview,layoutParams2);
	    	}
	    	
			// Optional note shown right-aligned in small black text below the phone row.
			if(jsonObject.has("field_1006") && !jsonObject.isNull("field_1006"))
	    	{
	    		TextView text = new TextView(ctx);
	    		text.setGravity(Gravity.RIGHT);
	    		text.setTextSize(13);
	    		text.setTextColor(Color.parseColor("#FF000000"));
				lp = new LinearLayout.LayoutParams((int)(500 * per),LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int)(10 * per), 0, 0, 0);
				text.setText(jsonObject.getString("field_1006"));
				contentsLine.addView(text,lp);
	    	}
	    	// field and id are parallel arrays: index 0 is the address (field_1002), 1 is email
	    	// (field_1004) and 2 is URL (field_1005). Only the labels change with lang; ids 3 and
	    	// any unknown value fall back to the same labels as lang 1.
	    	String[]  field,id;
	    	if(lang == 1){
	    		field = new String[]  {"住所","email","URL"};
	    	}else if(lang == 2){
	    		field = new String[]  {"Address","email","URL"};
	    	}else if(lang == 3){
	    		field = new String[]  {"住所","email","URL"};
	    	}else if(lang == 4){
	    		field = new String[]  {"地址","email","URL"};
	    	}else if(lang == 5){
	    		field = new String[]  {"주소","email","URL"};
	    	}else{
	    		field = new String[]  {"住所","email","URL"};
	    	}
	    	id = new String[]  {"field_1002","field_1004","field_1005"};

	    	// Transparent 10-unit spacer between the header rows and the detail rows.
	    	RelativeLayout line_blank = new RelativeLayout(ctx);
	    	line_blank.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		    LinearLayout.LayoutParams lpg = new LinearLayout.LayoutParams((int)(600 * per), (int)(10 * per));
		    contentsLine.addView(line_blank,lpg); 
   
	    	for(int i=0; i < field.length;i++)
	    	{
	    		// A missing or null value skips the whole entry, including its note and its action
	    		// button.
	    		if(jsonObject.has(id[i]) && !jsonObject.isNull(id[i]))
		    	{
	    		RelativeLayout line = new RelativeLayout(ctx);
	    		line.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
	    		line.setBackgroundResource(R.drawable.object_detail_border);  
		        lp = new LinearLayout.LayoutParams((int)(600 * per), LinearLayout.LayoutParams.WRAP_CONTENT);
		        lp.setMargins((int)(20 * per), 0, (int)(20 * per), 0);
		        contentsLine.addView(line,lp); 
		        // The row container has already been added to contentsLine, so this note lands
		        // below it, even though the row's own children are added afterwards.
		        if(i==2){
		        	
		        	if(jsonObject.has("field_1008") && !jsonObject.isNull("field_1008")){
		        		LinearLayout.LayoutParams lp_urlnote = new LinearLayout.LayoutParams((int)(600 * per),LinearLayout.LayoutParams.WRAP_CONTENT);
		        		lp_urlnote.setMargins((int)(20 * per), 0, (int)(20 * per), 0);
		        		TextView text_virtual = new TextView(ctx);
						text_virtual.setGravity(Gravity.RIGHT);
						text_virtual.setTextSize(15);
					    text_virtual.setBackgroundColor(Color.parseColor("#00FFFFFF"));
						text_virtual.setTextColor(Color.parseColor("#FFFFFFFF"));
				        text_virtual.setText(jsonObject.getString("field_1008"));
					    contentsLine.addView(text_virtual,lp_urlnote);
		        	}
		        }
		        if(i==1){
		        	if(jsonObject.has("field_1007") && !jsonObject.isNull("field_1007")){
		        		LinearLayout.LayoutParams lp_emailnote = new LinearLayout.LayoutParams((int)(600 * per),LinearLayout.LayoutParams.WRAP_CONTENT);
		        		lp_emailnote.setMargins((int)(20 * per), 0, (int)(20 * per), 0);
		        		TextView text_email = new TextView(ctx);
		        		text_email.setGravity(Gravity.RIGHT);
		        		text_email.setTextSize(15);
					    text_email.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					    text_email.setTextColor(Color.parseColor("#FFFFFFFF"));
				        text_email.setText(jsonObject.getString("field_1007"));
					    contentsLine.addView(text_email,lp_emailnote);
		        	}
		        }
		        // Row columns: label cell 0 to 120, value 121 to 529 and the action button from
		        // 528, all inside the 600-unit row.
		        TextView text = new TextView(ctx);
		        text.setGravity(Gravity.CENTER);
		        text.setTextSize(15);
				text.setTextColor(Color.parseColor("#FFFFFFFF"));
				text.setBackgroundColor(Color.parseColor("#FF9FA644"));
				text.setText(field[i]);
				text.setMinHeight((int)(60 * per));
				
				
	    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(120 * per),  LinearLayout.LayoutParams.MATCH_PARENT);
	    		layoutParams.setMargins(0, 0, 0, 0);
			    line.addView(text,layoutParams);
			    
			    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(408 * per),  LinearLayout.LayoutParams.WRAP_CONTENT);
			    layoutParams2.setMargins((int)(121 * per), 0, 0, 0);
			    TextView text2 = new TextView(ctx);
			    text2.setLayoutParams(layoutParams2);
			    text2.setGravity(Gravity.LEFT);
				text2.setTextSize(15);
				text2.setTextColor(Color.parseColor(	"#FF000000"));
				text2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				text2.setText(jsonObject.getString(id[i]));
				text2.setMinHeight((int)(60 * per));
			    line.addView(text2,layoutParams2);
			    ImageButton imgbtn = new ImageButton(ctx);
			    imgbtn.setImageResource(R.drawable.object_detail_btn2);
				imgbtn.setPadding(0, 0, 0, 0);
			    imgbtn.setScaleType(ScaleType.FIT_XY);
			    
			    // Button action depends on the index: 0 opens the map, 1 composes an email, 2
			    // opens the URL.
			    if(i==0)
			    {
			    	imgbtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							startGoogleMap();
						}
			         });
			    }
			    if(i==1)
			    {
			    	imgbtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							startEmail();						
						}
			         });
			    }
			    if(i==2){
				    imgbtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							startUrl();
						}
				    });
			    }
		        LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(66 * per),(int)(56 * per));
			    layoutParams3.setMargins((int)(528 * per), (int)(2 * per), 0, 0);
			    line.addView(imgbtn,layoutParams3);  
			    
			    // A 5-unit transparent gap follows every detail row.
			    RelativeLayout line_blank2 = new RelativeLayout(ctx);
			    line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams((int)(600 * per), (int)(5 * per));
	    		contentsLine.addView(line_blank2,layoutParams4); 
   
		    	}
	    	}
	    	// Generic rows pair item_i (label) with field_i (value) for i = 1 to 49, and both must
	    	// be present and non-null. For example, item_3 with field_3 makes one row. The keys
	    	// from field_1001 to field_1008 are out of this range, so they never show up twice.
	    	for(int i=1;i<50;i++)
	    	{
	    		String fieldKey = "field_" + i;
	    		String itemKey = "item_" +i;
	    		if(jsonObject.has(fieldKey) && !jsonObject.isNull(fieldKey) && jsonObject.has(itemKey) && !jsonObject.isNull(itemKey))
		    	{
	    		RelativeLayout line = new RelativeLayout(ctx);
	    		line.setBackgroundResource(R.drawable.object_detail_border);  
		        lp = new LinearLayout.LayoutParams((int)(600 * per), LinearLayout.LayoutParams.WRAP_CONTENT);
		        lp.setMargins((int)(20 * per), 0, (int)(20 * per), 0);
		        contentsLine.addView(line,lp); 
		        TextView text = new TextView(ctx);
		        text.setGravity(Gravity.CENTER);
		        text.setTextSize(15);
				text.setTextColor(Color.parseColor("#FFFFFFFF"));
				text.setBackgroundColor(Color.parseColor("#FF9FA644"));
				text.setText(jsonObject.getString(itemKey));
				text.setMinHeight((int)(60 * per));
	    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(120 * per),  LinearLayout.LayoutParams.MATCH_PARENT);
	    		layoutParams.setMargins(0, 0, 0, 0);
			    line.addView(text,layoutParams);
			    
			    TextView text2 = new TextView(ctx);
			    text2.setGravity(Gravity.LEFT);
				text2.setTextSize(15);
				text2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				text2.setTextColor(Color.parseColor("#FF000000"));
				text2.setText(jsonObject.getString(fieldKey));
				text2.setMinHeight((int)(60 * per));
			    // With no action button, the value column fills the rest of the row: 120 + 480 =
			    // 600.
			    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(480 * per),  LinearLayout.LayoutParams.WRAP_CONTENT);
			    layoutParams2.setMargins((int)(120 * per), 0, 0, 0);
			    line.addView(text2,layoutParams2);	
			    RelativeLayout line_blank2 = new RelativeLayout(ctx);
			    line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		        lp = new LinearLayout.LayoutParams((int)(600 * per), (int)(5 * per));
		        contentsLine.addView(line_blank2,lp);
    
		    	}

	    	}

	    	// Five related-object slots share one label; id2[i] holds the display text for slot i.
	    	String[] field2 = new String[]  {"関連施設","関連施設","関連施設","関連施設","関連施設"};
	    	String[] id2 = new String[]  {"field_901_text","field_902_text","field_903_text","field_904_text","field_905_text"};

	    	RelativeLayout line_blank1 = new RelativeLayout(ctx);
	    	line_blank1.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		    LinearLayout.LayoutParams lpg1 = new LinearLayout.LayoutParams((int)(600 * per), (int)(10 * per));
		    contentsLine.addView(line_blank1,lpg1); 

	    	for(int i=0; i < field2.length;i++)
	    	{
	    		// A slot is shown only when its _text key is present and non-null.
	    		if(jsonObject.has(id2[i]) && !jsonObject.isNull(id2[i]))
		    	{
	    		RelativeLayout line = new RelativeLayout(ctx);
	    		line.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
	    		line.setBackgroundResource(R.drawable.object_detail_border);  
		        lp = new LinearLayout.LayoutParams((int)(600 * per), LinearLayout.LayoutParams.WRAP_CONTENT);
		        lp.setMargins((int)(20 * per), 0, (int)(20 * per), 0);
		        contentsLine.addView(line,lp); 
		        TextView text = new TextView(ctx);
		        text.setGravity(Gravity.CENTER);
		        text.setTextSize(15);
				text.setTextColor(Color.parseColor("#FFFFFFFF"));
				text.setBackgroundColor(Color.parseColor("#FF9FA644"));
				text.setText(field2[i]);
				text.setMinHeight((int)(60 * per));
	    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(120 * per),  LinearLayout.LayoutParams.MATCH_PARENT);
	    		layoutParams.setMargins(0, 0, 0, 0);
			    line.addView(text,layoutParams);
			    
			    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(408 * per),  LinearLayout.LayoutParams.WRAP_CONTENT);
			    layoutParams2.setMargins((int)(121 * per), 0, 0, 0);
			    TextView text2 = new TextView(ctx);
			    text2.setLayoutParams(layoutParams2);
			    text2.setGravity(Gravity.LEFT);
				text2.setTextSize(15);
				text2.setTextColor(Color.parseColor("#FF000000"));
				text2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				text2.setText(jsonObject.getString(id2[i]));
				text2.setMinHeight((int)(60 * per));
			    line.addView(text2,layoutParams2);
			    ImageButton imgbtn = new ImageButton(ctx);
			    imgbtn.setImageResource(R.drawable.object_detail_btn2);
				imgbtn.setPadding(0, 0, 0, 0);
			    imgbtn.setScaleType(ScaleType.FIT_XY);
			    // the related object's number is stored in field_901 .. field_905
			    final int object_no = jsonObject.getInt("field_" + (i + 901));
			    imgbtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Opens another instance of this activity, which takes over the shared
						// statics; onPostResume handles the return.
						startObjectDetail(object_no);
					}
			    });
		        LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(66 * per),(int)(56 * per));
			    layoutParams3.setMargins((int)(528 * per), (int)(2 * per), 0, 0);
			    line.addView(imgbtn,layoutParams3);  
			    
			    RelativeLayout line_blank2 = new RelativeLayout(ctx);
			    line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams((int)(600 * per), (int)(5 * per));
	    		contentsLine.addView(line_blank2,layoutParams4); 
		    	}
	    	}
	    	
		}catch(Exception e){Log.d("tourguide","E:" + e);e.printStackTrace();}
		
	}
	
	/**
	 * Starts a new detail screen from the shared ctx, passing the number as the "ShopId" string
	 * extra that onCreate expects.
	 */
	public static void startObjectDetail(int object_no)
	{
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
    	intent.putExtra("ShopId",String.valueOf(object_no));
    	ctx.startActivity(intent);
	}	

	/**
	 * returnId 1 to 3 selects the image slot, and any other value is ignored. Images 2 and 3 share
	 * img2Line, so a success from either one reveals that row.
	 */
	public static void onSuccessDownloadImage2(Bitmap decodedBitmap, int returnId)
	{
		if(returnId == 1)
		{
			waitBar1.setVisibility(View.GONE);
			img1Line.setVisibility(View.VISIBLE);
			shopImage1.setVisibility(View.VISIBLE);
			shopImage1.setImageBitmap(decodedBitmap);
		}		
		if(returnId == 2)
		{
			img2Line.setVisibility(View.VISIBLE);
			waitBar2.setVisibility(View.GONE);
			shopImage2.setVisibility(View.VISIBLE);
   		    shopImage2.setImageBitmap(decodedBitmap);
		}
		if(returnId == 3)
		{
			img2Line.setVisibility(View.VISIBLE);
			waitBar3.setVisibility(View.GONE);
			shopImage3.setVisibility(View.VISIBLE);
   		    shopImage3.setImageBitmap(decodedBitmap);
		}
		
	}

	/**
	 * Has an empty body; the view updates happen in onSuccessDownloadImage2.
	 */
	@Override
	public void onSuccessDownloadImage(Bitmap decodedBitmap, int returnId) {
		
	}

	/**
	 * A failed image 1 hides its whole row. A failed image 2 or 3 hides only that image, so
	 * img2Line stays visible if the other of the two already succeeded.
	 */
	public static void onFailedDownloadImage2(int returnId)
	{
		if(returnId == 1)
		{
			img1Line.setVisibility(View.GONE);
			waitBar1.setVisibility(View.GONE);
			shopImage1.setVisibility(View.GONE);
			
		}		
		if(returnId == 2)
		{
			waitBar2.setVisibility(View.GONE);
			shopImage2.setVisibility(View.GONE);
		}
		if(returnId == 3)
		{
			waitBar3.setVisibility(View.GONE);
			shopImage3.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Has an empty body; the view updates happen in onFailedDownloadImage2.
	 */
	@Override
	public void onFailedDownloadImage(int returnId) {
		
	}

	/**
	 * onClick does nothing. existsApp scans launcher activities and returns true only when appId
	 * is 1 and one of them belongs to the package named in the loop; any other appId returns
	 * false.
	 */
	public class ImageViewOnClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
							
		}		
	
		private boolean existsApp(int appId)
		{
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> list;
			ArrayList<String> aList = new ArrayList<String>();
			PackageManager pm = getPackageManager();
			list = pm.queryIntentActivities(mainIntent, 0);

			for(ResolveInfo w: list)
			{
				ActivityInfo ai = w.activityInfo;
				if(appId == 1 && ai.packageName.equals("com.twitter.android"))
					return true;
			}
			return false;
		}				
	}
	/**
	 * per is handed to the dialog before show() and the URL after it. The URL uses the same shopId
	 * + "_n.jpg" pattern as the image tasks, so the dialog shows the tapped image.
	 */
	public static void onClickImgBtn(int imageNo)
	{
		ImgDialog dialog = new ImgDialog(ctx);
		dialog.per = per;
		dialog.show();
		dialog.setImage("http://img.sightseeing.example/object/101/" + shopId + "_" + imageNo + ".jpg");
	}

	/**
	 * Builds a geo URI that uses the coordinates both as centre and as query, at zoom 15. For
	 * example, lat "10.5" and lon "20.25" give geo:10.5,20.25?q=10.5,20.25&z=15. If a key is
	 * missing or no app handles the URI, the exception is swallowed and nothing happens.
	 */
	public static void startGoogleMap()
	{
		try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject jsonObject = (JSONObject) shopData.shopData.get(shopId);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" 
			+ jsonObject.getString("lat") + "," + jsonObject.getString("lon") 
			+ "?q=" + jsonObject.getString("lat") + ","
			+ jsonObject.getString("lon") + "&z=15"));
			ctx.startActivity(intent);
		} catch (JSONException | ActivityNotFoundException e) {
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number from field_1003 filled in; it does not place
	 * the call. A missing key or no dialer app is silently ignored.
	 */
	public static void startTel()
	{
		try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject jsonObject = (JSONObject) shopData.shopData.get(shopId);
			Uri uri = Uri.parse("tel:" + jsonObject.getString("field_1003"));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			ctx.startActivity(intent);
		} catch (JSONException | ActivityNotFoundException e) {
		} 
	}
	/**
	 * Sends an ACTION_SEND intent of type message/rfc822 with field_1004 as the only recipient;
	 * errors are swallowed.
	 */
	public static void startEmail()
	{
		try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject jsonObject = (JSONObject) shopData.shopData.get(shopId);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("message/rfc822"); 
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ jsonObject.getString("field_1004") });
			ctx.startActivity(intent);
		} catch (JSONException | ActivityNotFoundException e) {
		}
	}
	/**
	 * Opens field_1005 as a URI with ACTION_VIEW; a missing key or no handling app is silently
	 * ignored.
	 */
	public static void startUrl()
	{
		try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject jsonObject = (JSONObject) shopData.shopData.get(shopId);
			Uri uri = Uri.parse(jsonObject.getString("field_1005"));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
		} catch (JSONException | ActivityNotFoundException e) {
		}
	}
	public static void startFacebook()
	{
		String s = "fb://";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(ctx).setMessage("facebook Error").setCancelable(true)
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
	}

	/**
	 * Opens the post link with an empty message; when no app handles it, an alert with a single
	 * cancel button appears. The shop lookup runs before the try, so it is not covered by the
	 * catch.
	 */
	public static void startTwitter()
	{
		shopDataObject shopData = downloadTask.shopData;
		JSONObject jsonObject = (JSONObject) shopData.shopData.get(shopId); 
		
		String s = "twitter://post?message=";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(ctx).setMessage("twitter error").setCancelable(true)
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
	}	
}
