package smarter.com.kyokushin.utils;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items whose text (textOf) contains the typed text, ignoring case. Empty text keeps
 * all, including items with no text.
 */
public abstract class TextFilter<T> extends Filter {
    private final List<T> filterList;

    protected TextFilter(List<T> filterList) {
        this.filterList = filterList;
    }

    /** The text searched in an item; null matches only empty text. */
    protected abstract String textOf(T item);

    /** Shows the items kept. */
    protected abstract void show(List<T> items);

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        List<T> filtered = new ArrayList<>();
        for (T item : filterList) {
            String itemText = textOf(item);
            if (text.isEmpty() || (itemText != null && itemText.toLowerCase().contains(text))) {
                filtered.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.count = filtered.size();
        results.values = filtered;
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        show((List<T>) results.values);
    }
}
