// Stand-in for the MonthYearPicker library's dialog fragment, written for this project.
package com.github.dewinjm.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MonthYearPickerDialogFragment extends DialogFragment {
    private static final String MONTH = "month", YEAR = "year", MIN_DATE = "minDate", MAX_DATE = "maxDate";
    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    public static MonthYearPickerDialogFragment getInstance(int month, int year, long minDate, long maxDate) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(MONTH, month);
        args.putInt(YEAR, year);
        args.putLong(MIN_DATE, minDate);
        args.putLong(MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new MonthYearPickerDialog(getActivity(), args.getInt(MONTH), args.getInt(YEAR),
                args.getLong(MIN_DATE), args.getLong(MAX_DATE), new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(year, monthOfYear);
                }
            }
        });
    }
}
