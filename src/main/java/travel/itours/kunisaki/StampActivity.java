/*
 * Shows a stamp-rally screen. onResume sizes the header to a 640-unit design width and starts a
 * data download, and showShop then fills the scroll container with one card per entry from that
 * downloaded data. Each card's button leads to a camera shot, a social-media post or a web quiz.
 * When an entry needs GPS, startGpsGet first runs a 15-second location lookup, and checkGps lets
 * the action go ahead only within 500 metres of the entry. Finished photos and shares are reported
 * back through a second download task. Shared state (context, download task, selected index `no`
 * and `action` code) lives in static fields read by the static handlers, so onCreate must have run
 * before any of them.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class StampActivity extends Activity {

	// scrollView
	static RelativeLayout scrollView;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.stamp);
		// Stored statically so the static handlers can build views, dialogs and intents. They use
		// whichever instance last ran onCreate.
		ctx = this;
		
		ImageButton imageBtn = (ImageButton)this.findViewById(R.id.header_btn_back);
		
		imageBtn.setOnClickListener(new View.OnClickListener() { @Override
		public void onClick(View v) {
			finish();
		} });
		// The inner manager needs this instance for getApplicationContext and checkGps, yet it is
		// kept in a static field so startGpsGet can start it.
		simpleLocationManager = new SimpleLocationManager((LocationManager)getSystemService(LOCATION_SERVICE));

		mDialog = new ProgressDialog(this);

		ac = this;


		// facebookログイン連携
        /**
         * Login処理
         */
		FacebookSdk.sdkInitialize(getApplicationContext());
		// One callback manager serves both the login callbacks and the share dialog.
		// onActivityResult forwards every result to it so the SDK screens can report back.
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			 /**
	         * ログイン処理の結果を処理する、Callbackを実装するオブジェクト。
	         */
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A share deferred until login is replayed first. updateUI currently does nothing.
                handlePendingAction();
                updateUI();
            }

            @Override
            public void onCancel() {
                // The alert appears only when a share was waiting. Resetting to NONE stops it
                // being replayed by a later profile change.
                if (pendingAction != PendingAction.NONE) {
                    showAlert();
                    pendingAction = PendingAction.NONE;
                }
                updateUI();
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors other than authorization failures keep the pending action, so a later
                // login or profile change can still retry it.
                if (pendingAction != PendingAction.NONE
                        && exception instanceof FacebookAuthorizationException) {
                    showAlert();
                    pendingAction = PendingAction.NONE;
                }
                updateUI();
            }

            private void showAlert() {
                new AlertDialog.Builder(StampActivity.this)
                        .setTitle("キャンセル")
                        .setMessage("Facebookに関する権限が見つかれませんでした")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });

        // 保存されていた保留中のアクションを復元する
        if (icicle != null) {
            // onSaveInstanceState always writes this key, so the saved name maps back to an enum
            // constant. A bundle without the key would make valueOf fail.
            String name = icicle.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }
        // A profile change refreshes the screen and replays any deferred share, just as a
        // successful login does.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                updateUI();
                handlePendingAction();
            }
        };


        /**
         * Share処理
         */

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Checked once here. startFacebook uses it to choose between the share dialog and a direct
        // ShareApi post.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        
	}
	
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pending share's name is saved so it survives recreation; onCreate restores it.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}



	static Activity ac;

	static Context ctx;
	/**
	 * Position in shopList of the entry whose button was last pressed. The push handlers set it,
	 * and checkGps, startQuiz, onActivityResult, photoToken and shareCallback read it.
	 */
	static int no = 0;
	/**
	 * Which flow the pressed button asked for: 1 camera, 2 SNS post, 3 quiz. startGpsGet and
	 * checkGps dispatch on it.
	 */
	static int action = 0;
	static DataDownloadTask downloadTask = null;

	int width;
	int height;
	/**
	 * Scale from the 640-unit design width to screen pixels. On a 1080-pixel screen it is 1.6875,
	 * so the 86-unit header becomes 145 pixels.
	 */
	static float per;

	static LocationManager locMan;
	static SimpleLocationManager simpleLocationManager;
	static File dir;
	static volatile Location curLocation = null;
	/**
	 * Set to 1 once a captured photo is saved, so the next onResume skips the rebuild. onResume
	 * clears it every time.
	 */
	static int make = 0;
	File picFile;
	/**
	 * Written by checkGps from the selected entry's object_id.
	 */
	static int stamp_object_id = 0;

	private static enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    private static boolean canPresentShareDialog;

	@Override
	protected void onResume() {
		// When make is 1 (just back from the camera with a saved photo), the layout and reload are
		// skipped because photoToken already started a request.
		if(make == 0){
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			width = d.getWidth();
			height = d.getHeight();
			// Float division keeps fractions; a 720-pixel width gives 1.125.
			per = width/640f;
			dir = getFilesDir();
			//header
			ImageView imageView = (ImageView)this.findViewById(R.id.cource_top_bg1);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( (int)(640*per),  (int)(86*per) );
			param.setMargins((int)(0*per),(int)(0*per), 0, 0);
			imageView.setLayoutParams(param);

			ImageButton imageBtn = (ImageButton)this.findViewById(R.id.header_btn_back);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams( (int)(110*per),  (int)(80*per) );
			param1.setMargins((int)(0*per),(int)(0*per), 0, 0);
			imageBtn.setLayoutParams(param1);

			scrollView = (RelativeLayout)this.findViewById(R.id.sagemon_scrollview);
			// Old cards are removed before the reload; showShop adds the new ones when the data is
			// drawn.
			scrollView.removeAllViews();
			loadData();
		}
		make = 0;
		super.onResume();
	}

	static ProgressDialog mDialog;

	/**
	 * Shows a non-cancelable progress dialog and starts a new DataDownloadTask with returnId 32
	 * and this device's UUID. The new task replaces the static downloadTask, whose shopData
	 * showShop and the button handlers read later.
	 */
	public static void loadData() {
		mDialog.setCancelable(false);
		// An earlier dialog is dismissed so repeated calls reuse one dialog instead of stacking.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();
		downloadTask = new DataDownloadTask();
		downloadTask.returnId = 32;
		downloadTask.ctx = ctx;
		downloadTask.mode = "2";
		downloadTask.did = YoshizouUtil.getUUID(ctx);
		downloadTask.order = "3";
		downloadTask.shopId = "";
		downloadTask.execute();
	}
	
	/**
	 * 画面の表示
	 */
	private void updateUI() {
	}
	
	/**
	 * Rebuilds every view from downloadTask's data. nextSpace holds the running top margin in
	 * design units, multiplied by per when applied. Header items sit near 100, the message at 220
	 * and the first card at 330, and each card adds 220, so the second card is at 550.
	 */
	public static void showShop() {

		if( mDialog!=null && mDialog.isShowing() ) {
			mDialog.dismiss();
		}
		
		int i = 0;
		int top = (int) (150*per);
		int nextSpace = 100;
		scrollView.removeAllViews();

		ImageView imageView = new ImageView(ctx);
		imageView.setBackgroundResource(R.drawable.stamp_bg2);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( (int)(600*per),  (int)(60*per) );
		param.setMargins((int)(20*per), (int)((nextSpace+2)*per), 0, 0);
		scrollView.addView(imageView, param);

		MyImageButton imageBtn = new MyImageButton(ctx);
		imageBtn.setBackgroundResource(R.drawable.stamp_btn_help);
		imageBtn.setOnClickListener(new View.OnClickListener() { @Override
		public void onClick(View v) {
			help();
		} });
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams( (int)(82*per),  (int)(36*per) );
		param1.setMargins((int)((600-72)*per), (int)((nextSpace+11)*per), 0, 0);
		scrollView.addView(imageBtn, param1);

		nextSpace += 60;
		nextSpace += 60;

		int imgCount = 0;
		// 読み込めなかったときは達成ボタンを出さない
		int clear = Integer.MAX_VALUE;

		// An exception anywhere below stops adding cards at that point. Views already added stay,
		// and the completion check after the catch still runs with the points summed so far.
		try {

			// The point threshold that imgCount must reach for the completion button to appear. It
			// is read first, so a later failure leaves it set.
			clear = downloadTask.shopData.jsonObject.getInt("clear");


			TextView textView = new TextView(ctx);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams( (int)(440*per),  (int)(40*per) );
			param2.setMargins((int)(100*per), (int)(112*per), 0, 0);
			textView.setText("現在のポイント:"+downloadTask.shopData.jsonObject.getInt("user_score"));
			textView.setTextColor(0xFFFFFFFF);
			textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
			scrollView.addView(textView, param2);

			TextView textView1 = new TextView(ctx);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams( (int)(440*per),  (int)(90*per) );
			param3.setMargins((int)(100*per), (int)(nextSpace*per), 0, 0);
			textView1.setText(downloadTask.shopData.jsonObject.getString("msg"));
			textView1.setTextColor(0xFFFFFFFF);
			textView1.setGravity(android.view.Gravity.CENTER_VERTICAL);
			scrollView.addView(textView1, param3);

			nextSpace += 110;

			// shopList fixes the display order of keys; shopData maps each key to its entry's
			// JSON.
			for (i = 0; i < downloadTask.shopData.shopList.size(); i++) {

				String key = downloadTask.shopData.shopList.get(i);
				JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));

				MyImageButton imageBtn1 = new MyImageButton(ctx);
				imageBtn1.setBackgroundResource(R.drawable.stamp_btn1);
				// The card's position is stored on the button so the shared handler can look the
				// entry up again.
				imageBtn1.no = i;
				imageBtn1.setOnClickListener(new View.OnClickListener() { @Override
				public void onClick(View v) {
					objectDetail((MyImageButton)v);
				} });
				RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams( (int)(600*per),  (int)(210*per) );
				param4.setMargins((int)(30*per), (int)(nextSpace*per), 0, 0);
				scrollView.addView(imageBtn1, param4);

				MyImageButton imageBtn2 = new MyImageButton(ctx);
				// A completed entry gets a finished image with no click handler. Otherwise type 1
				// opens the camera and type 2 the SNS choice, and any other or missing type falls
				// to the quiz.
				if(shop.has("complete") && (shop.get("complete") != null) && (shop.getInt("complete") == 1) ) {
					imageBtn2.setBackgroundResource(R.drawable.stamp_btn2);
				}else if(shop.has("type") && (shop.get("type") != null) && (shop.getInt("type") == 1)) {
					imageBtn2.setBackgroundResource(R.drawable.stamp_btn2a);
					imageBtn2.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
						cameraBtnPush((MyImageButton)v);
					} });
				}else if(shop.has("type") && (shop.get("type") != null) && (shop.getInt("type") == 2)) {
					imageBtn2.setBackgroundResource(R.drawable.stamp_btn2b);
					imageBtn2.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
						snsBtnPush((MyImageButton)v);
					} });
				}else {
					imageBtn2.setBackgroundResource(R.drawable.stamp_btn2c);
					imageBtn2.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
						quizBtnPush((MyImageButton)v);
					} });
				}
				// Every handler reads this index back through v.no to set the static `no`.
				imageBtn2.no = i;
				RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams( (int)(141*per),  (int)(150*per) );
				param5.setMargins((int)(489*per), (int)((nextSpace+60)*per), 0, 0);
				scrollView.addView(imageBtn2, param5);

				TextView textView2 = new TextView(ctx);
				RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams( (int)(460*per),  (int)(50*per) );
				param6.setMargins((int)(90*per), (int)((nextSpace+4)*per), 0, 0);
				textView2.setText(shop.getString("title"));
				textView2.setTextColor(android.graphics.Color.WHITE);
				textView2.setGravity(android.view.Gravity.CENTER_VERTICAL);
				scrollView.addView(textView2, param6);

				TextView textView3 = new TextView(ctx);
				RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams( (int)(250*per),  (int)(110*per) );
				param7.setMargins((int)(230*per), (int)((nextSpace+70)*per), 0, 0);
				textView3.setText(shop.getString("desc"));
				textView3.setTextColor(android.graphics.Color.BLACK);
				// The size is scaled and truncated to an int. With per at 1.125 this gives 9 dip,
				// and a per below 0.125 would give 0.
				textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(8.*per));
				textView3.setGravity(android.view.Gravity.CENTER_VERTICAL);
				scrollView.addView(textView3, param7);

				TextView textView4 = new TextView(ctx);
				RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams( (int)(250*per),  (int)(24*per) );
				param8.setMargins((int)(230*per), (int)((nextSpace+180)*per), 0, 0);
				textView4.setText("達成ポイント:"+shop.getString("point"));
				textView4.setTextColor(android.graphics.Color.BLACK);
				textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(8.*per));
				textView4.setGravity(android.view.Gravity.CENTER_VERTICAL);
				scrollView.addView(textView4, param8);

				UrlImageView imageView2 = new UrlImageView(ctx);
				RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams( (int)(180*per),  (int)(132*per) );
				param9.setMargins((int)(40*per), (int)((nextSpace+70)*per), 0, 0);
				// The thumbnail file name joins the entry's stamp_id and id with an underscore.
				imageView2.setImageUrl("http://img.pointrally.example/stamp/101/"+shop.getString("stamp_id")+"_"+shop.getString("id")+".jpg", imageLoadListener);
				scrollView.addView(imageView2, param9);

				// optInt yields 0 when "complete" is absent. For example, completed entries worth
				// 10, 20 and 30 sum to 60, which reaches a clear value of 50.
				if(shop.optInt("complete") == 1) {
					imgCount += shop.getInt("point");
				}
				nextSpace += 220;
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
		// Reached even after an exception. With clear left at its initial maximum, no sum can
		// reach it, so the button is not shown.
		if(imgCount >= clear) {
			MyImageButton imageBtn1 = new MyImageButton(ctx);
			imageBtn1.setBackgroundResource(R.drawable.stamp_btn3);
			imageBtn1.setOnClickListener(new View.OnClickListener() { @Override
			public void onClick(View v) {
				stampComplete();
			} });
			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams( (int)(280*per),  (int)(65*per) );
			param4.setMargins((int)(180*per), (int)(nextSpace*per), 0, 0);
			scrollView.addView(imageBtn1, param4);
		}
		nextSpace += 220;

	}

	/**
	 * Shared by every thumbnail; both load events are ignored.
	 */
	static private final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
		@Override
		public void onStart(String url) {
			
		}
		@Override
		public void onComplete(String url) {
			
		}
	};

	/**
	 * Opens the completion page in WebActivity, identified by this device's UUID.
	 */
	public static void stampComplete() {

		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra("url", "https://app.pointrally.example/quiz_complete.php?did="+YoshizouUtil.getUUID(ctx));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	/**
	 * Opens the help page in WebActivity from the header help button.
	 */
	public static void help() {

		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra("url", "http://app.pointrally.example/stamp_help.php");
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	/**
	 * Each push handler records the entry and the requested flow, then goes through startGpsGet so
	 * the location rule applies before the flow starts.
	 */
	public static void cameraBtnPush(MyImageButton v) {
		no = v.no;
		action = 1;
		startGpsGet();
	}

	public static void quizBtnPush(MyImageButton v) {
		no = v.no;
		action = 3;
		startGpsGet();
	}

	public static void snsBtnPush(MyImageButton v) {
		no = v.no;
		action = 2;
		startGpsGet();
	}

	/**
	 * Runs from location updates. It stops the dialog and the lookup, then compares the manager's
	 * current location with the entry's lat/lon using distanceTo, in metres. At 600 m the user is
	 * refused; at 400 m the recorded action runs.
	 */
	public void checkGps() {
		String key = downloadTask.shopData.shopList.get(no);
		JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));
		try {
			if( mDialog!=null && mDialog.isShowing() ) {
				mDialog.dismiss();
			}
			simpleLocationManager.stop();

			// The provider string only labels this constructed point.
			Location lc = new Location("FourSqareApi");
			stamp_object_id = shop.getInt("object_id");
			lc.setLatitude(shop.getDouble("lat"));
			lc.setLongitude(shop.getDouble("lon"));

			// Uses the manager's currentLocation field, not the best estimate passed to
			// onUpdateLocation.
			if(simpleLocationManager.currentLocation.distanceTo(lc) > 500.0){
				AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
				ad.setMessage(shop.getString("title")+"の近くにいないので参加できません。").setCancelable(true).setNegativeButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();

			}else {
				if(action == 1) {
					startCamera();
				}
				if(action == 2) {
					startSNS();
				}
				if(action == 3) {
					startQuiz();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	
	/**
	 * SNSに投稿する
	 */
	public static void startSNS() {

		// alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		// Positive button goes to Facebook, neutral to Twitter, and negative just closes the
		// dialog.
		alertDialogBuilder.setTitle("ソーシャルメディアへの投稿");
		alertDialogBuilder.setMessage("ソーシャルメディアへ投稿を行うことでポイントを獲得できます");
		alertDialogBuilder.setPositiveButton("facebookへ投稿", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startFacebook();
			}
		});
		alertDialogBuilder.setNeutralButton("twitterへ投稿", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startTwitter();
			}
		});
		alertDialogBuilder.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Opens the Twitter composer with the hashtag text under request code 1001. onActivityResult
	 * treats RESULT_OK for 1001 as a finished post and reports it through photoToken.
	 */
	public static void startTwitter() {

		Intent intent = new TweetComposer.Builder(ctx)
				.text("#世界農業遺産 国東市")
				.createIntent();

		((Activity)ctx).startActivityForResult(intent, 1001);

		return;
	}
	/**
	 * Uses the share dialog when it can be shown. Otherwise it posts directly through ShareApi if
	 * a profile exists with publish permission. Failing both, it only records POST_STATUS_UPDATE,
	 * which the next login or profile change replays through handlePendingAction.
	 */
	public static void startFacebook() {
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("世界農業遺産 国東市")
                .setContentDescription("世界農業遺産 国東市のポイントラリーより投稿")
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=travel.itours.kyotanbgo"))
                .build();

            if (canPresentShareDialog) {
                shareDialog.show(content);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(content, shareCallback);
            } else {
                pendingAction = PendingAction.POST_STATUS_UPDATE;
            }
	}
	/**
	 * An entry whose "gps" is not 1 dispatches immediately. A missing or unreadable "gps" lands in
	 * the catch and falls through to the lookup. The lookup runs up to 15000 ms, and its result
	 * arrives through SimpleLocationManager's callbacks.
	 */
	public static void startGpsGet() {
		String key = downloadTask.shopData.shopList.get(no);
		JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));
		try {
			Log.d("stamprally","GPS:"+shop.getInt("gps"));
			if(shop.getInt("gps") != 1) {
				if(action == 1) {
					startCamera();
				}
				if(action == 2) {
					startSNS();
				}
				if(action == 3) {
					startQuiz();
				}
				return;
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}

		simpleLocationManager.timeout = 15000;
		simpleLocationManager.start();
        mDialog.setCancelable(false);
        if (mDialog != null && mDialog.isShowing()) {
        	mDialog.dismiss();
        }
		mDialog.setMessage("位置情報を取得しています....\n最長で15秒間検索します");
		mDialog.show();

	}

	/**
	 * Request code 1000 ties the capture to the save branch in onActivityResult.
	 */
	public static void startCamera() {

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		((Activity)ctx).startActivityForResult(intent,1000);

	}

	/**
	 * The entry's shopList key is sent as the stamp_id query parameter, together with the device
	 * UUID.
	 */
	public static void startQuiz() {

		Intent intent = new Intent(ctx, WebActivity.class);
		String key = downloadTask.shopData.shopList.get(no);
		intent.putExtra("url", "https://app.pointrally.example/quiz.php?did="+YoshizouUtil.getUUID(ctx)+"&stamp_id="+key);
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	/**
	 * Passes object_id as a string extra to the detail screen. Any JSON failure silently skips
	 * opening it.
	 */
	public static void objectDetail(MyImageButton v) {

		String key = downloadTask.shopData.shopList.get(v.no);
		JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));

		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		try {
			intent.putExtra("ShopId", ""+shop.getInt("object_id"));
			intent.setAction(Intent.ACTION_VIEW);
			ctx.startActivity(intent);
		}catch(Exception e) {

		}
	}

	/**
	 * Fields are not zero-padded, so minute 5 is written as "5", not "05", and names can differ in
	 * length.
	 */
	protected String getPicFileName() {
		Calendar c = Calendar.getInstance();
		String s = ""+c.get(Calendar.YEAR)+"_";
		s+=""+(c.get(Calendar.MONTH)+1) + "_";
		s+=""+c.get(Calendar.DATE) + "_";
		s+=""+c.get(Calendar.HOUR_OF_DAY) + "_";
		s+=""+c.get(Calendar.MINUTE) + "_";
		s+=""+c.get(Calendar.SECOND) + ".jpg";
		return s;
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		Log.d("stamprally","D:onActivityResult:"+requestCode+"/"+resultCode+"/");

		// A tweet composer that finished with RESULT_OK counts as a post and is reported like a
		// photo.
		if(requestCode == 1001 && resultCode == RESULT_OK){
			photoToken();
		}

		if( (requestCode == 1000)&&(resultCode == RESULT_OK) ) {

			Log.d("stamprally","D:onActivityResult OK");

			Uri uri = null;
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}

			android.graphics.BitmapFactory.Options mOptions = null;
			mOptions = new android.graphics.BitmapFactory.Options();
			mOptions.inSampleSize = 10;
			mOptions.inJustDecodeBounds = false;
			// Only the small bitmap from the "data" extra is used, and it is null when the intent
			// has no extras.
			Bitmap bitmap = (data != null && data.getExtras() != null) ? (Bitmap)data.getExtras().get("data") : null;

			try {

				// mkdir creates only this last directory level under the app's files directory.
				File file = new File(getFilesDir()+"/images/");
				if (!file.exists()) {
					file.mkdir();
				}
				String key = downloadTask.shopData.shopList.get(no);
				JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));
 
				// The name depends only on the entry, so a new capture for the same entry
				// overwrites the previous file.
				String attachName = file.getAbsolutePath()+"/stamp_"+shop.getString("stamp_id")+"_"+shop.getString("object_id")+".jpg";
				// The stream is closed by try-with-resources. A null bitmap throws here, the catch
				// logs it, and make stays 0.
				try (FileOutputStream out = new FileOutputStream(attachName)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
				}
				// Set only after a successful write, so the following onResume keeps the current
				// cards.
				make = 1;
			}catch(Exception e) {
				e.printStackTrace();
			}

			// Called whether or not saving succeeded.
			photoToken();

		}
		super.onActivityResult(requestCode, resultCode, data);

		// Login and share results from the Facebook SDK screens come back here and must reach the
		// callback manager.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the progress dialog and builds a returnId 33 task carrying entry `no`'s id as subId
	 * and its stamp_id as shopId, read from downloadTask.shopData, along with the device UUID.
	 */
	static public void photoToken() {
		mDialog.setCancelable(false);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();
		downloadTask = new DataDownloadTask();
		downloadTask.returnId = 33;

		String key = downloadTask.shopData.shopList.get(no);
		JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));

		try {
			downloadTask.subId = shop.getString("id");
			downloadTask.shopId = shop.getString("stamp_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		downloadTask.ctx = ctx;
		downloadTask.mode = "2";
		downloadTask.order = "3";
		downloadTask.did = YoshizouUtil.getUUID(ctx);
		downloadTask.execute();
	}
	
	

	/***************
	 * 自作クラス
	 *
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
			// The toast appears only on the first tick (elapsed 0) while no fix exists yet.
			if (getCurrentLocation() == null && elapsed == 0L) {
				Toast.makeText(getApplicationContext(), "現在地を特定しています。",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onLocationTimeout() {
			// On timeout the dialog is replaced by an alert, and checkGps never runs for this
			// attempt.
			if( mDialog!=null && mDialog.isShowing() ) {
				mDialog.dismiss();
			}
			new AlertDialog.Builder(ctx).setMessage("位置情報の取得に失敗しました。\n屋外など見晴らしのよいところで再度実行してください。").setCancelable(true).setNegativeButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
		}

		@Override
		protected void onUpdateLocation(Location currentBestLocation,
										int updateCount) {
			// Acts only when the manager's location carries an accuracy and the best estimate is
			// under 500 m. checkGps then stops the manager.
			if ((currentLocation != null) && (currentLocation.hasAccuracy())
					&& (currentBestLocation.getAccuracy() < 500)) {

				checkGps();

			}
		}

	}
	
	/**
	 * Checked by hasPublishPermission and requested by performPublish.
	 */
	private static final String PERMISSION = "publish_actions";
	private static ShareDialog shareDialog;
	/**
	 * Shared by the share dialog and ShareApi. A successful post builds the same returnId 33
	 * report as photoToken but shows no progress dialog.
	 */
	private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("stamprally", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("stamprally", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            // A success without a post id sends nothing to the server.
            if (result.getPostId() != null) {
                // ポイントをゲット、サーバーにポイント追加の依頼を行う
                downloadTask = new DataDownloadTask();
                downloadTask.returnId = 33;

                String key = downloadTask.shopData.shopList.get(no);
                JSONObject shop = ((JSONObject)downloadTask.shopData.shopData.get(key));
                try {
                    downloadTask.subId = shop.getString("id");
                    downloadTask.shopId = shop.getString("stamp_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                downloadTask.ctx = ctx;
                downloadTask.mode = "2";
                downloadTask.order = "3";
                downloadTask.did = YoshizouUtil.getUUID(ctx);
                downloadTask.execute();
            }
        }

    };
    
    /**
     * The action is copied and cleared before acting, so startFacebook can set it again if it
     * still cannot post. Both post kinds run startFacebook.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_PHOTO:
            case POST_STATUS_UPDATE:
            	startFacebook();
                break;
            default:
                break;
        }
    }
    
    /**
     * True only with a current token whose permissions include publish_actions.
     */
    private static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }
    
    /**
     * With a token, the action is stored and then either run now or deferred while publish
     * permission is requested; the login callback's onSuccess replays it. Without a token, it runs
     * only when allowNoToken is true.
     */
    private void performPublish(PendingAction action, boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            pendingAction = action;
            if (hasPublishPermission()) {
                // We can do the action right away.
                handlePendingAction();
            } else {
                // We need to get new permissions, then complete the action when we get called back.
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PERMISSION));
            }
            return;
        }

        if (allowNoToken) {
            pendingAction = action;
            handlePendingAction();
        }
    }

	private ProfileTracker profileTracker;
	private CallbackManager callbackManager;
    /**
     * Static so startFacebook and shareCallback can reach it. It starts as NONE and is saved and
     * restored with the instance state.
     */
    private static PendingAction pendingAction = PendingAction.NONE;
    
    /**
     * Each onClickBtn method returns RESULT_OK with a distinct retId from 1 to 4 and closes the
     * screen, so the caller tells them apart by retId.
     */
    public void onClickBtn1() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 1);
		setResult(RESULT_OK, returnIntent);
		finish();

	}

	public void onClickBtn2() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 2);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn3() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 3);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn4() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 4);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

}
