/*
 * Told with an adapter position when the next item is requested.
 */
package com.daltedex.veeu.player;

public interface IVideoItemClickListener {
    void onClickNext(int adapterPos);
}
