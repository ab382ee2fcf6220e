// Stand-in for the Easemob SDK's EaseMobException: a failed chat call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException() {
	}

	public EaseMobException(String message) {
		super(message);
	}
}
