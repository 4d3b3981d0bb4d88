/*
 * Click handler that hides the view captured at construction, not necessarily the clicked one, by
 * setting it GONE; the view stays attached to the window.
 */
package com.ar.valvatec;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SpiritGuide spiritGuide;
    final View view;

    DismissClickListener(SpiritGuide spiritGuide, View view) {
        this.spiritGuide = spiritGuide;
        this.view = view;
    }

    @Override
    public void onClick(View view1) {
        view.setVisibility(View.GONE);
    }
}
