/*
 * Stand-in for the ad network SDK's AdSize (the real SDK is an ad service that is not rebuilt
 * here): only the banner size that the app asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
