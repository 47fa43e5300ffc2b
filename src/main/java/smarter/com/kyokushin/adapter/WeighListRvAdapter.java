/*
 * Lists weigh-in entries with the competitor's full name, recorded weight and a line of division,
 * skill level and sub-category. Each row also has a circular profile photo that Picasso loads from
 * Constant.IMAGE_URL joined with the image code. Binding and the count read weightList; filterList
 * starts as the same list and is passed to a WeighFilter that getFilter builds once. Rows reuse
 * the attendance_item layout, so views are found by that layout's ids rather than by weigh-in
 * names.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.tournament.WeighFilter;
import smarter.com.kyokushin.activity.tournament.WeighInList;
import smarter.com.kyokushin.component.model.WeighInListModel;
import smarter.com.kyokushin.utils.Constant;

public class WeighListRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public List<WeighInListModel> weightList;
    RecyclerView recycleview;
    Context context;
    WeighFilter filter;
    List<WeighInListModel> filterList;
    String from;

    public WeighListRvAdapter(WeighInList context, List<WeighInListModel> weightList, RecyclerView recycleview, String from) {

        this.context = context;
        this.recycleview = recycleview;
        this.weightList = weightList;
        this.filterList = weightList;
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final WeighInListModel weightItem = weightList.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.tvName.setText(weightItem.getGivenName() + " " + weightItem.getFamilyName());
        // A weight of exactly "0" means none recorded and shows "--"; any other string, such as
        // "63.5", is shown as is, and getWeight must not return null.
        if (weightItem.getWeight().contentEquals("0")) {
            holder.tvWeight.setText("--");
        } else {
            holder.tvWeight.setText(weightItem.getWeight());
        }
        // For example division "Men", skill "Advanced" and sub-category "-70kg" give "Men,
        // Advanced, -70kg".
        holder.tvRank.setText(weightItem.getDivision() + ", " + weightItem.getSkillLevel() + ", " + weightItem.getSubCategory());
        String imageUrl = Constant.IMAGE_URL + weightItem.getImageCode();
        // The progress bar is hidden on both success and error, so it goes away once loading ends
        // either way, and on error the avatar drawable is shown instead.
        Picasso.with(context)
                .load(imageUrl)
                .error(R.drawable.avatar)
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return weightList.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new WeighFilter(filterList, this);
        }
        return filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvRank, tvWeight;
        private CircleImageView imageView;
        private LinearLayout card;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.profilePic);
            tvName = (TextView) view.findViewById(R.id.id_name);
            // The layout's location view holds the rank line and its rank view holds the weight.
            tvRank = (TextView) itemView.findViewById(R.id.id_location);
            tvWeight = (TextView) itemView.findViewById(R.id.id_rank);
            card = (LinearLayout) view.findViewById(R.id.id_item);
            progressBar = view.findViewById(R.id.progress);
            // getDimension returns pixels, so the unit is set to px so the size is not scaled a
            // second time.
            tvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.tooltitlesize));
        }
    }
}
