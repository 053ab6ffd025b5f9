/*
 * Adds a feed list below the base fragment's view in two steps: onCreateView reads the owner from
 * the arguments and inflates the container, then onActivityCreated builds the list from those
 * values. Subclasses provide the feed type, header row and row holder, and may adjust the list's
 * request extras through generateExtra.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.IViewHolder;
import com.daltedex.veeu.main.community.item.EmptyOneCenterItem;
import com.daltedex.veeu.main.community.item.ErrorOneCenterItem;
import com.daltedex.veeu.sdk.R;

import java.util.HashMap;

/**
 * One user's or channel's center: a header row and that owner's feed. The host's extras name the
 * owner (user_id, userName, banner_image_url, fanCount).
 */
public abstract class VeeuOneCenterFragment extends VeeuBaseListViewFragment {
    protected String uid;
    protected String name;
    protected String iconUrl;
    protected int fanCnt;
    private ViewGroup container;

    public abstract VeeuConstant.FeedsType getFeedsType();

    public abstract VeeuOneCenterHeaderItem getVeeuOneCenterHeaderItem();

    public abstract IViewHolder getViewHolder();

    /**
     * Hook for subclasses; unless overridden it returns the list's default extras unchanged, and
     * the inner list's generateExtra returns whatever this gives back.
     */
    protected HashMap<String, String> generateExtra(HashMap<String, String> extra) {
        return extra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The base view must be a ViewGroup or this cast throws; the container layout is appended
        // as its last child.
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, parent, savedInstanceState);
        // Inflated with no parent, so the layout root's layout_ attributes are dropped and addView
        // gives it default params.
        View inflate = inflater.inflate(R.layout.veeu_one_center_fragment_container, null);
        container = (ViewGroup) inflate.findViewById(R.id.veeu_fragment_container);
        Bundle args = getArguments();
        // Missing keys leave uid, name and iconUrl null and fanCnt 0, since getString and getInt
        // return those defaults; with no arguments at all the fields keep the same values.
        if (args != null) {
            uid = args.getString("user_id");
            name = args.getString("userName");
            iconUrl = args.getString("banner_image_url");
            fanCnt = args.getInt("fanCount");
        }
        view.addView(inflate);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView: the list's constructor reads uid and calls getFeedsType and
        // getViewHolder, and container must already exist.
        feedsListView = new OneCenterListView();
        container.addView(feedsListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The owner's feed under its header row. */
    class OneCenterListView extends FeedsListView {

        OneCenterListView() {
            super(getActivity(), getFeedsType(), uid, 1, null, true, getViewHolder());
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            return getVeeuOneCenterHeaderItem();
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return new EmptyOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return new ErrorOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        @Override
        protected HashMap<String, String> generateExtra() {
            return VeeuOneCenterFragment.this.generateExtra(super.generateExtra());
        }

        @Override
        public void onItemClickAt(FeedsBaseItem item, int position) {
        }
    }
}
