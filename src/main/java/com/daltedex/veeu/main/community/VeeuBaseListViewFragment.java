/*
 * Base fragment for feed list screens with a top bar. It inflates a shared layout and binds the
 * refresh, back and title views; on start it hands them, with the subclass's title resource, to a
 * ListViewPartner, which it destroys along with the fragment. Both back buttons finish the host
 * activity.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuFragment;
import com.daltedex.veeu.base.widget.ListViewPartner;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.sdk_wrap.R;

public abstract class VeeuBaseListViewFragment extends VeeuFragment implements View.OnClickListener {
    protected ImageView ivRefresh;
    protected ImageView ivBack;
    protected ViewGroup rlTopBar;
    protected ImageView ivTopBarBack;
    /**
     * Not assigned here; whatever a subclass stores in it by onStart is what the ListViewPartner
     * receives.
     */
    protected FeedsListView feedsListView;
    private ListViewPartner listViewPartner;
    private TextView tvTopBarTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params declared on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_veeu_base, null);
        ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        rlTopBar = (ViewGroup) view.findViewById(R.id.rl_top_bar);
        ivTopBarBack = (ImageView) view.findViewById(R.id.iv_top_bar_back);
        tvTopBarTitle = (TextView) view.findViewById(R.id.tv_top_bar_title);
        ivBack.setOnClickListener(this);
        ivTopBarBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new partner is created on every start, using the title resource from getTitleId.
        listViewPartner = new ListViewPartner(feedsListView,ivRefresh,rlTopBar,tvTopBarTitle,getTitleId());
        listViewPartner.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listViewPartner != null) {
            listViewPartner.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // The only listeners registered here are the two back buttons, and any click closes the
        // activity.
        getActivity().finish();
    }

    public abstract int getTitleId();
}
