/*
 * Lists folder paths in a RecyclerView and shows each path's file name, as worked out by
 * FileUtils, except the first row, which always shows the gallery tab label instead of its path.
 * The overridden adapter callbacks hand off to createFolderHolder and bindFolderHolder, so callers
 * can also build and fill FolderHolder rows directly.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.FileUtils;

public class FolderListAdapter extends SMBaseRcvAdapter<String, RecyclerView.ViewHolder> {

    public  FolderListAdapter(Context context) {
        super(context);
    }

    public FolderListAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns FolderHolder instances.
        bindFolderHolder((FolderHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    public FolderHolder createFolderHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_folder, parent, false);
        FolderHolder holder = new FolderHolder(view);
        return holder;
    }

    public void bindFolderHolder(FolderHolder holder, int position) {
        // Runs the base binding first so the row gets the shared click listener and its item and
        // position tags, row 0 included.
        super.onBindViewHolder(holder, position);

        // Row 0 ignores its path and shows the gallery label, but the base binding still tags the
        // row with the item at index 0, so a click reports that item.
        if (position == 0) {
            holder.folderName.setText(context.getString(R.string.tab_gallery));
        } else {
            String fileName = getItem(position);
            holder.folderName.setText(FileUtils.getFileName(fileName));
        }
    }

    protected static class FolderHolder extends RecyclerView.ViewHolder {

        private TextView folderName;

        public FolderHolder(View itemView) {
            super(itemView);
            folderName = (TextView)itemView.findViewById(R.id.tv_foldername);
        }
    }


}
