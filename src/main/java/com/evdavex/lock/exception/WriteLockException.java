/*
 * Subclass of LockException that passes its result code and message unchanged to the parent
 * constructor.
 */
package com.evdavex.lock.exception;

public class WriteLockException extends LockException{

	public WriteLockException(int result, String msg) {
		super(result, msg);
	}
}
