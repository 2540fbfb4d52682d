/*
 * Stand-in for MaterialCalendarView (the 2.x ThreeTen API plus the members of the fork the app
 * used; the library isn't served here): one month of days in a 7-column grid. A tap selects a day
 * and tells the listener; selectRange marks the days of a range (every day, every n-th day, or on
 * given weekdays); decorators colour days and draw dots and drawables under them.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaterialCalendarView extends View {
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Set<CalendarDay> range = new HashSet<>();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDateSelectedListener listener;
    private CalendarDay selected;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private int tileWidth;
    private int tileHeight;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tileWidth = tileHeight = dp(44);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(dp(14));
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setTileHeightDp(int dp) {
        tileHeight = dp(dp);
        requestLayout();
    }

    public void setTileWidthDp(int dp) {
        tileWidth = dp(dp);
        requestLayout();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidate();
    }

    public void removeDecorator(DayViewDecorator decorator) {
        decorators.remove(decorator);
        invalidate();
    }

    public void invalidateDecorators() {
        invalidate();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setSelectedDate(LocalDate date) {
        selected = CalendarDay.from(date);
        if (date != null) month = date.withDayOfMonth(1);
        invalidate();
    }

    public void selectRange(CalendarDay start, CalendarDay end) {
        selectRange(start, end, 1);
    }

    /** Every interval-th day from start to end; an interval of 0 or 1 marks every day. */
    public void selectRange(CalendarDay start, CalendarDay end, long interval) {
        selectRange(start, end, interval, null);
    }

    /** The days from start to end on the given weekdays (all weekdays when null), every interval-th day. */
    public void selectRange(CalendarDay start, CalendarDay end, long interval, DayOfWeek[] daysOfWeek) {
        range.clear();
        if (start != null) {
            LocalDate from = start.getDate();
            LocalDate to = end == null ? from : end.getDate();
            if (to.isBefore(from)) {
                LocalDate t = from;
                from = to;
                to = t;
            }
            long step = Math.max(1, interval);
            List<DayOfWeek> days = daysOfWeek == null ? null : Arrays.asList(daysOfWeek);
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                boolean onStep = ChronoUnit.DAYS.between(from, d) % step == 0;
                if (onStep && (days == null || days.contains(d.getDayOfWeek()))) range.add(CalendarDay.from(d));
            }
            month = from.withDayOfMonth(1);
        }
        invalidate();
    }

    /** The days shown, as weeks from Monday; days outside the month are null. */
    private List<LocalDate> grid() {
        List<LocalDate> cells = new ArrayList<>();
        // Weeks always begin on Monday here, whereas the library takes the first day of the week
        // from the locale unless it is set.
        for (int i = 1; i < month.getDayOfWeek().getValue(); i++) cells.add(null);
        for (int d = 1; d <= month.lengthOfMonth(); d++) cells.add(month.withDayOfMonth(d));
        return cells;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (grid().size() + 6) / 7 + 1;
        setMeasuredDimension(resolveSize(tileWidth * 7, widthMeasureSpec), resolveSize(tileHeight * rows, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / 7;
        text.setColor(Color.DKGRAY);
        // The title is the month enum's name and the year, such as MARCH 2024, with no arrows; the
        // library formats it for the locale and shows arrows to change month.
        canvas.drawText(month.getMonth() + " " + month.getYear(), getWidth() / 2f, tileHeight * 0.6f, text);
        List<LocalDate> cells = grid();
        for (int i = 0; i < cells.size(); i++) {
            LocalDate date = cells.get(i);
            if (date == null) continue;
            CalendarDay day = CalendarDay.from(date);
            DayViewFacade facade = new DayViewFacade();
            // Decorators run again on every draw here, so a changed decorator shows at once; the
            // library applies them when added or on invalidateDecorators.
            for (DayViewDecorator d : decorators) if (d.shouldDecorate(day)) d.decorate(facade);
            float cx = (i % 7) * cellWidth + cellWidth / 2f;
            // Days start in the row right under the title; the library puts a row of weekday
            // labels there.
            float top = (i / 7 + 1) * tileHeight;
            boolean isSelected = day.equals(selected) || range.contains(day);
            if (isSelected) {
                // A fixed colour, where the library uses the theme's accent colour unless
                // setSelectionColor changes it.
                fill.setColor(Color.rgb(0x2E, 0x6B, 0x8E));
                canvas.drawCircle(cx, top + tileHeight / 2f, Math.min(cellWidth, tileHeight) / 2.4f, fill);
            }
            text.setColor(isSelected ? Color.WHITE : facade.textColor != null ? facade.textColor : Color.BLACK);
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, top + tileHeight / 2f + text.getTextSize() / 3f, text);
            for (Object span : facade.spans) {
                if (!(span instanceof DotSpan)) continue;
                fill.setColor(((DotSpan) span).color);
                canvas.drawCircle(cx, top + tileHeight * 0.85f, ((DotSpan) span).radius, fill);
            }
            Drawable under = isSelected && facade.bottomDrawableSelected != null ? facade.bottomDrawableSelected : facade.bottomDrawable;
            if (under != null) {
                int size = dp(6);
                int left = (int) cx - size / 2, y = (int) (top + tileHeight * 0.9f);
                under.setBounds(left, y, left + size, y + size);
                under.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / tileHeight) - 1;
        List<LocalDate> cells = grid();
        int index = row * 7 + column;
        if (row < 0 || index >= cells.size() || cells.get(index) == null) return true;
        selected = CalendarDay.from(cells.get(index));
        invalidate();
        if (listener != null) listener.onDateSelected(this, selected, true);
        return true;
    }
}
