package com.daltedex.veeu;

public class BiuConfig {
}
