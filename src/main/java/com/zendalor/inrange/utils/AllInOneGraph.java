package com.zendalor.inrange.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AllInOneGraph extends View {

    public AllInOneGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
