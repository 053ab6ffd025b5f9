package com.daltedex.veeu.account;

public class ThirdPartyLoginActivity {
}
