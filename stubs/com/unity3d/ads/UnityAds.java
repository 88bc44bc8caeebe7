/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it serves no ad.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Each call reports failure to its listener before it returns, and the context, game ID, test mode
 * and show options are ignored.
 */
public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static final String NO_ADS = "no ad service in this build";

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, NO_ADS);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, NO_ADS);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, NO_ADS);
    }
}
