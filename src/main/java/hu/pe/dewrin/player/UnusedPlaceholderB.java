/*
 * Declares an empty public class with only the implicit default constructor.
 */
package hu.pe.dewrin.player;

public class UnusedPlaceholderB {}
