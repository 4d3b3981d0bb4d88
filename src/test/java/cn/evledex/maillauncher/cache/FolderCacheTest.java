/*
 * Checks how FolderCache parses the folder-list reply and how it keeps a folder order per account.
 * parse() clears the static folderList and feeds parseFolders a successful reply wrapping the
 * given folder objects. parseFolders then fills folderIdList, folderNameList, sortFolders and
 * folders. A saved order applies only to the account set by saveLoginAccount.
 */
package cn.evledex.maillauncher.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evledex.maillauncher.utils.UserUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderCacheTest {
    private static void parse(String folders) {
        // folderList is static and shared across tests. Clearing it keeps one parse from seeing
        // folders left by an earlier one.
        FolderCache.folderList.clear();
        FolderCache.parseFolders("{\"code\":\"S_OK\",\"var\":[" + folders + "]}");
    }

    @Test
    public void theInboxStaysFirstAndTheSavedOrderIsKeptPerAccount() {
        UserUtils.saveLoginAccount("zhangsan");
        parse("{\"fid\":\"1\",\"name\":\"收件箱\"},{\"fid\":\"2\",\"name\":\"草稿箱\"},{\"fid\":\"3\",\"name\":\"已发送\"}");
        assertEquals(Arrays.asList("1", "2", "3"), FolderCache.folderIdList);

        // The reversed order is saved for the current account. On the next parse the inbox 1 still
        // comes first, then 3 and 2 in the saved order, then the new folder 9 last.
        Collections.reverse(FolderCache.sortFolders);
        FolderCache.saveSortFolders(FolderCache.sortFolders);
        // a folder the server lists later goes after the ordered ones
        parse("{\"fid\":\"1\",\"name\":\"收件箱\"},{\"fid\":\"9\",\"name\":\"新建\"},{\"fid\":\"2\",\"name\":\"草稿箱\"},{\"fid\":\"3\",\"name\":\"已发送\"}");
        assertEquals(Arrays.asList("收件箱", "已发送", "草稿箱", "新建"), FolderCache.folderNameList);

        // an unsaved reorder is undone by reset
        Collections.swap(FolderCache.sortFolders, 0, 2);
        // Reset drops the unsaved swap. Index 0 back at 3 and index 2 holding the new folder 9
        // show that the saved order returned, with the new folder at its end.
        FolderCache.resetSortFolders(FolderCache.sortFolders);
        assertEquals("3", FolderCache.sortFolders.get(0).id);
        assertEquals("9", FolderCache.sortFolders.get(2).id);

        UserUtils.saveLoginAccount("lisi");
        // The other account has no saved order, so the rebuilt lists follow the server order 1, 9,
        // 2, 3.
        FolderCache.refresh();
        assertEquals(Arrays.asList("1", "9", "2", "3"), FolderCache.folderIdList);
    }

    @Test
    public void aFailedOrRefusedListGivesNoFolders() {
        FolderCache.folderList.clear();
        // A null reply and a refused reply each leave folders and names empty instead of throwing.
        FolderCache.parseFolders(null);
        FolderCache.parseFolders("{\"code\":\"FA_INVALID_SESSION\",\"summary\":\"会话已失效，请重新登录\"}");
        assertTrue(FolderCache.folders.isEmpty());
        assertTrue(FolderCache.folderNameList.isEmpty());
    }
}
