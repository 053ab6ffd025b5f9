package com.daltedex.veeu.main.message.model;

public class PromoInfoHelper {
}
