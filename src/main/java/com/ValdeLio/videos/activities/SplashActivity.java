/*
 * Full-screen launch screen that shows the app version, posts an install record carrying a device
 * token, and then moves on to MainTabActivity. The token is built once from build, Wi-Fi and
 * ANDROID_ID values, hashed and cached in preferences under "UDID". The order is onCreate →
 * installsAPI → request callback → updatefirebase or next → either an interstitial ad, whose
 * broadcast reaches adReceiver, or straight to startMainScreen. adReceiver is registered only when
 * AppConstant.isLoadAdWithPolicy is set, and startMainScreen unregisters it under the same flag.
 */
package com.ValdeLio.videos.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.ValdeLio.videos.App;
import com.ValdeLio.videos.R;
import com.ValdeLio.videos.api.RequestApiController;
import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.utils.AppConstant;
import com.ValdeLio.videos.utils.AppUtils;
import com.ValdeLio.videos.utils.L;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity implements RequestApiController.AsyncTaskCompleteListener {

    /**
     * Delay in milliseconds (2000 = 2 seconds) before next() runs when ads are not loaded under
     * the policy.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    SharedPreferences prefs;
    /**
     * Request code passed with the install request; onTaskCompleted acts only when this code comes
     * back.
     */
    private final int REQUESTCODE_INSTALLAPI = 1;
    private final int REQUESTCODE_ADSAPI = 2;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView, so the window is already full-screen at
        // its first draw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Private preferences file named after the app name string; it holds the cached "UDID"
        // token.
        prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // Static flag shared across screens; VideoLatestActivity.onDestroy sets it back to false.
        App.isLoad = true;
        app = App.getInstance();

        // Any failure while reading or formatting the version only prints a stack trace, and the
        // TextView keeps its layout text.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version = String.format(getString(R.string.version), version);
            TextView tvVersion = findViewById(R.id.version_view);
            tvVersion.setText(version);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Starts the network request; every path away from this screen begins in its
        // onTaskCompleted or onError callback.
        installsAPI();
        Log.e("TAG", "android.os.Build.SERIAL: " + Build.SERIAL);
    }

    public String getSavedDeviceId() {
        // Returns "" when nothing is saved, and getDeviceUID treats that as "no cached id".
        return prefs.getString("UDID", "");
    }

    public void putDeviceId(String data) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("UDID", data);
        // commit writes synchronously, so the token is stored before installsAPI sends it.
        edit.commit();
    }

    /**
     * Returns the cached token if one exists. Otherwise it concatenates a digit string, the Wi-Fi
     * MAC and ANDROID_ID, takes the MD5 digest, renders it as 32 uppercase hex characters and
     * saves it, so later launches reuse the same value.
     */
    public String getDeviceUID(Context context) {
        String m_szUniqueID = "";
        if (!TextUtils.isEmpty(getSavedDeviceId())) {
            m_szUniqueID = getSavedDeviceId();
            L.e("Return_DeviceID::" + m_szUniqueID);
        } else {
            WifiManager m_wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Each term adds one digit, the field's length mod 10; for example, a BOARD of length
            // 12 contributes "2" and a MODEL of length 7 contributes "7".
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) +
                    (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) +
                    (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                    (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                    (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                    (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                    (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 digits
            String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The MAC is appended only when the Wi-Fi service is available.
            if (m_wm != null) {
                m_szDevIDShort += m_wm.getConnectionInfo().getMacAddress();
            }

            String m_szLongID = m_szDevIDShort + m_szAndroidID;

            System.out.println("m_szLongID " + m_szLongID);
            if (TextUtils.isEmpty(m_szLongID)) {
                TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = mTelephonyMgr.getSubscriberId();
                String imei = mTelephonyMgr.getDeviceId();

                m_szLongID = imei + imsi;
            }

            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The digest covers the whole combined string built above.
            m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

            byte p_md5Data[] = m.digest();

            m_szUniqueID = new String();
            // Each of the 16 digest bytes becomes two hex digits. The byte -1 masks to 255 and
            // gives "ff", while 0x0A is ≤ 0xF, so it gets a leading "0" and gives "0a".
            for (int i = 0; i < p_md5Data.length; i++) {
                int b = (0xFF & p_md5Data[i]);
                // if it is a single digit, make sure it have 0 in front (proper padding)
                if (b <= 0xF)
                    m_szUniqueID += "0";
                // add number to string
                m_szUniqueID += Integer.toHexString(b);
            }
            // hex string to uppercase
            m_szUniqueID = m_szUniqueID.toUpperCase();

            L.e("m_szUniqueID::" + m_szUniqueID);
            // Persisting here makes the hashing a one-time cost per preferences file.
            putDeviceId(m_szUniqueID);
        }

        return m_szUniqueID;
    }

    // Start App Install API
    private void installsAPI() {
        // The endpoint travels in the same map as the form fields, under the "url" key.
        Map<String, String> params = new HashMap<>();
        String url_installsAPI = "http://videoapi.example/siteadmin/installs.php?";
        params.put("url", url_installsAPI);
        params.put("apackage", getApplicationContext().getPackageName());
        Log.d("package", "" + getApplicationContext().getPackageName());
        // On first launch this computes and stores the token; after that it reads it from
        // preferences.
        params.put("token", getDeviceUID(SplashActivity.this));
        params.put("dtype", "Android");
        params.put("time", String.valueOf(AppUtils.getTimeStamp()));
        // REQUESTCODE_INSTALLAPI comes back with the result, so onTaskCompleted can recognise this
        // request.
        new RequestApiController(SplashActivity.this, params, true, REQUESTCODE_INSTALLAPI, "POST", this);
    }

    /**
     * Fires on the App.ONSHOWADBRODCAST1 broadcast that updatefirebase or onError registered for,
     * and continues to the main screen after the ad.
     */
    BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startMainScreen(MainTabActivity.class);
        }
    };

    /**
     * Use this function to start the next Activity.
     */
    private void startMainScreen(Class<?> startClass) {
    	L.e("");
        // Unregisters only under the same flag that registered it; the catch covers a receiver
        // that is not currently registered.
        if (AppConstant.isLoadAdWithPolicy) {
            try {
                unregisterReceiver(adReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Only name is set (the app name); the model is sent as the "category" extra that list
        // screens read.
        CategoryModel cm = new CategoryModel();
        cm.name = getResources().getString(R.string.app_name);
        Intent i = new Intent(getContext(), startClass);
        i.putExtra("category", cm);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back does not return here.
        finish();
    }

    private SplashActivity getContext() {
        return SplashActivity.this;
    }

    /**
     * Without the ad policy, this goes straight on. With it, App.ad_network chooses which
     * interstitial to check. If the chosen ad is not ready, the screen opens immediately.
     * Otherwise the ad is shown, and navigation waits for adReceiver.
     */
    public void next() {
        if (AppConstant.isAdPolicyNone) {
            startMainScreen(MainTabActivity.class);
        } else if (AppConstant.isLoadAdWithPolicy) {
            if (App.ad_network) {
                if (App.getInstance().mInterstitialAd.isReady()) {
                    App.getInstance().showAdinmobi();
                } else {
                    startMainScreen(MainTabActivity.class);
                }
            } else {
                if (App.getInstance().interstitial != null && App.getInstance().interstitial.isLoaded()) {
                    App.getInstance().showAd();
                } else {
                    startMainScreen(MainTabActivity.class);
                }
            }
        } else {
            startMainScreen(MainTabActivity.class);
        }
    }

    /**
     * Under the ad policy, the ad is shown at once with no readiness check, and screenindex 1 is
     * set for App's ad handling. Otherwise next() runs after SPLASH_DISPLAY_LENGTH and, with the
     * policy off, opens the main screen.
     */
    public void updatefirebase() {
        if (AppConstant.isLoadAdWithPolicy) {
            // Registered before the ad is shown, so the broadcast sent when it closes is not
            // missed.
            registerReceiver(adReceiver, new IntentFilter(App.ONSHOWADBRODCAST1));
            App.screenindex = 1;
            if (App.ad_network) {
                App.getInstance().showAdinmobi();
            } else {
                App.getInstance().showAd();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
    }

    @Override
    public void onTaskCompleted(String response, boolean requestLoading, int requestCode) {
        // The response body is not inspected; any completed install request moves the flow on.
        if (requestCode == REQUESTCODE_INSTALLAPI) {
        	L.e("");
            updatefirebase();
        }
    }

    @Override
    public void onError(Object object, boolean requestLoading, int requestCode) {
        // A failed install request still leads onward. The receiver is registered in case next()
        // shows an ad, and next() checks readiness first, unlike updatefirebase.
        if (AppConstant.isLoadAdWithPolicy) {
            registerReceiver(adReceiver, new IntentFilter(App.ONSHOWADBRODCAST1));
        }
        App.screenindex = 1;
        next();
    }
}
