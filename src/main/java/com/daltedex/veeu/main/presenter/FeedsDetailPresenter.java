package com.daltedex.veeu.main.presenter;

public class FeedsDetailPresenter {
}
