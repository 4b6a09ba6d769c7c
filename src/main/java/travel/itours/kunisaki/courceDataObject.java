/*
 * Fetches course search results and course details from a remote HTTPS API with blocking GET
 * requests and keeps them in static fields shared by every instance. The constructor resets mode,
 * location and shopId and points the static collections at new empty ones. loadShopList fills
 * shopList with IDs in the server's order and shopData with each ID's JSON object. loadShop adds
 * one detail object to shopData under shopId without clearing earlier entries. Network, status and
 * JSON failures are swallowed silently, so callers can only tell success from whether the
 * collections were filled.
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

public class courceDataObject {

    /**
     * Sent as the "genre" query parameter of the list search; being static it starts at 0 and the
     * constructor does not reset it.
     */
    public static int genre;

    public static List<String> searchGenre;

    // API接続先
    private String authority = "api.tourguide.example";
    private String scheme = "https";
    private String path;

    // 検索条件
    public static String order;
    /**
     * mode, location and shopId are sent with both requests, and shopId is also the key loadShop
     * stores its result under.
     */
    public static String mode;
    public static String location;
    public static String shopId;

    // APIな問い合わせの為のアプリID
    public String appId = "1";

    public int target;

    // ①IDを入れる配列
    public static List<String> shopList;
    // ②IDとデータを入れるマップ
    public static HashMap shopData;

    /**
     * Because these fields are static, constructing any instance replaces the shared lists and
     * map, so results loaded through an earlier instance are no longer reachable through these
     * fields.
     */
    public courceDataObject(){
        mode = "1";
        location = "";
        shopId = "";
        target = 0;
        shopList = new ArrayList<String>();
        shopData = new HashMap();
        searchGenre = new ArrayList<String>();
    }

    public void loadShopList() {

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // Both limits are in milliseconds: 10000 ms to connect and 10000 ms of read inactivity
        // before the request fails.
        HttpConnectionParams.setConnectionTimeout(params, 10000); //10秒
        HttpConnectionParams.setSoTimeout(params, 10000);         //10秒

        // ①IDを入れる配列
        shopList.clear();
        // ②IDとデータを入れるマップ
        shopData.clear();

        // GET URLを生成
        Uri.Builder builder = new Uri.Builder();
        this.path = "/courceSearch.php";
        builder.scheme(this.scheme);
        builder.authority(this.authority);
        builder.path(this.path);
        builder.appendQueryParameter("genre", Integer.toString(genre));
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", this.appId);
        builder.appendQueryParameter("mode", mode);
        // Sort order and direction are fixed here; the static order field is not sent.
        builder.appendQueryParameter("order", "0");
        builder.appendQueryParameter("desc", "1");
        builder.appendQueryParameter("location",  location);

        String url = builder.toString();

        HttpUriRequest req = new HttpGet(url);

        // リクエストを実行し、レスポンスモデルを受け取る
        HttpResponse response = null;
        // Any transport failure is ignored and leaves response null, which then skips all parsing
        // below.
        try {
            response = client.execute(req);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        String body = null;

        if(response != null) {
            // Any status other than 200 is treated like a failure: body stays null and nothing is
            // stored.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // レスポンスからボディを取得
                HttpEntity entity = response.getEntity();
                try {
                    body = EntityUtils.toString(entity);
                } catch (ParseException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        // Consuming the entity in finally releases the connection even when
                        // reading the body threw.
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }

            }
        }

        // 全部閉じる
        client.getConnectionManager().shutdown();

        if (body != null){
            JSONObject json;
            try {
                json = new JSONObject(body);
                JSONObject dataObj = json.getJSONObject("data");
                JSONArray orderArr = json.getJSONArray("order");

                // 前回取得したもの空にする
                shopList.clear();
                shopData.clear();

                // For order ["12","5"], shopList becomes ["12","5"] and shopData maps each to its
                // object from "data"; if an ID has no entry in "data", getJSONObject throws, the
                // loop stops and earlier entries are kept.
                for(int i=0;i<orderArr.length();i++) {
                    String id = orderArr.getString(i);
                    JSONObject shop = dataObj.getJSONObject(id);
                    // ①IDを入れる配列に
                    shopList.add(id);
                    // ②IDとデータを入れるマップに登録
                    shopData.put(orderArr.get(i), shop);
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Unlike loadShopList, this does not clear the collections, so it adds to or overwrites
     * entries already loaded.
     */
    public void loadShop() {

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000); //10秒
        HttpConnectionParams.setSoTimeout(params, 10000);         //10秒

        // GET URLを生成
        Uri.Builder builder = new Uri.Builder();
        this.path = "/courceDetail.php";
        builder.scheme(this.scheme);
        builder.authority(this.authority);
        builder.path(this.path);
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", this.appId);
        builder.appendQueryParameter("mode", mode);
        builder.appendQueryParameter("location", location);

        String url = builder.toString();

        HttpUriRequest req = new HttpGet(url);

        // リクエストを実行し、レスポンスモデルを受け取る
        HttpResponse response = null;
        try {
            response = client.execute(req);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        String body = null;

        if(response != null) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // レスポンスからボディを取得
                HttpEntity entity = response.getEntity();
                try {
                    body = EntityUtils.toString(entity);
                } catch (ParseException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }

            }
        }

        // 全部閉じる
        client.getConnectionManager().shutdown();

        if (body != null){
            JSONObject json;
            try {
                json = new JSONObject(body);
                JSONObject dataObj = json.getJSONObject("data");
                // The whole "data" object is stored under the current shopId, replacing any entry
                // already held under an equal key.
                shopData.put(shopId, dataObj);

            } catch (JSONException e) {
            }
        }
    }
}
