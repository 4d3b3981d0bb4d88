package com.ar.alrevo;

import android.view.View;

import com.ar.quaroro.sprite.CapturableSpriteRequest;

/**
 * Test button 2 (hidden test panel): queries a time-limited sprite (type 1).
 */
class TestButton2Listener implements View.OnClickListener {
    final ArMainActivity activity;

    TestButton2Listener(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.queryOneSprite(CapturableSpriteRequest.SPRITE_TYPE_TIME);
    }
}
