/*
 * Finds nearby sprites in three steps. It makes sure fine location is granted, takes the last
 * known GPS or network fix, then asks the game service for sprites around that fix, sending the
 * user's sid and the RMKEY cookie. Results fill a list whose rows line up by index with the
 * sprites field. A tap starts ArMainActivity in LBS mode with the sprite, its place and the stored
 * position.
 */
package com.example.smile.baidulbs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.maillauncher.utils.CheckPermission;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;
import com.app.net.VolleyManager;
import com.app.net.bean.SpriteListResponse;
import com.app.net.bean.SpriteListResponse.SpriteInfo;
import com.ar.alrevo.ArMainActivity;
import com.ar.mivetra.AppLog;

import java.util.List;

import mail139.launcher.R;

/**
 * Lists the sprites the game service has placed near the device's last known location; a tap opens
 * AR capture in LBS mode on that sprite.
 */
public class LBSActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "LBSActivity";
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    private TextView statusView;
    private ArrayAdapter<String> adapter;
    private List<SpriteInfo> sprites;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs);
        statusView = (TextView) findViewById(R.id.lbs_status);
        ListView listView = (ListView) findViewById(R.id.lbs_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Without the permission, locate runs only once the permission dialog answers.
        if (CheckPermission.isLackPermission(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            locate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results are not read; locate checks the permission again itself and
        // shows a hint if it was denied.
        locate();
    }

    private void locate() {
        if (CheckPermission.isLackPermission(this, PERMISSIONS)) {
            statusView.setText("请允许定位权限，才能查找附近的邮差");
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only cached fixes are used and no new one is requested, so a fix may be old. GPS wins
        // when both providers have one, and location stays null when neither does.
        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            statusView.setText("无法获取当前位置，请打开定位后重试");
            return;
        }
        statusView.setText("正在查找附近的邮差…");
        queryNearby();
    }

    private void queryNearby() {
        // Latitude and longitude are appended as Java double text, so 39.9 and 116.4 give
        // "&latitude=39.9&longitude=116.4".
        String url = ApiConfig.apiBaseUrl + "queryNearbySprites.do?access_token=YOUR_API_TOKEN&sid=" + ApiConfig.getSid()
                + "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
        ApiRequest<SpriteListResponse> request = new ApiRequest<SpriteListResponse>(this, url, SpriteListResponse.class,
                new Response.Listener<SpriteListResponse>() {
                    @Override
                    public void onResponse(SpriteListResponse response) {
                        showSprites(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.info(TAG, "net err:" + error);
                        statusView.setText("网络错误，请稍后重试");
                    }
                });
        request.addHead("Cookie", "RMKEY=" + ApiConfig.getRmKey());
        VolleyManager.getInstance().getRequestQueue(getApplication()).add(request);
    }

    private void showSprites(SpriteListResponse response) {
        if (!response.isSuccess()) {
            statusView.setText(response.getMsg());
            return;
        }
        sprites = response.getResult();
        // Rows are rebuilt in the order of sprites, so row i names sprites.get(i), which
        // onItemClick relies on. A failed answer leaves the previous list in place and shows the
        // answer's message.
        adapter.clear();
        for (SpriteInfo sprite : sprites) {
            adapter.add(sprite.getSpriteName() + " · " + sprite.getPoiName());
        }
        statusView.setText(sprites.isEmpty() ? "附近暂时没有邮差" : "附近的邮差，点击去捕捉");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after showSprites has set sprites, and locate set location before the
        // query, so both are filled when a row is tapped.
        SpriteInfo sprite = sprites.get(position);
        Intent intent = new Intent(this, ArMainActivity.class);
        intent.putExtra(ArMainActivity.EXTRA_FROM_KEY, ArMainActivity.FROM_LBS);
        // The sprite id, place id and position go under plain string keys, with the coordinates
        // sent as text, so 39.9 becomes "39.9".
        intent.putExtra("key_sprite", sprite.getSpriteId());
        // The capture request sends these as the user's own position.
        intent.putExtra("key_lati", String.valueOf(location.getLatitude()));
        intent.putExtra("key_longti", String.valueOf(location.getLongitude()));
        intent.putExtra("key_poiid", sprite.getPoiId());
        startActivity(intent);
    }
}
