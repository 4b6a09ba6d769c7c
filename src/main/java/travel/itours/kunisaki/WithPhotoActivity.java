/*
 * Shows a full-screen camera preview with a header, a back button and a capture button, then waits
 * for a location fix and sends its coordinates to a DataDownloadTask. On a good response, a
 * character image is placed in the lower right, just above the capture button. Capture
 * autofocuses, takes a JPEG, rotates it and draws the same character onto it at the same
 * proportional spot before saving. Static fields (dialog, context, task, layout, scale, size) are
 * shared so the static searchDone and setNishii can reach this screen. onCreate builds the views,
 * and each onResume rescales them and restarts location.
 */
package travel.itours.kunisaki;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;

public class WithPhotoActivity extends Activity implements Camera.PictureCallback {
	private static final int DIMENSION = 3;
    private static final int MATRIX_SIZE = 16;
	static final long FPS = 1;
	static final long FRAME_TIME = 1*10*1000;

	public static MainActivity mainActivity;
    public static SensorManager sensorMan;

	static ProgressDialog mDialog;
	TextView lengthView;
	static TextView scrollView;
	int topDiff = 0;
	
	int OpenFlag = 0;
	public  int startId = 0;

	SensorEventListener mSensorEventListener;
	
	private GestureDetector gesDetect;
	 
	 public  double inclination;
	 
	 private Location lastLocation;
	 
	 static volatile Vector arViews = new Vector();
		
		double SmoothFactorCompass = 0.2;
		double SmoothThresholdCompass = 30;
		double oldCompass = 0;

	 private final float xAngleWidth = 50.0f;
	 private final float yAngleWidth = 19.0f;

	 public  float screenWidth = 480.0f, screenHeight = 320.0f;
	 public  float direction = 22.4f;
	 public  double rollingX = 0.0f, rollingZ = 0.0f;
	 public  float kFilteringFactor = 0.05f;

	 public float one = 0.0f, two = 0.0f, three = 0.0f;

	private boolean locationChanged = false;

	public boolean debug = false;

	
	static SimpleLocationManager simpleLocationManager;
	
	static CustomCameraView cv;
	RelativeLayout mainLayout;
	static LocationManager locMan;
	
	private static Activity me;
	
	static Context ctx;
	
	static int doFlag = 0;
	
	static DataDownloadTask downloadTask;


	static Thread thread;
	
	static int height;
	static int width;
	
	/**
	 * per is screen width divided by 640, so every size below is given in a 640-pixel-wide
	 * reference layout; on a 1080-wide screen per is 1.6875 and the 85-unit back button becomes
	 * 143 pixels wide.
	 */
	static int range = 3;
	
	static RelativeLayout rl;
	
	static float per = 0;
	
	
	boolean sensorReady;
	

