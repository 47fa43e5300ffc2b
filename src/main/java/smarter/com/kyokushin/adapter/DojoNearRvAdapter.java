/*
 * Shows at most one dojo card from a list of DojoListModel entries, filling in name, instructor
 * and address, and opens DojoDetail with that dojo's code when the card is tapped. The list is
 * held by reference, so changes made to it elsewhere appear only after the adapter is notified.
 * onCreateViewHolder always builds the inner ViewHolder, which is what lets onBindViewHolder cast
 * to it.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.dojo.DojoDetail;
import smarter.com.kyokushin.activity.dojo.DojoList;
import smarter.com.kyokushin.component.model.DojoListModel;

public class DojoNearRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DojoListModel> dojoList;
    Context context;
    RecyclerView recycleview;

    public DojoNearRvAdapter(DojoList mContext, List<DojoListModel> dojoList, RecyclerView recycleview) {
        context = mContext;
        this.recycleview = recycleview;
        this.dojoList = dojoList;
    }

    // only the nearest dojo is shown
    @Override
    public int getItemCount() {
        // The count is capped at one: an empty list gives 0 rows and a list of five gives 1. Only
        // position 0 is ever bound, so the list's order decides which dojo appears.
        return Math.min(1, dojoList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDojo, tvInstructor, tvAddress;
        private LinearLayout card;


        public ViewHolder(View itemView) {
            super(itemView);
            tvDojo =  itemView.findViewById(R.id.id_dojo);
            tvInstructor = itemView.findViewById(R.id.id_instructor);
            tvAddress = itemView.findViewById(R.id.id_address);
            card =  itemView.findViewById(R.id.id_card);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dojo_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // assign data here
        final DojoListModel item =  dojoList.get(position);

        ViewHolder dojoViewHolder = (ViewHolder) holder;
        dojoViewHolder.tvDojo.setText(item.getName());
        dojoViewHolder.tvInstructor.setText(item.getInstructor());
        dojoViewHolder.tvAddress.setText(item.getAddress());
        // The listener is set again on every bind and captures this item, so a recycled card opens
        // the dojo it now shows, not the one it showed before.
        dojoViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,DojoDetail.class);
                i.putExtra("dojo_code",item.getCode());
                context.startActivity(i);
            }
        });

    }

}
