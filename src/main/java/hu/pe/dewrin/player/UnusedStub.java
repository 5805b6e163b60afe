/*
 * Declares an empty public class with no declared members.
 */
package hu.pe.dewrin.player;

public class UnusedStub {
}
