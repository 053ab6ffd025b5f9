/*
 * Builds one ranking row in code as a vertical pair: a horizontal row of rank, avatar, name and
 * step count, with a 1 px divider under it. setData fills the row from a RankingBean and
 * setPosition decides the divider, so a list binds each row with both calls.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.NumberFormat;

import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;
import step.tracker.pedometer.stepcounter.widget.AvatarImageView;

/**
 * One row of a ranking: rank, picture, name and steps. Every row but the last has a divider.
 */
public class RankingItemView extends LinearLayout {
    private final TextView rankText;
    private final AvatarImageView avatar;
    private final TextView nameText;
    private final TextView stepsText;
    private final View divider;

    public RankingItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // One dp in whole pixels, truncated: density 2.625 gives 2, so every size below is a
        // multiple of that.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        rankText = new TextView(context);
        rankText.setTextColor(Color.DKGRAY);
        // A fixed minimum width lines up the avatars whether the rank has one digit or three.
        rankText.setMinWidth(32 * dp);
        row.addView(rankText);
        avatar = new AvatarImageView(context);
        LayoutParams avatarParams = new LayoutParams(40 * dp, 40 * dp);
        avatarParams.rightMargin = 12 * dp;
        row.addView(avatar, avatarParams);
        nameText = new TextView(context);
        nameText.setTextColor(Color.BLACK);
        nameText.setSingleLine(true);
        // Width 0 with weight 1 gives the name all the space that is left, which keeps the steps
        // at the right edge.
        row.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        stepsText = new TextView(context);
        stepsText.setTextColor(Color.BLACK);
        row.addView(stepsText);
        addView(row);
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setData(RankingBean bean) {
        rankText.setText(String.valueOf(bean.getRank()));
        nameText.setText(bean.getName());
        // Grouped for the device's locale, so 12345 shows as 12,345 in English.
        stepsText.setText(NumberFormat.getIntegerInstance().format(bean.getSteps()));
        if (bean.getUserPictureUrl() != null) {
            Glide.with(getContext()).load(bean.getUserPictureUrl()).into(avatar);
        } else {
            // Clearing the image when there is no URL stops an earlier entry's picture from
            // staying when setData is called again.
            avatar.setImageDrawable(null);
        }
    }

    /**
     * The last row has no divider.
     */
    public void setPosition(int position, int count) {
        // With count 5, position 4 hides the divider; with count 0, every position hides it.
        divider.setVisibility(position >= count - 1 ? GONE : VISIBLE);
    }
}
