/*
 * Holds the app's C2D_MESSAGE permission name as a nested string constant.
 */
package hu.pe.dewrin.player;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "hu.pe.dewrin.idp.permission.C2D_MESSAGE";
	}
}
