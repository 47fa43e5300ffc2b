package smarter.com.kyokushin.activity.tournament;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import smarter.com.kyokushin.adapter.WeighListRvAdapter;
import smarter.com.kyokushin.component.model.WeighInListModel;

/**
 * Keeps the fighters whose shown name (given name, space, family name) contains the typed text,
 * ignoring case. Empty text keeps all.
 */
public class WeighFilter extends Filter {
    WeighListRvAdapter adapter;
    List<WeighInListModel> filterList;

    public WeighFilter(List<WeighInListModel> filterList, WeighListRvAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        List<WeighInListModel> filtered = new ArrayList<>();
        for (WeighInListModel fighter : filterList) {
            String name = fighter.getGivenName() + " " + fighter.getFamilyName();
            if (name.toLowerCase().contains(text)) {
                filtered.add(fighter);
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
        adapter.weightList = (List<WeighInListModel>) results.values;
        adapter.notifyDataSetChanged();
    }
}
