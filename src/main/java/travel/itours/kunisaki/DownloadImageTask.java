/*
 * Downloads one image URL with an HTTP GET and decodes it into a Bitmap off the UI thread, then
 * reports the outcome on the UI thread. doInBackground wraps the bitmap, or error code 1, in an
 * AsyncTaskResult. onPostExecute routes it by returnType, which the constructor sets: 1 goes to a
 * DownloadImageTaskCallback, 2 to ShopDetailActivity's static handlers. The caller sets returnId,
 * which is passed back unchanged so one handler can tell several downloads apart.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImageTask extends AsyncTask<String, Void, AsyncTaskResult<Bitmap>>  {

	public int returnId;
	/**
	 * 1 or 2 from the first two constructors; the third accepts any value, and values other than 1
	 * and 2 make onPostExecute report nothing.
	 */
	int returnType;
	public int returnSubType;
	private DownloadImageTaskCallback callback;
	
	public DownloadImageTask(Context context, DownloadImageTaskCallback callback){
		this.callback = callback;
		this.returnType = 1;
	}

	/**
	 * No callback here; results reach ShopDetailActivity only when subType is 1.
	 */
	public DownloadImageTask(Context context, int subType){
		this.returnType = 2;
		this.returnSubType = subType;
	}

	public DownloadImageTask(Context context, int rType, DownloadImageTaskCallback callback){
		this.callback = callback;
		this.returnType = rType;
	}

	@Override
    public void onPreExecute() {
	    // 何もしない
    }
    

    @Override
    public void onProgressUpdate(Void... values) {
        // 何もしない
    }

    @Override
    public AsyncTaskResult<Bitmap> doInBackground(String... params) {
    	
    	AsyncTaskResult<Bitmap> result;
    	
        try {
            // HttpClientを作成
            HttpClient httpclient = new DefaultHttpClient();

            // GETでアクセス
            HttpGet request = new HttpGet(new URI(params[0]));
            HttpResponse response = httpclient.execute(request);

            // ステータスコードチェック
            int status_code = response.getStatusLine().getStatusCode();
            // Only status 200 reads the body; any other status, e.g. 404, becomes error 1 without
            // reading it.
            switch (status_code) {
                case 200:
                    InputStream is = response.getEntity().getContent();
                    // decodeStream returns null for data it cannot decode, which still yields a
                    // normal result with null content.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    result = AsyncTaskResult.<Bitmap>createNormalResult(bitmap);
                    break;
                default:
                    result = AsyncTaskResult.<Bitmap>createErrorResult(1);
            }
            httpclient.getConnectionManager().shutdown();
        } catch (URISyntaxException e) {
            // Each failure maps to the same code 1, so handlers cannot tell a bad URL from a
            // network error.
            result = AsyncTaskResult.<Bitmap>createErrorResult(1);
        } catch (ClientProtocolException e) {
            result = AsyncTaskResult.<Bitmap>createErrorResult(1);
        } catch (IllegalStateException e) {
            result = AsyncTaskResult.<Bitmap>createErrorResult(1);
        } catch (IOException e) {
            result = AsyncTaskResult.<Bitmap>createErrorResult(1);
        }
        return result;
    }

    @Override
    public void onPostExecute(AsyncTaskResult<Bitmap> result) {
    	if(returnType == 1){
	        if (result.isError()) {
	        	callback.onFailedDownloadImage(returnId);
	        } else {
	        	callback.onSuccessDownloadImage(result.getContent(),returnId);
	        }
    	} else if(returnType == 2){
	        if (result.isError()) {
	        	if(returnSubType==1) ShopDetailActivity.onFailedDownloadImage2(returnId);
	        } else {
	        	if(returnSubType==1) ShopDetailActivity.onSuccessDownloadImage2(result.getContent(),returnId);
	        }
    	}
    }
	
}
