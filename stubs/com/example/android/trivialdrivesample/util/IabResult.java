// Stand-in for the in-app billing result: success or failure.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final boolean success;

	/**
	 * Takes a flag; the real result holds a response code.
	 */
	IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
