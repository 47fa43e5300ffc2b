/*
 * Lists a dojo's weekly class slots as "Day : start - end" rows. On the slot whose weekday is
 * today, it shows a "Check Attendance" link when the user's stored branch or tutor code matches.
 * The constructor reads the role flags and codes from default shared preferences once, and stores
 * the preferences object in the static Constant.sharePrefs. Role changes made later are therefore
 * not seen until a new adapter is built. Each bind maps the slot's day digit to an English
 * weekday, resets the link and checks the match again; tapping the link opens CheckAttendance for
 * the dojo code in DojoDetail.strDojoCode.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.dojo.CheckAttendance;
import smarter.com.kyokushin.activity.dojo.DojoDetail;
import smarter.com.kyokushin.component.model.DojoDetailModel;
import smarter.com.kyokushin.utils.Constant;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so binding and getItemCount read whatever the caller's list
     * currently holds.
     */
    public List<DojoDetailModel.ScheduleModel> scheduleList;
    RecyclerView recycleview;
    Context context;
    /**
     * strBcCode and strTuCode stay null unless their role flag is true; strLogBcCode comes from
     * the caller and is compared against strBcCode.
     */
    String strBcCode, strTuCode, strLogBcCode;
    boolean isBC, isTuator;

    public ScheduleAdapter(Context context, List<DojoDetailModel.ScheduleModel> scheduleList, RecyclerView recyclerView, String strLogBcCode) {
        this.context = context;
        this.recycleview = recyclerView;
        this.scheduleList = scheduleList;
        this.strLogBcCode = strLogBcCode;
        Constant.sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        isBC = Constant.sharePrefs.getBoolean("isBC", false);
        isTuator = Constant.sharePrefs.getBoolean("isTuator", false);
        if (isBC) {
            // The codes live under "isBcCode" and "isTuatorCode", separate from the flag keys; the
            // empty default never matches below because TextUtils.isEmpty rejects it.
            strBcCode = Constant.sharePrefs.getString("isBcCode", "");
        }
        if (isTuator) {
            strTuCode = Constant.sharePrefs.getString("isTuatorCode", "");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DojoDetailModel.ScheduleModel scheduleItem = scheduleList.get(position);
        String strPresentDay;
        // This is the full English weekday name from the device clock, compared with the names set
        // below whatever the device's language.
        final String currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        // The day arrives as a string digit from Sunday "0" to Saturday "6", so "2" gives
        // "Tuesday"; any other value leaves strPresentDay null.
        switch (scheduleItem.getDayInt()) {
            case "0":
                strPresentDay = "Sunday";
                break;
            case "1":
                strPresentDay = "Monday";
                break;
            case "2":
                strPresentDay = "Tuesday";
                break;
            case "3":
                strPresentDay = "Wednesday";
                break;
            case "4":
                strPresentDay = "Thursday";
                break;
            case "5":
                strPresentDay = "Friday";
                break;
            case "6":
                strPresentDay = "Saturday";
                break;
            default:
                strPresentDay = null;
                break;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // A reused row may still show the link from an earlier slot.
        viewHolder.tvInstructor.setVisibility(View.GONE);
        // For example day "1", start "18:00" and end "19:30" show "Monday : 18:00 - 19:30".
        viewHolder.tvTime.setText(strPresentDay + " : " + scheduleItem.getStartTime() + " - " + scheduleItem.getEndTime());
        // Only today's slot can get the link, and the two checks inside are independent, so a
        // match on either one shows it.
        if (currentDay.contentEquals(strPresentDay)) {
            if (isBC || isTuator) {
                // Branch path: the stored code must equal the code passed in, which does not
                // depend on the slot, so a match shows the link on the slot for today whatever its
                // instructor.
                if (!TextUtils.isEmpty(strBcCode) && !TextUtils.isEmpty(strLogBcCode)) {
                    if (strBcCode.contentEquals(strLogBcCode)) {
                        viewHolder.tvInstructor.setText("Check Attendance");
                        viewHolder.tvInstructor.setVisibility(View.VISIBLE);
                    }
                }
                // Tutor path: the stored tutor code must equal this slot's instructor code, so
                // only slots the user teaches qualify.
                if (!TextUtils.isEmpty(strTuCode) && !TextUtils.isEmpty(scheduleItem.getInstructorCode())) {
                    if (strTuCode.contentEquals(scheduleItem.getInstructorCode())) {
                        viewHolder.tvInstructor.setText("Check Attendance");
                        viewHolder.tvInstructor.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The listener is attached on every bind, even while the link is hidden, and
        // DojoDetail.strDojoCode is read at tap time rather than bind time.
        viewHolder.tvInstructor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CheckAttendance.class).putExtra("dojo_code", DojoDetail.strDojoCode));
            }
        });
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    /**
     * The link starts hidden, blue and underlined. Binding hides it, then shows it on a qualifying
     * slot.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvInstructor;

        public ViewHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.id_time);
            tvInstructor = (TextView) itemView.findViewById(R.id.id_instructor);
            tvInstructor.setTextColor(context.getResources().getColor(R.color.colorBlue));
            tvInstructor.setPaintFlags(tvInstructor.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvInstructor.setVisibility(View.GONE);
        }
    }
}
