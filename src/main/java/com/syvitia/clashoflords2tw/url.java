/*
 * Opens links through intents started from the activity stored by init, which must run before
 * openUrl, and can simulate a Back key press.
 */
package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

public class url {
	private static Activity s_OpenglActivity = null;

	public static void init (Activity activity)
	{
		s_OpenglActivity = activity;
	}

	public static void openUrl(String name)
	{
		// Market links get FLAG_ACTIVITY_NEW_TASK. mailto links use ACTION_SENDTO, and everything
		// else uses ACTION_VIEW.
		if( name.startsWith("market://") )
		{
			Uri uri = Uri.parse( name );
			Intent intent = new Intent( Intent.ACTION_VIEW , uri );
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			s_OpenglActivity.startActivity(intent);
		}
		else if( name.startsWith("mailto:") )
		{
			Uri uri = Uri.parse(name);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			s_OpenglActivity.startActivity(it);
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(name);
			intent.setData(content_url);
			s_OpenglActivity.startActivity(intent);
		}
	}

	public static void postMessageBack() {
		Instrumentation ins = new Instrumentation();
		// Instrumentation's synchronous key injection refuses to run on the main thread, so
		// callers must be on another thread.
		ins.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
		Log.d("postMessageDo","postMessageDo do --------------------------------");
	}

}
