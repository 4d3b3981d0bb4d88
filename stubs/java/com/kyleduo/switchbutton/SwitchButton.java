package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * Small working replacement for the SwitchButton UI library (no registry serves it): a button that
 * toggles on tap, shows 开 on green or 关 on grey, and tells its OnCheckedChangeListener2 of every
 * change. There is no animation, so setCheckedImmediately is setChecked.
 */
public class SwitchButton extends CompoundButton {

    public interface OnCheckedChangeListener2 {
        void onCheckedChanged(boolean checked);
    }

    private OnCheckedChangeListener2 listener2;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_checked}, new ColorDrawable(Color.rgb(0x4C, 0xAF, 0x50)));
        background.addState(new int[0], new ColorDrawable(Color.rgb(0xBD, 0xBD, 0xBD)));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (48 * getResources().getDisplayMetrics().density));
        setClickable(true);
        setText(isChecked() ? "开" : "关");
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        setText(checked ? "开" : "关");
        if (changed && listener2 != null) {
            listener2.onCheckedChanged(checked);
        }
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    public void setOnCheckedChangeListener2(OnCheckedChangeListener2 listener) {
        listener2 = listener;
    }
}
