/*
 * Shows downloaded shop records either as icons on a map or as a tappable list, with a slide-down
 * search bar for choosing genres. onCreate builds the map, location tracking and marker icons,
 * preselects genre ids in searchGenre from the launch extras, and adds the view for the starting
 * mode. Each onResume rebuilds the search bar, turns the selected ids into gStr and calls loadData
 * to start a DataDownloadTask; shopShop then renders that task's shopData through mapPlot or
 * listMake. Most state is static so that these static methods can reach the views, icons, scale
 * factor and dialog, and each onCreate overwrites that state. Genre buttons are found again by
 * computed view ids in the 10000–11999 range that mirror their searchGenre keys, and toggling a
 * button only edits searchGenre until the next load.
 */
package travel.itours.kunisaki;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MapActivity because the legacy Maps MapView can only be hosted by one, which is also why
 * isRouteDisplayed has to be implemented.
 */
public class MyMapActivity extends MapActivity {

	/**
	 * Set to the newest instance in onCreate; the static loadData, listMake, mapPlot and
	 * onObjectTap use it as their Context.
	 */
	static Context			ctx;
	/**
	 * Replaced on every loadData; mapPlot and listMake read shopList (ordered shop ids) and
	 * shopData (id to JSONObject) from whichever task was started last.
	 */
	static DataDownloadTask downloadTask;
	/**
	 * The live overlay list of mapView. mapPlot clears and refills it, so currentLocationOverlay
	 * has to be re-added after each clear.
	 */
	static List<Overlay> overlays;
	/**
	 * Genre ids, as strings, that the next DataDownloadTask searches; rebuilt from searchGenre
	 * before each load.
	 */
	static List<String>   gStr;
	public  static int mode=0;		// 0:マップ 1:リスト
	/**
	 * Launch extra that picks which genre ids onCreate preselects; only 1, 2 and 3 preselect
	 * anything.
	 */
	public  static int genre=0;
	static int pageType;
	static int pageSubType;
	public  static int pId;
	/**
	 * Static and created once per onCreate, then added to and removed from mainLayout as the mode
	 * changes.
	 */
	static MapView mapView;
	static int initPage=0;
	/**
	 * Tracks the device position; it is kept as the last overlay so it draws above the shop
	 * markers.
	 */
	static CurrentLocationOverlay currentLocationOverlay;

	// リスト表示のための変数
	public RelativeLayout mainLayout;
	public RelativeLayout barLayout;
	/**
	 * Created once in onCreate; modeChange moves it in and out of mainLayout instead of recreating
	 * it.
	 */
	static ListView   listView;		// リスト
	static LinearLayout layout1;
	static RelativeLayout layout2;

	/**
	 * Maps a genre id to a selection flag: 1 means selected, 0 or missing means not. onResume and
	 * loadBtnPush only scan keys 0 through 1000 when building gStr.
	 */
	SparseIntArray searchGenre=new SparseIntArray();

	ImageButton button1;
	ImageButton button2;
	
	int width;
	int height;

	private SlidingDrawer mDialerDrawer;

	/**
	 * Raw map created in onCreate and emptied by loadBtnPush before each search.
	 */
	public static HashMap genreId;

	SimpleLocationManager simpleLocationManager;
	
	static String searchKeyword;
	static String searchGenreId;

	/**
	 * Backing list of the adapter; listMake clears it and refills it in place.
	 */
	static List<ItemBean> list = new ArrayList<ItemBean>();
	static ItemBeanAdapter adapter;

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
	static Drawable icon32;
	static Drawable icon33;
	static Drawable icon34;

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

	static Drawable drawable1;
	static Drawable drawable2;

	/**
	 * Screen width divided by 640, set in onResume. All sizes are written for a 640-pixel-wide
	 * design and multiplied by it, so a 720-pixel-wide screen gives 1.125.
	 */
	static float per;

    /**
     * Single dialog created in onCreate and reused by every loadData; shopShop dismisses it.
     */
    static ProgressDialog mDialog;

	/**
	 * Language id set in onCreate. Value 1 selects the Japanese texts, and the id is also appended
	 * to drawable names, so lang 2 looks up search_header_btn_2_2.
	 */
	static int lang=1;
	
	/**
	 * Order matters here: the map and its overlays must exist before setContentView and the layout
	 * lookups, and the icons must be loaded before any mapPlot runs.
	 */
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    ctx=this;
	    
		Intent intent = getIntent();
		// mode decides whether the map or the list is attached first; initPage is read but not
		// used anywhere else in this class.
		mode=intent.getIntExtra("mode", 0);
		genre=intent.getIntExtra("genre", 0);
		initPage=intent.getIntExtra("init", 0);

		mapView = new MapView(this, "YOUR_MAPS_API_KEY");		
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(false);
		mapView.setSatellite(false);
		lang = YoshizouUtil.getLangId(ctx);
		
		// Simple location manager
		simpleLocationManager = new SimpleLocationManager((LocationManager)getSystemService(Context.LOCATION_SERVICE));
		
	    // The current-location overlay goes in first. From then on mapPlot keeps it last by
	    // clearing the list and appending it after the shop markers.
	    overlays = mapView.getOverlays();
	    currentLocationOverlay = new CurrentLocationOverlay();
	    overlays.add(currentLocationOverlay);
	    MapController c = mapView.getController();
	    c.setZoom(13);
	    genreId=new HashMap();
	    // GeoPoint takes microdegrees, so these are 33.565295 and 131.731673 degrees.
	    c.setCenter(new GeoPoint(33565295,131731673));

