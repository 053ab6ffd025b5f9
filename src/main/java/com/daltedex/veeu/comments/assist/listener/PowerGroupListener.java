/*
 * Extends the group-name callback with a custom view per position.
 */
package com.daltedex.veeu.comments.assist.listener;

import android.view.View;

public interface PowerGroupListener extends GroupListener {
    View getGroupView(int position);
}
