/*
 * Binds EventListModel entries to event cards showing name, country, start date, organizer and
 * poster. A header is inserted above a card whenever its getValidDate label differs from the
 * previous entry's. Tapping a card starts EventDetail with the poster URL, type and code.
 * eventList and filterList start as the same list object, and getFilter hands filterList plus this
 * adapter to a single EventFilter built on first request.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.events.EventDetail;
import smarter.com.kyokushin.activity.events.EventFilter;
import smarter.com.kyokushin.component.model.EventListModel;
import smarter.com.kyokushin.utils.Constant;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{

    public List<EventListModel> eventList;
    /**
     * This is the same reference as eventList at construction. getFilter passes this one to
     * EventFilter, while counting and binding read eventList.
     */
    List<EventListModel> filterList;
    /**
     * Null until getFilter first runs, then reused for every later call.
     */
    EventFilter filter;
    Context context;
    RecyclerView recycleview;

    // define data model for your view
    public EventAdapter(Context mContext , List<EventListModel> items, RecyclerView recycleview) {
        context = mContext;
        this.recycleview = recycleview;
        this.eventList = items;
        this.filterList = items;

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLabel,tvTourName, tvPlace, tvDate, tvOrgBy;
        private CardView card;
        private ImageView imgPoster;
        private LinearLayout llProgress, llHeader;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel =   itemView.findViewById(R.id.id_month_label);
            tvTourName = itemView.findViewById(R.id.id_tournament);
            tvPlace = itemView.findViewById(R.id.id_place);
            tvDate = itemView.findViewById(R.id.id_date);
            tvOrgBy = itemView.findViewById(R.id.id_org_by);
            card = itemView.findViewById(R.id.id_card);
            imgPoster = itemView.findViewById(R.id.id_image);
            llProgress = itemView.findViewById(R.id.progress_one);
            llHeader = itemView.findViewById(R.id.id_month_ll);
            // It starts hidden when the holder is created, and nothing in this adapter shows it
            // again.
            llProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.events_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // assign data here
        final EventListModel item = eventList.get(position);

        final String date = item.getValidDate();

        // show the month header only where the date label changes
        if(position ==0){
            ViewHolder eventsViewHolder = (ViewHolder)holder;
            eventsViewHolder.llHeader.setVisibility(View.VISIBLE);
            eventsViewHolder.tvLabel.setText(item.getValidDate());

        }else {
            // The previous entry's label is dereferenced by equals, so it must not be null.
            String lable = eventList.get(position-1).getValidDate();
            if (lable.equals(date)){
                ((ViewHolder) holder).llHeader.setVisibility(View.GONE);
            }
            else {
                ViewHolder eventsViewHolder = (ViewHolder)holder;
                eventsViewHolder.llHeader.setVisibility(View.VISIBLE);
                eventsViewHolder.tvLabel.setText(item.getValidDate());
            }
        }

        ViewHolder eventsViewHolder = (ViewHolder)holder;
        eventsViewHolder.tvTourName.setText(item.getName());

        eventsViewHolder.tvPlace.setText(item.getCountryName());



        // The target pattern puts the full weekday name in parentheses before a day-month-year
        // date with an abbreviated month name.
        eventsViewHolder.tvDate.setText(Constant.changeFormatDate(item.getDateStart(),new SimpleDateFormat("(EEEE) dd-MMM-yyyy"),1));
        eventsViewHolder.tvOrgBy.setText( item.getOrganizedByMemberFullname());

        final String url = Constant.IMAGE_URL+item.getImageCode();
        // The placeholder shows until the poster arrives; no error image is set.
        Picasso.with(context).load(url)
                .placeholder(R.drawable.placeholder)
                .into(eventsViewHolder.imgPoster);


        // react to clicks on your view
        eventsViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, EventDetail.class);
                // Passes the exact URL loaded into this card, along with the event's type and
                // code.
                i.putExtra("POSTER_URL",url);
                i.putExtra("TYPE",item.getType());
                i.putExtra("CODE",item.getCode());
                context.startActivity(i);

            }
        });

    }


    @Override
    public Filter getFilter() {
        if(filter ==null){
            filter = new EventFilter(filterList,this);
        }
        return filter;
    }
}
