// Stand-in for the ad consent library (not served; consent for ads is a service that is not
// rebuilt here): it returns a plain ad request of the served ads SDK, asking no consent.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
