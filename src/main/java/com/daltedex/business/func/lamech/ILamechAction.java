/*
 * Pairs what a clicked push does with its URL with the ActStatus info that is reported for that
 * click.
 */
package com.daltedex.business.func.lamech;

import com.daltedex.lamech.push.ActStatus;

/**
 * What a push's action does with its URL when the user clicks it, and the click status it reports.
 */
public interface ILamechAction {
    void run(String url);

    ActStatus.Info getActStatusInfo();
}
