package com.daltedex.veeu.banner.listener;

public class OnItemClickListener {
}
