/* Stand-in for MaterialCalendarView's DotSpan: a dot under the day's number. */
package com.prolificinteractive.materialcalendarview.spans;

public class DotSpan {
    public final float radius;
    public final int color;

    public DotSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }
}
