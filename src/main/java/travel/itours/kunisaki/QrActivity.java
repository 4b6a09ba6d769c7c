/*
 * Shows the back camera's preview full-screen and reads barcodes from it with ZXing, then opens a
 * shop detail screen for codes that hold an object id. Control runs through the inner listener:
 * the surface callbacks open and size the camera, autofocus arms a one-shot preview callback, and
 * each grabbed frame is rotated and decoded. A failed decode starts a fresh autofocus, which arms
 * the next grab. The camera field is shared by the activity and the listener.
 */
package travel.itours.kunisaki;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

	public class QrActivity extends Activity{

		private int CAMERA_ID = CameraInfo.CAMERA_FACING_BACK;//カメラID
		private Camera camera; // カメラ
		private SurfaceView surfaceView; // カメラ用サーフェイス
		private CameraListener cameraListener = new CameraListener(); // カメラのイベントを処理する奴
		/**
		 * Set in onCreate, before any surface callback can fire, because autoFocus and the decode
		 * path use it for the feature check and to start the next activity.
		 */
		Context ctx;
		/**
		 * 生成イベント
		 * @param savedInstanceState 非対応
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// カメラのプレビュー用サーフェイス作成
			surfaceView = new SurfaceView(this);
			ctx = this;
			// このサーフェイスをセットする
			setContentView(surfaceView);
		}

		/**
		 * Activity生成後イベント
		 * @param savedInstanceState 　非対応
		 */
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);

			// サーフェイスホルダーを取得しコールバックリスナーを登録
			SurfaceHolder holder = surfaceView.getHolder();
			// The camera is opened only once the surface exists, through surfaceCreated on this
			// listener.
			holder.addCallback(cameraListener);
		}

		/**
		 * 端末の現在の向きを取得
		 * @return 端末の向き
		 */
		private int getOrientation() {
			return getResources().getConfiguration().orientation;
		}

		/**
		 * オートフォーカスを開始する
		 * @param autoFocusCallback 　オートフォーカス用コールバック
		 */
		@SuppressLint("NewApi")
		public void autoFocus(Camera.AutoFocusCallback autoFocusCallback){
			// With autofocus, any running focus is cancelled first and the callback fires when the
			// new one ends. Without it, the callback is called at once with false, so onAutoFocus
			// still arms frame capture either way.
			if(hasFeatureAutoFocus(ctx)){
				camera.cancelAutoFocus();
				camera.autoFocus(autoFocusCallback);
			} else {
				autoFocusCallback.onAutoFocus(false, camera);
			}
		}

		/**
		 * オートフォーカスがサポートされているかどうか
		 * @param context コンテキスト
		 * @return オートフォーカスがサポートされているかどうか
		 */
		@SuppressLint("NewApi")
		public static boolean hasFeatureAutoFocus(Context context){
			return context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		}

		/**
		 * カメラのイベントを処理するクラス
		 *
		 */
		private class CameraListener
			implements SurfaceHolder.Callback // サーフェイスホルダーのコールバック
					 , Camera.AutoFocusCallback // オートフォーカス用コールバック
					 , Camera.PictureCallback // スナップショットを撮った時用
					 , Camera.PreviewCallback { 	 // プレビューを取ったとき用

			/**
			 * サーフェイス生成時
			 * @param holder サーフェイスホルダー
			 */
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				camera = Camera.open(CAMERA_ID);
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					Log.e("itours", e.toString(), e);
				}

			}

			/**
			 * サーフェイスのサイズ変更・変化等
			 * @param holder サーフェイスホルダー
			 * @param format フォーマット
			 * @param width 横幅
			 * @param height 高さ
			 */
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

				// カメラのパラメータ設定
				Camera.Parameters parameters = camera.getParameters();

				// プレビューサイズ
				final Size size = parameters.getSupportedPreviewSizes().get(0);
				// Takes the first size the driver lists, with no fit to the screen; the surface is
				// then resized to that size.
				parameters.setPreviewSize(size.width, size.height);
				camera.setParameters(parameters);

				// プレビューサイズに合わせてサーフェイスのサイズを変更
				ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
				// In portrait the image is turned 90 degrees for display, so the view's sides are
				// swapped: a 640x480 preview gets a surface 480 wide and 640 tall.
				if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					camera.setDisplayOrientation(90);
					layoutParams.width = size.height;
					layoutParams.height = size.width;
				} else {
					camera.setDisplayOrientation(0);
					layoutParams.width = size.width;
					layoutParams.height = size.height;
				}
				surfaceView.setLayoutParams(layoutParams);

				// プレビュー開始
				camera.startPreview();
				autoFocus(this);
			}

			/**
			 * サーフェイス破棄
			 * @param holder サーフェイスホルダー
			 */
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				camera.cancelAutoFocus();
				// The callback is cleared before release so no frame reaches this listener once
				// the camera is gone; nulling the field marks it closed.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}

			/**
			 * オートフォーカス時
			 * @param success 成否
			 * @param camera カメラ
			 */
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Log.d("itours", "onAutoFocus");
				if(success){
					Log.d("itours", "onAutoFocus success");
				} else {
					Log.d("itours", "onAutoFocus failed");
				}
				camera.setPreviewCallback(this);
			}

			/**
			 * 写真を撮った時
			 * @param data プレビュー画像データ
			 * @param camera カメラ
			 */
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				onPreviewFrame(data, camera);
			}

			/**
			 * プレビュー画像を取得した時
			 * @param data 画像データ
			 * @param camera カメラ
			 */
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Log.d("itours", "onPreviewFrame");
				// Disarming first means each arm yields one frame, so decoding is not re-entered
				// while this frame is handled.
				camera.setPreviewCallback(null);

				// カメラの情報を取得し画像の向きを判定
				CameraInfo cameraInfo = new CameraInfo();
				Camera.getCameraInfo(CAMERA_ID, cameraInfo);

				int w = camera.getParameters().getPreviewSize().width;
				int h = camera.getParameters().getPreviewSize().height;

				// フロントカメラ時は画像が左右反転している
				boolean isMirror = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
				// 輝度データを90度回転させる
				byte[] rotatedData = new byte[data.length];
			    // Rotates only the luminance plane, the first w*h bytes, 90 degrees clockwise into
			    // an image h wide: pixel (x, y) lands at row x, column h-1-y. For w=4 and h=2,
			    // source index 7, which is pixel (3,1), goes to 3*2+2-1-1 = 6. The remaining bytes
			    // of rotatedData stay zero.
			    for (int y = 0; y < h; y++) {
			      for (int x = 0; x < w; x++) {
			        rotatedData[x * h + h - y - 1] = data[x + y * w];
			      }
			    }
			    int tmp = w;
			    w = h;
			    h = tmp;

				// カメラ画像をグレイスケールへ変換する
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, w, h, 0,0, w, h, isMirror);

				// グレイスケール画像をBitmap形式へ変換
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				// QRコードデコーダを作成
				Reader reader = new MultiFormatReader();
				try {
					Log.d("itours", "decode");
					// デコードする
					Result result = reader.decode(bitmap);
					String text = result.getText();

					Log.d("itours", "result:" + text );
					YoshizouUtil.getUUID(ctx);

					camera.stopPreview();
					camera.cancelAutoFocus();

					Pattern pattern = Pattern.compile("object://([0-9]+)");
					Matcher matcher = pattern.matcher(text);
					Log.d("itours", "decode 1");
					if (matcher.find()) {
						Log.d("itours", "decode 1a"  );
						Intent i =new Intent(ctx,ShopDetailActivity.class);
						i.putExtra("ShopId", matcher.group(1));
						i.setAction(Intent.ACTION_VIEW);
						ctx.startActivity(i);
					}
					Log.d("itours", "decode 2"  );
					// Reached for any decoded code, so a code without an object id also closes the
					// scanner without opening anything.
					finish();

				} catch (Exception e) {
					Log.d("itours", "decode-fail:" + e.toString() );
					// On failure, autofocus runs again, which re-arms the one-shot preview
					// callback for another frame.
					autoFocus(cameraListener);
					camera.startPreview();
				}
			}
		}
	}
