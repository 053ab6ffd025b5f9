package com.daltedex.veeu.bussiness.popup;

public class PopupVideoService {
}
