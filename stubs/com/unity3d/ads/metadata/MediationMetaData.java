/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it serves no ad.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

/** With no ad service there is nobody to send the values to. */
public class MediationMetaData {
    public MediationMetaData(Context context) {
    }

    public void setOrdinal(int ordinal) {
    }

    public void commit() {
    }
}
