/*
 * TextView that loads a Roboto typeface from the app's assets, picked by an integer attribute in
 * the CustomFontTextView styleable; the one-argument constructor skips this and keeps the default
 * typeface.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zendalor.inrange.R;

public class FontTextView extends AppCompatTextView {

    private String customFont;

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context, attrs);
    }

    private void style(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);

        // Index 0 is the first attribute of the styleable; a missing attribute reads as 0, and any
        // value other than 2, 3 or 4, including 1, falls through to Roboto_Regular.
        int style = typedArray.getInteger(0, 0);

        int fontNameId;
        switch (style) {
            case 2:
                fontNameId = R.string.Roboto_Light;
                break;
            case 3:
                fontNameId = R.string.Roboto_Thin;
                break;
            case 4:
                fontNameId = R.string.Roboto_Bold;
                break;
            case 0:
            default:
                fontNameId = R.string.Roboto_Regular;
        }
        customFont = getResources().getString(fontNameId);
        // The string resource is the file stem: a name X loads fonts/X.ttf from assets, so that
        // file must exist there.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont + ".ttf");
        setTypeface(typeface);
        // Recycled only after the last read, since the TypedArray cannot be used afterwards.
        typedArray.recycle();
    }
}
