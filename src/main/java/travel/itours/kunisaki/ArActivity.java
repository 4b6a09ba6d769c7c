/*
 * Shows an augmented-reality view of nearby shops over a live camera preview. Once the first
 * location fix arrives it starts a download of shop data; each later fix, and each range change,
 * rebuilds one marker view per shop within the chosen radius. Accelerometer and magnetometer
 * readings give a smoothed compass heading, and updateLayouts turns each marker's bearing into a
 * screen position. A background thread posts a message to the main-thread Handler, and rePaint
 * then lays the markers out at those positions. State lives mostly in static fields, such as the
 * marker list, the layout, the location manager and the range index, so the static helpers can
 * reach it without an instance.
 */
package travel.itours.kunisaki;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also its own sensor listener and the Runnable for the repaint loop; its
 * location-listener callbacks are empty because location comes through the nested
 * SimpleLocationManager instead.
 */
@SuppressLint("NewApi")
public class ArActivity extends Activity implements LocationListener, SensorEventListener,Runnable{
	private static final int DIMENSION = 3;
	private static final int MATRIX_SIZE = 16;
	private GestureDetector gesDetect;
	private Location lastLocation;
	public static MainActivity mainActivity;
	static Context ctx;
	static RelativeLayout rl;
	int cHeight;
	static CustomCameraView cv;
	private final float xAngleWidth = 50;
	private final float yAngleWidth = 19;
	public float screenWidth = 480;
	public float screenHeight = 320;

	/**
	 * Markers currently attached to the layout. addARView and removeARView keep this list and the
	 * layout's children in step. It is static, so it is shared by every instance.
	 */
	static volatile Vector arViews = new Vector();
	static LocationManager locMan;

	public float direction = 22.4F;
	public double inclination;
	public double rollingX = 0;
	public double rollingZ = 0;
	public float kFilteringFactor = 0.05F;
	public float one = 0.0F;
	public float two = 0.0F;
	public float three = 0.0F;


	private boolean locationChanged = false;
	public boolean debug = false;
	  TextView lengthView;
	/**
	 * Replaced with a fresh empty list on DataDownloadTask itself when the first fix starts a
	 * download, not on this field.
	 */
	static ArrayList<String> searchGenre = new ArrayList<String>();//捜索ジャンル

	 float per;
	/**
	 * Index into the distance ladder used by updateLength and showShop. The buttons keep it in
	 * 0..10, and the default of 3 selects 200 m, which matches the initial label.
	 */
	static int searchLength = 0; //捜索半径


	static volatile Thread thread;

	static volatile Location curLocation = null;



