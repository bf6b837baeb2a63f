package com.vs2.vshare;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
