package com.evdavex.lock.utils;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.evdavex.lock.connection.LockBleClient;

/**
 * Every check uses the default adapter, which is null on devices without Bluetooth.
 */
public class BluetoothCheckUtil {
	
	/**
	 * is or not support bluetooth 
	 * @return boolean 
	 * 		If true,support ,otherwise not support
	 */
	public static boolean isSupportBluetooth(){
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null){
			return false;
		}
	
		return true;
	}
	/**
	 * is Bluetooth open
	 * @return boolean 
	 * 	If true,bluetooth is open,otherwise off
	 */
	public static boolean isBluetoothOpen(){
		// Precondition: isSupportBluetooth() is true; a null adapter would throw here.
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter.isEnabled();
	}
	
	/**
	 * Starts the system activity that asks the user to turn on bluetooth.
	 * @param activity
	 * @return true if the request was started
	 */
	public static boolean enableBluetooth(Activity activity) {
		// Shares the LockBleClient class lock, so adapter checks and requests run one at a time
		// with other holders of that lock.
		synchronized(LockBleClient.class){
			// False covers both a missing adapter and Bluetooth already being on.
			boolean enabled = false;
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter == null){
				LockLog.notice("false. your device does not support bluetooth. ");
			}else if(adapter.isEnabled()){
				LockLog.notice("false. your device has been turn on bluetooth.");
			}else{
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivity(intent);
				// True only means the request screen was started; the user may still refuse.
				enabled = true;
			}
			return enabled;
		}
	}
	
	/**
	 * Starts the system activity that asks the user to turn on bluetooth, for a result.
	 * @param activity
	 * @return true if the request was started
	 */
	public static boolean enableBluetooth(Activity activity, int requestCode) {
		synchronized(LockBleClient.class){
			boolean enabled = false;
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter == null){
				LockLog.notice("false. your device does not support bluetooth. ");
			}else if(adapter.isEnabled()){
				LockLog.notice("false. your device has been turn on bluetooth.");
			}else{
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The outcome arrives in the caller's onActivityResult with this requestCode.
				activity.startActivityForResult(intent, requestCode);
				enabled = true;
			}
			return enabled;
		}
	}
	
	/**
	 * Starts the system activity that asks the user to turn on bluetooth, for a result.
	 * @param fragment
	 * @return true if the request was started
	 */
	public static boolean enableBluetooth(Fragment fragment, int requestCode) {
		synchronized(LockBleClient.class){
			boolean enabled = false;
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter == null){
				LockLog.notice("false. your device does not support bluetooth. ");
			}else if(adapter.isEnabled()){
				LockLog.notice("false. your device has been turn on bluetooth.");
			}else{
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				fragment.startActivityForResult(intent, requestCode);
				enabled = true;
			}
			return enabled;
		}
	}	
	
	
	public static boolean disableBluetooth(){
		boolean disabled = false;
		synchronized(LockBleClient.class){
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Same precondition as isBluetoothOpen(): a null adapter would throw here.
			if(adapter.isEnabled()){
			// disable() is asynchronous, so true means the request was sent, not that Bluetooth is
			// already off.
			adapter.disable();
			disabled = true;
			}else{
				LockLog.notice("false. your device has been turn off Bluetooth.");
			}
		}
	
		return disabled;
	}
	
	/**
	 * Unlike isBluetoothOpen(), this tolerates a missing adapter and returns false.
	 */
	public static boolean isBluetoothAvailable() {
		boolean available = false;
		synchronized(LockBleClient.class){
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter == null){
				LockLog.notice("false. your device does not support bluetooth. ");
			}else{
				if(adapter.isEnabled()){
					available = true;
				}else{
					LockLog.notice("false. your device has been turn off Bluetooth.");
				}
			}
		}
		return available;
	}
}
