/*
 * Fetches spot, stamp, event and photo data from a remote JSON API over HTTP GET and keeps the
 * results in static fields shared across the app. Callers first set the static search fields
 * (shopId, did, searchLat, searchGenre and others) and the instance fields (type, open, target,
 * searchAr), then call one loader. Each loader builds a query URI, runs a blocking request with
 * 10-second timeouts, and parses the body. The list loaders fill shopList with ids in server order
 * and shopData with id-to-object entries; loadShop adds one entry to shopData, searchPhoto keeps
 * the raw reply in rootObject, and doYokane only sends a request. Every step's exceptions are
 * caught without notice, so a failed call leaves earlier results in place.
 */
package travel.itours.kunisaki;

import android.net.ParseException;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * スポットに関するデータを取得する
 *
 */
public class shopDataObject {
	public static String uuid;

	/**
	 * Sent as the did query parameter by loadStampList and loadStamp; being static, one value
	 * serves every instance.
	 */
	public static String did;
	/**
	 * Static id sent as the id parameter by most loaders; loadShop also uses it as the key to read
	 * from data and to store in shopData.
	 */
	public static String shopId;
	public static String subId;
	public static String location;
	public static String searchKeyword;
	public static String searchGenreId;
	public static String searchLocation;
	/**
	 * Coordinates travel as strings straight into the lat and lon parameters; the constructor
	 * starts them as empty strings.
	 */
	public static String searchLat;
	public static String searchLon;

	/**
	 * Ids in the order the server's order array lists them; each list loader clears and refills
	 * it, so it reflects only the latest successful list load.
	 */
	public static List<String>shopList;
	/**
	 * Raw map from id to the JSONObject found under data; list loaders clear it, while loadShop
	 * adds to it without clearing. Keys come from orderArray.get(i), the raw JSON element, so a
	 * String lookup matches only when the server sends ids as strings.
	 */
	public static HashMap shopData;
	/**
	 * Values appended as repeated genre[] parameters by loadEventList and loadShopList.
	 */
	public static List<String>searchGenre;

	/**
	 * Scheme, host and path are combined into each request URI; every loader overwrites path
	 * before building its URI.
	 */
	private String scheme;
	private String authority;
	private String path;

	/**
	 * Sent as appId on most calls and as app in loadStamp; the constructor sets it to 1.
	 */
	public String appId;
	/**
	 * Sent only by loadShopList, as the ar parameter.
	 */
	public String searchAr;
	public static String order;
	/**
	 * Static; sent as mode by every loader except doYokane.
	 */
	public static String mode;
	/**
	 * Only 2 and 3 have an effect: 2 adds open2=1, 3 adds open3=1, and any other value adds
	 * neither.
	 */
	public int open;

	/**
	 * Read only by loadEventList, where 2 adds a fixed run of genre[] ids.
	 */
	public int target;
	/**
	 * Sent as its decimal string in the type parameter by every loader except loadShop and
	 * doYokane.
	 */
	public int type;


	/**
	 * Holds the parsed root of the latest stamp load; searchPhoto stores its reply in rootObject
	 * instead.
	 */
	public JSONObject jsonObject;
	JSONObject rootObject;
	public JSONObject dataObject;


	/**
	 * コンストラクタ
	 */
	public shopDataObject() {
		this.authority = "api.tourguide.example";
		this.scheme = "http";
		this.appId = "1";
		// mode, location, shopId and the search fields are static, so constructing any instance
		// resets them for all code that reads them.
		this.mode = "1";

		this.location = "";
		this.shopId = "";
		this.target = 0;
		this.searchLocation = "";
		this.searchLat = "";
		this.searchLon = "";

		// Replacing the static collections means a new instance discards the lists and map that
		// other code may still hold references to.
		this.shopList = new ArrayList<String>();
		this.shopData = new HashMap();
		this.searchGenre = new ArrayList<String>();
	}




