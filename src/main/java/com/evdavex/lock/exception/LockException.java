/*
 * Checked exception that pairs an integer result code, read back through getResult, with the
 * message.
 */
package com.evdavex.lock.exception;

/**
 * Base exception of the lock SDK: carries the result code and the message given by the
 * dispatchers.
 */
public class LockException extends Exception {

	private int result;

	public LockException(int result, String msg) {
		super(msg);
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
