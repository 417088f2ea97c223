package io.github.alranex.antiburn;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "io.github.alranex.antiburn";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "2.2";
}
