package tv.danmaku.ijk.media;

/**
 * Exposes build information for the library.
 */
public final class LibraryInfo {

  /** The package name of the library. */
  public static final String LIBRARY_PACKAGE_NAME = "tv.danmaku.ijk.media";

  /** The application id of the library. */
  @Deprecated
  public static final String APPLICATION_ID = "tv.danmaku.ijk.media";

  /** The version name of the library. */
  public static final String VERSION_NAME = "1.0.52-SNAPSHOT";

  /** The version code of the library. */
  public static final int VERSION_CODE = -1;

  /** The build type of the library. */
  public static final String BUILD_TYPE = "release";

  /** The flavor of the library. */
  public static final String FLAVOR = "";

 /** Flavor dimension name corresponding to the flavor. */
 public static final String FLAVOR_DIMENSION = "";

  /** Whether the library was compiled as a debug build. */
  public static final boolean DEBUG = false;
}
