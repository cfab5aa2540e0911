/*
 * Hosts a web page in a full-width drawer that can't be swiped open, and turns messages from the
 * page's script bridge into screen actions. onCreate builds the drawer and its WebView, picks a
 * fallback URL from the server config and posts a delayed load message. When that message runs,
 * the handler sizes and opens the drawer and loads the intent's URL, or the fallback if there is
 * none. The same main-thread handler is given to the script bridge, so the bridge's
 * switch-account, phone-call and close messages are handled here too. Closing the drawer, by back
 * press or otherwise, finishes the activity through the slide listener.
 */
package cn.fenrarix.gthmta.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.fenrarix.app.entities.PlatformInitResult;
import cn.fenrarix.gthmta.ui.dialog.BaseHintDialog;
import cn.fenrarix.gthmta.ui.floatView.FloatViewManager;
import cn.fenrarix.gthmta.util.Logger;
import cn.fenrarix.gthmta.util.WebViewUtils;
import cn.fenrarix.gthmta.bridge.GameJsBridge;
import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.sdk.ServerConfig;

import com.fenrarix.wfatke.utils.ResourceHelper;

import java.lang.reflect.Field;

public class ActivityawakenSi extends BaseActivity {

	public static final String EXTRA_URL = "bundle_url";

	DrawerLayout drawerLayout;
	FrameLayout menuFrame;
	private WebView webView;
	/**
	 * loadedUrl is the server-config fallback set by fetchUrl; url is the intent's URL and wins
	 * when non-empty. Both are read only when MSG_LOAD runs.
	 */
	private String loadedUrl;
	public String url;

	private static final int MSG_LOAD = 1;

	/**
	 * Runs on the main looper and is handed to the script bridge, so bridge messages are handled
	 * on the UI thread here; every message, known or not, is reported as handled.
	 */
	Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD:
					adjustDrawerWidth();
					openDrawer();
					// By the time this delayed message runs, onCreate has already copied the
					// intent URL into url, so the fallback is used only when the intent carried
					// none.
					if (TextUtils.isEmpty(url)) {
						url = loadedUrl;
					}
					if (TextUtils.isEmpty(url)) {
						showToast("Unable to load information, please return and try again...");
					} else {
						setupWebView(drawerLayout,url);
					}

