package com.daltedex.veeu.ad;

public class AdUnit {
}
