package gdg.mtg.mtgdoctor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "gdg.mtg.mtgdoctordemo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mtgdoctor_free";
    public static final int VERSION_CODE = 375;
    public static final String VERSION_NAME = "13.7.6";
}
