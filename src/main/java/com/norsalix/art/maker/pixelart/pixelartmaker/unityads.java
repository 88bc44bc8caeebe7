/*
 * Starts Unity Ads when the app process is created and logs whether that start succeeded or
 * failed. Subclassing Application means onCreate here runs once, before any activity is created.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker;

import android.app.Application;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public class unityads extends Application {

    /**
     * Shared tag for both initialization log lines.
     */
    private final String LOGTAG = "UnityAdsExample";

    private final String defaultGameId = "YOUR_UNITY_GAME_ID";

    public unityads() {  }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize Unity Ads in production mode (test mode off)
        UnityAds.initialize(this, defaultGameId, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.v(LOGTAG, "Unity Ads initialization complete");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                // A failure is only logged, with the error type and message; nothing retries it.
                Log.e(LOGTAG, "Unity Ads initialization failed: [" + unityAdsInitializationError + "] " + s);
            }
        });
    }
}
