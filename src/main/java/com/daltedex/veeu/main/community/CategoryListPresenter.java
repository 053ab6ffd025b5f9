package com.daltedex.veeu.main.community;

public class CategoryListPresenter {
}
