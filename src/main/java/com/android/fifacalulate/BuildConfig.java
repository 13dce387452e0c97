package com.android.fifacalulate;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
