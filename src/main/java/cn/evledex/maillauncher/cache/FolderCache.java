package cn.evledex.maillauncher.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.SharedPreferencesUtils;
import cn.evledex.maillauncher.utils.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in account's mail folders. The first folder the server lists (the inbox) always comes
 * first; the others (sortFolders) follow in the order the user saved in folders manage, kept per
 * account, and folders not in that order after them in the server's order.
 */
public class FolderCache {
	private static final String PREFS_NAME = "folder_order";

	public static class Folder {
		public final String id;
		public final String name;

		Folder(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** 服务器返回的邮件夹，按服务器的顺序 */
	public static List<Folder> folderList = new ArrayList<Folder>();
	/** 菜单显示的邮件夹 id 和名称，按显示的顺序 */
	public static List<String> folderIdList = new ArrayList<String>();
	public static List<String> folderNameList = new ArrayList<String>();
	/** 显示的顺序：第一个邮件夹，然后是 sortFolders */
	public static List<Folder> folders = new ArrayList<Folder>();
	/** 第一个邮件夹之后、可以排序的邮件夹 */
	public static List<Folder> sortFolders = new ArrayList<Folder>();

	/**
	 * Reads the server's answer {"code":"S_OK","var":[{"fid":..,"name":..},..]} into folderList (a
	 * failed request or another code adds nothing), then refreshes the display order.
	 */
	public static void parseFolders(String data) {
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);
				if ("S_OK".equals(json.optString("code"))) {
					JSONArray array = json.getJSONArray("var");
					for (int i = 0; i < array.length(); i++) {
						JSONObject folder = array.getJSONObject(i);
						folderList.add(new Folder(folder.getString("fid"), folder.getString("name")));
					}
				} else {
					MailLog.i("test", "folder list: " + json.optString("summary"));
				}
			} catch (Exception e) {
				MailLog.e("test", "folder list: " + e);
			}
		}
		refresh();
	}

	/**
	 * Rebuilds sortFolders, folders and the id/name lists from folderList and the saved order.
	 */
	public static void refresh() {
		sortFolders = new ArrayList<Folder>(folderList.subList(Math.min(1, folderList.size()), folderList.size()));
		resetSortFolders(sortFolders);
		folders = new ArrayList<Folder>(folderList.subList(0, Math.min(1, folderList.size())));
		folders.addAll(sortFolders);
		folderIdList.clear();
		folderNameList.clear();
		for (Folder folder : folders) {
			folderIdList.add(folder.id);
			folderNameList.add(folder.name);
		}
	}

	/** 保存排序：list 中邮件夹的 id 顺序 */
	public static void saveSortFolders(List<Folder> list) {
		StringBuilder ids = new StringBuilder();
		for (Folder folder : list) {
			ids.append(ids.length() == 0 ? "" : ",").append(folder.id);
		}
		prefs().edit().putString(UserUtils.getLoginAccount(), ids.toString()).commit();
	}

	/** 恢复排序：把 list 排回保存的顺序 */
	public static void resetSortFolders(List<Folder> list) {
		final List<String> order = Arrays.asList(prefs().getString(UserUtils.getLoginAccount(), "").split(","));
		Collections.sort(list, new Comparator<Folder>() {
			@Override
			public int compare(Folder a, Folder b) {
				return rank(order, a) != rank(order, b) ? rank(order, a) - rank(order, b)
						: folderList.indexOf(a) - folderList.indexOf(b);
			}
		});
	}

	private static int rank(List<String> order, Folder folder) {
		int i = order.indexOf(folder.id);
		return i < 0 ? order.size() : i;
	}

	private static SharedPreferences prefs() {
		return SharedPreferencesUtils.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
