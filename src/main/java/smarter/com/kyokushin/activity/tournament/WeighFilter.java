package smarter.com.kyokushin.activity.tournament;

import java.util.List;

import smarter.com.kyokushin.adapter.WeighListRvAdapter;
import smarter.com.kyokushin.component.model.WeighInListModel;
import smarter.com.kyokushin.utils.TextFilter;

/**
 * Keeps the fighters whose shown name (given name, space, family name) contains the typed text,
 * ignoring case. Empty text keeps all.
 */
public class WeighFilter extends TextFilter<WeighInListModel> {
    WeighListRvAdapter adapter;

    public WeighFilter(List<WeighInListModel> filterList, WeighListRvAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    protected String textOf(WeighInListModel fighter) {
        return fighter.getGivenName() + " " + fighter.getFamilyName();
    }

    @Override
    protected void show(List<WeighInListModel> fighters) {
        adapter.weightList = fighters;
        adapter.notifyDataSetChanged();
    }
}
