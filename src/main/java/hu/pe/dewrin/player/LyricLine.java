/*
 * Holds one line's text, set once at construction and read through getValue.
 */
package hu.pe.dewrin.player;

/**
 * One row of the lyrics list on Now Playing.
 */
public class LyricLine
{
	private String value;

	public LyricLine(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
