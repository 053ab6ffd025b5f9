/*
 * Feed row built around a VeeuPostBean; it counts as an article and maps the post's content type
 * to a view type through VeeuConstant.CONTENT_TYPE_MAP. It also keeps the row's View and a source
 * string that callers set, and two items are equal when their posts share a doc id.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;

public class VeeuPicTextItem extends FeedsBaseItem {

    private VeeuPostBean postBean;
    private String from;
    private View itemView;

    public VeeuPicTextItem(VeeuPostBean bean) {
        postBean = bean;
    }

    @Override
    public boolean isArticle() {
        return true;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... data) {

        holder.render(context, this);

    }

    @Override
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }

    public VeeuPostBean getPostBean() {
        return postBean;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public int getItemViewType() {
        // A view type of 10 set through setItemViewType wins over the content-type mapping; any
        // other preset value is ignored.
        if (super.getItemViewType() == 10) {
            return super.getItemViewType();
        }
        if (postBean != null) {
            String content_type = postBean.getContent_type();
            // A content type that is not in CONTENT_TYPE_MAP is treated like an item with no post.
            Integer viewType = content_type == null ? null : VeeuConstant.CONTENT_TYPE_MAP.get(content_type);
            return viewType != null ? viewType : -1;
        } else {
            // With no post the result is -1, the same value an unmapped content type gives.
            return -1;
        }
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VeeuPicTextItem) {
            VeeuPicTextItem other = (VeeuPicTextItem) obj;
            // Both items need a non-null post with a non-null doc id here, or this throws
            // NullPointerException.
            return postBean.getDoc_id().equals(other.getPostBean().getDoc_id());
        }
        return false;
    }
}
