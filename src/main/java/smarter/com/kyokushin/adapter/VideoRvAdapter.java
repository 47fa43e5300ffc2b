/*
 * Shows videos as cards with a title and a YouTube thumbnail, and opens VideoView with the item's
 * video id when a card is tapped. Binding and the item count read videoList. filterList starts as
 * the same list reference and is handed to a CustomFilter that getFilter creates once and then
 * reuses. Thumbnails load through Picasso, and the row's progress layout is hidden only after a
 * successful load.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.video.CustomFilter;
import smarter.com.kyokushin.activity.video.VideoList;
import smarter.com.kyokushin.activity.video.VideoView;
import smarter.com.kyokushin.component.model.VideoListModelz;

public class VideoRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Read by onBindViewHolder and getItemCount; at construction it is the same object as
     * filterList.
     */
    public List<VideoListModelz> videoList;
    RecyclerView recycleview;
    Context context;
    CustomFilter filter;
    /**
     * Given to the filter; because both fields point at one list after construction, changes made
     * through either reference show in both until one field is reassigned.
     */
    List<VideoListModelz> filterList;

    public VideoRvAdapter(VideoList context, List<VideoListModelz> videoList, RecyclerView recycleview) {

        this.context = context;
        this.recycleview = recycleview;
        this.videoList = videoList;
        this.filterList = videoList;

        Log.e("popopop", videoList + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        try {

            // Holders come from onCreateViewHolder as this class's ViewHolder, so this check only
            // guards the casts below.
            if (viewHolder instanceof ViewHolder) {
                final VideoListModelz videoitem = videoList.get(position);
                ((ViewHolder) viewHolder).tvTitle.setText(videoitem.getTitle());

                // The video id is inserted between the fixed thumbnail prefix and the
                // mqdefault.jpg file name.
                String strThumbnail = "https://i.ytimg.com/vi/" + videoitem.getVideoId() + "/mqdefault.jpg";

                // On failure Picasso puts no_image into the view, and onError does nothing, so the
                // progress layout keeps whatever visibility it had.
                Picasso.with(context)
                        .load(strThumbnail)
                        .error(R.drawable.no_image)
                        .into(((ViewHolder) viewHolder).imgview, new Callback() {
                            @Override
                            public void onSuccess() {
                                ((ViewHolder) viewHolder).llProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });

                ((ViewHolder) viewHolder).llCard.setOnClickListener(new View.OnClickListener() {
                    // The listener captures this bind's item, so a recycled card opens the video
                    // it currently shows.
                    public void onClick(View vw) {
                        context.startActivity(new Intent(context, VideoView.class)
                                .putExtra("videoId", videoitem.getVideoId()));

                    }
                });
            }
        } catch (NullPointerException nullPointerException) {
            // Any exception while binding is printed and swallowed, leaving the row with whatever
            // had been set before it was thrown.
            nullPointerException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public Filter getFilter() {
        // Built lazily on first request and reused afterwards, so it keeps the filterList
        // reference held at that moment.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvDuration, tvWatch;
        private ImageView imgview;
        private CardView card;
        private LinearLayout llProgress, llCard;

        public ViewHolder(View view) {
            super(view);
            llCard = (LinearLayout) view.findViewById(R.id.id_item_ll);
            tvTitle = (TextView) view.findViewById(R.id.id_name);
            tvDuration = (TextView) itemView.findViewById(R.id.id_duration);
            tvWatch = (TextView) itemView.findViewById(R.id.id_watch);
            imgview = (ImageView) itemView.findViewById(R.id.id_image);
            llProgress = (LinearLayout) itemView.findViewById(R.id.progress_one);
            // The duration label is hidden on each new holder, and binding never shows it again.
            tvDuration.setVisibility(View.GONE);
        }
    }
}
