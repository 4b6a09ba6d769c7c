/*
 * Shows one course on a Google map with its route line, start, stop, goal and toilet markers, and
 * lets the user add shop markers filtered by genre buttons in a slide-down search bar. onCreate
 * stores the map, overlay list, progress dialog, icons and course id in static fields, and the
 * static methods courceLoaded, shopShop, loadCource and loadData use them, so those methods only
 * work after onCreate has run. onResume rebuilds the search bar and calls loadCource, which shows
 * the dialog and runs a DataDownloadTask. courceLoaded and shopShop each dismiss the dialog and
 * turn the data held on downloadTask into overlays. Genre buttons toggle entries in searchGenre,
 * and loadBtnPush turns the selected ids into gStr and calls loadData. SimpleLocationManager feeds
 * the current-location overlay, which courceLoaded and shopShop both add back last so it draws on
 * top.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.ZoomControls;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MapActivity because a MapView must be hosted by one.
 */
public class MyNaviDoActivity extends MapActivity {
	private SlidingDrawer mDialerDrawer;
	/**
	 * Static so the static loader and callback methods can reach them; they refer to whichever
	 * instance ran onCreate most recently.
	 */
	static MapView m;
	static Context ctx;
	static ProgressDialog mDialog;
	static MainActivity mainActivity;
	public static int pId;
	/**
	 * Shop marker icons, chosen in shopShop by a shop's icon_id (1 to 30) or genre (110 to 200).
	 */
	static Drawable icon1,icon2,icon3,icon4,icon5,icon6,icon7,icon8,icon9,icon10;
	static Drawable icon11,icon12,icon13,icon14,icon15,icon16,icon17,icon18,icon19,icon20;
	static Drawable icon21,icon22,icon23,icon24,icon25,icon26,icon27,icon28,icon29,icon30;
	static Drawable icon100,icon110,icon120,icon130,icon140,icon150,icon160,icon170,icon180,icon190,icon200;
	/**
	 * drawable3, drawable4 and drawable_blue mark a course's first, middle and last spot;
	 * drawable4 also marks optional points and drawable5 marks toilets.
	 */
	static Drawable drawable_blue,drawable2,drawable3,drawable4,drawable5;
	static DataDownloadTask downloadTask;
	public static HashMap genreId;
	public static String courceId;
	/**
	 * The MapView's own overlay list, so adding to it or clearing it changes what the map draws.
	 */
	static List<Overlay> overlays;
	static String searchGenreId;
	/**
	 * Language id: 1 picks the Japanese dialog text and labels, and it also picks the
	 * lang-suffixed drawables and is sent to the task as appId.
	 */
	static int lang = 1;
	public RelativeLayout barLayout;
	//control parameters
	ImageButton button1;
	ImageButton button2;
	SimpleLocationManager simpleLocationManager;
	static CurrentLocationOverlay currentLocationOverlay;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.navi_do_view);
		// getExtras() must return a bundle, so the activity expects to be started with a CourceId
		// extra.
		courceId = this.getIntent().getExtras().getString("CourceId");
		m = (MapView) findViewById(R.id.mapview);
		m.setEnabled(true);
    	m.setClickable(true);
        m.setBuiltInZoomControls(false);
        m.setSatellite(false);
        ZoomControls z = (ZoomControls) m.getZoomControls();
        android.view.ViewGroup.LayoutParams param = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        z.setLayoutParams(param);
        z.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        
        barLayout = (RelativeLayout)findViewById(R.id.mapBarLayout);
        
        simpleLocationManager = new SimpleLocationManager((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        
        // Clearing this list later also removes the location marker, which is why both loaders add
        // currentLocationOverlay back at the end.
        overlays = m.getOverlays();
        currentLocationOverlay = new CurrentLocationOverlay();
		overlays.add(currentLocationOverlay);
		
        MapController c = m.getController();
		// Initial view before any course data arrives: zoom 10 around the microdegree point
		// (37.400474, 140.359742); courceLoaded later recenters on the first spot.
		c.setZoom(10);
		genreId = new HashMap();
		c.setCenter(new GeoPoint(37400474, 140359742));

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
        drawable2 = this.getResources().getDrawable(R.drawable.map_icon_shop);
        drawable3 = this.getResources().getDrawable(R.drawable.map_icon_start);
        drawable4 = this.getResources().getDrawable(R.drawable.map_icon_stop);
        drawable5 = this.getResources().getDrawable(R.drawable.map_icon_toilet);
        drawable_blue = this.getResources().getDrawable(R.drawable.map_icon_goal);
        // ctx is used by the static methods to set up the download task and by onObjectTap to
        // start activities.
        ctx = this;
        lang = YoshizouUtil.getLangId(ctx);
		mDialog = new ProgressDialog(this);
		// gStr must exist before loadBtnPush clears it and loadData hands it to the task.
		gStr = new ArrayList();
    }
 
    @Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	        
    /**
     * Builds the course overlays from the entry for courceId in downloadTask.courceData.shopData:
     * one path through every "route" point, a stop marker per "optional" point, a pin per "toilet"
     * point and a marker per "spot", then centers on the first spot. Coordinates are degrees
     * multiplied by 1E6 and truncated to int, so 33.123456789 becomes 33123456. A JSONException
     * ends the building at that element: overlays already added stay, and the location marker is
     * still added back.
     */
    public static void courceLoaded(){
    	//ネットワーク取得データ表示
    	if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// Removes everything, shop markers included, so a reload shows only the course.
			overlays.clear();
			JSONObject shopData = (JSONObject)downloadTask.courceData.shopData.get(courceId);
			MyItemizedOverlay itemizedOverlay = null;
			try {
      			int i;
      			List<GeoPoint> listGeoPoint = new ArrayList<GeoPoint>();
      			// "route" is required: if it is missing, get throws before any overlay is added,
      			// and only the location marker is shown.
      			for(i=0; i<((JSONArray)shopData.get("route")).length(); i++){
      				JSONObject spot = (JSONObject)((JSONArray)shopData.get("route")).get(i);
					int tilat = (int)(spot.getDouble("lat") * 1E6);
					int tilon = (int)(spot.getDouble("lon") * 1E6);
	      				listGeoPoint.add(new GeoPoint(tilat, tilon));
      			}
	      	  	MyPathOverlay ov = new MyPathOverlay(listGeoPoint);
      			overlays.add(ov);
      		// Each optional point gets its own one-item overlay with the stop icon; type 2 keeps
      		// it out of the type-1 removal in shopShop.
      		if(shopData.has("optional")){
      			for(i=0; i<((JSONArray)shopData.get("optional")).length(); i++){
      				JSONObject spot = (JSONObject)((JSONArray)shopData.get("optional")).get(i);
					int tilat = (int)(spot.getDouble("lat") * 1E6);
					int tilon = (int)(spot.getDouble("lon") * 1E6);
					MyItemizedOverlay optional1ItemizedOverlay = new MyItemizedOverlay(drawable4,m);
					optional1ItemizedOverlay.type = 2;
					optional1ItemizedOverlay.prevView = 20;
					OverlayItem optional1Overlay = new OverlayItem(new GeoPoint(tilat,tilon), spot.getString("name"), spot.getString("id"));
					optional1ItemizedOverlay.addOverlay(optional1Overlay);
					optional1ItemizedOverlay.parentActivity = 13;
				  	overlays.add(optional1ItemizedOverlay);
      			}
      		}
      		if(shopData.has("toilet")){
      			for(i=0; i<((JSONArray)shopData.get("toilet")).length(); i++){
      				JSONObject spot = (JSONObject)((JSONArray)shopData.get("toilet")).get(i);
					int tilat = (int)(spot.getDouble("lat") * 1E6);
					int tilon = (int)(spot.getDouble("lon") * 1E6);
					PinItemizedOverlay toiletItemizedOverlay = new PinItemizedOverlay(drawable5);
					toiletItemizedOverlay.addPoint(new GeoPoint(tilat, tilon));
					overlays.add(toiletItemizedOverlay);
      			}
      		}
      		if(shopData.has("spot")){
      			
      			for(i=0; i<((JSONArray)shopData.get("spot")).length(); i++){
      				JSONObject spot = (JSONObject)((JSONArray)shopData.get("spot")).get(i);
					int tilat = (int)(spot.getDouble("lat") * 1E6);
					int tilon = (int)(spot.getDouble("lon") * 1E6);
					// Icon by position: the first spot gets start, the last gets goal, the others
					// get stop. With a single spot, i==0 is tested first, so that spot gets the
					// start icon.
					if(i==0)				  	itemizedOverlay = new MyItemizedOverlay(drawable3,m);
					else if(i==(((JSONArray)shopData.get("spot")).length() - 1))  	itemizedOverlay = new MyItemizedOverlay(drawable_blue,m);
			      	else				  	itemizedOverlay = new MyItemizedOverlay(drawable4,m);
			      	itemizedOverlay.type = 2;
					OverlayItem overlay = new OverlayItem(new GeoPoint(tilat,tilon), spot.getString("name"), spot.getString("id"));

					itemizedOverlay.parentActivity = 13;
					itemizedOverlay.prevView = 20;
					itemizedOverlay.addOverlay(overlay);
					overlays.add(itemizedOverlay);
      			}
      			// Recenters only when there is at least one spot; otherwise the map keeps its
      			// current center.
      			if(((JSONArray)shopData.get("spot")).length() > 0){
		      		JSONObject spot = (JSONObject)((JSONArray)shopData.get("spot")).get(0);
   					int tilat = (int)(spot.getDouble("lat") * 1E6);
   					int tilon = (int)(spot.getDouble("lon") * 1E6);
					MapController c = m.getController();
		      		c.setCenter(new GeoPoint(
							tilat,
							tilon
		                ));
      			}
      		}
      		} catch (JSONException e) {
      			}
    			// Added last so the location dot draws above the route and the markers.
    			overlays.add(currentLocationOverlay);
     			m.invalidate();
    }
    /**
     * Selected genre ids as strings, filled by loadBtnPush and handed to the task by loadData.
     */
    static List<String> gStr;
    /**
     * Replaces the shop markers with ones built from downloadTask.shopData, in shopList order. A
     * shop is drawn only when lat, lon and genre are present, not null and not empty as text. The
     * icon comes from icon_id 1 to 30 if it matches, else from genre 110 to 200, else icon200; for
     * example, icon_id 0 with genre 150 gives icon150. A shop with no icon_id, or with values that
     * are not numbers, throws a JSONException, which ends the loop, so later shops are skipped.
     */
    public static void shopShop(){
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// keep every overlay except the previously shown shop markers (type 1) and the location marker, added last again
			List<Overlay> overlays2 = new ArrayList<Overlay>(overlays);
			overlays2.remove(currentLocationOverlay);
			overlays.clear();
			for(int i=0;i< overlays2.size();i++){
				// The exact class is compared, so overlays of any other class, subclasses
				// included, are kept; only plain MyItemizedOverlay objects with type 1 are
				// dropped.
				if(overlays2.get(i).getClass() != MyItemizedOverlay.class){
					overlays.add(overlays2.get(i));
				}else if(((MyItemizedOverlay)overlays2.get(i)).type != 1){
					overlays.add(overlays2.get(i));
				}
			}
			try {
				for(int j=0; j<downloadTask.shopData.shopList.size(); j++){
					String s_id = downloadTask.shopData.shopList.get(j);
					
					JSONObject shopData = (JSONObject)downloadTask.shopData.shopData.get(s_id);
					if(shopData.has("lat")&&!shopData.isNull("lat")&&shopData.get("lat").toString().length()>=1){
					if(shopData.has("lon")&&!shopData.isNull("lon")&&shopData.get("lon").toString().length()>=1){
					if(shopData.has("genre")&&!shopData.isNull("genre")&&shopData.get("genre").toString().length()>=1){
							int tilat = (int)(shopData.getDouble("lat") * 1E6);
							int tilon = (int)(shopData.getDouble("lon") * 1E6);
							MyItemizedOverlay itemizedOverlay = null;
							if(shopData.getInt("icon_id") == 1){	  	itemizedOverlay = new MyItemizedOverlay(icon1,m);}
							else if(shopData.getInt("icon_id") == 2){	  	itemizedOverlay = new MyItemizedOverlay(icon2,m);}
							else if(shopData.getInt("icon_id") == 3){	  	itemizedOverlay = new MyItemizedOverlay(icon3,m);}
							else if(shopData.getInt("icon_id") == 4){		itemizedOverlay = new MyItemizedOverlay(icon4,m);}
							else if(shopData.getInt("icon_id") == 5){		itemizedOverlay = new MyItemizedOverlay(icon5,m);}
							else if(shopData.getInt("icon_id") == 6){		itemizedOverlay = new MyItemizedOverlay(icon6,m);}
							else if(shopData.getInt("icon_id") == 7){		itemizedOverlay = new MyItemizedOverlay(icon7,m);}
							else if(shopData.getInt("icon_id") == 8){		itemizedOverlay = new MyItemizedOverlay(icon8,m);}
							else if(shopData.getInt("icon_id") == 9){		itemizedOverlay = new MyItemizedOverlay(icon9,m);}
							else if(shopData.getInt("icon_id") == 10){	  	itemizedOverlay = new MyItemizedOverlay(icon10,m);}
							else if(shopData.getInt("icon_id") == 11){	  	itemizedOverlay = new MyItemizedOverlay(icon11,m);}
							else if(shopData.getInt("icon_id") == 12){	  	itemizedOverlay = new MyItemizedOverlay(icon12,m);}
							else if(shopData.getInt("icon_id") == 13){		itemizedOverlay = new MyItemizedOverlay(icon13,m);}
							else if(shopData.getInt("icon_id") == 14){		itemizedOverlay = new MyItemizedOverlay(icon14,m);}
							else if(shopData.getInt("icon_id") == 15){		itemizedOverlay = new MyItemizedOverlay(icon15,m);}
							else if(shopData.getInt("icon_id") == 16){		itemizedOverlay = new MyItemizedOverlay(icon16,m);}
							else if(shopData.getInt("icon_id") == 17){		itemizedOverlay = new MyItemizedOverlay(icon17,m);}
							else if(shopData.getInt("icon_id") == 18){		itemizedOverlay = new MyItemizedOverlay(icon18,m);}
							else if(shopData.getInt("icon_id") == 19){	  	itemizedOverlay = new MyItemizedOverlay(icon19,m);}
							else if(shopData.getInt("icon_id") == 20){	  	itemizedOverlay = new MyItemizedOverlay(icon20,m);}
							else if(shopData.getInt("icon_id") == 21){	  	itemizedOverlay = new MyItemizedOverlay(icon21,m);}
							else if(shopData.getInt("icon_id") == 22){		itemizedOverlay = new MyItemizedOverlay(icon22,m);}
							else if(shopData.getInt("icon_id") == 23){		itemizedOverlay = new MyItemizedOverlay(icon23,m);}
							else if(shopData.getInt("icon_id") == 24){		itemizedOverlay = new MyItemizedOverlay(icon24,m);}
							else if(shopData.getInt("icon_id") == 25){		itemizedOverlay = new MyItemizedOverlay(icon25,m);}
							else if(shopData.getInt("icon_id") == 26){		itemizedOverlay = new MyItemizedOverlay(icon26,m);}
							else if(shopData.getInt("icon_id") == 27){	  	itemizedOverlay = new MyItemizedOverlay(icon27,m);}
							else if(shopData.getInt("icon_id") == 28){	  	itemizedOverlay = new MyItemizedOverlay(icon28,m);}
							else if(shopData.getInt("icon_id") == 29){	  	itemizedOverlay = new MyItemizedOverlay(icon29,m);}
							else if(shopData.getInt("icon_id") == 30){		itemizedOverlay = new MyItemizedOverlay(icon30,m);}

							else if(shopData.getInt("genre") == 110){		itemizedOverlay = new MyItemizedOverlay(icon110,m);}
							else if(shopData.getInt("genre") == 120){		itemizedOverlay = new MyItemizedOverlay(icon120,m);}
							else if(shopData.getInt("genre") == 130){		itemizedOverlay = new MyItemizedOverlay(icon130,m);}
							else if(shopData.getInt("genre") == 140){		itemizedOverlay = new MyItemizedOverlay(icon140,m);}
							else if(shopData.getInt("genre") == 150){		itemizedOverlay = new MyItemizedOverlay(icon150,m);}
							else if(shopData.getInt("genre") == 160){		itemizedOverlay = new MyItemizedOverlay(icon160,m);}
							else if(shopData.getInt("genre") == 170){		itemizedOverlay = new MyItemizedOverlay(icon170,m);}
							else if(shopData.getInt("genre") == 180){	  	itemizedOverlay = new MyItemizedOverlay(icon180,m);}
							else if(shopData.getInt("genre") == 190){	  	itemizedOverlay = new MyItemizedOverlay(icon190,m);}
							else if(shopData.getInt("genre") == 200){	  	itemizedOverlay = new MyItemizedOverlay(icon200,m);}
							else				  			itemizedOverlay = new MyItemizedOverlay(icon200,m);
							// type 1 marks shop markers so the next shopShop call removes them;
							// prevView 20 and parentActivity 13 are the same values the course
							// markers get.
							itemizedOverlay.type = 1;
							itemizedOverlay.prevView = 20;
							itemizedOverlay.parentActivity = 13;
							// The item title is the shop's field_1001 value and its snippet is the
							// shop id.
							OverlayItem overlay = new OverlayItem(new GeoPoint(tilat,tilon), shopData.getString("field_1001"), shopData.getString("id"));
							itemizedOverlay.addOverlay(overlay);
							overlays.add(itemizedOverlay);
						}}}}
      		} catch (JSONException e) {
      		 }
      	overlays.add(currentLocationOverlay);
			m.invalidate();
    	
    }
   /**
    * Shows a progress dialog that can't be cancelled and starts a new DataDownloadTask for the
    * current course. returnId 13 and shopId = courceId set this load apart from the shop search in
    * loadData. courceLoaded reads the result from downloadTask and dismisses the dialog.
    */
   public static void loadCource(){
	   mDialog.setCancelable(false);
 		// Dismisses a dialog still showing from an earlier load before it is reused.
 		if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
 		if(lang  == 1){
 			mDialog.setMessage("データを読み込み中です");
 		}else{
 			mDialog.setMessage("Loading");
 		}
 		mDialog.show();
 		// A new task for each load replaces downloadTask, so courceLoaded and shopShop read from
 		// whichever load was started last.
 		downloadTask = new DataDownloadTask();
 		downloadTask.returnId = 13;
		downloadTask.ctx = ctx;
		downloadTask.mode = "1";
		downloadTask.shopId = courceId;
		downloadTask.appId = String.valueOf(lang);
		downloadTask.execute();
    }
    /**
     * Works like loadCource, but asks for shops with returnId 5 and passes the selected genre ids
     * in gStr instead of a course id.
     */
    public static void loadData(){
    	 mDialog.setCancelable(false);
  		if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
  		if(lang  == 1){
   			mDialog.setMessage("データを読み込み中です");
   		}else{
   			mDialog.setMessage("Loading");
   		}
  		mDialog.show();
  		downloadTask = new DataDownloadTask();
  		// Passes the gStr list itself, so when loadBtnPush clears gStr it also empties the list
  		// the previous task holds.
  		downloadTask.searchGenre = gStr;
  		downloadTask.returnId = 5;
 		downloadTask.ctx = ctx;
 		downloadTask.mode = "1";
 		downloadTask.appId = String.valueOf(lang);
 		downloadTask.execute();
     }
  
	public void onClickBtn1() {
		this.finish();
	}
	/**
	 * Opens ShopDetailActivity with the tapped object's id as the ShopId string, so 42 becomes
	 * "42"; it uses the static ctx and so starts from the latest instance.
	 */
	public static void onObjectTap(int objectId) {
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(objectId));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	/**
	 * Genre selection state: the key is a genre id (100 to 600 for top-level genres, bId+11+i for
	 * sub-genres) and the value is 1 when selected, 0 or absent when not.
	 */
	SparseIntArray searchGenre = new SparseIntArray();
	@Override
	protected void onResume() {
		WindowManager w = getWindowManager(); 
	  	Display d = w.getDefaultDisplay(); 
	  	int width = d.getWidth(); 
		int height = d.getHeight(); 
		double per = (float)width/640;
		
		makeSearchBar();
		
		RelativeLayout.LayoutParams param2 =new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		m.setLayoutParams(param2);
		moveBarLayout(0, (int)(-405 * per));
		
        loadCource();
        if (simpleLocationManager.getCurrentLocation() == null)  simpleLocationManager.start();
		super.onResume();
	}
	/**
	 * Rebuilds the bar from scratch; removeAllViews comes first so repeated onResume calls don't
	 * stack duplicate views. The bar is 640x568 base px with a negative top margin, so only its
	 * lower part shows. Its children are a background image, a button that opens the genre row, a
	 * load button that runs the search, and a back button that finishes the activity.
	 */
	public void makeSearchBar(){
		WindowManager w = getWindowManager(); 
	  	Display d = w.getDefaultDisplay(); 
	  	int width = d.getWidth(); 
		int height = d.getHeight(); 
		double per = (float)width/640;
		int imageOffset = (int)(420 * per);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((int)(640 * per),(int)(568 * per));
		lp3.setMargins(0,-imageOffset, 0, imageOffset);
		barLayout.setLayoutParams(lp3);
		
		barLayout.removeAllViews();
		
		ImageView imageView = new ImageView(ctx);
		
		imageView.setImageResource(R.drawable.search_header_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(640 * per), (int)(533 * per));
		barLayout.addView(imageView,lp);
		
		
		ImageButton button = new ImageButton(this);
		// The drawable is looked up by name with lang appended (lang 2 gives
		// search_header_btn_2_2), so each language needs its own resource.
		button.setBackgroundResource(getResources().getIdentifier("search_header_btn_2_" + lang,"drawable",getPackageName()));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int)(58 * per), (int)(58 * per));
		lp1.setMargins((int)(580 * per), (int)(438 * per),0,0);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				topBtnClick(1);
				}
		});
		barLayout.addView(button, lp1);
		
		
		ImageButton button1 = new ImageButton(this);
		button1.setBackgroundResource(getResources().getIdentifier("search_header_btn_5_" + lang,"drawable",getPackageName()));
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadBtnPush();
				}
		});
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(300 * per), (int)(50 * per));
		lp2.setMargins((int)(168 * per), (int)(372 * per),0,0);
		barLayout.addView(button1, lp2);
		
		ImageButton button2 = new ImageButton(this);
		button2.setBackgroundResource(getResources().getIdentifier("search_header_back_" + lang,"drawable",getPackageName()));
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams((int)(117 * per), (int)(81 * per));
		lp4.setMargins((int)(0 * per), (int)(428 * per),0,0);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickBtn1();
				}
		});
		barLayout.addView(button2, lp4);
		
	}
	/**
	 * Opens the top-level genre row: removes buttons with ids 10000 to 11999, moves the bar to
	 * -245 base px, and adds one toggle button per label for the current language. Button i gets
	 * id 10000+(i+1)*100 and selection key (i+1)*100, so the third label has id 10300 and key 300,
	 * which lets thirdBtnClick find the view from its key. Only btnId 1 builds buttons; any other
	 * value just removes them.
	 */
	protected void topBtnClick(int btnId){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)barLayout.getLayoutParams();
		//上に移動
		WindowManager w = getWindowManager(); 
	  	Display d = w.getDefaultDisplay(); 
	  	int width = d.getWidth(); 
		int height = d.getHeight(); 
		double per = (float)width/640;
		
		for(int i=10000;i<12000;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		int k = 0;
		if(btnId ==1){
		moveBarLayout(0, (int)(-245 * per));
	
		String[] buttonText;
		if(lang == 1){
			
			buttonText = new String[]{"観る","食べる","買う","遊ぶ","体験","泊まる"};
		}else if(lang == 2){
			buttonText = new String[]{"Nature/Views","History/Culture","Play Spot","Gourmet","Hotel/Hot Spring"};
		}else if(lang == 3){
			buttonText = new String[]{"自然/景观","历史/文化","地方玩","饮食","住宿/温泉"};
		}else if(lang == 4){
			buttonText = new String[]{"自然/景觀","歷史/文化","地方玩","美食","住宿/溫泉"};
		}else if(lang == 5){
			buttonText = new String[]{"자연/경관","역사/문화","노는 장소","먹거리","숙박/온천"};
		}else{
			buttonText = new String[]{"자연/경관","역사/문화","노는 장소","먹거리","숙박/온천"};
		}

	for(int i=0;i<buttonText.length;i++){
		Button button = new Button(this);
		button.setId((i+1)*100 + 10000);
		
		// Captured by the listener so each button toggles its own key.
		int j=(i+1)*100;
		k = searchGenre.get((i+1)*100, 0);
		
		if(k == 1){
			button.setBackgroundResource(R.drawable.border_button_on);
		}else{
			button.setBackgroundResource(R.drawable.border_button_off);
		}
		if(i<1){
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					thirdBtnClick(j);
				}
			});
		}else{
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					thirdBtnClick(j);
				}
			});
		}
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(128 * per), (int)(90 * per));
		// Buttons are 128 base px wide and laid side by side, so five labels fill exactly 640.
		param1.setMargins((int)(i *128 * per), (int)(240 * per),0, 0);
	
		button.setGravity(Gravity.CENTER);
		button.setTextSize(13);
		button.setTextColor(Color.BLACK);
		
		button.setText(buttonText[i]);
		barLayout.addView(button, param1);
	}
		}
	}
	/**
	 * Shows the sub-genres of top-level genre bId (100 to 600). It turns button 10100 off and
	 * button bId+10000 on, removes any existing sub-genre buttons (ids x01 to x18 in each range
	 * from 10100 to 10600), then adds one button per label with id bId+10011+i and key bId+11+i.
	 * For bId 200 the third label gets id 10213 and key 213. Any other bId only removes the
	 * buttons.
	 */
	public void secondBtnClick(int bId){
		WindowManager w = getWindowManager(); 
	  	Display d = w.getDefaultDisplay(); 
	  	int width = d.getWidth(); 
		int height = d.getHeight(); 
		double per = (float)width/640;
		
		
		Button button = (Button)findViewById(10100);
		button.setBackgroundResource(R.drawable.border_button_off);
		
		button = (Button)findViewById(bId + 10000);
		button.setBackgroundResource(R.drawable.border_button_on);
		
		int k = searchGenre.get(bId, 0);
		
		
		for(int i=10601;i<10619;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		for(int i=10501;i<10519;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		for(int i=10401;i<10419;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		for(int i=10301;i<10319;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		for(int i=10201;i<10219;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		for(int i=10101;i<10119;i++){
			Button btn = (Button)barLayout.findViewById(i);
			barLayout.removeView(btn);
		}
		if(bId == 200|| bId == 100 || bId == 300|| bId == 400|| bId == 500|| bId == 600){
		String[] buttonText = new String[0];
		if(bId==100){
			buttonText = new String[]{"観光","スポット"};
		}else if(bId==200){
			buttonText = new String[]{"公園","レジャー","体験","登山"};
		}else if(bId==300){
			buttonText = new String[]{"組合","ホテル","旅館"};
		}else if(bId==400){
			buttonText = new String[]{"磐梯熱海","市街地","郊外","日帰り"};
		}else if(bId==500){
			buttonText = new String[]{"食べる","呑む","カフェ･スイーツ","その他"};
		}else if(bId==600){
			buttonText = new String[]{"食品","民工芸品","銘菓","地酒","その他"};
		}

	for(int i=0;i<buttonText.length;i++){
		Button button1 = new Button(this);
		button1.setId(bId+10000+11+i);
		
		final int j = i;
		k = searchGenre.get(bId+11+i, 0);
		if(k == 1){
			button1.setBackgroundResource(R.drawable.border_button_on);
		}else{
			button1.setBackgroundResource(R.drawable.border_button_off);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thirdBtnClick(bId+11+j);
			}
		});
		
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(128 *per), (int)(90 * per));
		// More than five labels wrap: the first six go on a row at y 20 and the rest at y 110,
		// with the bar at -20. Otherwise all go on one row at y 150, with the bar at -155.
		if( buttonText.length>5 ){
			if(i<6) {	param1.setMargins((int)(((i)*128+1) * per), (int)(20* per)	,0, 0);}
			else{ 		param1.setMargins((int)(((i-6)*128+1) * per), (int)(110 * per),0, 0); }
			this.moveBarLayout(0, (int)(-20 * per));
		}else{
			this.moveBarLayout(0, (int)(-155 * per));
			param1.setMargins((int)(((i)*128+1) * per), (int)(150 * per)	,0, 0);
		}
		button1.setGravity(Gravity.CENTER);
		button1.setTextSize(13);
		button1.setTextColor(Color.BLACK);
		
		button1.setText(buttonText[i]);
		barLayout.addView(button1, param1);
	}
		}
	}
	/**
	 * Toggles selection key bId and the background of view bId+10000; bId 300 flips
	 * searchGenre[300] and restyles view 10300. The button with that id has to be in the layout,
	 * and the genre buttons built above are the shown callers.
	 */
	public void thirdBtnClick(int bId){
		WindowManager w = getWindowManager(); 
	  	Display d = w.getDefaultDisplay(); 
	  	int width = d.getWidth(); 
		int height = d.getHeight(); 
		double per = (float)width/640;
			Button button = (Button)findViewById(bId+10000);
			
			int k = searchGenre.get(bId, 0);
			if(k == 1){
				button.setBackgroundResource(R.drawable.border_button_off);
				searchGenre.put(bId, 0);
			}else{ 
				button.setBackgroundResource(R.drawable.border_button_on);
				searchGenre.put(bId, 1);
			}
	}
	/**
	 * Sets all four margins: top to dy, and left, right and bottom to 0, so the bottom offset set
	 * in makeSearchBar is replaced. Callers pass base values already scaled by per.
	 */
	protected void moveBarLayout(int dx,int dy){
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)barLayout.getLayoutParams();
		param.setMargins(0, dy, 0, 0);
			barLayout.setLayoutParams(param);
	}
	/**
	 * Hides the bar again, rebuilds gStr in ascending order from each key 0 to 999 whose value is
	 * 1 (with 100 and 213 selected it becomes ["100","213"]), then starts the shop search. Keys of
	 * 1000 or more are not sent.
	 */
	public void loadBtnPush(){
    	WindowManager w = getWindowManager(); 
    	int k = 0;
		Display d = w.getDefaultDisplay(); 
	  	int width = d.getWidth(); 
		int height = d.getHeight(); 
		double per = (float)width/640;
		
		moveBarLayout(0, (int)(-405 * per));
    	gStr.clear();
    	for(int i=0;i<1000;i++){
    		k = searchGenre.get(i, 0);
    		if(k==1){
    			gStr.add(String.valueOf(i));
    		}
    	}
    	loadData();
    	}
	    
	    @Override
		protected void onPause() {
	    	// Stops location updates while paused; onResume restarts them only when no fix is
	    	// held.
	    	simpleLocationManager.stop();
				super.onPause();
		}

	 /**
	  * Passes location updates to the map: each new fix goes to currentLocationOverlay and the map
	  * redraws. The timeout, progress and provider callbacks take no visible action.
	  */
	 final class SimpleLocationManager extends BetterLocationManager {
		public SimpleLocationManager(LocationManager locationManager) {
    		super(locationManager);
    	}
    	protected void onLocationTimeout(){
    		final Location lastGoodLocation = getCurrentLocation();
    		if (lastGoodLocation == null)  return;
    	}
    	protected void onLocationProgress(long elapsed) {
    		if(getCurrentLocation() == null){
    		}
    	}
    	protected void onLocationProviderNotAvailable(){
    	}
    	protected void onUpdateLocation(Location location, int updateCount) {
    		Log.d("itours","Update Do");
    		currentLocationOverlay.setCurrentLocation(location);
    		m.invalidate();
    	}
    }

     /**
      * One-item overlay for the device position: size is 0 until a Location is set and 1 after,
      * and createItem converts that location to microdegrees. boundCenter centers the dot image on
      * the point.
      */
     final class CurrentLocationOverlay extends ItemizedOverlay<OverlayItem> {
    	private Location currentLocation;
    	
    	public CurrentLocationOverlay() {
    		super(
    			ItemizedOverlay.boundCenter(
    				getResources().getDrawable(R.drawable.current_dot)
    			)
    		);
    		// ItemizedOverlay needs populate after each change in items; here it registers zero
    		// items, since no location is set yet.
    		populate();
    	}
    	
		protected OverlayItem createItem(int i) {
			return new OverlayItem(
				new GeoPoint(
					(int) (currentLocation.getLatitude() * 1000000), 
					(int) (currentLocation.getLongitude() * 1000000)
				), 
				null, 
				null
			);
		}
	
		public int size() {
			return currentLocation == null ? 0 : 1;
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// On the non-shadow pass, draws the accuracy circle under the dot. It measures 0.01
			// degrees of longitude at the current latitude both in metres (distanceBetween) and in
			// screen pixels (projection), then scales the accuracy by pixels per metre. For
			// example, 900 m spanning 60 px with 30 m accuracy gives radius 30*60/900 = 2 px.
			if(shadow == false){
		        if (currentLocation != null && currentLocation.hasAccuracy()) {
	    	        double testLongitude = currentLocation.getLongitude() + 0.01; 
	    	        float[] results = new float[1];
	    	        Location.distanceBetween(
	    	        	currentLocation.getLatitude(), 
	    	        	currentLocation.getLongitude(), 
	    	        	currentLocation.getLatitude(), 
	    	        	testLongitude, 
	    	        	results
	    	        );
	        		// getItem(0) exists here because currentLocation is non-null, so size() is 1.
	        		GeoPoint geoPoint1 = getItem(0).getPoint();
	        		GeoPoint geoPoint2 = new GeoPoint(
	        			geoPoint1.getLatitudeE6(), 
	        			(int) (testLongitude * 1000000)
	        		);
	        		Projection projection = mapView.getProjection();
	        		Point point1 = projection.toPixels(geoPoint1, null);
	    	        Point point2 = projection.toPixels(geoPoint2, null);
	    	        int pixels = Math.abs(point1.x - point2.x);
	    	        // Skips the circle when the span rounds to 0 px, as it can when the map is
	    	        // zoomed far out.
	    	        if (pixels > 0) {
		    	        float radius = currentLocation.getAccuracy() * pixels / results[0];
	    				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    				paint.setStyle(Paint.Style.FILL);
	    				paint.setColor(Color.argb(0x22, 0x33, 0x99, 0xFF));
	    				canvas.drawCircle(point1.x, point1.y, radius, paint);
	    				paint.setStyle(Paint.Style.STROKE);
	    				paint.setColor(Color.argb(0xAA, 0x00, 0x66, 0xFF));
	    				canvas.drawCircle(point1.x, point1.y, radius, paint);
	    	        }
		        }
		        // super.draw is called only on the non-shadow pass, so the dot is drawn without a
		        // shadow.
		        super.draw(canvas, mapView, shadow);
			}
		}
		/**
		 * populate after the change makes size() and createItem reflect the new location; the
		 * caller invalidates the map to redraw it.
		 */
		public void setCurrentLocation(Location currentLocation) {
			this.currentLocation = currentLocation;
			populate();
		}
	}

	 
}
