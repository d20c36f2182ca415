// Stand-in for the Google Mobile Ads AdRequest: an ad request that carries nothing, since every ad here is blank.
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
