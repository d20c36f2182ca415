package com.jalravio.utils.views.date;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalravio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date typed as its eight digits, day, month and year (ddMMyyyy). The date counts only once all
 * eight digits form a real date.
 */
public class LazyDatePicker extends AppCompatEditText {

    private static final String DATE_FORMAT = "ddMMyyyy";

    public LazyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DATE_FORMAT.length())});
        setHint(R.string.into_lazy_date_picker_hint);
    }

    /**
     * The date, or null while the digits are incomplete or form no real date.
     */
    public Date getDate() {
        String digits = getText() == null ? "" : getText().toString();
        if (digits.length() != DATE_FORMAT.length()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date's digits in ddMMyyyy form, or null while there is no date.
     */
    public String getStringDate() {
        Date date = getDate();
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Shows the date given in ddMMyyyy form.
     */
    public void setStringDate(String date) {
        setText(date);
    }
}
