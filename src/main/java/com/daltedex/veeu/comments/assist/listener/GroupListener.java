/*
 * Callback that supplies the group name for a header position.
 */
package com.daltedex.veeu.comments.assist.listener;

public interface GroupListener {
    String getGroupName(int headerPosition);
}
