// Stand-in for the download library's DownloadItem (com.mozillaonline.providers): one download's
// state as the screens keep it in MyApplication.downloadMap, copied from the manager's rows.
package com.mozillaonline.providers;

public class DownloadItem {

	private long downloadId;
	private String id;
	private long totalBytes;
	private long currentBytes;
	private int status;
	private int progress;

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public long getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(long currentBytes) {
		this.currentBytes = currentBytes;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
