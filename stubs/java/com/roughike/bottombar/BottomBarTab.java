// Stand-in for the BottomBar library's tab, written for this project: an icon over a title.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    BottomBarTab(Context context, int id, Drawable iconDrawable, CharSequence titleText) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageDrawable(iconDrawable);
        title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(12);
        int iconSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(iconSize, iconSize));
        addView(title);
        setSelected(false);
    }

    /**
     * Selecting a tab only changes its alpha in this stub, while the library also animates the
     * change and applies active and inactive colors.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        float alpha = selected ? 1f : 0.6f;
        icon.setAlpha(alpha);
        title.setAlpha(alpha);
    }
}