    float[] geomagneticMatrix = new float[3];
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];
    
	static volatile Location curLocation = null;
	
	Uri imageUri;
	File picFile;
	
	int cHeight;
	
	static ArrayList<String> searchGenre = new ArrayList<String>();
	static int searchLength = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		mDialog = new ProgressDialog(this);
		

		ctx = this;
		me = this;
		
		try {
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			cv = new CustomCameraView(getApplicationContext());
			
			
		    WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			// This declares a local width, so only the static height is set here; the static width
			// is left for activityMake.
			int width = d.getHeight();
			height = d.getWidth();
			
			// Swaps so width is the shorter side and height the longer, whatever the orientation:
			// a 1920x1080 display gives width 1080 and height 1920.
			if(height < width){
				int t = height;
				height = width;
				width = t;
			}
			

			cHeight = height;
			
			rl = new RelativeLayout(ctx);
			// The camera view is added first so every later view draws on top of the preview.
			rl.addView(cv,width,height);
			
			
			screenWidth = width;
			
			this.setContentView(rl);
	    	simpleLocationManager = new SimpleLocationManager((LocationManager) getSystemService(Context.LOCATION_SERVICE));
	    	
			// getParent is null when the activity is not embedded in a parent, and the cast then
			// just stores null.
			mainActivity = (MainActivity) this.getParent();
			 doFlag = 1;
			 
			 lengthView = new TextView(this);
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* ヘッダー背景 */
		ImageView b = new ImageView(this);
		// Ids 101 to 104 are how activityMake, onWindowFocusChanged and setNishii find these views
		// again.
		b.setId(101);
		b.setBackgroundResource(R.drawable.header_bg);
	
		// per is static and is recomputed by activityMake in onResume, which resizes the header
		// and the back button after this.
		LayoutParams lp = new LayoutParams((int)(640*per),(int)(65*per));
		lp.setMargins(0, 0, 0, 0);
		rl.addView(b,lp);		

		/* 戻るボタン */
		ImageButton bck = new ImageButton(this);
		bck.setId(102);
		bck.setBackgroundResource(R.drawable.header_btn_back);
		LayoutParams lpN = new LayoutParams((int)(85*per),(int)(65*per));
		lpN.setMargins(0, 0, 0, 0);
		rl.addView(bck,lpN);
		
		bck.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		
		/* 撮影ボタン */
		ImageButton b1 = new ImageButton(this);
		b1.setId(103);
		b1.setBackgroundResource(R.drawable.withphoto_btn1);

	
		LayoutParams lp1 = new LayoutParams((int)(per*472),(int)(per*128));
		// The top margin leaves 168 reference units below the button's top: its 128-unit height
		// plus a 40-unit gap.
		lp1.setMargins((int)(84*per), height-(int)(168*per),0,0);
		
		rl.addView(b1,lp1);		
		
		
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				savePhoto();
			}
		});
		

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		
		Rect rectgle= new Rect();
		Window window= getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

		int StatusBarHeight= rectgle.top;
		// This is the display height minus the status bar; it overwrites the static height that
		// setNishii later uses, and the button is re-placed flush with that bottom edge.
		int height_up= d.getHeight()-StatusBarHeight;
	
		height = height_up;
		ImageButton b3 = (ImageButton) findViewById(103);
		LayoutParams lp3 = new LayoutParams((int)(per*472),(int)(per*128));
	
		lp3.setMargins((int)(84*per), height-(int)(per*128),0,0);
		b3.setLayoutParams(lp3);
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	public void activityMake() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		// There is no swap here, so per always follows the current display width.
		height = d.getHeight();
		width = d.getWidth();
		
		per = width/640.0f;
		/* 背景画像 */
		ImageView b = (ImageView) findViewById(101);
		LayoutParams lp = (LayoutParams) b.getLayoutParams();
		lp.width = (int)(per*640);
		lp.height = (int)(per*65);
		b.setLayoutParams(lp);
		
		/* 戻るボタン */
		ImageButton bck = (ImageButton) findViewById(102);
		LayoutParams lpN = (LayoutParams) bck.getLayoutParams();
		lpN.width = (int)(85*per);
		lpN.height = (int)(65*per);
		bck.setLayoutParams(lpN);
	
		
	}
	
	@Override
	protected void onResume() {
				
		activityMake();
		
		// Location is restarted on every resume and stopped in onPause, so each return to the
		// screen searches again.
		startGpsGet();
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		simpleLocationManager.stop();
		super.onPause();
	}
	
 	public void startGpsGet() {
		// After 15000 ms without a usable fix, onLocationTimeout closes the dialog and reports
		// failure.
		simpleLocationManager.timeout = 15000L;
		

		simpleLocationManager.start();
		
		// ローディング
		mDialog.setCancelable(false);
		
		// ダイアログの終了処理
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("位置情報を取得しています....\n最長で15秒間検索します");
		mDialog.show();	

	}
 	 	 
 	/**
 	 * Called from onUpdateLocation once a fix is accurate enough. Stopping the manager means no
 	 * further updates arrive to start a second download for the same search.
 	 */
 	public void checkNishii() {

 		Log.d("itours","D:"+simpleLocationManager.currentLocation );
		
		// ダイアログの終了処理
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		simpleLocationManager.stop();
		
		
		// ローディング
		mDialog.setCancelable(false);
		
		// ダイアログの終了処理
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		mDialog.setMessage("位置情報を取得中です....");
		mDialog.show();			
		
		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.returnId = 42;
		// This reads simpleLocationManager.currentLocation, so the manager must already hold a
		// fix.
		downloadTask.searchLat= Double.toString(simpleLocationManager.currentLocation.getLatitude());
		downloadTask.searchLon = Double.toString(simpleLocationManager.currentLocation.getLongitude());
	
		downloadTask
		.execute();
 	}
    
 	/**
 	 * Expects downloadTask.shopData to be filled. A nonzero errCode shows the server's msg, and
 	 * pressing OK closes the screen; zero places the character. A JSONException is only logged,
 	 * with the dialog already gone.
 	 */
 	public static void searchDone(){
		// ダイアログの終了処理
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
 		
		
		try {

			if (downloadTask.shopData.rootObject
					.getInt("errCode") != 0) {
				new AlertDialog.Builder(ctx)
						.setMessage(
								downloadTask.shopData.rootObject
										.getString("msg"))
						.setCancelable(true)
						.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										me.finish();
										
									}
								}).show();

			} else {
				
				setNishii();
				// 正常なので写真表示
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
 		
 	}
 	
 	/**
 	 * The background is set only when img is 1; any other value still adds an empty view. The
 	 * 400-unit square is right-aligned and its top sits 568 units above the bottom; with width
 	 * 1080 and per 1.6875, the left margin is 405.
 	 */
 	public static void setNishii(){
 		ImageView niView = new ImageView(ctx);
 		try {
			if(downloadTask.shopData.rootObject.getInt("img") == 1){
				niView.setBackgroundResource(R.drawable.withphoto_1);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
 		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int)(per*400),(int)(per*400));
		lp1.setMargins((int)(width-(per*400)), (int)(height-(per*568)),0,0);


		// 再開して探し直したときは前のキャラクターと入れ替える
		rl.removeView(rl.findViewById(104));
		niView.setId(104);
		rl.addView(niView,lp1);
 		
 	}
 	
 	
 	void savePhoto() {
 		
		// The picture is taken after autofocus whether or not focusing succeeded.
		cv.camera.autoFocus( new AutoFocusCallback(){
			
			@SuppressWarnings("deprecation")
			public void onAutoFocus(boolean success, Camera camera){
				
				cv.camera.takePicture(
						null,
						null, mPicJpgListener);
			}
		
		});

 	}

    public void cameraBtnPush() {}

    /**
     * Passed as the third takePicture argument, so it receives JPEG bytes.
     */
    PictureCallback mPicJpgListener = new PictureCallback() {
    	// 画像データが生成された際に呼び出される 
    	public void onPictureTaken(final byte[] data, final Camera cam) {
       
    		savePicture(data, cam);
        }
    };

    @SuppressLint("NewApi") 
    public void savePicture(final byte[] data, Camera cam) {
    		
    	// The preview stays stopped while the image is built and is restarted at the end, whether
    	// or not the save worked.
    	cam.stopPreview();
		
		// 90度回転する
		cam.setDisplayOrientation(90);
	
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
	
		// A sample size of 1 decodes at full resolution.
		mOptions.inSampleSize = 1;
		mOptions.inJustDecodeBounds = false;
	
		Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length,
		mOptions);
	
		Matrix matrix = new Matrix();
		// A 90-degree rotation turns the sensor's landscape frame upright, matching the portrait
		// layout.
		matrix.postRotate(90);
		
		// 画像の回転
		Bitmap tmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
		matrix,true);
	

		Bitmap bmps = null;
    	
		try {
			
			
			Resources r = getResources();
			Options options = new Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// The overlay is decoded only when img is 1; otherwise bmps stays null, nothing is
			// saved and no dialog appears.
			if(downloadTask.shopData.rootObject.getInt("img") == 1){
				bmps = BitmapFactory.decodeResource(r, R.drawable.withphoto_1,options);

			}
			
		} catch (JSONException e) {
			e.printStackTrace();

		}
 
		boolean saved = false;
		if(bmps != null){
			
			Bitmap offBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas offScreen= new Canvas(offBitmap);
		
		
			offScreen.drawBitmap(tmp, null, new Rect(0,0,tmp.getWidth(), tmp.getHeight()),null);

			
			Rect src_ = new Rect(0,0,bmps.getWidth(), bmps.getHeight());		
		
			// p maps the 640 reference onto the photo width, mirroring setNishii. For a 1080x1920
			// rotated photo, p is 1.6875 and dst is (405, 962, 1080, 1637): a 675-pixel square
			// flush with the right edge.
			double p = tmp.getWidth()/640.0;
			
			Rect dst = new Rect(tmp.getWidth()-(int)(400*p), tmp.getHeight()-(int)(568*p), (int)(400*p)+tmp.getWidth()-(int)(400*p),(int)(400*p)+tmp.getHeight()-(int)(568*p));
			
			offScreen.drawBitmap(bmps, src_, dst ,null);
		
			
			try {
				ContentResolver cr =  ctx.getContentResolver();
				
				// saved is true only when ImageManager returns non-null; any exception is logged
				// and leaves saved false.
				saved = ImageManager.addImageAsApplication(cr, offBitmap) != null;
	
			} catch (Exception er) {
				Log.d("itours", "Err:"+er);
			}
			
		}
		
    	// 保存できたときだけ知らせる
    	if(saved){
    	// AlertDialog.Builderクラスを使ってAlertDialogの雛形を生成
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    	     
    	// AlertDialogのメッセージとタイトルを設定
    	alertDialogBuilder.setTitle("完了");
    	alertDialogBuilder.setMessage(
    			"写真をスマートフォン内に保存しました。");
    	alertDialogBuilder.setCancelable(true);
    	
    	alertDialogBuilder.setPositiveButton(
    			"OK",
    	    new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int which) {
    	    		
    	    		
    	    	}
    	    }
    			);
    	     // AlertDialogを生成 
    	AlertDialog alertDialog = alertDialogBuilder.create();
    	   alertDialog.show();
    	}
    	 	cam.startPreview();

    }
	
	
    
    /**
     * off 0 opens a web page, 1 starts this screen again, and 2 shares the saved file by mail.
     * Other values do nothing.
     */
    public void sendConfirm(int off){
    	if(off == 0){
    		
    		Intent myIntent = new Intent(this, WebActivity.class);
    		myIntent.putExtra("url", "http://tour-guide.example/p.html");
    		myIntent.setAction(Intent.ACTION_VIEW);
    		startActivity(myIntent);
    		
    	}
    	if(off == 1){
    		
			Intent myIntent = new Intent(this, WithPhotoActivity.class);
			myIntent.setAction(Intent.ACTION_VIEW);
			startActivity(myIntent);
			
    	}

    	if(off == 2) {
    		Log.d("itours", "D:"+ImageManager.file_name + "/" + downloadTask.shopData.rootObject);
    		
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// The attachment is the path ImageManager last recorded in file_name.
			intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(ImageManager.file_name)));
				try {
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] {downloadTask.shopData.rootObject.getString("mail_to")});
					intent.putExtra(Intent.EXTRA_SUBJECT, downloadTask.shopData.rootObject.getString("mail_subject"));
					intent.putExtra(Intent.EXTRA_TEXT, downloadTask.shopData.rootObject.getString("mail_body"));
					// This later setType replaces message/rfc822, so the share goes out as
					// image/jpeg.
					intent.setType("image/jpeg");
					
			// If any mail field is missing, the JSONException skips this call, and nothing is
			// shared.
			startActivity(intent);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
 
    }

	/**
	 * Left empty; takePicture delivers its data to mPicJpgListener, not here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
	}
	
	private static String getDate() {

		// Formats the current time with the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(new Date());
	}
	  
	
	/**
	 * It is an inner class, so its callbacks can call finish, checkNishii and
	 * getApplicationContext on this activity.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		@Override
		protected void onLocationProviderNotAvailable() {

		}	

		@Override
		protected void onLocationProgress(long elapsed) {
			// The toast appears only on the first progress tick, and only while no location is
			// known.
			if(getCurrentLocation()==null&&elapsed==0)
				Toast.makeText(getApplicationContext(), "現在地を特定しています。", Toast.LENGTH_LONG).show();
		}
		

		
		@Override
		protected void onLocationTimeout() {
			
			// ダイアログの終了処理
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			new AlertDialog.Builder(ctx)
			.setMessage("位置情報の取得に失敗しました。\n屋外など見晴らしのよいところで再度実行してください。")
			.setCancelable(true)
			.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
							
						}
					}).show();

		}

		
		@Override
		protected void onUpdateLocation(Location location, int updateCount) {
			// A fix qualifies only when a current location with accuracy exists and the new fix is
			// within 100 metres; checkNishii then stops the manager.
			if (currentLocation!=null&&currentLocation.hasAccuracy()&&location.getAccuracy()<100){
				checkNishii();
			}
		}
	}
		
 }
