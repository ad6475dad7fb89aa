/*
 * Shows a welcome screen with a grid of apps read from a remote JSON list, and falls back to a
 * copy of that list saved as Gson JSON in the default shared preferences when offline. onCreate
 * picks the path by connectivity: online it builds the views, runs the first-run flag logic and
 * calls loadApps, which starts JsonLoadTask or binds an existing list and registers
 * NetworkReceiver. JsonLoadTask clears both static lists, fetches, splits entries into appList and
 * gridAppList, saves each and binds the grid. When a network comes back, NetworkReceiver schedules
 * retryLoadAfterDelay, which fetches again after four seconds while dataLoaded is still false.
 * Storage, camera and overlay permissions are requested after the content is set up on both paths.
 */
package pvs.moviemaker.NewSplash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pvs.moviemaker.R;

import unnamed.AppInfo;
import com.google.gson.reflect.TypeToken;
import unnamed.SendNameTask;
import unnamed.AppConstants;
import unnamed.JsonClient;
import unnamed.ImageAdapter;
import com.google.gson.Gson;
import unnamed.BaseActivity;

public class WelcomeActivity extends BaseActivity {

	private RelativeLayout continueButton;

	private TextView txtpolicy;

	/**
	 * Editor used by checkFirstRun to store "gm" as "1" once the name task has started.
	 */
	static SharedPreferences.Editor pendingEditor;

	static String KEY_DATA = "data";

	static String KEY_APP_NAME = "app_name";

	static String KEY_APP_LINK = "app_link";

	static String KEY_APP_ICON = "app_icon";

	static String KEY_ACCOUNT_LINK = "account_link";

	/**
	 * Default-preference keys under which saveAppList stores, and loadAppList reads, the two
	 * lists.
	 */
	public static String APP_LIST_KEY = "applistmain";

	public static String APP_GRID_KEY = "appgridback";

	/**
	 * Static, so it outlives this activity within the process; loadApps reuses it instead of
	 * fetching when it is non-empty. It receives only JSON entries at indices 0 to 8.
	 */
	public static ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

	/**
	 * Receives the JSON entries from index 9 onward.
	 */
	public static ArrayList<AppInfo> gridAppList = new ArrayList<AppInfo>();

	GridView gridView;

	BroadcastReceiver networkReceiver;

	private ImageAdapter gridAdapter;

	private int writeResult;

	/**
	 * Named preferences file holding the "gm" flag, separate from the default preferences that
	 * hold the cached lists.
	 */
	static SharedPreferences prefs;

	String storageMessage = "Storage Permission required for this app";

	public static String jsonUrl = "https://apps.example/json_data/app_list.php";

	JSONArray jsonArray = null;

	String gmFlag;

	String appNameTag;

	/**
	 * Read only by checkFirstRun; nothing in this class changes it from 0.
	 */
	int launchCount = 0;

	int counter = 0;

	boolean loadPending = false;

	/**
	 * Set true once a fetch returns a non-null object; retryLoadAfterDelay fetches again only
	 * while it is false.
	 */
	boolean dataLoaded = false;

	/**
	 * Returns null when nothing is stored under key, because Gson yields null for null input. The
	 * anonymous TypeToken subclass keeps the ArrayList<AppInfo> type, so Gson builds AppInfo
	 * elements.
	 */
	public static ArrayList<AppInfo> loadAppList(Context context, String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		Gson gson = new Gson();

		String json = pref.getString(key, null);

		Type type = new TypeToken<ArrayList<AppInfo>>() {

		}.getType();

		ArrayList<AppInfo> savedList = gson.fromJson(json, type);

		return savedList;
	}

	/**
	 * Both buttons share the listener, which tells them apart by the which argument.
	 */
	private void showChoiceDialog(String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("OK", listener)
				.setNegativeButton("Cancel", listener).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOnline() == true)

		{
			initViews();
			checkFirstRun();
			loadApps();
		}

