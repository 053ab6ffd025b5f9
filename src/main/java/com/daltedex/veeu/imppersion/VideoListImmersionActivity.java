package com.daltedex.veeu.imppersion;

public class VideoListImmersionActivity {
}
