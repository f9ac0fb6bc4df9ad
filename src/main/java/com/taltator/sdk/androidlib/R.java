package com.taltator.sdk.androidlib;

public final class R {
  private R() {
  }
}
