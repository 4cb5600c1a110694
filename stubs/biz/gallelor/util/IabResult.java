// Part of the stand-in for Google Play in-app billing (see IabHelper): the answer to a request.
package biz.gallelor.util;

public class IabResult {
	boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
