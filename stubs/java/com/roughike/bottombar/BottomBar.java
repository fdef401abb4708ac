// Stand-in for the BottomBar library, written for this project: the tabs come from the XML
// resource named by the bb_tabXmlResource attribute (<tabs><tab id icon title/></tabs>); a tap
// selects a tab or reselects the current one; setting the select listener reports the current tab.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    /**
     * The selected position is not saved in the view's instance state in this stub, unlike the
     * BottomBar library, which restores the selected tab after the view is recreated.
     */
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = context.getResources().getIdentifier("bb_tabXmlResource", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        int xml = values.getResourceId(0, 0);
        values.recycle();
        if (xml != 0) {
            readTabs(context, xml);
        }
    }

    private void readTabs(Context context, int xml) {
        try (XmlResourceParser parser = context.getResources().getXml(xml)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    // Only the id, icon and title attributes are read here; the library's other
                    // tab attributes, such as its active and inactive colors, are ignored.
                    int icon = parser.getAttributeResourceValue(null, "icon", 0);
                    int title = parser.getAttributeResourceValue(null, "title", 0);
                    addTab(new BottomBarTab(context, parser.getAttributeResourceValue(null, "id", View.NO_ID),
                            icon != 0 ? context.getResources().getDrawable(icon) : null,
                            title != 0 ? context.getText(title) : parser.getAttributeValue(null, "title")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("BottomBar: cannot read the tabs XML", e);
        }
    }

    private void addTab(BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.setSelected(position == currentPosition);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void selectTabAtPosition(int position) {
        if (position == currentPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tabs.get(position).getId());
            }
            return;
        }
        tabs.get(currentPosition).setSelected(false);
        currentPosition = position;
        tabs.get(position).setSelected(true);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
