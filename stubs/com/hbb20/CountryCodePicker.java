// Stand-in for a country calling-code picker view: a spinner over a short fixed list of countries
// (Philippines +63 first, the default).
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class CountryCodePicker extends Spinner {
    /**
     * This stub offers only these five countries, where the library lists every country.
     */
    private static final String[] NAMES = {"Philippines", "Japan", "United States", "Australia", "India"};
    private static final String[] CODES = {"63", "81", "1", "61", "91"};

    private OnCountryChangeListener listener;
    private int picked;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] items = new String[NAMES.length];
        for (int i = 0; i < items.length; i++) items[i] = NAMES[i] + " +" + CODES[i];
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items));
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first layout; only a change of country counts.
                if (position == picked) return;
                picked = position;
                if (listener != null) listener.onCountrySelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public String getSelectedCountryCode() {
        return CODES[getSelectedItemPosition()];
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }
}
