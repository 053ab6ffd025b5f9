package com.daltedex.veeu.main.contest;

public class BootyContestDetailActivity {
}
