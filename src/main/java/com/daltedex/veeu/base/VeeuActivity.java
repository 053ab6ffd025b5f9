package com.daltedex.veeu.base;

public class VeeuActivity {
}
