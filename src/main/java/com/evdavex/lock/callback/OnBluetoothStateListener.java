/*
 * Callback that receives an int Bluetooth state code whenever it changes.
 */
package com.evdavex.lock.callback;

public interface OnBluetoothStateListener {

    void onBluetoothStateChanged(int state);

}