		else {
			// Offline: shows the cached list if one was saved, otherwise goes to SplashActivity.
			// Any exception here is swallowed.
			try {
				if (WelcomeActivity
						.loadAppList(WelcomeActivity.this,
								WelcomeActivity.APP_LIST_KEY) != null) {
					initViews();
					// Each loadAppList call parses the stored JSON again, so the cache is read up
					// to three times here.
					if (WelcomeActivity
							.loadAppList(WelcomeActivity.this,
									WelcomeActivity.APP_LIST_KEY).size() > 0) {
						ImageAdapter gridAdapt = new ImageAdapter(
								WelcomeActivity.this,
								WelcomeActivity.loadAppList(
										WelcomeActivity.this,
										WelcomeActivity.APP_LIST_KEY));
						gridView.setAdapter(gridAdapt);
					}
				} else {
					// No cache exists, so the welcome layout is never set and the user goes
					// straight to SplashActivity.
					Intent i = new Intent(getApplicationContext(),
							SplashActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			} catch (Exception e) {
			}
		}
		// Assigned again because the offline path may not have run initViews.
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
		warnPermissionNeeded();
		checkOverlayPermission();
	}

	private void initViews() {

		// Must run before loadApps, bindGrid or bindSavedGrid, since those use gridView.
		setContentView(R.layout.welcome_activity);
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
		gridView = (GridView) findViewById(R.id.gridView1);
		continueButton = (RelativeLayout) findViewById(R.id.txtContinue);
		txtpolicy = (TextView) findViewById(R.id.txtpolicy);

		Animation blinking = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.blink);
		continueButton.startAnimation(blinking);

		SpannableString content = new SpannableString("Privacy Policy");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtpolicy.setText(content);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						SplashActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		txtpolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnline()) {
					Uri uri = Uri.parse(AppConstants.PRIVACY_POLICY_URL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {

					Toast.makeText(WelcomeActivity.this, "Check Internet",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private boolean hasReadStoragePermission() {
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void warnPermissionNeeded() {
		// Runtime permissions apply only from API 23 upward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (!hasReadStoragePermission()) {
				// Returns true only when all three permissions are already granted; otherwise a
				// request has been launched, and the toast shows only if no apps are loaded yet.
				if (requestStoragePermissions()) {
				} else {
					if (appList.size() == 0) {
						Toast.makeText(getApplicationContext(),
								"Set Permssion First !", Toast.LENGTH_SHORT)
								.show();

					}
				}
			}
		}
	}

	/**
	 * Collects every one of write, camera and read that is not granted and requests them in one
	 * prompt with code 1, handled by onRequestPermissionsResult. Example: only camera denied gives
	 * the array {CAMERA}; nothing denied requests nothing and returns true.
	 */
	private boolean requestStoragePermissions() {
		int readResult = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		writeResult = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int cameraResult = ContextCompat.checkSelfPermission(
				getApplicationContext(), Manifest.permission.CAMERA);

		List<String> listPermissionsNeeded = new ArrayList<String>();
		if (writeResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (cameraResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);

		}
		if (readResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded
							.size()]), 1);
			return false;
		} else
			return true;

	}

	private void checkFirstRun() {
		// The "gm" flag moves from "" to "0" to "1". On a fresh install one call stores "0", then
		// at once starts the name task and stores "1"; once it is "1" this method does nothing.
		gmFlag = prefs.getString("gm", "");
		if (launchCount == 0) {
			if (gmFlag.equals("")) {
				SharedPreferences.Editor edt = prefs.edit();
				edt.putString("gm", "0");
				edt.commit();
				gmFlag = prefs.getString("gm", "");
			}
		}
		try {
			if (gmFlag.equals("0")) {
				appNameTag = getResources().getString(
						R.string.app_name)
						+ " #";
				// The task receives the app name followed by " #".
				new SendNameTask(WelcomeActivity.this)
						.execute(new String[] { appNameTag });
				pendingEditor = prefs.edit();
				pendingEditor.putString("gm", "1");
				pendingEditor.commit();
			}
		} catch (Exception e) {

		}
	}

