package com.daltedex.veeu.feeds.view.items;

public class FeedsImpressionItem {
}
