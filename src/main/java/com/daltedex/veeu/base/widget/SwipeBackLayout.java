package com.daltedex.veeu.base.widget;

public class SwipeBackLayout {
}
