package com.daltedex.veeu.main;

public class CacheManagerService {
}
