package com.daltedex.veeu.report;

public class VeeuIntellectualReportActivity {
}
