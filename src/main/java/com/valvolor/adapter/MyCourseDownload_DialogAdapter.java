/*
 * Lists the stage entries of the static GetClassDetailsCotent.MyClassObject_StageDataList in a
 * dialog, showing each entry's review name. The row whose position equals
 * MyCourseDownloadActivity.DLINT is marked selected and every other row unselected. The count and
 * rows read the static list directly, so changes to it appear on the next redraw.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.GetClassDetailsCotent;
import com.valvolor.myclass.MyCourseDownloadActivity;

public class MyCourseDownload_DialogAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ImageView mImageView;

	public MyCourseDownload_DialogAdapter(Activity mActivity) {
		mLayoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return GetClassDetailsCotent.MyClassObject_StageDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return GetClassDetailsCotent.MyClassObject_StageDataList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View view = mLayoutInflater.inflate(
				R.layout.mycoursedownload_dialog_list, null);

		String name = GetClassDetailsCotent.MyClassObject_StageDataList.get(
				position).getreview_name();
		TextView TVname = (TextView) view
				.findViewById(R.id.mycoursedownload_dialog_list_name);
		TVname.setText(name);
		
		mImageView = (ImageView) view.findViewById(R.id.mycoursedownload_dialog_list_status);
		// DLINT holds the chosen position; with DLINT 2, only the third row gets the selected
		// background.
		if (MyCourseDownloadActivity.DLINT == position)
		{
			mImageView.setBackgroundResource(R.drawable.selector);
		}
		else
		{
			mImageView.setBackgroundResource(R.drawable.unselected);
		}
		
		return view;
	}


}
