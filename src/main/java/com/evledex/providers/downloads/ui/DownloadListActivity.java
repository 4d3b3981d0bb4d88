/*
 * Lists the names of the files in Downloader.saveDir, sorted. A tap sends a view intent for the
 * chosen file through a FileProvider content URI, with a MIME type guessed from the file's
 * extension. The names list both feeds the adapter and maps a tapped position back to a file.
 */
package com.evledex.providers.downloads.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.app.net.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mail139.launcher.R;

/**
 * 下载管理: the files the mail screen downloaded (Downloader.saveDir), by name; a tap opens one with
 * an app that shows its type.
 */
public class DownloadListActivity extends Activity {
    private final List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // list() returns null when the folder is missing or unreadable, which leaves the list
        // empty and shows text_empty. The sort uses String order, so "B.pdf" comes before "a.pdf".
        String[] files = new File(Downloader.saveDir).list();
        if (files != null) {
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }
        ListView list = (ListView) findViewById(R.id.list_download);
        list.setEmptyView(findViewById(R.id.text_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(new File(Downloader.saveDir, names.get(position)));
            }
        });
    }

    private void open(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                type != null ? type : "*/*");
        // Lets the receiving app read the content URI; without this flag, the other app cannot
        // open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.download_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
