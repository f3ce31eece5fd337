package sounds.robin.com.soundsfw3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.dancehall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dance_hall";
  public static final int VERSION_CODE = 3106;
  public static final String VERSION_NAME = "3.1.6";
}
