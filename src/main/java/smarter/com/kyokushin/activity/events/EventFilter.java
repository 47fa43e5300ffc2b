package smarter.com.kyokushin.activity.events;

import java.util.List;

import smarter.com.kyokushin.adapter.EventAdapter;
import smarter.com.kyokushin.component.model.EventListModel;
import smarter.com.kyokushin.utils.TextFilter;

/**
 * Keeps the events whose name contains the typed text, ignoring case. Empty text keeps all.
 */
public class EventFilter extends TextFilter<EventListModel> {
    EventAdapter adapter;

    public EventFilter(List<EventListModel> filterList, EventAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    protected String textOf(EventListModel event) {
        return event.getName();
    }

    @Override
    protected void show(List<EventListModel> events) {
        adapter.eventList = events;
        adapter.notifyDataSetChanged();
    }
}
