package com.obdator.authy;

public final class R {
    private R() {
    }
}
