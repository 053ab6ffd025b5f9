/*
 * Supplies a RecyclerView with one image cell per achievement, choosing each cell's drawable from
 * the achievement's step level. The list is held by reference: the constructor stores the first
 * list and setAchievements swaps it in and redraws every row. Holders are created only through
 * createAchievementHolder, so every holder passed to onBindViewHolder is a MyViewHodler and its
 * cast holds. A null list shows no rows.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;

public class DailyAchieveAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<TodayAchievementShow> achievementList;


    /**
     * Replaces the reference rather than copying, then notifyDataSetChanged rebinds all rows, so
     * callers must pass the complete list each time.
     */
    public void setAchievements(List<TodayAchievementShow> achievementList) {
        this.achievementList = achievementList;
        notifyDataSetChanged();
    }

    public DailyAchieveAdapter(Context context, List<TodayAchievementShow> list) {
        this.context = context;
        this.achievementList = list;
    }

    class MyViewHodler extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public MyViewHodler(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.imgv_report_achi_item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or setAchievements, is treated as empty.
        if(achievementList == null){
            return 0;
        }
        return achievementList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return createAchievementHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        bindViewHolder(((MyViewHodler) holder), position);
    }

    public MyViewHodler createAchievementHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item itself; parent is still
        // passed so the item layout's own parameters are applied.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.item_daily_report_achi, parent, false);

        return new MyViewHodler(view);
    }

    public void bindViewHolder(MyViewHodler holder, int position) {
        // A position past the end of the current list leaves the cell untouched.
        if(position >= achievementList.size()){
            return;
        }

        TodayAchievementShow achievement = achievementList.get(position);

        setAchievementBackground(achievement, holder.imageView);


    }

    private void setAchievementBackground(TodayAchievementShow achievement, ImageView imageView){
        if(achievement == null || imageView == null){
            return;
        }

        // Maps the step level to a badge drawable, e.g. 5000 picks the half badge; levels other
        // than these seven values leave the background unchanged.
        switch (achievement.getAchievement_level()){
            case 2000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_2k);
                break;

            case 5000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_half);
                break;

            case 10000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_01);
                break;

            case 20000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_02);
                break;

            case 30000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_03);
                break;

            case 40000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_04);
                break;

            case 50000 :
                imageView.setBackgroundResource(R.drawable.c_steps_per_day_05);
                break;
        }
    }
}
