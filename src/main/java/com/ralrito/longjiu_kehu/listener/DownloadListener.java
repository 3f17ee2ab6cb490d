/*
 * Download callbacks for integer progress updates and for success, failure, pause and cancel.
 */
package com.ralrito.longjiu_kehu.listener;

public interface DownloadListener {
	void onProgress(int progress);

	void onSuccess();

	void onFailed();

	void onPaused();

	void onCanceled();
}