					break;
				case GameJsBridge.MSG_SHOW_LOGIN:
					BaseHintDialog dialog = new BaseHintDialog(ActivityawakenSi.this);
					dialog.setContentText(ResourceHelper.getInstance().getStringByName("awaken_string_switching_accounts"));
					dialog.setTitleText(ResourceHelper.getInstance().getStringByName("awaken_string_switch_account"));
					dialog.showCancelButton();
					dialog.setButtonListeners(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Confirming the switch marks the service uninitialised, hides the
							// float view, steps the page back, broadcasts the change-user action
							// and closes this screen.
							CbawakenService.initialized = false;
							FloatViewManager.getInstance().hide();
							dialog.dismiss();
							if (webView != null){
								webView.goBack();
							}
							 Intent i = new Intent();
                			 i.setAction("cn.game.change.user");
                			 sendBroadcast(i);
							finish();
						}
					});
					dialog.show();
					break;
				case GameJsBridge.MSG_PHONE_CALL:
					final Object number = msg.obj;
					BaseHintDialog dialog2 = new BaseHintDialog(ActivityawakenSi.this);
					dialog2.setContentText(ResourceHelper.getInstance().getStringByName("awaken_string_call_phone"));
					dialog2.setTitleText(ResourceHelper.getInstance().getStringByName("awaken_string_contact_customer_service"));
					dialog2.showCancelButton();
					dialog2.setButtonListeners(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog2.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog2.dismiss();
							if (webView != null){
								webView.goBack();
							}
							// The bridge's message object is appended as-is after "tel:";
							// ACTION_DIAL only opens the dialer with the number filled in and
							// places no call.
							Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
							startActivity(dialIntent);
							ActivityawakenSi.this.finish();
						}
					});
					dialog2.show();
					break;
				case GameJsBridge.MSG_CLOSE:
                    // Close finishes this screen and shows the float view again, which the drawer
                    // slide listener hides while the drawer is not open.
                    ActivityawakenSi.this.finish();
                    FloatViewManager.getInstance().show(ActivityawakenSi.this);
                    break;
				default:
					break;
			}
            return true;
		}
	});

	/**
	 * Without a non-empty URL no extra is added, and the activity falls back to the page chosen by
	 * fetchUrl.
	 */
	public static Intent newIntent(Context context, String url) {
		Intent intent = new Intent(context, ActivityawakenSi.class);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra(EXTRA_URL, url);
		}
		return intent;
	}

	/**
	 * 通过反射修改 mActivityInfo 的屏幕方向，返回是否成功及原来的方向
	 */
	private Pair<Boolean, Integer> forceOrientation(int orientation) {
		// Any failure, such as the field not existing, falls to the catch and yields (false, 0)
		// with nothing changed, so a caller must check first before restoring second.
		try {
			Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
			activityInfoField.setAccessible(true);
			ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);

			Integer ori = activityInfo.screenOrientation;

			activityInfo.screenOrientation = orientation;

			activityInfoField.setAccessible(false);
			return new Pair<>(true, ori);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Pair(false, 0);
	}

	private void fetchUrl() {
		PlatformInitResult initResult = CbawakenService.initResult;
		// INDEX_HB is used only when an init result exists and its getHongbao() is exactly 1; a
		// null result or any other value gives INDEX_USER.
		if (initResult != null && initResult.getHongbao() == 1){
			loadedUrl = ServerConfig.getInstance().appendPath(ServerConfig.INDEX_HB, "");
		}else {
			loadedUrl = ServerConfig.getInstance().appendPath(ServerConfig.INDEX_USER, "");
		}
		// The 500 ms delay lets onCreate finish, including reading the intent URL, before MSG_LOAD
		// sizes the drawer and loads the page.
		handler.sendEmptyMessageDelayed(MSG_LOAD, 500L);
	}

	private void adjustDrawerWidth() {
		// 手动滑动不可打开
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The cast holds because buildLayout added menuFrame to the DrawerLayout with
		// DrawerLayout.LayoutParams.
		DrawerLayout.LayoutParams leftDrawerLayoutParams = (DrawerLayout.LayoutParams) menuFrame.getLayoutParams();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape takes four fifths of the width, divided first: 1921 px gives 1921 / 5 =
			// 384, times 4 = 1536 px. Portrait uses the full width.
			leftDrawerLayoutParams.width = width / 5 * 4;
			Logger.e("info", "landscape");
		}else{
			leftDrawerLayoutParams.width = width;
			Logger.e("info", "portrait");
		}
		menuFrame.setLayoutParams(leftDrawerLayoutParams);
	}

	private void setupWebView(View vContent, String urlStr) {
		WebViewUtils.loadWebPage(this, webView, urlStr);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// One bridge object is exposed under both script names and is given this activity's
		// handler, whose cases handle the bridge's MSG_ codes.
		GameJsBridge jsBridge = new GameJsBridge(this, handler);
		webView.addJavascriptInterface(jsBridge, "GAMESDK");
		webView.addJavascriptInterface(jsBridge,"QXSDK");
	}

    public void buildLayout(){
		drawerLayout = new DrawerLayout(this);
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
				DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
		// START gravity is what makes DrawerLayout treat menuFrame as a drawer rather than as main
		// content.
		params.gravity = Gravity.START;
		params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		drawerLayout.setBackgroundColor(Color.TRANSPARENT);
		menuFrame = new FrameLayout(this);
		menuFrame.setTag("menu_frame");
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.START;
		layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		menuFrame.setBackgroundColor(Color.TRANSPARENT);
		// Clickable so that touches on the drawer's empty area are consumed by it.
		menuFrame.setClickable(true);

		webView = new WebView(this);
		menuFrame.addView(webView,layoutParams);
		drawerLayout.addView(menuFrame, params);
		// Must run before MSG_LOAD is handled, since adjustDrawerWidth, openDrawer and
		// setupWebView all use the views created here.
		setContentView(drawerLayout);
    }

	public boolean openDrawer() {
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// While the drawer is not marked open, the float view is hidden. Once it is marked
				// open, the float view is shown, and a slide back to offset 0 finishes the
				// activity; this is how closing the drawer closes the screen.
				if(!drawerLayout.isDrawerOpen(menuFrame)){
					FloatViewManager.getInstance().hide();
				}else{
					FloatViewManager.getInstance().show(ActivityawakenSi.this);
					if (slideOffset == 0) {// the left menu is close
						ActivityawakenSi.this.finish();
					}
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}
		});
		// Child 0 is menuFrame, the only child buildLayout adds.
		drawerLayout.openDrawer(drawerLayout.getChildAt(0));
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back never calls super: it only closes the drawer, and the slide listener then finishes
		// the activity.
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		Pair<Boolean, Integer> result = new Pair(false, 0);
		// Only on API 26 and 27 is the recorded orientation set to unspecified around
		// super.onCreate. It is restored right after, and only when the reflective write
		// succeeded.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1){
			result = forceOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			Log.i("FIX", "onCreate fixOrientation when Oreo, result = " + result);
		}
		super.onCreate(savedInstanceState);
		if (result.first) {
			forceOrientation(result.second);
		}
		buildLayout();
		fetchUrl();
		// Read after fetchUrl, yet this still takes effect because MSG_LOAD is delayed and reads
		// url only when it is handled.
		String dataUrl = getIntent().getStringExtra(EXTRA_URL);
		if (!TextUtils.isEmpty(dataUrl)) {
			url = dataUrl;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending switch-account, phone-call and load messages so their dialogs and drawer
		// work don't run after destruction.
		if (handler != null){
			handler.removeMessages(GameJsBridge.MSG_SHOW_LOGIN);
			handler.removeMessages(GameJsBridge.MSG_PHONE_CALL);
			handler.removeMessages(MSG_LOAD);
			handler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
