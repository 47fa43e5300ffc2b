/*
 * Lists every dojo in the given DojoListModel list as a card with name, instructor and address.
 * Tapping a card starts DojoDetail with the dojo's code in the "dojo_code" extra. Row views come
 * from dojo_list_item, and the inner ViewHolder caches them once, so binding only sets text and
 * the listener.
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

public class DojoOtherRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DojoListModel> dojoList;
    Context context;
    RecyclerView recycleview;

    public DojoOtherRvAdapter(DojoList mContext, List<DojoListModel> dojoList, RecyclerView recycleview) {
        context = mContext;
        this.recycleview = recycleview;
        this.dojoList = dojoList;
    }

    @Override
    public int getItemCount() {
        // There is one row per list entry with no cap, so an empty list shows nothing. The list is
        // read live, so callers that change it must notify the adapter.
        return dojoList.size();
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

        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder dojoViewHolder = (ViewHolder) holder;
        dojoViewHolder.tvDojo.setText(item.getName());
        dojoViewHolder.tvInstructor.setText(item.getInstructor());
        dojoViewHolder.tvAddress.setText(item.getAddress());
        // Rebinding replaces the listener, and the listener reads the item captured here, so a
        // recycled card opens the dojo currently shown in it.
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
