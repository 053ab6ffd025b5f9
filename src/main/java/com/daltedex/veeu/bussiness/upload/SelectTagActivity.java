/*
 * Lets the user pick a channel tag from a two-level list: categories in one list view and the
 * chosen category's channels in the other. init wires the views, starts the category fetch through
 * SelectTagPresenter and attaches adapters over categoryData and channelData, which stay null
 * until onFetchCategorySuccess fills them and pushes them into the adapters. Item clicks go to
 * SelectTagActivity$1 and $2, which read these package-visible fields directly; a channel click
 * finishes with that channel as the result.
 */
package com.daltedex.veeu.bussiness.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SelectTagActivity extends VeeuActivity implements View.OnClickListener, ICategoryView {
    public static final String TAG = "SelectTagActivity";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private ImageView mActivityBack;
    private TextView mTitle;
    private ListView mainListView;  // 主目录
    /**
     * Package-visible so the category click listener can swap its adapter and item listener.
     */
    ListView subListView;    // 子目录

    /**
     * Parallel arrays indexed by main-list position: categoryData[i] is the name of category i and
     * channelData[i] holds its channels.
     */
    String[] categoryData;
    List<CategoryBean.Channel>[] channelData;    //二级目录的数组

    SelectMainTagAdapter mainAdapter;
    SelectSubTagAdapter subAdapter;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SelectTagActivity.java", SelectTagActivity.class);
        // Static join-point part describing onClick, built once when the class loads.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.bussiness.upload.SelectTagActivity", "android.view.View", "v", "", "void"), 41);
    }

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        init();
    }


    /**
     * Only the back image registers this activity as its click listener; any other id is ignored.
     */
    static final void onClick_aroundBody0(SelectTagActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.img_activity_back) {
            activity.finish();
        }
    }

    // the click is passed through ClickAspect, which runs onClick_aroundBody0
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect.getInstance().aroundViewClick(new SelectTagActivity$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // 初始化数据
    private void init() {
        mActivityBack = (ImageView) findViewById(R.id.img_activity_back);
        mActivityBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        mTitle.setText("");
        // The presenter reports back through this activity's ICategoryView callbacks.
        new SelectTagPresenter(this).fetchCategoryList();
        mainAdapter = new SelectMainTagAdapter(this, categoryData);
        // Category 0 starts selected, matching the sub adapter built below with index 0 and the
        // SelectTagActivity$2 listener, which reads index 0.
        mainAdapter.setSelectedPosition(0);
        mainAdapter.notifyDataSetChanged();
        mainListView = (ListView) findViewById(R.id.mainListView);
        mainListView.setAdapter(mainAdapter);

        subAdapter = new SelectSubTagAdapter(getApplicationContext(), channelData, 0);
        subListView = (ListView) findViewById(R.id.subListView);
        subListView.setAdapter(subAdapter);

        mainListView.setOnItemClickListener(new SelectTagActivity$1(this));
        subListView.setOnItemClickListener(new SelectTagActivity$2(this));
    }


    @Override
    public void onFetchCategorySuccess(ArrayList<CategoryBean.Category> data) {
        // Both arrays are rebuilt from scratch, so each response replaces earlier data. For
        // example, two categories with 3 and 0 children give categoryData of length 2 and
        // channelData holding a 3-item list and an empty list; the empty list shows as zero rows.
        categoryData = new String[data.size()];
        channelData = new ArrayList[data.size()];
        for (int i = 0; i < data.size(); i++) {
            CategoryBean.Category item = data.get(i);
            categoryData[i] = item.channel_name;
            channelData[i] = new ArrayList<CategoryBean.Channel>();
            for (int j = 0; j < item.children.size(); j++) {
                CategoryBean.Channel subItem = item.children.get(j);
                channelData[i].add(subItem);
            }
        }
        // The adapters get the new arrays through setData instead of being rebuilt, so the sub
        // adapter keeps its current index.
        mainAdapter.setData(categoryData);
        mainAdapter.notifyDataSetChanged();
        subAdapter.setData(channelData);
        subAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchCategoryFailure() {

    }
}
