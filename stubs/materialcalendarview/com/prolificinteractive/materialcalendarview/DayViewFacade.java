/* Stand-in for MaterialCalendarView's DayViewFacade, with the bottom drawable and text colour of the fork the app used. */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    final List<Object> spans = new ArrayList<>();
    Integer textColor;
    Drawable bottomDrawable;
    Drawable bottomDrawableSelected;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** A drawable under the day, another for when the day is selected. */
    public void setBottomDrawable(Drawable drawable, Drawable selected, int color) {
        bottomDrawable = drawable;
        bottomDrawableSelected = selected;
    }
}