	    // The map is not part of this layout; makeMapView adds it to mapMainLayout by code.
	    setContentView(R.layout.map_tab_view);

		mainLayout=(RelativeLayout)findViewById(R.id.mapMainLayout);
		barLayout=(RelativeLayout)findViewById(R.id.mapBarLayout);

		// 検索ジャンル
		gStr=new ArrayList<String>();

        // Only the drawables that mapPlot's icon_id branches use are loaded: ids 1 to 30 and 110
        // to 200.
        icon1 = this.getResources().getDrawable(R.drawable.map_icon_1);
        icon2 = this.getResources().getDrawable(R.drawable.map_icon_2);
        icon3 = this.getResources().getDrawable(R.drawable.map_icon_3);
        icon4 = this.getResources().getDrawable(R.drawable.map_icon_4);
        icon5 = this.getResources().getDrawable(R.drawable.map_icon_5);
        icon6 = this.getResources().getDrawable(R.drawable.map_icon_6);
        icon7 = this.getResources().getDrawable(R.drawable.map_icon_7);
        icon8 = this.getResources().getDrawable(R.drawable.map_icon_8);
        icon9 = this.getResources().getDrawable(R.drawable.map_icon_9);
        icon10 = this.getResources().getDrawable(R.drawable.map_icon_10);
        icon11 = this.getResources().getDrawable(R.drawable.map_icon_11);
        icon12 = this.getResources().getDrawable(R.drawable.map_icon_12);
        icon13 = this.getResources().getDrawable(R.drawable.map_icon_13);
        icon14 = this.getResources().getDrawable(R.drawable.map_icon_14);
        icon15 = this.getResources().getDrawable(R.drawable.map_icon_15);
        icon16 = this.getResources().getDrawable(R.drawable.map_icon_16);
        icon17 = this.getResources().getDrawable(R.drawable.map_icon_17);
        icon18 = this.getResources().getDrawable(R.drawable.map_icon_18);
        icon19 = this.getResources().getDrawable(R.drawable.map_icon_19);
        icon20 = this.getResources().getDrawable(R.drawable.map_icon_20);
        icon21 = this.getResources().getDrawable(R.drawable.map_icon_21);
        icon22 = this.getResources().getDrawable(R.drawable.map_icon_22);
        icon23 = this.getResources().getDrawable(R.drawable.map_icon_23);
        icon24 = this.getResources().getDrawable(R.drawable.map_icon_24);
        icon25 = this.getResources().getDrawable(R.drawable.map_icon_25);
        icon26 = this.getResources().getDrawable(R.drawable.map_icon_26);
        icon27 = this.getResources().getDrawable(R.drawable.map_icon_27);
        icon28 = this.getResources().getDrawable(R.drawable.map_icon_28);
        icon29 = this.getResources().getDrawable(R.drawable.map_icon_29);
        icon30 = this.getResources().getDrawable(R.drawable.map_icon_30);

        icon110 = this.getResources().getDrawable(R.drawable.map_icon_110);	
        icon120 = this.getResources().getDrawable(R.drawable.map_icon_120);	
        icon130 = this.getResources().getDrawable(R.drawable.map_icon_130);	
        icon140 = this.getResources().getDrawable(R.drawable.map_icon_140);	
        icon150 = this.getResources().getDrawable(R.drawable.map_icon_150);	
        icon160 = this.getResources().getDrawable(R.drawable.map_icon_160);	
        icon170 = this.getResources().getDrawable(R.drawable.map_icon_170);	
        icon180 = this.getResources().getDrawable(R.drawable.map_icon_180);	
        icon190 = this.getResources().getDrawable(R.drawable.map_icon_190);	
        icon200 = this.getResources().getDrawable(R.drawable.map_icon_200);	
        mDialog =new ProgressDialog(this);

        
        listView=new ListView(this);
        listView.setScrollingCacheEnabled(false);
        // Tapping a list row opens the detail screen for that row's shop id.
        listView.setOnItemClickListener(new ImageViewOnClick());
        
        // Preselects genre ids before the first load. For genre 3, the ids 100 to 600 are the same
        // keys that the six top-row genre buttons toggle, so those buttons start out lit.
        if(genre==1){
        	searchGenre.put(801,1);
        }
        if(genre==2){
        	searchGenre.put(701,1);
        }
        if(genre==3){
        	searchGenre.put(100,1);
        	searchGenre.put(200,1);
        	searchGenre.put(300,1);
        	searchGenre.put(400,1);
        	searchGenre.put(500,1);
        	searchGenre.put(600,1);
        }
        
