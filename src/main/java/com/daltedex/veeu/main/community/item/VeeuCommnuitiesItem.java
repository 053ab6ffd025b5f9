package com.daltedex.veeu.main.community.item;

public class VeeuCommnuitiesItem {
}
