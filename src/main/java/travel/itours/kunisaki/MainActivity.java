/*
 * Top screen: the nine buttons are wired in layout order to the numbers 1 to 9, and topBtnClick
 * turns each number into the screen to open. onCreate also starts a download of the notice
 * message. ctx holds the latest created activity in a static field, so the static loadMessage and
 * messageLoaded build the task and the dialog on it. loadMessage must therefore run after ctx is
 * set.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * トップ画面
 */
public class MainActivity extends Activity {

	static Context ctx;
	static DataDownloadTask downloadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ctx = this;

		int[] buttonIds = { R.id.top_btn_1, R.id.top_btn_2, R.id.top_btn_3, R.id.top_btn_4, R.id.top_btn_5,
				R.id.top_btn_6, R.id.top_btn_7, R.id.top_btn_8, R.id.top_btn_9 };
		for (int i = 0; i < buttonIds.length; i++) {
			// The number is copied into a final variable on each pass, so every listener keeps its
			// own value: top_btn_1 gives 1 and top_btn_9 gives 9.
			final int btnId = i + 1;
			findViewById(buttonIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					topBtnClick(btnId);
				}
			});
		}

		loadMessage();
	}

	public void topBtnClick(int btnId) {
		Intent intent;
		if (btnId == 1 || btnId == 2) {
			// 1:マップ 2:リスト
			intent = new Intent(this, MyMapActivity.class);
			// Button 1 sends mode 0 and button 2 sends mode 1, both with genre 3.
			intent.putExtra("mode", btnId - 1);
			intent.putExtra("genre", 3);
		} else if (btnId == 3) {
			intent = new Intent(this, OnjectListActivity.class);
			intent.putExtra("genre", 1);
		} else if (btnId == 4) {
			intent = new Intent(this, MyNaviActivity.class);
		} else if (btnId == 5) {
			intent = new Intent(this, ArActivity.class);
		} else if (btnId == 6) {
			intent = new Intent(this, InfoActivity.class);
		} else if (btnId == 7) {
			intent = new Intent(this, StampActivity.class);
		} else if (btnId == 8) {
			intent = new Intent(this, WithPhotoActivity.class);
		} else {
			// Any number outside 1 to 8 lands here, so from onCreate only button 9 reaches it.
			intent = new Intent(this, QrActivity.class);
		}
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * お知らせメッセージを読み込む
	 */
	public static void loadMessage() {
		// A new task is needed on each call because an AsyncTask can be executed only once; the
		// static field keeps the latest one.
		downloadTask = new DataDownloadTask();
		downloadTask.returnId = 8;
		downloadTask.ctx = ctx;
		downloadTask.mode = "1";
		downloadTask.shopId = "";
		downloadTask.order = "0";
		downloadTask.execute();
	}

	/**
	 * メッセージがあればダイアログで表示する
	 */
	public static void messageLoaded() {
		// optString gives an empty string when the key is missing, so no dialog appears then.
		String msg = TopMessagaData.shopData.optString("msg");
		if (msg.length() > 0) {
			new AlertDialog.Builder(ctx).setMessage(msg).setCancelable(true).setPositiveButton("OK", null).show();
		}
	}
}
