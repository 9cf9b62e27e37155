package com.beldezo.door.library.home;

/**
 * This listener will be notified when a Home key press is detected.
 *
 */
public interface OnHomePressedListener {
    /***
     * Home key short pressed!
     */
    void onHomePressed();

    /***
     * Home key long pressed!
     */
    void onHomeLongPressed();
}
