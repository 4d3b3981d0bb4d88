package com.ar.alrevo;

import android.view.View;

import com.ar.quaroro.sprite.CapturableSpriteRequest;

/**
 * Test button 1 (hidden test panel): queries a common sprite (type 0).
 */
class TestButton1Listener implements View.OnClickListener {
    final ArMainActivity activity;

    TestButton1Listener(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.queryOneSprite(CapturableSpriteRequest.SPRITE_TYPE_COMMON);
    }
}
