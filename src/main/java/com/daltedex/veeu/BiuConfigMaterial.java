package com.daltedex.veeu;

public class BiuConfigMaterial {
}
