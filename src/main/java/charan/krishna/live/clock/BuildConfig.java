package charan.krishna.live.clock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
