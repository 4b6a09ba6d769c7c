package travel.itours.kunisaki;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Webページ表示
 */
public class WebActivity extends Activity{

	     WebView webView=null;
	     /**
	      * Static, so the address is shared by all instances and the latest onCreate wins.
	      */
	     static String url;

	     /**
	      * アクティビティ生成時イベント
	      * @param savedInstanceState セーブデータ
	      */
	     @Override
	     protected void onCreate(Bundle savedInstanceState) {
	          super.onCreate(savedInstanceState);
	          setContentView(R.layout.web);


	          webView = (WebView)findViewById(R.id.webView1);

	          WebActivity.url = getIntent().getStringExtra("url");

	          webView.setWebViewClient( new WebViewClient()
	          {
	               //link://back なら閉じ、それ以外のリンクは外部アプリで開く(開けるアプリがなければ何もしない)
	               @Override
	               public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            	   if (url.startsWith("link://back")) {
	            		   finish();
	            	   } else {
	            		   Uri uri = Uri.parse(url);
	            		   Intent i = new Intent(Intent.ACTION_VIEW, uri);
	            		   try {
	            			   startActivity(i);
	            		   } catch (ActivityNotFoundException e) {
	            		   }
	            	   }
	            	   // Returning true stops the WebView from loading the clicked URL itself in
	            	   // both branches.
	            	   return true;
	               }
	          });

	          //WebView を JavaScriptで実行する場合は、JavaScriptの動作を許可しておく必要があります
	          webView.getSettings().setJavaScriptEnabled(true);

	          ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
	          imageBtn.setOnClickListener(new View.OnClickListener() {

	  				@Override
	  				public void onClick(View arg0) {
	  					finish();
	  				}
	  			});
	     }

	     @Override
	     public void onResume() {
	          super.onResume();

	 		WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
      		float width = d.getWidth();
      		float height = d.getHeight();

			// All sizes scale by screen width over 640, and height uses the same ratio to keep
			// proportions. On a 1080-pixel-wide screen the ratio is 1.6875, the logo becomes
			// 1080x1620, the page sits 101 pixels down and the back button is 143x109.
			float ratioWidth = width / 640;
			float ratioHeight = ratioWidth;
			// ロゴのサイズ／配置をセット
			ImageView imageView =(ImageView) findViewById(R.id.imageView1);
			RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams((int)(640*ratioWidth),(int)(960*ratioHeight)) ;
			imageView.setLayoutParams(param);
			param = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			param.setMargins((int)(0 * ratioWidth), (int)(60 * ratioHeight),0, 0);

			webView.setLayoutParams(param);

			ImageButton iv =(ImageButton) findViewById(R.id.header_btn_back);
			param =new RelativeLayout.LayoutParams((int)(85*ratioWidth),(int)(65*ratioHeight)) ;
			param.setMargins((int)(0 * ratioWidth), (int)(0 * ratioHeight),0, 0);
			iv.setLayoutParams(param);

			// Loading here rather than in onCreate reloads the page each time the activity
			// resumes.
			webView.loadUrl(url);

	     }
	}