	/**
	 * stampSearch.phpを読み込み
	 */
	public void loadStampList(){
		// Each call makes its own client and shuts its connection manager down at the end, so no
		// connection is reused between calls.
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		// Both timeouts are in milliseconds: 10 000 ms to connect and 10 000 ms per socket read.
		// The request blocks, so on Android it must run off the main thread.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/stampSearch.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		// Uri.Builder encodes each value; with shopId "12" and type 0 the query ends with
		// "...&order=0&type=0".
		uriBuilder.appendQueryParameter("id", this.shopId);
		uriBuilder.appendQueryParameter("appId", this.appId);
		uriBuilder.appendQueryParameter("mode", this.mode);
		uriBuilder.appendQueryParameter("did", this.did);
		uriBuilder.appendQueryParameter("order", "0");
		uriBuilder.appendQueryParameter("type", String.valueOf(this.type));

		String uri = uriBuilder.toString();



		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			// On ClientProtocolException or IOException requesResponse stays null, and the method
			// returns with shopList and shopData unchanged.
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}


		String jsonString = null;

		// Any status other than 200 is handled like no reply, and the body is not read.
		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					// consumeContent releases the entity's stream whether or not toString
					// succeeded.
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		// Shutdown follows the full read of the body; done earlier, it could close the stream
		// before it is read.
		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				this.jsonObject = new JSONObject(jsonString);
				// getJSONObject and getJSONArray throw if data or order is missing, and this
				// happens before the clear calls, so a malformed reply keeps the previous results.
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONArray orderArray = jsonObject.getJSONArray("order");

				// From here the old results are gone. A JSONException inside the loop, such as an
				// id in order with no matching object in data, leaves only the entries added
				// before it.
				this.shopList.clear();
				shopDataObject.shopData.clear();