	float[] geomagneticMatrix = new float[3];
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];


    int height;

	/**
	 * Set to 1 by onCreate and startAr and to 0 by onDestroy. showShop does nothing while it is 0.
	 */
	static int doFlag = 0;
	/**
	 * Compass smoothing state: oldCompass holds the last smoothed heading in degrees. Each reading
	 * moves it 20% of the way toward the new value, and a change of more than 30 degrees makes it
	 * jump straight there.
	 */
	double oldCompass = 0.0 ,SmoothFactorCompass = 0.2, SmoothThresholdCompass = 30.0;

	SensorEventListener mSensorEventListener  ;

	boolean sensorReady;
	public static SensorManager sensorMan;
	/**
	 * Static, so the chosen radius carries over to the next time this screen opens.
	 */
	static int range = 3;
	static SimpleLocationManager simpleLocationManager;
	static DataDownloadTask downloadTask;
	static int lang = 1;
    static final long
			FPS = 1L,
			FRAME_TIME = 10000L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{

		// The application context is kept statically. Marker views and the click-launched detail
		// screen are built from it, even inside static methods.
		ctx = getApplicationContext();
		lang = YoshizouUtil.getLangId(ctx); //言語ID取得
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cv = new CustomCameraView(getApplicationContext());
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
		// Width and height are read crosswise and then swapped if needed, so width always ends up
		// as the shorter side and height as the longer, whatever the current orientation.
		int width = d.getHeight();

		height = d.getWidth();
        if(height < width){
        	int t = width;
        	width = height;
        	height = t;

        }
		cHeight = height;
		rl = new RelativeLayout(ctx);
		rl.addView(cv,width,height);



		this.screenWidth = width;

		setContentView(rl);
		simpleLocationManager = new SimpleLocationManager(
				(LocationManager) getSystemService(Context.LOCATION_SERVICE));

		  sensorMan = (SensorManager) ctx.getSystemService(SENSOR_SERVICE);
		  // getParent returns the hosting activity only when this one is embedded as a child;
		  // otherwise this is null.
		  mainActivity = (MainActivity)this.getParent();

		  doFlag = 1;
		  lengthView = new TextView(this);


	} catch (Exception e) {
		e.printStackTrace();
	}

      // per is still 0 here because only onResume assigns it, so these pixel sizes come out as
      // zero until onResume rescales every view by id.
      ImageView imageView = new ImageView(this);
      imageView.setId(101);
      imageView.setBackgroundResource(R.drawable.header_bg);
      // Every size is written in a 640-pixel-wide design space and multiplied by per, so a
      // 1080-pixel-wide screen (per 1.6875) gets a 1080 x 109 header.
      ViewGroup.LayoutParams param = new ViewGroup.LayoutParams((int)(640 * per), (int)(65 * per));
      rl.addView(imageView, param);

      ImageButton button = new ImageButton(this);
      button.setId(102);
      button.setBackgroundResource(getResources().getIdentifier("header_back_btn_" + lang, "drawable",
    	        this.getPackageName()));
      ViewGroup.LayoutParams param1 = new ViewGroup.LayoutParams((int)(85 * per), (int)(65 * per));
      rl.addView(button, param1);
      button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArActivity.this.finish();
            }
        });



      RelativeLayout subLayout = new RelativeLayout(this);
      subLayout.setId(103);
	  RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int)(640  * per), (int)(150 * per));
	  // The top margin pushes the 150-unit panel down so that its bottom edge meets the bottom of
	  // the screen.
	  param2.setMargins((int)(0*per), height - (int)(150 * per), 0, 0);
	  subLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
	  rl.addView(subLayout, param2);



	  // Initial label for the default 200 m radius, picked by language id. Ids outside 1..5 leave
	  // the label empty until rangeSet runs.
	  if(lang == 1)
		  lengthView.setText("情報表示\n(半径 200m)");

	  if(lang == 2)
		  lengthView.setText("Range\n(200m)");
	  if(lang == 3)
		  lengthView.setText("半径\n(200m)");
	  if(lang == 4)
		  lengthView.setText("半徑\n(200m)");
	  if(lang == 5)
		  lengthView.setText("반경\n(200m)");

	  RelativeLayout.LayoutParams param21 = new RelativeLayout.LayoutParams((int)(200  * per), (int)(150 * per));
	  param21.setMargins((int)(0*per), (int)(0*per), 0, 0);
	  lengthView.setTextColor(Color.BLACK );
	  lengthView.setGravity(Gravity.CENTER);
	  subLayout.addView(lengthView, param21);


	  ImageButton button1 = new ImageButton(this);
	  button1.setId(104);
	  button1.setBackgroundResource(R.drawable.btn_minus);
      RelativeLayout.LayoutParams param22 = new RelativeLayout.LayoutParams((int)(202  * per), (int)(72 * per));
      param22.setMargins((int)(200*per), (int)(10*per), 0, 0);
      subLayout.addView(button1, param22);

      button1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  rangeMinus();

          }
      });

      ImageButton button2 = new ImageButton(this);
      button2.setId(105);
      button2.setBackgroundResource(R.drawable.btn_plus);
      RelativeLayout.LayoutParams param23 = new RelativeLayout.LayoutParams((int)(202  * per), (int)(72 * per));
      param23.setMargins((int)(402*per), (int)(10*per), 0, 0);
      subLayout.addView(button2, param23);
      button2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  rangePlus();

          }
      });
	}
	@Override
	public void onResume() {
		super.onResume();
		 WindowManager w = getWindowManager();
	        Display d = w.getDefaultDisplay();
			int height = d.getHeight();
	        int width = d.getWidth();
	        // Scale factor from the 640-unit design width to real pixels. Every id looked up below
	        // must already have been added in onCreate, or findViewById returns null and the cast
	        // view use throws.
	        per = width / 640.0f;

	        ImageView imageView = (ImageView)findViewById(101);
	        ViewGroup.LayoutParams param = imageView.getLayoutParams();
	        param.width = (int)(640 * per);
	        param.height = (int)(107 * per);
	        imageView.setLayoutParams(param);



	        ImageButton button = (ImageButton)findViewById(102);
	        param = button.getLayoutParams();
	        param.width = (int)(100 * per);
	        param.height = (int)(60 * per);
	        button.setLayoutParams(param);

	        RelativeLayout subLayout = (RelativeLayout)findViewById(103);
	   	  RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams)subLayout.getLayoutParams();
	      param2.width = (int)(640 * per);
	      param2.height = (int)(150 * per);
	      param2.setMargins((int)(0*per), height - (int)(150 * per), 0, 0);
	       subLayout.setLayoutParams(param2);

	   	  RelativeLayout.LayoutParams param21 = (RelativeLayout.LayoutParams)lengthView.getLayoutParams();
		  param21.width = (int)(200 * per);
		  param21.height = (int)(150 * per);
		  param21.setMargins((int)(0*per), (int)(0*per), 0, 0);
		  lengthView.setLayoutParams(param21);

		  ImageButton button1 = (ImageButton)findViewById(104);
		  RelativeLayout.LayoutParams param22 = (RelativeLayout.LayoutParams)button1.getLayoutParams();
		  param22.width = (int)(202 * per);
		  param22.height = (int)(72 * per);
		  param22.setMargins((int)(200*per), (int)(10*per), 0, 0);
		  button1.setLayoutParams(param22);

		  ImageButton button2 = (ImageButton)findViewById(105);
		  RelativeLayout.LayoutParams param23 = (RelativeLayout.LayoutParams)button2.getLayoutParams();
	      param23.width = (int)(202 * per);
	      param23.height = (int)(72 * per);
	      param23.setMargins((int)(402*per), (int)(10*per), 0, 0);
	      button2.setLayoutParams(param23);

		// A new thread is made on each resume because onPause clears the static reference, which
		// ends the previous loop in run.
		thread = new Thread(this);

		  sensorMan = (SensorManager) ctx.getSystemService(SENSOR_SERVICE);

		  // Both sensors report at game rate into onSensorChanged, which needs a reading from each
		  // before it can build a rotation matrix.
		  sensorMan.registerListener(this,sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_GAME);
		  sensorMan.registerListener(this,sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);

		  thread.start();


		  startAr();


	}
    /**
     * Restarts location tracking and adds the "Loading" placeholder marker. The placeholder stays
     * until the first rebuild clears all markers.
     */
    public static void startAr() {
		doFlag = 1;
		simpleLocationManager.start();
		simpleLocationManager.getCurrentLocation();
		addLoadingLayouts();

	}


	/**
	 * Rebuilds all markers for the current location and radius. It returns early, leaving no
	 * markers, when the shop list is empty or not yet downloaded.
	 */
	public void updateLength(){
		 clearARViews();
		 try {
	        	if(downloadTask.shopData.shopList.size()<1)
	        		return;
	        }catch(NullPointerException e){
	        	// データ未取得時は何もしない
	        	return;
	        }
		  // The first pass only measures the nearest and farthest shop in kilometres. The second
		  // pass needs these to scale each marker's vertical position.
		  float longestLen = 0f;
      float shortestLen = 1000000000f;
      ARSphericalView ar;
      curLocation = simpleLocationManager.getCurrentLocation();
      // Any shop whose JSON lacks lat, lon, genre or the name key is skipped silently by the catch
      // below.
      for(int i=0 ; i<downloadTask.shopData.shopList.size() ; i++){
      	try{
      		   String id = downloadTask.shopData.shopList.get(i);
      		   JSONObject data = (JSONObject) downloadTask.shopData.shopData.get(id);
      		   Location loc = new Location("FourSqareApi");
          	   loc.setLatitude(data.getDouble("lat"));
          	   loc.setLongitude(data.getDouble("lon"));
      		   ar = new ARSphericalView(ctx,curLocation,loc,data.getInt("genre"));
      		   ar.azimuth = 0f;
      		   ar.inclination = 0f;
      		   ar.name = data.getString("field_1001");
      		   ar.location = loc;
      		   if(shortestLen > (ar.distance/1000.0f))
  	   			shortestLen = ar.distance/1000.0f;


  	   	   if(longestLen < (ar.distance/1000.0f))
  	   				longestLen = ar.distance/1000.0f;
      	}catch(JSONException |NullPointerException e){
      	}
      }//  for終

      for(int i=0 ; i<downloadTask.shopData.shopList.size() ; i++){
      	   String id = downloadTask.shopData.shopList.get(i);
      	   JSONObject data = (JSONObject) downloadTask.shopData.shopData.get(id);
      	try{
      		   Location loc = new Location("FourSqareApi");
          	   loc.setLatitude(data.getDouble("lat"));
          	   loc.setLongitude(data.getDouble("lon"));
      		   ar = new ARSphericalView(ctx,curLocation,loc,data.getInt("genre"));
      		   ar.azimuth = 0f;

      		   // Normalises distance so the nearest shop gets 1 and the farthest gets 0. With 0.1,
      		   // 0.5 and 0.9 km the values are 1, 0.5 and 0. When every distance is equal the
      		   // divisor is zero and float division gives NaN.
      		   ar.inclination = (longestLen-(ar.distance /1000.0f))/(longestLen-shortestLen);
      		   ar.name = data.getString("field_1001");
      		   ar.location = loc;
      		   ar.objectId = data.getInt("id");
      		   ar.objectType = data.getInt("genre");
      		   ar.setClickable(true);
      		   ar.setFocusable(true);
      		 ar.open = 0;
             ar.setVisibility(View.INVISIBLE);
             final ARSphericalView fs = ar;
      		 ar.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       //StoreをクリックするとShopDetailActivityに企業id(objectId)を渡す
                	   Intent intent = new Intent(ctx, ShopDetailActivity.class);
                	   intent.putExtra("ShopId", String.valueOf(fs.objectId));
                       intent.setAction(android.content.Intent.ACTION_VIEW);
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       ctx.startActivity(intent);
                   }
               });
      		// Maps the range index to a radius in metres, for example index 3 to 200 and index 10
      		// to 1000000. A value outside the listed indices keeps the default of 200.
      		int ran 	= 200;
    		if(range==0)
    			ran=20;		//距離20m
    		else if(range==1)
    			ran=50;		//距離50m
    		else if(range==2)
    			ran=100;		//距離100m
    		else if(range==3)
    			ran=200;		//距離200m
    		else if(range==4)
    			ran=300;		//距離300m
    		else if(range==5)
    			ran=400;		//距離400m
			else if(range==6)
    			ran=500;		//距離500m
			else if(range==7)
    			ran=1000;		//距離1000m
			else if(range==8)
    			ran=5000;		//距離5000m
			else if(range==9)
    			ran=10000;		 //距離10000m
			else if(range==10)
    			ran=1000000;

			else if(range==11)
    			ran=500000;

			else if(range==7)
    			ran=500000;

    		// Only shops within the radius are attached to the layout and the marker list. The
    		// others are built and then dropped.
    		if(ar.distance > ran){
    			ar.visible = false;
    			ar.open = 0;
    		} else {
    			ar.visible = true;
    			ar.open = 1;
    			ar.postInvalidate();
    			ar.updateLocation();
    			addARView(ar);
    		}
      	}catch(JSONException |NullPointerException e){
      	}
        }//  for終
	}

	 /**
	  * Static copy of updateLength's rebuild. It also does nothing while doFlag is 0, meaning the
	  * activity has not started or has been destroyed.
	  */
	 public static void showShop() {
		 if(doFlag==0)
			 return;
		 clearARViews();
		 try {
	        	if(downloadTask.shopData.shopList.size()<1)
	        		return;
	        }catch(NullPointerException e){
	        	int s =downloadTask.shopData.shopList.size();
	        }
		  //ポイントの距離を測定するためのもの
	      float longestLen = 0f;
	      float shortestLen = 1000000000f;

	      ARSphericalView ar;
	      curLocation = simpleLocationManager.getCurrentLocation();
	      for(int i=0 ; i<downloadTask.shopData.shopList.size() ; i++){
	      	try{
	      		   String id = downloadTask.shopData.shopList.get(i);
	      		   JSONObject data = (JSONObject) downloadTask.shopData.shopData.get(id);
	      		   Location loc = new Location("FourSqareApi");
	          	   loc.setLatitude(data.getDouble("lat"));
	          	   loc.setLongitude(data.getDouble("lon"));
	      		   ar = new ARSphericalView(ctx,curLocation,loc,data.getInt("genre"));
	      		   ar.azimuth = 0f;
	      		   ar.inclination = 0f;
	      		   ar.name = data.getString("field_1001");
	      		   ar.location = loc;
	      		   if(shortestLen > (ar.distance/1000.0f))
	      	   			shortestLen = ar.distance/1000.0f;

	      		   if(longestLen < (ar.distance/1000.0f))
	      	   			longestLen = ar.distance/1000.0f;
	      	}catch(JSONException |NullPointerException e){
	      	}
	      }//  for終

	      for(int i=0 ; i<downloadTask.shopData.shopList.size() ; i++){
	      	   String id = downloadTask.shopData.shopList.get(i);
	      	   JSONObject data = (JSONObject) downloadTask.shopData.shopData.get(id);
	      	try{
	      		   Location loc = new Location("FourSqareApi");
	          	   loc.setLatitude(data.getDouble("lat"));
	          	   loc.setLongitude(data.getDouble("lon"));
	      		   ar = new ARSphericalView(ctx,curLocation,loc,data.getInt("genre"));
	      		   ar.azimuth = 0f;

	      		   // Nearest shop maps to 1 and farthest to 0, as in updateLength.
	      		   ar.inclination =(longestLen-(ar.distance /1000.0f))/(longestLen-shortestLen);
	      		   ar.name = data.getString("field_1001");
	      		   ar.location = loc;
	      		   ar.objectId = data.getInt("id");
	      		   ar.objectType = data.getInt("genre");
	      		   ar.setClickable(true);
	      		   ar.setFocusable(true);
	      		 ar.open = 0;
	             ar.setVisibility(View.INVISIBLE);
	             final ARSphericalView fs = ar;
	      		 ar.setOnClickListener(new View.OnClickListener() {
	                   @Override
	                   public void onClick(View v) {
	                       //StoreをクリックするとShopDetailActivityに企業id(objectId)を渡す
	                	   Intent intent = new Intent(ctx, ShopDetailActivity.class);
	                	   intent.putExtra("ShopId", String.valueOf(fs.objectId));
	                       intent.setAction(android.content.Intent.ACTION_VIEW);
	                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                       ctx.startActivity(intent);
	                   }
	               });
	      		int ran 	= 200;
	    		if(range==0)
	    			ran=20;		//距離20m
	    		else if(range==1)
	    			ran=50;		//距離50m
	    		else if(range==2)
	    			ran=100;		//距離100m
	    		else if(range==3)
	    			ran=200;		//距離200m
	    		else if(range==4)
	    			ran=300;		//距離300m
	    		else if(range==5)
	    			ran=400;		//距離400m
				else if(range==6)
	    			ran=500;		//距離500m
				else if(range==7)
	    			ran=1000;		//距離1000m
				else if(range==8)
	    			ran=5000;		//距離5000m
				else if(range==9)
	    			ran=10000;		 //距離10000m
				else if(range==10)
	    			ran=1000000;

				else if(range==11)
	    			ran=500000;

				else if(range==7)
	    			ran=500000;

	    		// Markers outside the radius are never added, so rePaint and updateLayouts only
	    		// see shops in range.
	    		if(ar.distance > ran){
	    			ar.visible = false;
	    			ar.open = 0;
	    		} else {
	    			ar.visible = true;
	    			ar.open = 1;
	    			ar.postInvalidate();
	    			ar.updateLocation();
	    			addARView(ar);
	    		}
	      	}catch(JSONException |NullPointerException e){
	      	}
	        }//  for終



	 }

	/**
	 * Each step narrows the radius one rung; range stops at 0 (20 m) and then refreshes the label
	 * and markers.
	 */
	public void rangeMinus() {
		range--;
		if(range<0)
			range=0;
		rangeSet();
	}
	/**
	 * Widens the radius one rung and stops at 10, the widest setting, which has no distance label.
	 */
	public void rangePlus() {
		range++;
		if(range>10)
			range=10;
		rangeSet();
	}

	/**
	 * Rewrites the panel label for the current language and range, then rebuilds the markers.
	 * Language ids other than 2..5 use the defaults set first. For lang 2 and range 7 the label
	 * reads "Range\n(1km)".
	 */
	public void rangeSet() {
		String title="情報表示";
		String radiusLabel="半径";
		if(lang == 2){
			title = "Range";
			radiusLabel = "";
		}

		if(lang == 3){
			title = "半径";
			radiusLabel = "";
		}

		if(lang == 4){
			title = "半徑";
			radiusLabel = "";
		}

		if(lang == 5){
			title = "반경";
			radiusLabel = "";
		}

	 if(range==0)
		 lengthView.setText(title+"\n("+radiusLabel+"20m)");		//距離20m
	 if(range==1)
		 lengthView.setText(title+"\n("+radiusLabel+"50m)");		//距離50m
	 if(range==2)
		 lengthView.setText(title+"\n("+radiusLabel+"100m)");		//距離100m
	 if(range==3)
		 lengthView.setText(title+"\n("+radiusLabel+"200m)");		//距離200m
	 if(range==4)
		 lengthView.setText(title+"\n("+radiusLabel+"300m)");		//距離300m
	 if(range==5)
		 lengthView.setText(title+"\n("+radiusLabel+"400m)");		//距離400m
	 if(range==6)
		 lengthView.setText(title+"\n("+radiusLabel+"500m)");		//距離500m
	 if(range==7)
		 lengthView.setText(title+"\n("+radiusLabel+"1km)");		//距離1000m
	 if(range==8)
		 lengthView.setText(title+"\n("+radiusLabel+"5km)");		//距離5000m
	 if(range==9)
		 lengthView.setText(title+"\n("+radiusLabel+"10km)");		 //距離10000m
	 // The widest setting shows a blank label instead of a distance.
	 if(range==10)
		 lengthView.setText(" ");
	 updateLength();

	}
	/**
	 * Clearing the static thread reference is what stops the repaint loop: run keeps looping only
	 * while that reference is its own thread.
	 */
	public static void stopAr() {

		if(simpleLocationManager!=null)
				simpleLocationManager.stop();
		simpleLocationManager = null;
		 if (thread != null) {
				thread = null;
		 }

	}

	  @Override
	  public void onPause() {
	    super.onPause();
	    // Sensors and location are released while the screen is hidden. onResume registers them
	    // again and starts a new repaint thread.
	    if(sensorMan!=null)
	    	sensorMan.unregisterListener(this);

	    if(simpleLocationManager!=null)
	    	simpleLocationManager.stop();


	 	 if (thread != null) {
				thread = null;
		 }
	  }
	  /**
	   * Tears down in order: it stops the repaint loop, detaches markers, releases sensors and the
	   * camera, then clears doFlag so a static showShop call becomes a no-op.
	   */
	  @Override
	  public void onDestroy() {
		  Log.d("itours","onDestroy");
		 	 if (thread != null) {
					thread = null;
			 }
		 	clearARViews();
		  if(sensorMan!=null)
		    	sensorMan.unregisterListener(this);
		   cv.closeCamera();
		   rl.removeAllViews();
		   doFlag =0;
		   if(simpleLocationManager!=null)
		    	simpleLocationManager.stop();

			 	simpleLocationManager = null;
				cv = null;
				mainActivity = null;
		  super.onDestroy();
	  }

	  @Override
	    public void onProviderDisabled(String provider) {}
		@Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
	    public void onProviderEnabled(String provider) {}
		@Override
	    public void onLocationChanged(Location location) {

		}
		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

  @Override
  public void onSensorChanged(SensorEvent event) {
    // センサーの種類によって処理を分ける
    switch (event.sensor.getType()) {
    // 加速度センサーの場合
    case Sensor.TYPE_ACCELEROMETER:
      // Values are cloned because the framework may reuse the event's array. The last reading of
      // each sensor is kept until the other arrives.
      accelerometerValues = event.values.clone();
      break;
    // 磁気センサの場合
    case Sensor.TYPE_MAGNETIC_FIELD:
      // 値を保持しておく
      magneticValues = event.values.clone();
      break;
    default:
      break;
    }
    // 両方のデータが取れていたら
    if (magneticValues != null && accelerometerValues != null) {
      // 各行列の生成
      float[] rotMat = new float[MATRIX_SIZE], inclinationMat = new float[MATRIX_SIZE], remapedMat = new float[MATRIX_SIZE];
      float[] orientation = new float[DIMENSION];
      // 姿勢を算出する（フレームの回転※ここは未だdegreeではない）
      SensorManager.getRotationMatrix(rotMat, inclinationMat, accelerometerValues,
          magneticValues);
      // Y軸を鉛直上向きとした軸系への変換を行う
      SensorManager.remapCoordinateSystem(rotMat, SensorManager.AXIS_X, SensorManager.AXIS_Z,
          remapedMat);
      // 姿勢を取得（※行列からラジアンへの変換）
      SensorManager.getOrientation(remapedMat, orientation);


		  //アジマスの角度補正
		  float oi = toOrientationDegrees(orientation[0]);
		  // Heading smoothing with wrap-around. If old is 100 and new is 110, the gap of 10 is
		  // within 30, so old becomes 102. If old is 350 and new is 10, the raw gap of 340 is 180
		  // or more, so the wrapped gap of 20 is used and old becomes 350 + 0.2 * 20 = 354,
		  // passing through 0 instead of swinging back through 180.
		  if(Math.abs(oi-oldCompass)<180){
			if ( Math.abs(oi-oldCompass)>SmoothThresholdCompass ) {
			oldCompass = oi;
			}
			else {
			oldCompass = oldCompass + SmoothFactorCompass * (oi - oldCompass);
			}
			}else{
			if ( (360-Math.abs(oi-oldCompass))>SmoothThresholdCompass ) {
			oldCompass = oi;
			}
			else {
			if(oldCompass > oi){
			oldCompass = oldCompass + SmoothFactorCompass * (((360 + oi - oldCompass)%360));
			oldCompass = (oldCompass +360)%360;
			}else{
			oldCompass = oldCompass - SmoothFactorCompass * (((360 - oi + oldCompass)%360));
			oldCompass = (oldCompass +360)%360;
			}
			}
			}

	    // Passes the smoothed heading and the current fix to updateLayouts, which recomputes every
	    // marker position on each sensor event.
	    this.direction =(float)oldCompass;
	    float localDirection = this.direction;
	    if (localDirection < 0)
	      localDirection = 360 + localDirection;
	    updateLayouts(localDirection,(float)this.inclination,curLocation);
    }
  }

  /**
   * 回転行列から姿勢を取得する（未使用）
   */
  private void calcActualOrientation(float[] R, float[] actualOrientation) {
    SensorManager.getOrientation(R, actualOrientation);
  }
	private static void sortArViews() {
	}

	/**
	 * Adds the view both to the tracked list and to the root layout, so clearARViews can later
	 * detach exactly these views.
	 */
	public static void addARView(ARSphericalView arView)
	{
		arViews.add(arView);
		rl.addView(arView);
	}
	public static void removeARView(ARSphericalView arView)
	{
		arViews.remove(arView);
		rl.removeView(arView);
	}

	private static boolean isVisibleY(float lowerArm, float upperArm, float inc){

	  	  return true;
	    }

    /**
     * Detaches every tracked marker from the layout, then empties the list. The placeholder marker
     * is removed here too.
     */
    public static void clearARViews(){
    	Enumeration<ARSphericalView> e = (Enumeration<ARSphericalView>) arViews.elements();
    	if (arViews.size() != 0) {
	    	while(e.hasMoreElements()){
	    		ARSphericalView arView =  e.nextElement();
	    		rl.removeView(arView);
	    	}
	    	arViews.removeAllElements();
    	}
    }

    /**
     * True when the heading az lies inside the viewing window. When the window crosses north
     * (leftArm above rightArm, for example 345 to 35), the window is the part outside the numeric
     * gap, so the test flips.
     */
    private boolean isVisibleX(float leftArm, float rightArm, float az)
    {
    	 if (leftArm > rightArm) {
    		 return (az <= leftArm && az>= rightArm);
    	 } else {
    	 	return (az >= leftArm && az <= rightArm);
    	 }
    }

    /**
     * Converts a heading into an x pixel position across a 50-degree window that spans
     * screenWidth. In the crossing-north case the second if overrides the first, so headings past
     * leftArm end up with az - leftArm.
     */
    private float calcXvalue(float leftArm, float rightArm, float az){
    	float offset = 0;
    	if (leftArm > rightArm) {
    		if (az >= leftArm){
    			offset = az - leftArm;
    		}
    		if (az <= rightArm) {
    			offset = 360-leftArm+az;
    		} else {
    			offset = az - leftArm;
    		}
    	} else {
    		offset = az - leftArm; // leftArm may be positive or negative number
    	}
    	return (offset/50) * screenWidth;
    }
    /**
     * Variant used by updateLayouts. For a window from 345 to 35, heading 20 gives offset 50 - 15
     * = 35, so x = 0.7 * screenWidth, and heading 350 gives 5, so x = 0.1 * screenWidth. Headings
     * outside the window give offsets below 0 or above 50, which place the marker off screen.
     */
    private float calcXvalue(float leftArm, float rightArm, float az, int flag){
    	float offset = 0;
    	if (leftArm > rightArm) {
    		if (az <= rightArm) {
    			offset = 50 -(rightArm-az);
    		} else {
    			offset = az - leftArm;
    		}
    	} else {
    		offset = az - leftArm; // leftArm may be positive or negative number
    	}
    	return (offset/50) * screenWidth;

    }

    /**
     * Maps an angle within a 19-degree vertical window to a y pixel. With upperArm 19 and inc 9.5,
     * offset is 9.5 and y is screenHeight / 2.
     */
    private float calcYvalue(float lowerArm, float upperArm, float inc){

    	float offset = (upperArm-19 - inc) * -1;
    	return screenHeight - (offset/19) * screenHeight;
    }



	 /**
	  * Places every marker for a given heading. The window is the heading plus or minus 25
	  * degrees, wrapped into 0..360. x comes from the marker's bearing in that window, and y comes
	  * from its normalised distance.
	  */
	 public void updateLayouts(float Azi, float zAngle, Location l){
		 if(Azi==-1) return;
		 	float leftArm = Azi-25;
	    	float rightArm = Azi+25;
	    	if (leftArm < 0) {
	    		leftArm = 360 + leftArm;
	    	}
	    	if (rightArm > 360) {
	    		rightArm = rightArm - 360;
	    	}
	    	Enumeration<ARSphericalView> e = (Enumeration<ARSphericalView>) arViews.elements();
	    	if (arViews.size() != 0) {
		    	while(e.hasMoreElements()){
		    	    try{
		    	    	ARSphericalView arView = e.nextElement();
		    			if(l!=null&&arView.location!=null){
		    				// bearingTo returns degrees in -180..180, so negative values are
		    				// shifted into 0..360 to match the window's range.
		    				arView.azimuth = l.bearingTo(arView.location);

		    				if(arView.azimuth<0){
		    					arView.azimuth = 360+arView.azimuth;
		    				}

		    			}
		    			arView.open = 1;
		    			arView.visible = true;
		    			// Spreads markers vertically between 200 and height - 300 design units:
		    			// the farthest shop (inclination 0) sits highest and the nearest (1)
		    			// lowest. With per 1 and height 1280 these are 200 and 980 pixels.
		    			arView.posY = (int)((int)(( height - 500 *per ) * arView.inclination ) + 200 *per ) ;
		    			arView.posX = (int)calcXvalue(leftArm,rightArm,arView.azimuth,0);
		    	    }catch(Exception er){
		    	    	// A failure with one marker is logged and the loop moves on to the next
		    	    	// marker.
		    	    	Log.e("ArLayout", er.getMessage());
		    	    }
		    	}
	    	}
	 }
	 private static int getDispRotation(Activity act) {
			Display d = act.getWindowManager().getDefaultDisplay();
			return d.getRotation();
		}
	 /**
	  * Converts a radian angle from getOrientation (-pi..pi) into whole degrees in 0..360; for
	  * example -pi/2 becomes 270.
	  */
	 private float toOrientationDegrees(float angrad)
	{
		double deg;

		if (angrad >= 0)
		  deg = Math.toDegrees(angrad);
		else
		  deg = 360 + Math.toDegrees(angrad);

		return (float)Math.floor(deg);
	}

		/**
		 * Message 100 comes from the repaint thread; handling it here keeps view changes on the
		 * main thread that owns the layout.
		 */
		private final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					rePaint();
					break;
				default:
					break;
				}
			}
		};
		  /**
		   * Shows and positions each marker from the flags and coordinates set by updateLayouts.
		   * Each visible one is laid out as a fixed 300 x 75 pixel box at posX, posY, without a
		   * new layout pass.
		   */
		  public void rePaint() {
		       	Enumeration<ARSphericalView> e = (Enumeration<ARSphericalView>) arViews.elements();
		       		while(e.hasMoreElements()){
			    		ARSphericalView arView =  e.nextElement();
			    		if(arView.visible==false){
			    			arView.setVisibility(View.INVISIBLE);
			    		} else if(arView.open==1) {
			    			arView.setVisibility(View.VISIBLE);
			    			arView.layout(arView.posX, arView.posY, arView.posX+300, arView.posY+75);
			    		} else {
			    			arView.setVisibility(View.INVISIBLE);
			    		}
		    	}
		  }
		  @Override
			public void run() {
				FPSManager fps = new FPSManager(5);
				// Loops while the static reference still points to this thread. Clearing it in
				// onPause, stopAr or onDestroy ends the loop after the current sleep.
				while (thread == Thread.currentThread()) {
					try {


						mHandler.sendEmptyMessage(100);
						//  指定したFPSとなるようにスリープ
						TimeUnit.NANOSECONDS.sleep(fps.state());
					} catch (Exception e) {
						Log.d("itours", "Exception:" + e);
					}
				}

			}
		  /**
		   * Placeholder marker shown while location and data are pending. It has no location, so
		   * updateLayouts leaves its azimuth at 0.
		   */
		  private static void addLoadingLayouts() {
			  ARSphericalView arView = new ARSphericalView(ctx);
			  arView.azimuth = 0f;
			  arView.inclination = 0f;
			  arView.name = "Loading";
			  arView.objectType = 0;
				addARView(arView);
			}



	    /**
	     * Receives location events for the screen. The first fix starts the shop download, and
	     * every later fix rebuilds the markers around the new position.
	     */
	    final class SimpleLocationManager extends
		BetterLocationManager  {

	public SimpleLocationManager(LocationManager locationManager) {
		super(locationManager);
	}

	@Override
	protected void onLocationProgress(long elapsed) {
		if (getCurrentLocation() == null) {
		}

	}

	@Override
	protected void onLocationProviderNotAvailable() {
	}

	@Override
	protected void onLocationTimeout() {
		getCurrentLocation();

	}

	@Override
	protected void onUpdateLocation(Location location, int updateCount) {

		// updateCount 0 means the first fix: it is stored and the shop download starts with a
		// fresh task and an empty genre filter. Later fixes only redraw from the shops already
		// downloaded.
		if (updateCount == 0) {
			curLocation = location;
			downloadTask = new DataDownloadTask();
			downloadTask.returnId = 7;
			downloadTask.ctx = ctx;
			downloadTask.mode = "2";
			downloadTask.order = "3";
			downloadTask.shopId = "";
			downloadTask.searchAr = "1";

			// The language id is sent as the app id string, for example "1".
			downloadTask.appId = ""+lang;
			DataDownloadTask.searchGenre = new ArrayList<String>();

			downloadTask.execute();

		} else {
			updateLength();
		}

	}

}
}
