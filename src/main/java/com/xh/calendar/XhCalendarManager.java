package com.xh.calendar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;

import org.joda.time.LocalDate;

/**
 * The home page's week calendar: a row of "<", the seven days of the selected date's week and ">"
 * put into the given container. Tapping a day selects it; the arrows move a week. A selection is
 * reported with onDateChanged, and a change of month with onMonthChanged("yyyy年MM月").
 */
public class XhCalendarManager {
    private static XhCalendarManager instance;
    private final OnCalendarChangedHelper helper = new OnCalendarChangedHelper();
    private LinearLayout weekRow;
    private LocalDate selected;
    private String lastMonth;

    public static synchronized XhCalendarManager getInstance() {
        if (instance == null) {
            instance = new XhCalendarManager();
        }
        return instance;
    }

    public void init(BaseActivity activity, View container) {
        selected = null;
        lastMonth = null;
        weekRow = new LinearLayout(activity);
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
            ((ViewGroup) container).addView(weekRow, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The first date arrives once the listeners of the host have been registered.
        weekRow.post(() -> jumpDate(new LocalDate()));
    }

    public void addCalendarChangedListener(OnCalendarChangedHelper.OnCalendarChangedListener l) {
        helper.add(l);
    }

    public void removeCalendarChangedListener(OnCalendarChangedHelper.OnCalendarChangedListener l) {
        helper.remove(l);
    }

    public LocalDate getSelectedDate() {
        return selected;
    }

    /** Selects the date; listeners hear of it only when it differs from the current one. */
    public void jumpDate(LocalDate date) {
        if (date == null || date.equals(selected)) {
            return;
        }
        selected = date;
        drawWeek();
        String month = date.toString("yyyy年MM月");
        if (!month.equals(lastMonth)) {
            lastMonth = month;
            helper.doMonthChanged(month);
        }
        helper.doDateChanged(date);
    }

    private void drawWeek() {
        if (weekRow == null) {
            return;
        }
        weekRow.removeAllViews();
        weekRow.addView(cell("<", v -> jumpDate(selected.minusWeeks(1)), false));
        LocalDate monday = selected.withDayOfWeek(1);
        for (int i = 0; i < 7; i++) {
            final LocalDate day = monday.plusDays(i);
            weekRow.addView(cell(String.valueOf(day.getDayOfMonth()), v -> jumpDate(day), day.equals(selected)));
        }
        weekRow.addView(cell(">", v -> jumpDate(selected.plusWeeks(1)), false));
    }

    private TextView cell(String text, View.OnClickListener l, boolean checked) {
        TextView tv = new TextView(weekRow.getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setSelected(checked);
        tv.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
        tv.setBackgroundColor(checked ? Color.parseColor("#22A565") : Color.TRANSPARENT);
        tv.setOnClickListener(l);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }
}
