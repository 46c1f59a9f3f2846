// Stand-in for the download library's DownloadService (com.mozillaonline.providers.downloads).
// The app starts it with the process; here the transfers run on DownloadManager's own threads,
// so the service has nothing to do.
package com.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gets null here; the platform's service refuses it by throwing
		// UnsupportedOperationException.
		return null;
	}
}
