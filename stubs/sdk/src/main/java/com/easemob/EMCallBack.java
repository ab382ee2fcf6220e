// Stand-in for the Easemob SDK's EMCallBack: result of an asynchronous chat call, delivered on the
// main thread by the in-process replacement.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
