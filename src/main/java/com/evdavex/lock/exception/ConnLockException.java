/*
 * Subclass of LockException that passes its result code and message unchanged to the parent
 * constructor.
 */
package com.evdavex.lock.exception;

public class ConnLockException extends LockException{
	
	public ConnLockException(int result, String msg) {
		super(result, msg);
	}


}
