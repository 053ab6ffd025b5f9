package com.daltedex.veeu.banner.holder;

public class Holder {
}
