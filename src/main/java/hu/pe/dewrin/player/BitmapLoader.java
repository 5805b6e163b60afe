/*
 * Groups the Intent action strings and the notification id that NotificationService uses, and
 * decodes one bundled drawable into a Bitmap.
 */
package hu.pe.dewrin.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader
{
	public interface ActionNames
	{
		String ACTION_MAIN = "hu.pe.dewrin.idp.action.main";
		String ACTION_INIT = "hu.pe.dewrin.idp.action.init";
		String ACTION_PREV = "hu.pe.dewrin.idp.action.prev";
		String ACTION_PLAY = "hu.pe.dewrin.idp.action.play";
		String ACTION_NEXT = "hu.pe.dewrin.idp.action.next";
		String ACTION_STARTFOREGROUND = "hu.pe.dewrin.idp.action.startforeground";
		String ACTION_STOPFOREGROUND = "hu.pe.dewrin.idp.action.stopforeground";
	}
	
	public interface NotificationIds
	{
		int NOTIFICATION_ID = 101;
	}
	/**
	 * Decodes with default options; any Error or Exception, such as running out of memory, is
	 * swallowed and null is returned, so callers must handle a null Bitmap.
	 */
	public static Bitmap loadSignInIcon(Context c)
	{
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try
		{
			bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.common_google_signin_btn_icon_dark_normal, opts);
		}
		catch (Error e)
		{
			
		}
		catch (Exception e)
		{
			
		}
		return bmp;
	}
	
}
