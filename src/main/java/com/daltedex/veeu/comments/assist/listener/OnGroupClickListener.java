/*
 * Callback receiving a header position and list index on group clicks.
 */
package com.daltedex.veeu.comments.assist.listener;

public interface OnGroupClickListener {
    void onClick(int headerPosition,int indexList);
}
