// Stand-in for the download library's Downloads contract (com.mozillaonline.providers.downloads):
// the address of DownloadProvider's rows (the authority the manifest gives the provider) and the
// columns of a row that the screens do not read.
package com.mozillaonline.providers.downloads;

import android.net.Uri;

public final class Downloads {

	public static final Uri CONTENT_URI = Uri.parse("content://com.example.valvolor_app.downloads/my_downloads");

	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_DATA = "_data";// the local file
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";

	private Downloads() {
	}
}
