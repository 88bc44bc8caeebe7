/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it serves no ad.
 */
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Width and height are dropped here; the SDK's class keeps them for getWidth and getHeight.
     */
    public UnityBannerSize(int width, int height) {
    }
}
