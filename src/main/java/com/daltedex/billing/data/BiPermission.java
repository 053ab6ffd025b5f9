package com.daltedex.billing.data;

public class BiPermission {
}