				// Example: order ["5","2"] with data holding both ids gives shopList [5, 2] and
				// shopData {5: data.5, 2: data.2}.
				for(int i=0;i<orderArray.length();i++){

					String shopId = orderArray.getString(i);
					JSONObject buf =  dataObject.getJSONObject(shopId);

					this.shopList.add(shopId);
					shopDataObject.shopData.put(orderArray.get(i),buf);
				}


			}catch(JSONException e){}
		}
	}

	
	

	/**
	 * stampSearch.phpを読み込み
	 */
	public void loadStamp(){
		// Uses the same request and parse flow as loadStampList, with p_id taken from subId, the
		// app and v parameters added, and no order parameter.
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/stampSearch.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("id", this.shopId);
		uriBuilder.appendQueryParameter("p_id",this.subId);
		uriBuilder.appendQueryParameter("app", this.appId);
		uriBuilder.appendQueryParameter("v", "1.1");
		uriBuilder.appendQueryParameter("mode", this.mode);
		uriBuilder.appendQueryParameter("id", this.shopId);
		uriBuilder.appendQueryParameter("type", String.valueOf(this.type));
		uriBuilder.appendQueryParameter("did", did);


		String uri = uriBuilder.toString();



		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}


		String jsonString = null;

		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				this.jsonObject = new JSONObject(jsonString);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONArray orderArray = jsonObject.getJSONArray("order");

				this.shopList.clear();
				shopDataObject.shopData.clear();


				for(int i=0;i<orderArray.length();i++){

					String stampId = orderArray.getString(i);
					JSONObject buf =  dataObject.getJSONObject(stampId);

					this.shopList.add(stampId);
					shopDataObject.shopData.put(orderArray.get(i),buf);
				}


			}catch(JSONException e){}
		}
	}



	/**
	 * withPhoto.phpを読み込み
	 */
	public void searchPhoto(){
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/withPhoto.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		// Sends the id together with the coordinates; appId and did are not included here.
		uriBuilder.appendQueryParameter("id", shopId);
		uriBuilder.appendQueryParameter("lat", searchLat);
		uriBuilder.appendQueryParameter("lon", searchLon);
		uriBuilder.appendQueryParameter("mode", this.mode);
		uriBuilder.appendQueryParameter("order", "0");
		uriBuilder.appendQueryParameter("type", String.valueOf(this.type));

		String uri = uriBuilder.toString();



		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}


		String jsonString = null;

		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				// Only the parsed root is kept, in the rootObject field; shopList and shopData are
				// left untouched, so readers must go to rootObject for the photo data.
				rootObject = new JSONObject(jsonString);



			}catch(JSONException e){}
		}
	}
	
	
	/**
	 * eventSearch.phpを読み込み
	 */
	public void loadInfoList(){
		// Sends the same eventSearch.php query as loadEventList without keyword, v, the open flags
		// and the genre[] list, then fills shopList and shopData the same way.
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/eventSearch.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("id", shopId);
		uriBuilder.appendQueryParameter("appId", this.appId);
		uriBuilder.appendQueryParameter("mode", this.mode);
		uriBuilder.appendQueryParameter("order", "0");
		uriBuilder.appendQueryParameter("genreId", searchGenreId);
		uriBuilder.appendQueryParameter("lat", searchLat);
		uriBuilder.appendQueryParameter("lon", searchLon);
		uriBuilder.appendQueryParameter("type", String.valueOf(this.type));

		String uri = uriBuilder.toString();



		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}


		String jsonString = null;

		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				// This local shadows the rootObject field, so the field keeps whatever searchPhoto
				// last stored.
				JSONObject rootObject = new JSONObject(jsonString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				JSONArray orderArray = rootObject.getJSONArray("order");

				this.shopList.clear();
				shopDataObject.shopData.clear();


				for(int i=0;i<orderArray.length();i++){

					String shopId = orderArray.getString(i);
					JSONObject buf =  dataObject.getJSONObject(shopId);

					this.shopList.add(shopId);
					shopDataObject.shopData.put(orderArray.get(i),buf);

				}


			}catch(JSONException e){}
		}
	}
	
	
	/**
	 * eventSearch.phpを読み込み
	 */
	public void loadEventList(){
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/eventSearch.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("id", shopId);
		uriBuilder.appendQueryParameter("appId", this.appId);
		uriBuilder.appendQueryParameter("mode", this.mode);
		uriBuilder.appendQueryParameter("order", "0");
		uriBuilder.appendQueryParameter("genreId", searchGenreId);
		uriBuilder.appendQueryParameter("lat", searchLat);
		uriBuilder.appendQueryParameter("lon", searchLon);
		uriBuilder.appendQueryParameter("type", String.valueOf(this.type));
		uriBuilder.appendQueryParameter("keyword", this.searchKeyword);
		uriBuilder.appendQueryParameter("v","3");
		// Because open holds a single value, at most one of open2 and open3 is ever added.
		if(this.open==2){
			uriBuilder.appendQueryParameter("open2","1");
		}
		if(this.open==3){
			uriBuilder.appendQueryParameter("open3","1");
		}


		// genre[] parameters are added as raw text after the builder has run, so the builder does
		// not encode them. The builder always produces a query here, so a leading & fits; with
		// searchGenre ["3","7"] the uri gains "&genre[]=3&genre[]=7".
		String uri = uriBuilder.toString();
		for(int i=0;i < this.searchGenre.size();i++){
			uri += "&" + "genre[]=" + this.searchGenre.get(i);
		}

		if(this.target==1){
			for(int i=101; i < 110; i++){

			}
		}

		// The braces place all five loops inside this check. Target 2 appends 36 ids: 201–210,
		// 301–314, 401–410, 501 and 601, after any ids from searchGenre.
		if(this.target==2){
			for(int i=201; i < 211; i++){
				uri += "&" + "genre[]=" + String.valueOf(i);
			}
		
		for(int i=301; i < 315; i++){
			uri += "&" + "genre[]=" + String.valueOf(i);
		}
		for(int i=401; i < 411; i++){
			uri += "&" + "genre[]=" + String.valueOf(i);
		}
		for(int i=501; i < 502; i++){
			uri += "&" + "genre[]=" + String.valueOf(i);
		}
		for(int i=601; i < 602; i++){
			uri += "&" + "genre[]=" + String.valueOf(i);
		}
		}

		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}


		String jsonString = null;

		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				// This local shadows the field, as in loadInfoList.
				JSONObject rootObject = new JSONObject(jsonString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				JSONArray orderArray = rootObject.getJSONArray("order");

				this.shopList.clear();
				shopDataObject.shopData.clear();


				for(int i=0;i<orderArray.length();i++){

					String shopId = orderArray.getString(i);
					JSONObject buf =  dataObject.getJSONObject(shopId);

					this.shopList.add(shopId);
					shopDataObject.shopData.put(orderArray.get(i),buf);
				}


			}catch(JSONException e){}
		}
	}

	/**
	 * objectSearch.phpを読み込み
	 */
	public void loadShopList(){
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/objectSearch.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("id", shopId);
		uriBuilder.appendQueryParameter("appId", this.appId);
		uriBuilder.appendQueryParameter("mode", this.mode);
		uriBuilder.appendQueryParameter("order", "0");
		uriBuilder.appendQueryParameter("genreId", searchGenreId);
		uriBuilder.appendQueryParameter("lat", searchLat);
		uriBuilder.appendQueryParameter("lon", searchLon);
		uriBuilder.appendQueryParameter("type", String.valueOf(this.type));
		uriBuilder.appendQueryParameter("keyword", this.searchKeyword);
		// ar is sent only by this loader, taken from the instance field searchAr.
		uriBuilder.appendQueryParameter("ar", this.searchAr);
		if(this.open==2){
			uriBuilder.appendQueryParameter("open2","1");
		}
		if(this.open==3){
			uriBuilder.appendQueryParameter("open3","1");
		}


		// Genres are appended as raw text in the same way as in loadEventList, without encoding by
		// the builder.
		String uri = uriBuilder.toString();
		for(int i=0;i < this.searchGenre.size();i++){
			uri += "&" + "genre[]=" + this.searchGenre.get(i);
		}

		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}


		String jsonString = null;

		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				JSONObject rootObject = new JSONObject(jsonString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				JSONArray orderArray = rootObject.getJSONArray("order");

				this.shopList.clear();
				shopDataObject.shopData.clear();


				for(int i=0;i<orderArray.length();i++){

					String shopId = orderArray.getString(i);
					JSONObject buf =  dataObject.getJSONObject(shopId);

					this.shopList.add(shopId);
					shopDataObject.shopData.put(orderArray.get(i),buf);
				}


			}catch(JSONException e){}
		}
	}


	/**
	 * objectDetail.phpを読み込み
	 */
	public void loadShop(){
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/objectDetail.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		uriBuilder.appendQueryParameter("id", this.shopId);
		uriBuilder.appendQueryParameter("appId", this.appId);
		uriBuilder.appendQueryParameter("mode", this.mode);
		// location is sent only by this call.
		uriBuilder.appendQueryParameter("location", this.location);

		String uri = uriBuilder.toString();

		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}

		String jsonString = null;

		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

		if(jsonString != null){
			try {
				JSONObject rootObject = new JSONObject(jsonString);
				JSONObject dataObject = rootObject.getJSONObject("data");

				// Reads data.<shopId> and adds or replaces that one entry, keyed by the String id,
				// leaving entries from an earlier list load in place; shopList is not changed. If
				// data lacks the id, the exception is caught and nothing is stored.
				this.shopData.put(this.shopId,dataObject.getJSONObject(this.shopId));

			}catch(JSONException e){}

		}

		
	}

	/**
	 * スポットに対してobjectGood.phpを呼び出す
	 */
	public void doYokane(){
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		//apiのURI作成
		Uri.Builder uriBuilder = new Uri.Builder();
		this.path = "/objectGood.php";
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(this.authority);
		uriBuilder.path(this.path);
		// Uses object_id rather than id, and sends neither mode nor type.
		uriBuilder.appendQueryParameter("object_id", this.shopId);
		uriBuilder.appendQueryParameter("appId", this.appId);

		String uri = uriBuilder.toString();

		HttpUriRequest request = new HttpGet(uri);
		HttpResponse requesResponse = null;

		//http access
		try{
			requesResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){}catch(IOException e){}

		String jsonString = null;

		// The body is read only so that consumeContent can release it. Nothing is parsed or
		// stored, so the caller gets no sign of whether the call succeeded.
		if(requesResponse != null && requesResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
			HttpEntity httpEntity = requesResponse.getEntity();

			try{
				//文字列に変換
				jsonString = EntityUtils.toString(httpEntity);
			}catch(ParseException e){

			}catch (IOException e) {
			}finally{
				try{
					httpEntity.consumeContent();
				}catch(IOException e){}
			}
		}

		httpClient.getConnectionManager().shutdown();

	}
}
