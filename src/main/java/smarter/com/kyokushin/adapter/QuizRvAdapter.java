/*
 * Shows quiz levels, one string each, as bold titles in cards. A tapped card's position is
 * reported to a listener registered through setOnItemClickListener. The listener receives only the
 * index, not the level string.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.quiz.QuizList;

public class QuizRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<String> levelList;
    Context context;
    RecyclerView recycleview;

    public QuizRvAdapter(QuizList mContext, ArrayList<String> levelList, RecyclerView recycleview) {
        context = mContext;
        this.recycleview = recycleview;
        this.levelList = levelList;
    }

    @Override
    public int getItemCount() {
        return levelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llCard;
        private TextView tvTitle;


        public ViewHolder(View itemView) {
            super(itemView);

            llCard = itemView.findViewById(R.id.id_item_ll);
            tvTitle = itemView.findViewById(R.id.id_lvl);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // assign data here


      try {

          // The instanceof check passes for every holder built by onCreateViewHolder. The level
          // text is wrapped in bold tags and parsed as HTML, so any markup inside the string is
          // rendered too.
          if (holder instanceof ViewHolder) {

              ((ViewHolder) holder).tvTitle.setText(Html.fromHtml("<b>" + levelList.get(position) + "</b>"));

              ((ViewHolder) holder).llCard.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // mListener is read when the click happens, not at bind time, so a listener
                      // set after rows are bound still receives clicks. With none set, taps do
                      // nothing.
                      if (mListener != null) {
                          if (position != RecyclerView.NO_POSITION) {
                              mListener.onItemClick(position);
                          }
                      }
                  }
              });

          }
      }
      catch (NullPointerException e){
          // Any exception while binding is printed and swallowed, leaving the row partly bound
          // instead of stopping the list.
          e.printStackTrace();
      }
      catch (Exception e){
          e.printStackTrace();
      }




    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    /**
     * Null until setOnItemClickListener is called; a later call replaces the earlier listener.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
