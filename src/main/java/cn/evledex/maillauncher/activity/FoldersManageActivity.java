/*
 * Lets the user reorder mail folders by dragging rows in a DragSortListView backed by
 * FoldersAdapter. A fixed inbox row sits above them as a list header. Drops are applied to the
 * adapter at once; the back button restores the sort order held in FolderCache, while the complete
 * button saves it and rebuilds FolderCache.folders.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.maillauncher.adapter.FoldersAdapter;
import cn.evledex.maillauncher.cache.FolderCache;
import cn.evledex.maillauncher.utils.MailLog;

import com.kyleduo.switchbutton.SwitchButton;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import mail139.launcher.R;

public class FoldersManageActivity extends Activity implements OnClickListener {
	private ImageView back;
	private TextView sortComplete;
	private DragSortListView listView;
	FoldersAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folders_manage);
		initView();
	}

	/**
	 * 初始化View相关
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.img_left);
		sortComplete = (TextView) findViewById(R.id.textview_manage_complete);
		back.setOnClickListener(this);
		sortComplete.setOnClickListener(this);
		
		// The inbox row reuses the item layout with its switch hidden and is added as a header,
		// not as an adapter item.
		View headerView = LayoutInflater.from(this).inflate(R.layout.view_sort_listview_item, null);
		TextView textView = (TextView) headerView.findViewById(R.id.txt_folder_name);
		textView.setText("收件箱");
		SwitchButton switchButton = (SwitchButton) headerView.findViewById(R.id.sb_ios);
		switchButton.setVisibility(View.GONE);
		listView = (DragSortListView) findViewById(R.id.dslvList);
		listView.addHeaderView(headerView);
		
		mAdapter = new FoldersAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setDropListener(onDrop);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Drops onto position 0 land at position 1: from=3, to=0 inserts at 1, and from=1,
			// to=0 removes the item and puts it back at 1. Downward moves (from<to) insert at to,
			// for example from=0, to=2 inserts at 2.
			if (from != to) {
				Object item = mAdapter.getItem(from);
				if(from > 1 && to == 0){// 被拖拽的item没有排在首位
					mAdapter.remove(item);
					mAdapter.insert(item, to + 1);
				}else if(from < to){//往底部拖
					mAdapter.remove(item);
					mAdapter.insert(item, to);
				}else{
					mAdapter.remove(item);
					if(to != 0){
						mAdapter.insert(item, to);
					}else{
						mAdapter.insert(item, 1);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// Back discards the drag result by resetting the sort folders through FolderCache.
			FolderCache.resetSortFolders(FolderCache.sortFolders);
			finish();
			break;
		case R.id.textview_manage_complete:
			List<FolderCache.Folder> newList = new ArrayList<FolderCache.Folder>();
			// Requires FolderCache.folders to be non-empty; its first entry stays at the head,
			// followed by the saved sortFolders.
			newList.add(FolderCache.folders.get(0));
			FolderCache.saveSortFolders(FolderCache.sortFolders);
			newList.addAll(FolderCache.sortFolders);
			FolderCache.folders = newList;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MailLog.i("test", "FoldersManageActivity onDestroy");
		super.onDestroy();
	}

}
