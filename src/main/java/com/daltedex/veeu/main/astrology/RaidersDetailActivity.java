package com.daltedex.veeu.main.astrology;

public class RaidersDetailActivity {
}
