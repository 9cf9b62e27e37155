// Stand-in for an AdColony video ad (see AdColony): there is no video to show.
package com.jirbo.adcolony;

public class AdColonyVideoAd {

    public AdColonyVideoAd(String zoneId) {
    }

    public void show() {
    }
}
