/*
 * Holds one config row's name, description and drawable id, where ConfigAdapter treats 0 as the
 * default icon.
 */
package hu.pe.dewrin.player;

public class ConfigItem
{
	public String name;
	public String description;
	public int iconRes = 0;

	public ConfigItem(String name, String description, int iconRes)
	{
		super();
		try {
			this.name = name;
			this.description = description;
			this.iconRes = iconRes;
		} catch (Exception e) {
		}
	}
}
