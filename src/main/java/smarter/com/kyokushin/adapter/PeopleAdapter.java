/*
 * Shows a list of people, each a HashMap of strings, as rows with a name and a round profile
 * picture. Picasso loads the picture from Constant.IMAGE_URL plus the map's "img" value. Rows have
 * no click handling, so the adapter only displays.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.utils.Constant;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each map is read by the keys "name" and "img" only; any other keys are ignored.
     */
    public ArrayList<HashMap<String,String>> peopleList;
    Context context;
    RecyclerView recycleview;

    public PeopleAdapter(Context mContext, ArrayList<HashMap<String,String>> peopleList, RecyclerView recycleview) {
        context = mContext;
        this.recycleview = recycleview;
        this.peopleList = peopleList;
    }

    @Override
    public int getItemCount() {
        // There is one row per map, so an empty list shows no rows.
        return peopleList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private LinearLayout llHeader, llProgress;
        private CircleImageView imgProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName =   itemView.findViewById(R.id.id_tv_name);
            imgProfile = itemView.findViewById(R.id.profilePic);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.people_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // assign data here
        final HashMap<String,String> item = peopleList.get(position);


        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        ViewHolder peopleViewHolder = (ViewHolder)holder;
        peopleViewHolder.tvName.setText(item.get("name"));

        // A missing "img" key still builds a URL, because string concatenation turns null into the
        // text "null".
        String imgUrl = Constant.IMAGE_URL +item.get("img");
        Picasso.with(context).load(imgUrl)
                .into(peopleViewHolder.imgProfile);


    }

}
