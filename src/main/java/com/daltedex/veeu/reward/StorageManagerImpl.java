package com.daltedex.veeu.reward;

public class StorageManagerImpl {
}
