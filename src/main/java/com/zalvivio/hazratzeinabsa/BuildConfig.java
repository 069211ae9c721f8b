package com.zalvivio.hazratzeinabsa;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
