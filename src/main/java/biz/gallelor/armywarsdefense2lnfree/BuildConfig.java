package biz.gallelor.armywarsdefense2lnfree;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
