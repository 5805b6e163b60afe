package hu.pe.dewrin.player;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
