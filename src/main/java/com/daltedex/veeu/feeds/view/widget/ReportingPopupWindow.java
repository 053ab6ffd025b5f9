package com.daltedex.veeu.feeds.view.widget;

/** The report popup a feed row may hold; the rows declare it and nothing builds one. */
public class ReportingPopupWindow {
}
