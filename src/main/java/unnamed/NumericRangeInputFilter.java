/*
 * Rebuilds the text an edit would produce and parses it as an integer. Returning null lets the
 * edit through; returning an empty string keeps the old text.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose result is not a whole number from min to max; an empty result is
 * allowed, so the text can be cleared and typed again.
 */
public class NumericRangeInputFilter implements InputFilter {
    private final int min;
    private final int max;

    public NumericRangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text after the edit is dest up to dstart, then the new characters, then dest from
        // dend: typing "3" at the end of "12" gives "123".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            // Digits beyond the int range throw here and are refused.
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        return "";
    }
}
