// Stand-in for the ad SDK's AdRequest, which the registry here does not serve; an ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
