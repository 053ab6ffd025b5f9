/*
 * A full-width popup holding a vertical RecyclerView of the folder names given to setFolderList. A
 * click always dismisses the popup first. It then tells OnFolderSelectListener whether the
 * all-folders row or a named folder was chosen. With no listener set, a click only closes the
 * popup.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.adapter.FolderListAdapter;
import step.tracker.pedometer.stepcounter.common.callback.SMItemClickListener;

/**
 * Drop-down list of the image folders: the first row stands for all of them, each other row for
 * one folder. A choice closes the list and is handed to the listener.
 */
public class FolderListPopWin extends android.widget.PopupWindow {
    private final FolderListAdapter adapter;
    private OnFolderSelectListener listener;

    public FolderListPopWin(Activity activity) {
        super(activity);
        RecyclerView listView = new RecyclerView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderListAdapter(activity);
        adapter.setItemClickListener(new SMItemClickListener<String>() {
            @Override
            public void onItemClick(String folder, int position) {
                dismiss();
                if (listener == null) {
                    return;
                }
                // Position 0 is the added row. Any other position passes on the folder name the
                // adapter holds for that row.
                if (position == 0) {
                    listener.onAllFoldersSelected();
                } else {
                    listener.onFolderSelected(folder);
                }
            }
        });
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, the popup takes key input, such as back, while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setFolderList(List<String> folders) {
        // Row 0 is the "all folders" row, whatever its item is.
        List<String> rows = new ArrayList<>();
        // This shifts every folder down one row, so folder i of the given list sits at position i
        // + 1.
        rows.add("");
        // A null list leaves only the all-folders row.
        if (folders != null) {
            rows.addAll(folders);
        }
        adapter.setData(rows);
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFolderSelectListener {
        void onAllFoldersSelected();

        void onFolderSelected(String name);
    }
}
