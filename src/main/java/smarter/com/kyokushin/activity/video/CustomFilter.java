/*
 * Links the shared text filter to VideoRvAdapter: TextFilter picks matching videos using the text
 * from textOf, and show hands the result to the adapter.
 */
package smarter.com.kyokushin.activity.video;

import java.util.List;

import smarter.com.kyokushin.adapter.VideoRvAdapter;
import smarter.com.kyokushin.component.model.VideoListModelz;
import smarter.com.kyokushin.utils.TextFilter;

/**
 * Keeps the videos whose title contains the typed text, ignoring case. Empty text keeps all.
 */
public class CustomFilter extends TextFilter<VideoListModelz> {
    VideoRvAdapter adapter;

    public CustomFilter(List<VideoListModelz> filterList, VideoRvAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    protected String textOf(VideoListModelz video) {
        return video.getTitle();
    }

    @Override
    protected void show(List<VideoListModelz> videos) {
        // The adapter's list reference is replaced, not copied into, and the notify call makes
        // every visible row rebind.
        adapter.videoList = videos;
        adapter.notifyDataSetChanged();
    }
}
