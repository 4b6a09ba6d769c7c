/*
 * Runs one data request off the UI thread, chosen by returnId. Callers set the public fields and
 * call execute(). onPreExecute copies the relevant fields into a new shopDataObject,
 * courceDataObject or TopMessagaData. doInBackground calls that object's load method, and
 * onPostExecute calls a static method on the waiting screen. Results are not returned through
 * AsyncTask; callers read the data object kept on this task, e.g. CourceDetailActivity reads
 * courceData after returnId 12.
 */
package travel.itours.kunisaki;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class DataDownloadTask extends AsyncTask<String, String, String> {

	public Context ctx;
	public String shopId;
	public String mode;
	public String order;
	public String searchKeyword;
	public String searchLocation;
	public String searchLat;
	public String searchLon;
	public String searchGenreId;
	public String appId;
	public String subId;
	/**
	 * Static, so all tasks share it; it must be set before execute for the search branch to copy
	 * it.
	 */
	public static List<String> searchGenre;
	public int type;
	public int open;
	public int target;
	/**
	 * Optional; when a caller sets it, onPostExecute dismisses it and then drops the reference.
	 */
	public ProgressDialog mDialog = null;
	/**
	 * Selects the data object built, the load call made and the screen notified.
	 */
	public int returnId;
	public String did;
	public String uuid;
	public String searchAr;
	public shopDataObject shopData;
	public courceDataObject courceData;
	public TopMessagaData topMessageData;
	
	@Override
	protected void onPreExecute() {
		// The >= 20 test must come before >= 10, or ids such as 21 and 31 would get a
		// courceDataObject and leave shopData null.
		if(returnId >= 20){
			shopData = new shopDataObject();
			shopData.mode = mode;
			shopData.shopId = shopId;
			shopData.order = order;
			shopData.searchLat = searchLat;
			shopData.searchLon = searchLon;		
			shopData.target = target;
			shopData.appId = appId;
			shopData.open = open;
			shopData.type = type;
			shopData.did = did;
			shopData.uuid = uuid;
			shopData.subId = subId;
		} else if(returnId == 8){
			// Checked apart from the ranges; its appId is fixed to "1" whatever the appId field
			// holds.
			topMessageData = new TopMessagaData();
			topMessageData.mode = mode;
			topMessageData.shopId = shopId;
			topMessageData.order = order;
			topMessageData.target = target;
			topMessageData.appId = "1";
		} else if(returnId >= 10){
			// Ids 10 to 19, e.g. 12 from CourceDetailActivity, get a course object with only
			// appId, mode, shopId, order and target.
			courceData = new courceDataObject();
			courceData.appId = appId;
			courceData.mode = mode;
			courceData.shopId = shopId;
			courceData.order = order;
			courceData.target = target;
		} else {
			// Ids below 10 other than 8 also get the search fields: keyword, genre, location and
			// searchAr.
			shopData = new shopDataObject();
			shopData.mode = mode;
			shopData.shopId = shopId;
			shopData.order = order;
			shopData.target = target;
			shopData.appId = appId;
			shopData.searchKeyword = searchKeyword;
			shopData.searchLat = searchLat;
			shopData.searchLon = searchLon;
			shopData.searchGenreId = searchGenreId;
			shopData.searchGenre = searchGenre;
			shopData.open = open;			
			shopData.type = type;
			shopData.did = did;
			shopData.searchAr = searchAr;
			shopData.uuid = uuid;
		}
	}

	@Override
	protected String doInBackground(String... params) {

		// Ids without a matching line, such as 9 or 20, load nothing; the returned string is
		// always null.
		if (returnId == 0) shopData.loadShopList();
		if (returnId == 1) shopData.loadShop();
		if (returnId == 2) shopData.loadShopList();
		if (returnId == 3) shopData.loadShopList();
		if (returnId == 4) shopData.loadShopList();
		if (returnId == 5) shopData.loadShopList();
		if (returnId == 6) shopData.loadShopList();
		if (returnId == 7) shopData.loadShopList();
		if (returnId == 8) topMessageData.loadMessage();
		if (returnId == 11) courceData.loadShopList();
		if (returnId == 12) courceData.loadShop();
		if (returnId == 13) courceData.loadShop();
		if (returnId == 21) shopData.doYokane();
		if (returnId == 31) shopData.loadInfoList();
		if (returnId == 32) shopData.loadStampList();
		if (returnId == 33) shopData.loadStamp();
		if (returnId == 42) shopData.searchPhoto();
		if (returnId == 43) shopData.searchPhoto();
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed before the screen callback runs, so that callback sees no dialog from this
		// task.
		if (mDialog != null && mDialog.isShowing()) {
        	mDialog.dismiss();
		}
        // Only the ids listed here notify a screen; 3, 4, 6 and 43 load data with no callback. The
        // callbacks are static, so the target screens keep their state in static fields.
        if (returnId == 0) MyMapActivity.shopShop();
        if (returnId == 1) ShopDetailActivity.showShop();
        if (returnId == 2) OnjectListActivity.shopShop();
        if (returnId == 7) ArActivity.showShop();
        if (returnId == 11) MyNaviActivity.showShop();
        if (returnId == 12) CourceDetailActivity.showShop();
        if (returnId == 13) MyNaviDoActivity.courceLoaded();
        if (returnId == 21) ShopDetailActivity.doneYokane();
        if (returnId == 8) MainActivity.messageLoaded();
        if (returnId == 31) InfoActivity.showShop();
        if (returnId == 32) StampActivity.showShop();
        if (returnId == 33) StampActivity.showShop();
        if (returnId == 5) MyNaviDoActivity.shopShop();
        if (returnId == 42) WithPhotoActivity.searchDone();
        mDialog = null;
	}

}
