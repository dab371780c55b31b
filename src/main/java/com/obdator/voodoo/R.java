package com.obdator.voodoo;

public final class R {

  private R() {}
}