        // Only one of mapView and listView is ever attached to mainLayout; modeChange swaps them
        // later.
        if(mode==0){
        	// マップ表示
            makeMapView();
		}else{
        	// リスト表示
			makeListView();
		}
        
	}

    /**
     * Required by MapActivity; no driving route is shown, so it returns false.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Runs on every return to the screen, so coming back from a detail page rebuilds the bar and
     * downloads the data again with the current genre selection. super.onResume is called last.
     */
    @Override
    protected void onResume() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width  = d.getWidth();
		height = d.getHeight();
	    per = (float)width/640;
	    
		 // Make background
        ImageView imageView=(ImageView)findViewById(R.id.top_bg);
        // The background keeps the 640 by 1096 design ratio at screen width; with per 1.125 it
        // becomes 720 by 1233 pixels.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640*per),(int)(1096*per));
        param.setMargins(0, 0,0,0);
        imageView.setLayoutParams(param);
        
        // makeSearchBar clears and rebuilds the bar. moveBarLayout then replaces all of its
        // margins, leaving only a top margin of -420 design pixels, which hides the genre area
        // above the screen.
        makeSearchBar();
	    moveBarLayout(0,(int)(-420*per));		// BarLayout2を画面外へ
	    
	    if(mode==0){
	      	RelativeLayout.LayoutParams param2= (RelativeLayout.LayoutParams)mapView.getLayoutParams();
	      	 mapView.setLayoutParams(param2);

	    	// Location tracking runs only in map mode, and only starts while there is no fix yet;
	    	// onPause stops it in either mode.
	    	if(simpleLocationManager.getCurrentLocation()==null){
	    		simpleLocationManager.start(); 
	    	}
	    }

       	// Scanning 0 to 1000 picks up every key set so far (for example 100, 211 or 801) in
       	// ascending order.
       	gStr.clear();

       	 // データロード
     	for(int i=0;i<=1000;i++){
       		if(searchGenre.get(i,0)==1){
       			gStr.add(String.valueOf(i));
       		}
	    }
     	
     	loadData();

		super.onResume();
    
	}

  
    /**
     * Back finishes without calling setResult, unlike onClickBtn1, which returns retId 0. Other
     * keys return false without being consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean rtn = true; 

        switch( keyCode ){
        	case KeyEvent.KEYCODE_BACK:
        	    finish();
        	    break; 
        	default: 
        	    rtn = false;
        	break;
        }
        return rtn;
    }
    
    
    
    @Override
    protected void onPause() {
        // Stops location updates whenever the activity leaves the foreground; onResume restarts
        // them only in map mode without a fix.
        simpleLocationManager.stop();
    	super.onPause();
    }
    
	/**
	 * Adapts the location callbacks to this screen: it shows toasts while no fix exists and pushes
	 * each new fix into the overlay.
	 */
	final class SimpleLocationManager extends BetterLocationManager {
		public SimpleLocationManager(LocationManager locationManager) {
		    super(locationManager);
		}

		@Override
		protected void onLocationProviderNotAvailable() {
			return;
		}

		@Override
		protected void onLocationProgress(long elapsed) {
		    // Shows the "locating" toast once, on the first progress tick (elapsed 0), and only if
		    // there is no fix yet.
		    if (getCurrentLocation()==null && elapsed == 0) {
		    	Toast.makeText(getApplicationContext(), "現在地を特定しています。", Toast.LENGTH_LONG).show();
		    }
		}

		@Override
		protected void onLocationTimeout() {
		    // The "cannot detect location for now" toast is skipped when an earlier fix exists.
		    if (getCurrentLocation() == null) {
		    	Toast.makeText(getApplicationContext(), "一時的に現在地を検出できません。", Toast.LENGTH_LONG).show();
		    }
		}

		@Override
		protected void onUpdateLocation(Location location, int updateCount) {
		    Log.d("itours", "Update Do");
		    // Invalidating the map redraws the dot and its accuracy circle at the new fix.
		    currentLocationOverlay.setCurrentLocation(location);
		    mapView.invalidate();
		}
	}

	/**
	 * Draws one marker at the latest fix with a translucent circle whose radius is the fix
	 * accuracy in meters, converted to screen pixels.
	 */
	final class CurrentLocationOverlay extends ItemizedOverlay<OverlayItem> {
		private Location currentLocation;
	
		public CurrentLocationOverlay() {
		    // boundCenter anchors the dot image at its center on the point instead of at its
		    // bottom.
		    super(boundCenter(getResources().getDrawable(R.drawable.current_dot)));
		    populate();
		}
	
		/**
		 * Called by populate only when size returns 1, so currentLocation is non-null here;
		 * degrees are converted to microdegrees.
		 */
		@Override
		protected OverlayItem createItem(int i) {
		    return new OverlayItem(new GeoPoint((int) (currentLocation.getLatitude() * 1E6), (int) (currentLocation.getLongitude() * 1E6)), null, null);
		}
	
		public int size() {
		    // Zero items until the first fix arrives, which keeps populate from calling createItem
		    // with a null location.
		    return currentLocation == null ? 0 : 1;
		}
	
		/**
		 * The circle and the marker are both drawn only in the non-shadow pass, so neither gets a
		 * shadow.
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (!shadow) {
			    if (currentLocation != null && currentLocation.hasAccuracy()) {
					// Measures a 0.01-degree step of longitude at the current latitude, both in
					// meters (results[0]) and in screen pixels, to get a meters-to-pixels ratio
					// for the current zoom.
					double testLongitude = currentLocation.getLongitude() + 0.01;
					float[] results = new float[1];
					
					Location.distanceBetween(
					    currentLocation.getLatitude(), currentLocation.getLongitude(),
					    currentLocation.getLatitude(), testLongitude,
					    results);
					
					GeoPoint geoPoint = getItem(0).getPoint();
					GeoPoint testGeoPoint = new GeoPoint(geoPoint.getLatitudeE6(), (int) (testLongitude * 1E6));
					Projection projection = mapView.getProjection();
					
					Point point = projection.toPixels(geoPoint, null);
					Point testPoint = projection.toPixels(testGeoPoint, null);
					
					// At low zoom the step can round to 0 pixels; the circle is then skipped,
					// which also avoids a zero-radius draw.
					int pixels = Math.abs(point.x - testPoint.x); 
					
					if (pixels > 0) {
						// Radius in pixels is pixels per step times accuracy over meters per step;
						// for example 80 px per 1000 m with 25 m accuracy gives a 2 px circle.
						float radius = pixels * currentLocation.getAccuracy() / results[0];
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						
						paint.setStyle(Paint.Style.FILL);
						// The same circle is drawn twice: first a faint blue fill, then a more
						// opaque blue outline.
						paint.setColor(Color.argb(0x22, 0x33, 0x99, 0xFF));
						canvas.drawCircle(point.x, point.y, radius, paint);
						
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.argb(0xAA, 0x00, 0x66, 0xFF));
						canvas.drawCircle(point.x, point.y, radius, paint);
			    	}
				}
		
				super.draw(canvas, mapView, shadow);
			}
		}
		
		/**
		 * populate must run after each change so the item count and marker position follow the new
		 * fix.
		 */
		public void setCurrentLocation(Location currentLocation) {
		    this.currentLocation = currentLocation;
			populate();
		}
	}

    /**
     * Reads the ItemBean at the tapped position and passes its id as the ShopId extra.
     */
    public class ImageViewOnClick implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ListView listView = (ListView) parent;
            ItemBean item = (ItemBean) listView.getItemAtPosition(position);
            Intent intent = new Intent(MyMapActivity.this, ShopDetailActivity.class);
              intent.putExtra("ShopId", item.id);
              intent.setAction(Intent.ACTION_VIEW);
              startActivity(intent);
        }
    }

    
    /**
     * Rebuilds the list rows from the latest downloadTask in shopList order, using field_1001 as
     * the shop name and list_1 as an optional text. A JSONException leaves the rows added so far
     * in the list and skips setting a new adapter.
     */
    public static void listMake(){

		// 配列に変換
        try{
        	list.clear();
        	
        	for(int j=0;j<downloadTask.shopData.shopList.size();j++){
    	    	// IDでループ
    	        String shopId = downloadTask.shopData.shopList.get(j);
    	        JSONObject jobj1 = (JSONObject) downloadTask.shopData.shopData.get(shopId);
 		        ItemBean bean = new ItemBean();
 		        // The scale factor goes into each bean, presumably so that row layout can scale
 		        // the same way.
 		        bean.per=per;
 		        bean.shop_name=jobj1.getString("field_1001");
 		        if(jobj1.has("list_1")) bean.pr=jobj1.getString("list_1");
 		        bean.id=jobj1.getString("id");
 		        list.add(bean);
        	}
            // A new adapter is set on every call rather than notifying the old one.
            adapter = new ItemBeanAdapter(ctx, 0, list );

            listView.setAdapter(adapter);

        }catch (JSONException e) {
        }
    }

  	/**
  	 * Replaces every map overlay with one single-item overlay per shop that has non-empty lat, lon
  	 * and genre values, picking the icon drawable from icon_id. Shops missing any of these are
  	 * skipped. A JSONException, for example a missing icon_id or id, stops plotting the remaining
  	 * shops, but the code after the try still restores the location overlay.
  	 */
  	public static void mapPlot(){

		// 配列に変換
        try{

           	// This also removes currentLocationOverlay; it is appended again at the end.
           	overlays.clear();

    	    MyItemizedOverlay itemizedoverlay1=null;
        	for(int j=0;j<downloadTask.shopData.shopList.size();j++){
    	    	// IDでループ
    	        String shopId = downloadTask.shopData.shopList.get(j);
    	        JSONObject jobj1 = (JSONObject) downloadTask.shopData.shopData.get(shopId);
    	        // has, isNull and a non-empty string form are all checked, so a key holding null
    	        // or "" skips the shop instead of throwing in getDouble.
    	        if(jobj1.has("lat") && jobj1.isNull("lat")==false && jobj1.get("lat").toString().length()>=1 &&
    	           jobj1.has("lon") && jobj1.isNull("lon")==false && jobj1.get("lon").toString().length()>=1 &&
    	           jobj1.has("genre") && jobj1.isNull("genre")==false && jobj1.get("genre").toString().length()>=1 
    	          ){
    		        // Degrees are converted to the microdegrees GeoPoint expects; 33.5 becomes
    		        // 33500000.
    		        int lat = (int)(jobj1.getDouble("lat")*1E6);
    		        int lon = (int)(jobj1.getDouble("lon")*1E6);

		        	// Each shop gets its own overlay instance, even when it shares an icon with
		        	// others.
		        	if(jobj1.getInt("icon_id")==1){
		        		itemizedoverlay1=new MyItemizedOverlay(icon1,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==2){
		        		itemizedoverlay1=new MyItemizedOverlay(icon2,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==3){
		        		itemizedoverlay1=new MyItemizedOverlay(icon3,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==4){
		        		itemizedoverlay1=new MyItemizedOverlay(icon4,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==5){
		        		itemizedoverlay1=new MyItemizedOverlay(icon5,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==6){
		        		itemizedoverlay1=new MyItemizedOverlay(icon6,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==7){
		        		itemizedoverlay1=new MyItemizedOverlay(icon7,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==8){
		        		itemizedoverlay1=new MyItemizedOverlay(icon8,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==9){
		        		itemizedoverlay1=new MyItemizedOverlay(icon9,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==10){
		        		itemizedoverlay1=new MyItemizedOverlay(icon10,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==11){
		        		itemizedoverlay1=new MyItemizedOverlay(icon11,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==12){
		        		itemizedoverlay1=new MyItemizedOverlay(icon12,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==13){
		        		itemizedoverlay1=new MyItemizedOverlay(icon13,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==14){
		        		itemizedoverlay1=new MyItemizedOverlay(icon14,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==15){
		        		itemizedoverlay1=new MyItemizedOverlay(icon15,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==16){
		        		itemizedoverlay1=new MyItemizedOverlay(icon16,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==17){
		        		itemizedoverlay1=new MyItemizedOverlay(icon17,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==18){
		        		itemizedoverlay1=new MyItemizedOverlay(icon18,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==19){
		        		itemizedoverlay1=new MyItemizedOverlay(icon19,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==20){
		        		itemizedoverlay1=new MyItemizedOverlay(icon20,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==21){
		        		itemizedoverlay1=new MyItemizedOverlay(icon21,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==22){
		        		itemizedoverlay1=new MyItemizedOverlay(icon22,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==23){
		        		itemizedoverlay1=new MyItemizedOverlay(icon23,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==24){
		        		itemizedoverlay1=new MyItemizedOverlay(icon24,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==25){
		        		itemizedoverlay1=new MyItemizedOverlay(icon25,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==26){
		        		itemizedoverlay1=new MyItemizedOverlay(icon26,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==27){
		        		itemizedoverlay1=new MyItemizedOverlay(icon27,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==28){
		        		itemizedoverlay1=new MyItemizedOverlay(icon28,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==29){
		        		itemizedoverlay1=new MyItemizedOverlay(icon29,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==30){
		        		itemizedoverlay1=new MyItemizedOverlay(icon30,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==110){
		        		itemizedoverlay1=new MyItemizedOverlay(icon110,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==120){
		        		itemizedoverlay1=new MyItemizedOverlay(icon120,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==130){
		        		itemizedoverlay1=new MyItemizedOverlay(icon130,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==140){
		        		itemizedoverlay1=new MyItemizedOverlay(icon140,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==150){
		        		itemizedoverlay1=new MyItemizedOverlay(icon150,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==160){
		        		itemizedoverlay1=new MyItemizedOverlay(icon160,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==170){
		        		itemizedoverlay1=new MyItemizedOverlay(icon170,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==180){
		        		itemizedoverlay1=new MyItemizedOverlay(icon180,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==190){
		        		itemizedoverlay1=new MyItemizedOverlay(icon190,mapView);
		        	}else
		        	if(jobj1.getInt("icon_id")==200){
		        		itemizedoverlay1=new MyItemizedOverlay(icon200,mapView);
		        	}else{
		        		// Any icon_id not matched above, for example 31 or 100, falls back to the
		        		// icon200 drawable.
		        		itemizedoverlay1=new MyItemizedOverlay(icon200,mapView);
		        	}
		        	
		        	itemizedoverlay1.prevView=2;
		        	itemizedoverlay1.parentActivity=0;

		        	// Overlay作成
		        	OverlayItem oi = new OverlayItem(new GeoPoint(lat, lon), jobj1.getString("field_1001"), jobj1.getString("id"));
		        	itemizedoverlay1.addOverlay(oi);

			        // 表示
					overlays.add(itemizedoverlay1);
		        }
        	}
        	
        }catch (JSONException e) {

        }

		// Added last so the location dot draws above every shop marker.
		overlays.add(currentLocationOverlay);
		mapView.invalidate();

    }
    	  	 
  	// 取得データを表示
	public static void shopShop(){
		
   	 // Renders the current downloadTask for the current mode. modeChange also calls it, so
   	 // switching modes reuses the data already downloaded instead of fetching again.
   	 if (mDialog != null && mDialog.isShowing()) {
   		 mDialog.dismiss();
   	 }
  		
   	if(mode==0){
   		mapPlot();
   	}else{
   		listMake();
   	}
  		
	}

    /**
     * Search button handler: hides the genre area again, turns the current searchGenre flags into
     * gStr and starts a new download.
     */
    public void loadBtnPush(){

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
 	    double per = (double)width/640;
		
	    // Moving the bar back to -420 design pixels pushes the genre buttons at y 240 up to -180,
	    // above the screen; they stay in barLayout until topBtnClick removes them.
	    moveBarLayout(0,(int)(-420*per));		// 一旦BarLayout2を画面外へ
	    
	    genreId.clear();
       	gStr.clear();

       	 // データロード
     	for(int i=0;i<=1000;i++){
       		if(searchGenre.get(i,0)==1){
       			gStr.add(String.valueOf(i));
       		}
	    }
     	
     	loadData();
    }
    
    /**
     * Shows a blocking progress dialog and starts a fresh DataDownloadTask with the current gStr,
     * ctx and lang. The meanings of the other fields set here are defined by DataDownloadTask
     * itself.
     */
    public static void loadData(){
  	 	// The dialog is not cancelable, so the user cannot dismiss it before shopShop hides it.
  	 	mDialog.setCancelable(false);

    	if (mDialog != null && mDialog.isShowing()) {
    		mDialog.dismiss();
      	}

    	// Japanese message for lang 1, English for every other language.
    	if(lang==1){
       		mDialog.setMessage("データを読み込み中です");
    	}else{
           	mDialog.setMessage("Loading");    		
    	}
  		mDialog.show();
	   	
    	// A new task is needed on every call because an AsyncTask instance can only be executed
    	// once.
    	downloadTask = new DataDownloadTask();
    	downloadTask.searchGenre=gStr;
    	downloadTask.returnId=0;
    	downloadTask.ctx=ctx;
    	downloadTask.type=2;
		downloadTask.mode="1";
		downloadTask.open=1;
		downloadTask.appId=String.valueOf(lang);

		downloadTask.execute();
    	
    }
    
	 // 検索バーを作る
    public void makeSearchBar(){

    	// サイズを取得
		WindowManager w = getWindowManager();
		// Rebuilds the search bar from scratch at the current screen width: background, mode
		// toggle, genre button, search button and back button, each placed at fixed 640-wide
		// design coordinates times per.
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
 	    double per = (double)width/640;
 	    // The bar is 568 design pixels tall and starts 420 above the screen, so only its lower
 	    // strip shows at first; with per 1.0 that is rows 420 to 568 of the bar.
 	    int imageOffset=(int)(420*per);
 	    
		// サーチバーの表示
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640*per),(int)(568*per)); 
        param.setMargins(0,-imageOffset,0,imageOffset);
        barLayout.setLayoutParams(param);
 	    
 	    // Clearing first keeps repeated onResume calls from stacking duplicate buttons.
 	    barLayout.removeAllViews();

	    // 背景
        ImageView imageView=new ImageView(ctx);
        imageView.setImageResource(R.drawable.search_header_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(640*per),(int)(533*per));
        barLayout.addView(imageView,param1);

        // リスト変更ボタン
	    ImageButton modeBtn=new ImageButton(this);
	    if(mode==0){
	    	// Button images are looked up by name with the language id appended, and the mode
	    	// button image differs between map and list mode.
	    	modeBtn.setBackgroundResource(getResources().getIdentifier("search_header_btn_3_"+lang, "drawable", getPackageName()));
	    }else{
	    	modeBtn.setBackgroundResource(getResources().getIdentifier("search_header_btn_3a_"+lang, "drawable", getPackageName()));
	    }
	    // This fixed id lets modeChange find the button again to swap its image.
	    modeBtn.setId(2001);
        RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams((int)(58*per),(int)(58*per));
        // With per 1.125, the 58-pixel button becomes 65 pixels, placed at x 585 and y 492.
        param11.setMargins((int)(520*per),(int)(438*per),0, 0);
	    modeBtn.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   modeChange();
			   }
		});
	    barLayout.addView(modeBtn,param11);

        // ジャンルボタン
	    ImageButton button=new ImageButton(this);
	    button.setBackgroundResource(getResources().getIdentifier("search_header_btn_2_"+lang, "drawable", getPackageName()));
        RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams((int)(58*per),(int)(58*per));
        param12.setMargins((int)(580*per), (int)(438*per),0, 0);
	    button.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   topBtnClick(1);
			   }
		});
	    barLayout.addView(button,param12);

	    // 検索ボタン
	    ImageButton button1=new ImageButton(this);
	    button1.setBackgroundResource(getResources().getIdentifier("search_header_btn_5_"+lang, "drawable", getPackageName()));
	    button1.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			       // The search button is the only trigger here for a new search; genre toggles
			       // only change searchGenre.
			       loadBtnPush();
			   }
		});
        RelativeLayout.LayoutParams param13 = new RelativeLayout.LayoutParams((int)(300*per),(int)(50*per));
        param13.setMargins((int)(168*per), (int)(372*per), 0, 0);
        barLayout.addView(button1,param13);

        // 戻るボタン
	    ImageButton button2=new ImageButton(this);
	    button2.setBackgroundResource(getResources().getIdentifier("search_header_back_"+lang, "drawable", getPackageName()));
	    RelativeLayout.LayoutParams param14 = new RelativeLayout.LayoutParams((int)(117*per),(int)(81*per));
	    param14.setMargins((int)(0*per),(int)(428*per),0, 0);
	    button2.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			       // The back button returns retId 0 to the caller through onClickBtn1.
			       onClickBtn1();
			   }
		});
      barLayout.addView(button2,param14);

    }

    
    // リスト⇔マップ両表示の切り替え
  	protected void modeChange() {
		// Flips mode, swaps which shared view is attached to mainLayout, and re-renders the
		// existing data. The old view has to be removed first, because adding a view that already
		// has a parent throws.
		ImageButton modeBtn=(ImageButton)findViewById(2001);
		
   	    if(mode==0){
   	    	modeBtn.setBackgroundResource(R.drawable.search_header_btn_3a);
			mode=1;
			mainLayout.removeView(mapView);
			makeListView();
            // Re-renders from the current downloadTask without a new download.
            shopShop();
  		}else{
   	    	modeBtn.setBackgroundResource(R.drawable.search_header_btn_3);
  			mode=0;
  			mainLayout.removeView(listView);
			makeMapView();
            shopShop();
 		}
  		
  	}
	
    /**
     * Fills mainLayout with the map and then raises the bar so it stays drawn above it.
     */
    public void makeMapView(){

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT); 
        mainLayout.addView(mapView, param2);
        barLayout.bringToFront();

    }

    /**
     * LISTVIEWを作る
     */
    public void makeListView(){

  	  // サイズを取得
		WindowManager w = getWindowManager();
		// Adds the shared listView below a 100-design-pixel top margin so the first rows start
		// under the bar's visible strip, then brings the bar to front.
		Display d = w.getDefaultDisplay();
		int width  = d.getWidth();
		int height = d.getHeight();
	    double per = (double)width/640;
 	    
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        param2.topMargin=(int)(100*per);
        mainLayout.addView(listView, param2);

        barLayout.bringToFront();
    	
    }

    /**
     * 戻るボタン
     */
    public void onClickBtn1() {
        // Each of these handlers closes the screen with RESULT_OK and a retId for the caller: 0,
        // 4, 2 and 1 for buttons 1 to 4.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",0);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    public void onClickBtn2() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",4);
        setResult(RESULT_OK,returnIntent);
        finish();
   }

    public void onClickBtn3() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",2);
        setResult(RESULT_OK,returnIntent);
        finish();
   }

    public void onClickBtn4() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",1);
        setResult(RESULT_OK,returnIntent);
        finish();
   }
    
    /**
     * ジャンルボタン
     */
    protected void topBtnClick(int btnId) {
    	// Opens the genre row: removes any earlier genre buttons, slides the bar down, and adds
    	// one toggle button per language-specific label. Only btnId 1 does anything beyond the
    	// removal.
    	RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)barLayout.getLayoutParams();
    	
      	   // サイズを取得
		   WindowManager w = getWindowManager();
		   Display d = w.getDefaultDisplay();
		   int width = d.getWidth();
		   int height = d.getHeight();
		   double per = (double)width/640;
		   

	// Every genre button in both rows uses an id between 10000 and 11999, so this loop clears them
	// all before rebuilding.
	for(int i=10000;i<12000;i++){
    		   Button btn=(Button)barLayout.findViewById(i);
    		   if(btn!=null){
    			   barLayout.removeView(btn);
    		   }
    	   }

       // Moving from -420 to -245 design pixels lowers the bar by 175, which brings the row at y
       // 240 into view at screen y -5 to 85.
       if(btnId==1){
 	       moveBarLayout(0,(int)(-245*per));

 	       String[] buttonText;
 	      
 	       // Japanese has six labels and the other languages five, so the button width and the
 	       // number of genres that can be toggled depend on lang.
 	       if(lang==1){
 	           buttonText=new String[]{"観る","食べる","買う","遊ぶ","体験","泊まる"};
 	       }else if(lang==2){
 	           buttonText=new String[]{"Nature/Views","History/Culture","Play Spot","Gourmet","Hotel/Hot Spring"};
 	       }else if(lang==3){
 	           buttonText=new String[]{"自然/景观","历史/文化","地方玩","饮食","住宿/温泉"};
 	       }else if(lang==4){
 	           buttonText=new String[]{"自然/景觀","歷史/文化","地方玩","美食","住宿/溫泉"};
 	       }else if(lang==5){
				buttonText=new String[]{"자연/경관","역사/문화","노는 장소","먹거리","숙박/온천"};
 	       }else{
				buttonText=new String[]{"자연/경관","역사/문화","노는 장소","먹거리","숙박/온천"};
 	       }
    		   
 	       for(int i=0;i<buttonText.length;i++){
 	    	   Button button=new Button(this);
 	    	   // The view id is 10000 plus the genre key, for example 10100 for key 100, which is
 	    	   // how thirdBtnClick finds the button from the key.
 	    	   button.setId(10000+(i+1)*100);
 	    	   final int k=i;
 	    	   // The lit or unlit state comes from searchGenre, so earlier selections and onCreate
 	    	   // presets show up here.
 	    	   int value=searchGenre.get((i+1)*100,0);		// 取得
 	    	   if(value==1){
 	    		   button.setBackgroundResource(R.drawable.border_button_on);
 	    	   }else{
 	    		   button.setBackgroundResource(R.drawable.border_button_off);
 	    	   }

 	    	   if(i<1){
	    		   button.setOnClickListener(new View.OnClickListener() {
 	    			   public void onClick(View v) {
 	    				  thirdBtnClick((k+1)*100);
 	    			   }
 	    		   });
 	    	   }else{
	    		   button.setOnClickListener(new View.OnClickListener() {
	    			   public void onClick(View v) {
 	    				  thirdBtnClick((k+1)*100);
 	    			   }
 	    		   });
 	    	   }

 	    	   // ボタンは画面幅を等分する
 	    	   RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams((int)(640/buttonText.length*per), (int)(90*per));
 	    	   // 640/length is integer division before scaling: six buttons give width 106 at x 0,
 	    	   // 106, 213, 320, 426 and 533, while five give width 128 at x 0, 128, 256, 384 and
 	    	   // 512 (per 1.0).
 	    	   param.setMargins((int)(i*640/buttonText.length*per), (int)(240*per), 0, 0);
 	    	   button.setGravity(Gravity.CENTER);
 	    	   button.setTextSize(13);
 	    	   button.setTextColor(Color.BLACK);
 	    	   button.setText(buttonText[i]);
 	    	   barLayout.addView(button, param);
 	       }
        }
 
    }
    		
    /**
     * 2段目ボタン
     */
    public void secondBtnClick(final int bId) {

    	// サイズを取得
		   WindowManager w = getWindowManager();
		   Display d = w.getDefaultDisplay();
		   int width = d.getWidth();
		   int height = d.getHeight();
		   double per = (double)width/640;

	    	   // Marks parent genre bId as active, clears every second-row button (ids 10x01 to
	    	   // 10x18 for x 1 to 6), and, for the six parent ids 100 to 600, adds child toggles
	    	   // with their own label sets. It assumes buttons 10100 and bId+10000 exist, which is
	    	   // true only after topBtnClick has built the row.
	    	   Button button=(Button)findViewById(10100);
	    	   button.setBackgroundResource(R.drawable.border_button_off);
	    	   
	    	   Button button1=(Button)findViewById(bId+10000);
	    	   button1.setBackgroundResource(R.drawable.border_button_on);

	    	   for(int i=10601;i<10619;i++){
	    		   Button btn=(Button)barLayout.findViewById(i);
	    		   if(btn!=null){
	    			   barLayout.removeView(btn);
	    		   }
	    	   }
	    	   
	    	   for(int i=10501;i<10519;i++){
	    		   Button btn=(Button)barLayout.findViewById(i);
	    		   if(btn!=null){
	    			   barLayout.removeView(btn);
	    		   }
	    	   }
	    	   for(int i=10401;i<10419;i++){
	    		   Button btn=(Button)barLayout.findViewById(i);
	    		   if(btn!=null){
	    			   barLayout.removeView(btn);
	    		   }
	    	   }
	    	   for(int i=10301;i<10319;i++){
	    		   Button btn=(Button)barLayout.findViewById(i);
	    		   if(btn!=null){
	    			   barLayout.removeView(btn);
	    		   }
	    	   }
	    	   for(int i=10201;i<10219;i++){
	    		   Button btn=(Button)barLayout.findViewById(i);
	    		   if(btn!=null){
	    			   barLayout.removeView(btn);
	    		   }
	    	   }
	    	   for(int i=10101;i<10119;i++){
	    		   Button btn=(Button)barLayout.findViewById(i);
	    		   if(btn!=null){
	    			   barLayout.removeView(btn);
	    		   }
	    	   }

		   // Any other bId only clears the second row.
		   if(bId==200||bId==100||bId==300||bId==400||bId==500||bId==600){
 	
		       String[] buttonText;
 	      
		       if(bId==100){
		    	   buttonText=new String[]{"観光","スポット"};
		       }else if(bId==200){
		    	   buttonText=new String[]{"公園","レジャー","体験","登山"};
		       }else if(bId==300){
		    	   buttonText=new String[]{"組合","ホテル","旅館"};
		       }else if(bId==400){
		    	   buttonText=new String[]{"磐梯熱海","市街地","郊外","日帰り"};
		       }else if(bId==500){
		    	   buttonText=new String[]{"食べる","呑む","カフェ･スイーツ","その他"};
		       }else{
		    	   buttonText=new String[]{"食品","民工芸品","銘菓","地酒","その他"};
		       }
		    		   
		       for(int i=0;i<buttonText.length;i++){
		 	    	   Button button2=new Button(this);
		 	    	   // Child ids add 11 plus the index to the parent, for example parent 300,
		 	    	   // index 2 gives view id 10313 and searchGenre key 313; the removal loops
		 	    	   // above cover this range.
		 	    	   button2.setId(bId+10000+11+i);
		 	    	   final int k=i;

		 	    	   int value1=searchGenre.get(bId+11+i,0);		// 取得
		 	    	   if(value1==1){
		 	    		   button2.setBackgroundResource(R.drawable.border_button_on);
		 	    	   }else{
		 	    		   button2.setBackgroundResource(R.drawable.border_button_off);
		 	    	   }

		 	    	   button2.setOnClickListener(new View.OnClickListener() {
		 	    		   public void onClick(View v) {
		 	    			  thirdBtnClick(bId+11+k);
		 	    		   }
		 	    	   });
		 	    	   RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams((int)(128*per), (int)(90*per));
		 	    	   int barTop=0;
		 	    	   // The label sets given here have at most five entries, so they always take
		 	    	   // the second branch: one row at y 150 with the bar at -155 design pixels.
		 	    	   if(buttonText.length>5){
		 	    		   if(i<6){
		 	    			   param1.setMargins((int)((i*128+1)*per), (int)(20*per), 0, 0);
		 	    		   }else
		 	    		   {
		 	    			   param1.setMargins((int)(((i-6)*128+1)*per), (int)(110*per), 0, 0);
		 	    		   }
		 	    		   barTop=(int)(-20*per);	// 6個以上
		 	    	   }else{
		 	    		   barTop=(int)(-155*per);
		 	    		   param1.setMargins((int)((i*128+1)*per), (int)(150*per), 0, 0);
		 	    	   }

		 	    	   // moveBarLayout is called once per button with the same value; only the
		 	    	   // final call matters.
		 	    	   moveBarLayout(0,barTop);

		 	    	   button2.setGravity(Gravity.CENTER);
		 	    	   button2.setTextSize(13);
		 	    	   button2.setTextColor(Color.BLACK);
		 	    	   button2.setText(buttonText[i]);
		 	    	   barLayout.addView(button2, param1);
		 	       }
		       }
	   }
	   
    /**
     * 3段目ボタン
     */
    public void thirdBtnClick(final int bId) {
    	   // サイズを取得
		   WindowManager w = getWindowManager();
		   // Toggles a single genre key between 0 and 1 and flips its button image to match. The
		   // change takes effect only at the next loadBtnPush or onResume. Button bId+10000 must
		   // exist in the view tree.
		   Display d = w.getDefaultDisplay();
		   int width = d.getWidth();
		   int height = d.getHeight();
		   double per = (double)width/640;

    	   Button button=(Button)findViewById(bId+10000);
    	   // A missing key counts as 0, so the first tap on any genre selects it.
    	   int value=searchGenre.get(bId,0);
    	   if(value==1){
    		   button.setBackgroundResource(R.drawable.border_button_off);
    		   searchGenre.put(bId, 0);
    	   }else{
    		   button.setBackgroundResource(R.drawable.border_button_on);
    		   searchGenre.put(bId, 1);
    	   }
    	   
    }

    // 横方向の移動量は使わず、上マージンだけを設定する
    protected void moveBarLayout(int dx, int dy) {
	        // All four margins are replaced, which also resets the bottom margin that
	        // makeSearchBar set to 420 design pixels back to 0.
	        RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams)barLayout.getLayoutParams();
	        param.setMargins(0,dy, 0, 0);
	        barLayout.setLayoutParams(param);
    }

    /**
     * Opens the detail screen for a tapped marker, passing the id as a String extra just as the
     * list path does, with the last created instance as context.
     */
    public static void onObjectTap(int objectId) {
 	   Intent intent = new Intent(ctx,ShopDetailActivity.class);
 	   intent.putExtra("ShopId", String.valueOf(objectId));
 	   intent.setAction(Intent.ACTION_VIEW);
 	   ctx.startActivity(intent);
    }
    

}
