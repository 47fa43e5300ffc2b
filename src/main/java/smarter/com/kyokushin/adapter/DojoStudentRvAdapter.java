/*
 * Shows each student from a DojoStudentList list as a row with full name, belt code, a
 * "state,country" location and a round profile photo loaded by Picasso. Tapping a row opens
 * StudentProfile for that student. Each row's progress bar is hidden once the photo request
 * finishes, whether the photo loaded or the avatar drawable was used instead.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.dojo.CheckAttendance;
import smarter.com.kyokushin.activity.dojo.StudentProfile;
import smarter.com.kyokushin.component.model.DojoStudentList;
import smarter.com.kyokushin.utils.Constant;

/**
 * Lists students for CheckAttendance. from being null is the only case in which the attendance
 * label may be written.
 */
public class DojoStudentRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DojoStudentList> studentList;
    Context context;
    RecyclerView recycleview;
    /**
     * Kept for the adapter's lifetime and set only in the constructor, so it applies the same way
     * to every row.
     */
    String  from;

    public DojoStudentRvAdapter(CheckAttendance mContext, List<DojoStudentList> studentList, RecyclerView recycleview,String from) {
        context = mContext;
        this.recycleview = recycleview;
        this.studentList = studentList;
        this.from = from;
    }

    @Override
    public int getItemCount() {
        // There is one row per student, so an empty list shows no rows.
        return studentList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvLocation, tvRank,tvAttenanace;
        private LinearLayout card;
        private CircleImageView imageView;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.profilePic);
            progressBar = itemView.findViewById(R.id.progress);
            tvName = itemView.findViewById(R.id.id_name);
            tvLocation = itemView.findViewById(R.id.id_location);
            tvRank = itemView.findViewById(R.id.id_rank);
            tvAttenanace = itemView.findViewById(R.id.id_attenance);
            card = itemView.findViewById(R.id.id_item);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // assign data here
        final DojoStudentList item = studentList.get(position);

        final ViewHolder holder = (ViewHolder) viewHolder;

        holder.tvName.setText(item.getFullName());
        holder.tvRank.setText(item.getBeltCode());
        // The parts are joined with a bare comma, so state "Ohio" and country "USA" show as
        // "Ohio,USA". A null part is printed as "null" by string concatenation.
        holder.tvLocation.setText(item.getStateName() + "," + item.getCountryName());


        // The "Attendee" text is set only when from is null and getIsPresent() equals "true"
        // exactly, and cleared otherwise, since a reused row may still hold it. getIsPresent()
        // must not be null, because contentEquals is called on it.
        if (from == null){
            if(item.getIsPresent().contentEquals("true")){
                holder.tvAttenanace.setText("Attendee");
            } else {
                holder.tvAttenanace.setText("");
            }
        }


        // The image code is appended to Constant.IMAGE_URL with no separator added.
        final String url = Constant.IMAGE_URL+item.getImageCode();
        // fit() scales the photo to the view's measured size, and error() puts the avatar drawable
        // in place when loading fails.
        Picasso.with(context).load(url).error(R.drawable.avatar).fit()
                .into(holder.imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }
                );

        // react to clicks on your view
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context,StudentProfile.class);
                i.putExtra("member_code",item.getCode());
                // This adapter always sends "FROM" as "LIST", while "member_code" carries the
                // tapped student's code for StudentProfile.
                i.putExtra("FROM","LIST");
                context.startActivity(i);
            }
        });





    }

}
