/*
 * Mirrors the Activity lifecycle callbacks so a map holder can forward each one; implementers
 * receive the same Bundle the Activity got, which may be null.
 */
package com.daltedex.coomaplib.mapview;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Activity lifecycle calls that a view holding a map passes on to it.
 */
public interface ICooMapLifeCycle {
    void onCreate(@Nullable Bundle savedInstanceState);

    void onSaveInstanceState(@Nullable Bundle outState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();
}
