package com.ar.alrevo;

import android.view.View;

import com.ar.quaroro.sprite.CapturableSpriteRequest;

/**
 * Test button 3 (hidden test panel): queries an LBS sprite (type 2).
 */
class TestButton3Listener implements View.OnClickListener {
    final ArMainActivity activity;

    TestButton3Listener(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.queryOneSprite(CapturableSpriteRequest.SPRITE_TYPE_BYLBS);
    }
}
