package smarter.com.kyokushin.activity.video;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import smarter.com.kyokushin.adapter.VideoRvAdapter;
import smarter.com.kyokushin.component.model.VideoListModelz;

/**
 * Keeps the videos whose title contains the typed text, ignoring case. Empty text keeps all.
 */
public class CustomFilter extends Filter {
    VideoRvAdapter adapter;
    List<VideoListModelz> filterList;

    public CustomFilter(List<VideoListModelz> filterList, VideoRvAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        List<VideoListModelz> filtered = new ArrayList<>();
        for (VideoListModelz video : filterList) {
            if (text.isEmpty() || (video.getTitle() != null && video.getTitle().toLowerCase().contains(text))) {
                filtered.add(video);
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
        adapter.videoList = (List<VideoListModelz>) results.values;
        adapter.notifyDataSetChanged();
    }
}
