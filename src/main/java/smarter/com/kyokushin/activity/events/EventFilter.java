package smarter.com.kyokushin.activity.events;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import smarter.com.kyokushin.adapter.EventAdapter;
import smarter.com.kyokushin.component.model.EventListModel;

/**
 * Keeps the events whose name contains the typed text, ignoring case. Empty text keeps all.
 */
public class EventFilter extends Filter {
    EventAdapter adapter;
    List<EventListModel> filterList;

    public EventFilter(List<EventListModel> filterList, EventAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        List<EventListModel> filtered = new ArrayList<>();
        for (EventListModel event : filterList) {
            if (text.isEmpty() || (event.getName() != null && event.getName().toLowerCase().contains(text))) {
                filtered.add(event);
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
        adapter.eventList = (List<EventListModel>) results.values;
        adapter.notifyDataSetChanged();
    }
}
