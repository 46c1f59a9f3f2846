/*
 * Feeds an expandable list of downloadable videos, held as a list of groups where each group is a
 * list of MyVideoObject rows. Each child row shows its download progress or file size and has a
 * player area that opens the video only when the row's downloadStatus flag is true. Each row has
 * its own checkbox, and each group has a checkbox that sets every child's flag at once. Download
 * state comes from the application-wide maps on myDownloadActivity.mApplication, with a SQLite
 * record as the fallback. Checkbox image changes go through mHandler, and group-level changes also
 * refresh the adapter that myDownloadActivity holds statically.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.myDownloadActivity;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyToast;
import com.valvolor.util.UseString;
import com.valvolor.video.GoToViedeoView;
import com.valvolor.video.MyVideoObject;
import com.mozillaonline.providers.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * The outer index is groupPosition and the inner index is childPosition for every accessor
	 * below.
	 */
	public List<ArrayList<MyVideoObject>> mArrayListList = null;
	public Activity mActivity;
	public LayoutInflater mLayoutInflater;
	public String TAG = "mExpandableListAdapter";
	/**
	 * These are message codes for mHandler. FUCUS and UNFUCUS only swap a child checkbox image.
	 * The P variants swap a group checkbox image and then refresh the whole list, so child rows
	 * redraw with the flags the group click just changed.
	 */
	public final int FUCUS = 1;
	public final int UNFUCUS = 2;
	public final int FUCUSP = 3;
	public final int UNFUCUSP = 4;

	public mExpandableListAdapter(Activity mActivity,
			List<ArrayList<MyVideoObject>> mArrayListList) {
		this.mArrayListList = mArrayListList;
		this.mActivity = mActivity;
		mLayoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mArrayListList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FUCUS:
				ImageView nowImageView = (ImageView) msg.obj;
				nowImageView.setBackgroundResource(R.drawable.selector);
				break;
			case FUCUSP:
				ImageView nowImageView1 = (ImageView) msg.obj;
				nowImageView1.setBackgroundResource(R.drawable.selector);
				myDownloadActivity.mExpandableListAdapter
						.notifyDataSetChanged();
				break;
			case UNFUCUS:
				ImageView nowImageView2 = (ImageView) msg.obj;
				nowImageView2.setBackgroundResource(R.drawable.unselected);
				break;
			case UNFUCUSP:
				ImageView nowImageView3 = (ImageView) msg.obj;
				nowImageView3.setBackgroundResource(R.drawable.unselected);
				myDownloadActivity.mExpandableListAdapter
						.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};

	};

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The flag is reset to false before anything else, so playback stays locked unless a
		// branch below sets it back to true.
		mArrayListList.get(groupPosition).get(childPosition)
				.setdownloadStatus(false);
		// A new row is inflated on every call and convertView is ignored, so images and listeners
		// are rebound on each redraw.
		View view = mLayoutInflater.inflate(R.layout.mexpandable_list, null);
		TextView TVname = (TextView) view
				.findViewById(R.id.mexpandable_list_name);
		TextView TVsize = (TextView) view
				.findViewById(R.id.mexpandable_list_size);
		String sName = mArrayListList.get(groupPosition).get(childPosition)
				.getTitle();
		TVname.setText(sName);
		// This is a two-step lookup: the title maps to an id, and the id maps to a live
		// DownloadItem.
		String sId = myDownloadActivity.mApplication.mapName_id.get(sName);
		DownloadItem di = myDownloadActivity.mApplication.downloadMap.get(sId);
		RelativeLayout RLplayer = (RelativeLayout) view
				.findViewById(R.id.mexpandable_list_player);
		RelativeLayout RLcheckBox = (RelativeLayout) view
				.findViewById(R.id.mexpandable_list_layout0);
		final ImageView IVcheckBox = (ImageView) view
				.findViewById(R.id.mexpandable_list_checkbox);
		// The image follows the model flag, so selections survive notifyDataSetChanged.
		if (mArrayListList.get(groupPosition).get(childPosition).getcheckBox()) {
			IVcheckBox.setBackgroundResource(R.drawable.selector);
		} else {
			IVcheckBox.setBackgroundResource(R.drawable.unselected);
		}
		// Each click flips the model flag first and then posts the matching message with this
		// row's ImageView.
		RLcheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mArrayListList.get(groupPosition).get(childPosition)
						.getcheckBox()) {
					mArrayListList.get(groupPosition).get(childPosition)
							.setcheckBox(false);
					Message mMessage = new Message();
					mMessage.obj = IVcheckBox;
					mMessage.what = UNFUCUS;
					mHandler.sendMessage(mMessage);
				} else {
					mArrayListList.get(groupPosition).get(childPosition)
							.setcheckBox(true);
					Message mMessage = new Message();
					mMessage.obj = IVcheckBox;
					mMessage.what = FUCUS;
					mHandler.sendMessage(mMessage);
				}
			}
		});
		// An item whose status is 0 goes to the else branch, just like a missing item.
		int mstatus = 0;
		if (di != null) {
			mstatus = di.getStatus();
		}
		if (di != null && mstatus != 0) {
			int status = di.getStatus();
			// Bytes are converted to megabytes: 5,242,880 / 1024 / 1024 = 5.0. The label is built
			// as current + "/" + total + "MB".
			double nowToal = Double.valueOf(di.getTotalBytes())
					/ 1024 / 1024;
			double nowCurrent = Double.valueOf(di.getCurrentBytes())
					/ 1024 / 1024;
			String snowCrrent = UseString.decideNumber(nowCurrent);
			String snowToal = UseString.decideNumber(nowToal);
			String nowProgress = snowCrrent + "/" + snowToal + "MB";
			switch (status) {
			// For a finished download, the size is read from the file on disk and playback is
			// enabled.
			case DownloadManager.STATUS_SUCCESSFUL:
				String mPath = mArrayListList.get(groupPosition)
						.get(childPosition).getPath();
				String sSize01 = CheckSD.getFilesSizeString(CheckSD
						.getFileSize(new File(mPath)));
				TVsize.setText(sSize01);
				mArrayListList.get(groupPosition).get(childPosition)
						.setdownloadStatus(true);
				break;
			case DownloadManager.STATUS_RUNNING:
				TVsize.setText(nowProgress);
				mArrayListList.get(groupPosition).get(childPosition)
						.setdownloadStatus(false);
				break;
			// For a paused download, the paused label is shown.
			case DownloadManager.STATUS_PAUSED:
				TVsize.setText("暂停中...");
				mArrayListList.get(groupPosition).get(childPosition)
						.setdownloadStatus(false);
				break;
			// For a failed download, the size stored in the model is shown. Other statuses, such
			// as pending, keep the layout's default text and leave playback locked.
			case DownloadManager.STATUS_FAILED:
				String sSize = CheckSD.getFilesSizeString(mArrayListList
						.get(groupPosition).get(childPosition).getSize());
				TVsize.setText(sSize);
				mArrayListList.get(groupPosition).get(childPosition)
						.setdownloadStatus(false);
				break;
			default:
				break;
			}
		} else {
			// With no live item, the SQLite record is looked up using the title and type joined
			// together. A hit returns {downloadId, id}.
			String sType = mArrayListList.get(groupPosition).get(childPosition)
					.getType();
			DownloadSqliteOpenHelper mDownloadSqliteOpenHelper = new DownloadSqliteOpenHelper(
					mActivity);
			String[] mString = mDownloadSqliteOpenHelper.queryData(sName+ sType);
			if (mString != null) {
				long download = Long.valueOf(mString[0]);
				String sID = mString[1];
				DownloadItem downloadItem = new DownloadItem();
				downloadItem.setDownloadId(download);
				downloadItem.setId(sID);
				// The rebuilt item is registered in all three application maps, so later lookups
				// by title, id and download id reach it. The paused label is then shown.
				myDownloadActivity.mApplication.mapName_id.put(sName, sID);
				myDownloadActivity.mApplication.downloadMap.put(sID,
						downloadItem);
				myDownloadActivity.mApplication.mapping.put(download, sID);
				TVsize.setText("暂停中...");
				notifyDataSetChanged();
			} else {
				String sSize = CheckSD.getFilesSizeString(mArrayListList
						.get(groupPosition).get(childPosition).getSize());
				TVsize.setText(sSize);
				mArrayListList.get(groupPosition).get(childPosition)
						.setdownloadStatus(true);
			}

		}
		// The flag read here is the value set during the last bind of this row.
		RLplayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean FTstatus = mArrayListList.get(groupPosition)
						.get(childPosition).getdownloadStatus();
				if (FTstatus) {
					String sPath = mArrayListList.get(groupPosition)
							.get(childPosition).getPath();
					GoToViedeoView.goToViedeoNative(mActivity, sPath);
				} else {
					MyToast.ShowToast(mActivity, "视频正在下载中...");
				}
			}
		});
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mArrayListList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrayListList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mArrayListList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout glayout = (RelativeLayout) LayoutInflater.from(
				mActivity).inflate(R.layout.expandable_list, null);

		ImageView IVopen = (ImageView) glayout
				.findViewById(R.id.expandable_list_image_up);

		TextView tv = (TextView) glayout.findViewById(R.id.ctv);
		// get(0) throws on an empty group. The exception is caught and logged, and the title keeps
		// its layout default.
		try {
			String group_name = mArrayListList.get(groupPosition).get(0)
					.getGroupName();
			tv.setText(group_name);
		} catch (Exception e) {
			Log.e(TAG, "getGroupView");
		}

		// The arrow image follows the expanded state passed in by the list.
		if (isExpanded) {
			IVopen.setBackgroundResource(R.drawable.course_live_up);
		} else {
			IVopen.setBackgroundResource(R.drawable.course_live_down);
		}
		RelativeLayout RLcheckBox = (RelativeLayout) glayout
				.findViewById(R.id.expandable_list_layout0);
		final ImageView IVcheckBox = (ImageView) glayout
				.findViewById(R.id.expandable_list_checkbox);
		// The group's checked state lives in myDownloadActivity.listBoolean at groupPosition, so
		// that list needs an entry for every group.
		if (myDownloadActivity.listBoolean.get(groupPosition).getfucus()) {
			IVcheckBox.setBackgroundResource(R.drawable.selector);
		} else {
			IVcheckBox.setBackgroundResource(R.drawable.unselected);
		}
		// A group click sets every child to the inverse of the group flag and then flips the group
		// flag. For example, an unchecked group of 3 sets all 3 children true, becomes checked,
		// and posts FUCUSP so the children redraw.
		RLcheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (myDownloadActivity.listBoolean.get(groupPosition)
						.getfucus()) {
					for (int i = 0; i < mArrayListList.get(groupPosition)
							.size(); i++) {
						mArrayListList.get(groupPosition).get(i)
								.setcheckBox(false);
					}
					myDownloadActivity.listBoolean.get(groupPosition)
							.setfucus(false);
					Message mMessage = new Message();
					mMessage.obj = IVcheckBox;
					mMessage.what = UNFUCUSP;
					mHandler.sendMessage(mMessage);
				} else {
					for (int i = 0; i < mArrayListList.get(groupPosition)
							.size(); i++) {
						mArrayListList.get(groupPosition).get(i)
								.setcheckBox(true);
					}
					myDownloadActivity.listBoolean.get(groupPosition)
							.setfucus(true);
					Message mMessage = new Message();
					mMessage.obj = IVcheckBox;
					mMessage.what = FUCUSP;
					mHandler.sendMessage(mMessage);
				}
			}
		});
		return glayout;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; row interaction goes only through the listeners on
		// RLcheckBox and RLplayer.
		return false;
	}

}
