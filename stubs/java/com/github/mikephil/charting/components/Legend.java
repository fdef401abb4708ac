// Stand-in for MPAndroidChart, written for this project: the legend's look and place.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE, CIRCLE, EMPTY }

    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT }

    private final LegendForm mForm = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private boolean mDrawInside = false;
    private final float mFormSize = Utils.convertDpToPixel(8f);
    private final float mXEntrySpace = Utils.convertDpToPixel(6f);
    private final float mFormToTextSpace = Utils.convertDpToPixel(5f);
    private float mYEntrySpace = 0f;

    public Legend() {
        mYOffset = Utils.convertDpToPixel(3f);
    }

    /**
     * The form of a data set that names none.
     */
    public LegendForm getForm() {
        return mForm;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    /**
     * Inside: over the bottom of the content instead of below it.
     */
    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /**
     * Space in dp between two rows of entries.
     */
    public void setYEntrySpace(float space) {
        mYEntrySpace = Utils.convertDpToPixel(space);
    }
}
