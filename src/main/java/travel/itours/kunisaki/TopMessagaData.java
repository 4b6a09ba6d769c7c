/*
 * Fetches a message payload from a fixed HTTP API and keeps the data object of its JSON reply in a
 * static field. Request parameters and result live in static fields shared by every instance.
 * Callers set mode, location or shopId after construction and then call loadMessage, which blocks
 * the calling thread.
 */
package travel.itours.kunisaki;

import android.net.ParseException;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TopMessagaData {

	private String authority = "api.town-guide.example";
	private String scheme = "http";
	private String path;
	public String appId = "1";
	public static String mode;
	public static String location;
	public static String shopId;
	public int target;
	public static List <String> shopList;
	public static JSONObject shopData;
	public static List<String> searchGenre;
	public static String order;

	/**
	 * Each new instance resets the shared static state, discarding values an earlier instance set.
	 */
	public TopMessagaData(){
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		shopList = new ArrayList<String>();
		shopData = new JSONObject();
		searchGenre = new ArrayList<String>();
	}

	public void loadMessage(){

		HttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		// Connect and read each time out after 10 seconds, which bounds how long this call can
		// block.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);

		Uri.Builder uriBuilder = new Uri.Builder();

		path ="/appMessage.php";
		uriBuilder.scheme(scheme);
		uriBuilder.authority(authority);
		uriBuilder.path(path);
		// The id, mode and location values come from the static fields, while appId and order are
		// sent as fixed strings.
		uriBuilder.appendQueryParameter("id", shopId);
		uriBuilder.appendQueryParameter("appId", "1");
		uriBuilder.appendQueryParameter("mode", mode);
		uriBuilder.appendQueryParameter("order", "0");
		uriBuilder.appendQueryParameter("location", location);
		String uri = uriBuilder.toString();

		HttpUriRequest httpRequest = new HttpGet(uri);
		HttpResponse httpResponse =null;
		try {
			httpResponse = httpClient.execute(httpRequest);
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		String result = null;
		// Network errors leave httpResponse null, and any non-200 status is skipped too; either
		// way result stays null.
		if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			HttpEntity entity = httpResponse.getEntity();
			try {
				result = EntityUtils.toString(entity);
			} catch (ParseException e) {
			} catch (IOException e) {
			} finally {
				try {
					// Consuming the entity in finally releases its stream even when reading the
					// body fails.
					entity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		httpClient.getConnectionManager().shutdown();


		if(result !=null){
			try {


				JSONObject jsonObject = new JSONObject(result);

				// Only a parseable reply with a data object replaces shopData; on any failure the
				// earlier value stays.
				shopData = jsonObject.getJSONObject("data");

			} catch (JSONException e) {

			}
		}


	}
}