	void bindGrid(Context context) {
		// Binds the static appList itself, so the adapter sees whatever JsonLoadTask has put
		// there.
		gridAdapter = new ImageAdapter(context, appList);
		gridView.setAdapter(gridAdapter);

	}

	/**
	 * Serializes the whole list with Gson; commit writes synchronously before returning.
	 */
	void saveAppList(Context context, ArrayList<AppInfo> list, String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor e = pref.edit();

		Gson gson = new Gson();

		String json = gson.toJson(list);

		e.putString(key, json);
		e.commit();
	}

	void loadApps() {
		loadPending = true;
		// A non-empty list from an earlier load in this process is bound without touching the
		// network.
		if (appList.size() == 0) {
			if (isOnline()) {
				new JsonLoadTask(jsonUrl, WelcomeActivity.this)
						.execute(new String[] {});

			} else {
				dataLoaded = false;
				if (loadAppList(WelcomeActivity.this, APP_LIST_KEY) != null) {
					System.out.println("DD-"
							+ loadAppList(WelcomeActivity.this, APP_LIST_KEY));
					bindSavedGrid(WelcomeActivity.this);
				}

			}
		} else {
			bindGrid(WelcomeActivity.this);
		}

		// Register for receiving broadcasts when wifi on/off or network
		// on/off
		this.networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Only the online path of onCreate reaches here, so offline this activity has no receiver
		// and no item click listener.
		registerReceiver(this.networkReceiver, filter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i,
					long id) {
				Uri uri = null;
				if (isOnline()) {
					try {
						// Position i indexes appList; any failure in the lookup, parse or launch
						// is caught and ignored.
						uri = Uri.parse(appList.get(i).getApp_Link().toString());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {

					}

				} else {
					Toast.makeText(WelcomeActivity.this,
							"Start Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/**
	 * Binds the list saved under APP_LIST_KEY instead of the in-memory one.
	 */
	void bindSavedGrid(Context context) {

		ImageAdapter gridAdapt = new ImageAdapter(context,
				loadAppList(WelcomeActivity.this, APP_LIST_KEY));
		gridView.setAdapter(gridAdapt);
	}

	/**
	 * onPreExecute clears the lists on the main thread, doInBackground fetches off it, and
	 * onPostExecute parses and binds back on the main thread.
	 */
	class JsonLoadTask extends AsyncTask {
		JSONArray items = new JSONArray();
		String url;
		Context context;

		JsonLoadTask(String url, Context ctx) {
			this.url = url;
			this.context = ctx;
		}

		protected JSONObject fetchJson(String... arg0) {
			// The argument array is ignored; the URL comes from the constructor.
			return new JsonClient().getJson(url);
		}

		protected void parseResult(JSONObject json) {
			// A null result leaves dataLoaded false and the lists empty, so a later retry may
			// fetch again; an empty grid is still bound.
			if (json != null) {
				dataLoaded = true;
				try {
					items = json.getJSONArray(KEY_DATA);
					for (int i = 0; i < items.length(); i++) {
						AppInfo appinfo = new AppInfo();
						JSONObject obj = items.getJSONObject(i);
						String name = obj.getString(KEY_APP_NAME);
						String link = obj.getString(KEY_APP_LINK);
						String accountLink = obj.getString(KEY_ACCOUNT_LINK);

						String iconLink = obj.getString(KEY_APP_ICON);
						appinfo.setApp_Name(name);
						appinfo.setApp_Link(link);
						appinfo.setApp_AccountLink(accountLink);
						appinfo.setApp_ImageLink(iconLink);
						// Indices 0 to 8 go to appList and later ones to gridAppList. Example: 12
						// entries give 9 in appList and 3 in gridAppList. Each add reshuffles and
						// re-saves the whole list, so the saved order is the last shuffle.
						if (i < 9) {
							appList.add(appinfo);
							Collections.shuffle(appList);
							saveAppList(context, appList, APP_LIST_KEY);

						} else {
							if (i > 8) {
								gridAppList.add(appinfo);
								Collections.shuffle(gridAppList);
								saveAppList(context, gridAppList, APP_GRID_KEY);
							}
						}
					}
				} catch (JSONException e) {
					// A missing key stops parsing at that entry; entries added before it are kept
					// and saved.
					e.printStackTrace();
				}
			}

			// Runs whether or not parsing succeeded.
			bindGrid(context);
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchJson((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			parseResult((JSONObject) result);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Clearing before the fetch keeps a retry from appending duplicates to the static
			// lists.
			appList.clear();
			gridAppList.clear();
		}
	}

	/**
	 * On API 23 and up, opens the overlay settings screen with request code 500 when overlays are
	 * not allowed; onCreate ignores the return value.
	 */
	public boolean checkOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				startActivityForResult(
						new Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:"
										+ WelcomeActivity.this.getPackageName())),
						500);
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// Prefilled as granted so that permissions left out of the request, because they were
			// already granted, count as granted.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			perms.put(Manifest.permission.READ_EXTERNAL_STORAGE,
					PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					PackageManager.PERMISSION_GRANTED);

			if (grantResults.length > 0) {
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// The rationale dialog appears only when both read and write are denied and the
				// system reports that a rationale should be shown; OK requests again.
				if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.READ_EXTERNAL_STORAGE)
							|| ActivityCompat
									.shouldShowRequestPermissionRationale(
											this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

						showChoiceDialog(storageMessage,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											requestStoragePermissions();
											break;
										case DialogInterface.BUTTON_NEGATIVE:

											break;
										}
									}
								});

					}

				}
			}
		}
		}
	}

	/**
	 * Runs the check 4000 ms later on the calling thread's looper.
	 */
	public void retryLoadAfterDelay(final Context ctx) {
		System.out.println("DD-okok");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dataLoaded == false && isOnline() == true) {
					try {
						// Fetches only when the list is empty; otherwise the existing list is
						// rebound.
						if (appList.size() == 0) {
							new JsonLoadTask(jsonUrl, WelcomeActivity.this)
									.execute(new String[] {});
						} else {
							bindGrid(ctx);
						}

					} catch (Exception e) {
					}

				}
			}
		}, 4000);
	}

	public class NetworkReceiver extends BroadcastReceiver {
		/**
		 * Marks the first broadcast received after registration.
		 */
		boolean firstEvent = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Network Available ", "Flag No 11");
			if (firstEvent) {
				firstEvent = false;
				loadPending = true;
				Log.d("Network Available ", "Flag No 22");
			}

			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = conMan.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			// Either radio must be available, and isOnline must then report an active connection.
			if ((wifi != null && wifi.isAvailable())
					|| (mobile != null && mobile.isAvailable())) {
				Log.d("Network Available ", "Flag No 1");
				if (isOnline() == true) {
					Log.d("Network Available ", "Flag No 2");
					// retry loading the list once the network is back
					retryLoadAfterDelay(context);
					// Reset right after scheduling, so the delayed check fetches unless a fetch
					// completes within the four seconds and sets it true again.
					loadPending = false;
					dataLoaded = false;
				}
			}
		}
	}

	/**
	 * True when the active network is connected or connecting; false when there is no active
	 * network.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// Back navigation is disabled on this screen
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Result of the overlay settings screen opened by checkOverlayPermission; this branch
			// takes no action.
			case 500: {
				if (Settings.canDrawOverlays(this)) {
				}
			}
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate took the offline path and loadApps never ran.
		if (networkReceiver != null)
			unregisterReceiver(this.networkReceiver);

		super.onDestroy();
	}

}
