/*
 * A single-method callback, onUnlock, for code reacting to unlocking.
 */
package com.beldezo.door.library.lock;

public interface IUnlockListener{
    void onUnlock();
}
