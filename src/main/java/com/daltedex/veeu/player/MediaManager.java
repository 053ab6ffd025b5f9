package com.daltedex.veeu.player;

public class MediaManager {
}
