/*
 * Lists FolderCache.sortFolders, read through the static field on each call, so a list that
 * FolderCache.refresh puts there is what gets shown; remove and insert edit that shared list in
 * place and redraw.
 */
package cn.evledex.maillauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.maillauncher.cache.FolderCache;

import mail139.launcher.R;

/**
 * Folders manage rows over FolderCache.sortFolders; a drag reorders that list itself (remove, then
 * insert), which complete saves and back resets.
 */
public class FoldersAdapter extends BaseAdapter {
	private final Context mContext;

	public FoldersAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return FolderCache.sortFolders.size();
	}

	@Override
	public Object getItem(int position) {
		return FolderCache.sortFolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(Object item) {
		// List.remove matches with equals, which Folder does not override, so the exact instance
		// must be passed.
		FolderCache.sortFolders.remove(item);
		notifyDataSetChanged();
	}

	public void insert(Object item, int position) {
		// The cast fails for anything that is not a Folder, and the position must be between 0 and
		// size. For example, moving row 3 to row 1 is remove(item) and then insert(item, 1).
		FolderCache.sortFolders.add(position, (FolderCache.Folder) item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sort_listview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_folder_name)).setText(FolderCache.sortFolders.get(position).name);
		return convertView;
	}
}
