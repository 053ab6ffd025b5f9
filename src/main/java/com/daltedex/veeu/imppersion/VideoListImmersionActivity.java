/*
 * Declares the immersion screen activity and the one list operation its rows may call: a smooth
 * scroll to a given position.
 */
package com.daltedex.veeu.imppersion;

import com.daltedex.veeu.base.VeeuActivity;

/** The immersion list screen; its list is what the immersion video rows scroll. */
public class VideoListImmersionActivity extends VeeuActivity {

    /** The list an immersion row moves to the next video on. */
    public interface ImmersionListView {
        void smoothMoveToPosition(int position);
    }
}
