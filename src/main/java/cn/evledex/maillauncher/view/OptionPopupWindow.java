package cn.evledex.maillauncher.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.List;

import mail139.launcher.R;

/**
 * A sheet of actions: one item shows as the button btn, two as btn1 and btn2, and btn_cancel is
 * always there. Every button goes to the given listener, which tells them apart by id.
 */
public class OptionPopupWindow extends PopupWindow {

	public OptionPopupWindow(Context context, List<String> items, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.view_option_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		Button single = (Button) view.findViewById(R.id.btn);
		Button first = (Button) view.findViewById(R.id.btn1);
		Button second = (Button) view.findViewById(R.id.btn2);
		if (items.size() == 1) {
			single.setText(items.get(0));
			first.setVisibility(View.GONE);
			second.setVisibility(View.GONE);
		} else {
			first.setText(items.get(0));
			second.setText(items.get(1));
			single.setVisibility(View.GONE);
		}
		single.setOnClickListener(listener);
		first.setOnClickListener(listener);
		second.setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		// A background lets a touch outside the sheet or back close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
