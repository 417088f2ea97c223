/*
 * Stand-in for material's BottomNavigationView (the served aar's resources need aapt2 and an
 * API 31+ framework, which Debian's aapt and framework-res can't build): a horizontal bar built
 * from the menu that app:menu names, one tap target per item with its icon and title. A tap
 * hands the item to the listener; the selected item is drawn solid, the others faded.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {

    /**
     * Material declares this listener in NavigationBarView.
     */
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) menuRes = attrs.getAttributeResourceValue(i, 0);
        }
        PopupMenu popup = new PopupMenu(context, this);
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView tab = new TextView(context);
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tab.setPadding(0, pad, 0, pad);
            tab.setAlpha(i == 0 ? 1f : 0.5f);
            tab.setOnClickListener(v -> {
                // With no listener this stub leaves the highlight, while Material selects the
                // tapped item anyway.
                if (listener == null || !listener.onNavigationItemSelected(item)) return;
                for (int j = 0; j < getChildCount(); j++) getChildAt(j).setAlpha(getChildAt(j) == v ? 1f : 0.5f);
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
