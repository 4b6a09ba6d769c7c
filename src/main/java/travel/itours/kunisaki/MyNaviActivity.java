/*
 * Course list screen. Each resume recomputes the width scale, shows a non-cancelable progress
 * dialog and starts a download. showShop then dismisses the dialog, rebuilds the shared list from
 * the downloaded course ids in their order and sets a new adapter, and tapping a row opens that
 * course's detail. All state is static and ctx is the latest created activity, so loadData and
 * showShop act on the screen created last. mDialog must already be built by onCreate before
 * loadData runs.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コース一覧
 */
public class MyNaviActivity extends Activity {

	static Context ctx;
	static ProgressDialog mDialog;
	static float per;

	// listView
	static ListView listView;

	// データダウンロード
	static DataDownloadTask downloadTask;

	// リスト用のadapter
	static NaviItemBeanAdapter adapter;
	static List<NaviItemBean> list = new ArrayList<NaviItemBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;

		setContentView(R.layout.navi_list_view);
		listView = (ListView) findViewById(R.id.navilist);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(new ImageViewOnClick());

		mDialog = new ProgressDialog(this);

		ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		WindowManager w = this.getWindowManager();
		Display d = w.getDefaultDisplay();
		// The scale is measured against a 640 px width: a display 720 px wide gives 1.125, which
		// every item receives.
		per = (float) d.getWidth() / 640;

		// The data is loaded on every resume, so returning to the screen reloads the list.
		loadData();
		super.onResume();
	}

	// データのロード
	static public void loadData() {
		mDialog.setCancelable(false);

		// A dialog still showing from an earlier load is dismissed before it is shown again.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		downloadTask = new DataDownloadTask();
		downloadTask.returnId = 11;
		downloadTask.ctx = ctx;
		downloadTask.mode = "1";
		downloadTask.appId = "1";
		downloadTask.execute();
	}

	static public void showShop() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		try {
			// Clearing first keeps the rows from doubling when the list is reloaded.
			list.clear();

			for (int i = 0; i < downloadTask.courceData.shopList.size(); ++i) {
				String id = downloadTask.courceData.shopList.get(i);
				JSONObject courceData = (JSONObject) downloadTask.courceData.shopData.get(id);

				NaviItemBean item = new NaviItemBean();
				item.per = per;
				item.cource_name = courceData.getString("name");
				item.id = courceData.getString("id");
				// Only some courses have a description; without one, the item keeps its default.
				if (courceData.has("description")) {
					item.description = courceData.getString("description");
				}
				list.add(item);
			}
			// A JSONException, for example from a missing name or id, ends the loop early and
			// skips setting a new adapter.
			adapter = new NaviItemBeanAdapter(ctx, 0, list);
			listView.setAdapter(adapter);
		} catch (JSONException ex) {
		}
	}

	public class ImageViewOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NaviItemBean item = (NaviItemBean) parent.getItemAtPosition(position);

			Intent intent = new Intent(MyNaviActivity.this, CourceDetailActivity.class);
			// The extra is the course's id from the JSON, sent as a string under "CourceId".
			intent.putExtra("CourceId", item.id);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}
}
