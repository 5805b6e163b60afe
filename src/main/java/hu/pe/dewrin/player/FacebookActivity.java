/*
 * Shows the fbintegration layout and attaches a listener to its connect button after
 * setContentView, since findViewById needs the inflated layout; the listener's onClick body is
 * empty, so taps do nothing.
 */
package hu.pe.dewrin.player;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class FacebookActivity extends Activity {
	
	Button connectButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fbintegration);
		connectButton = (Button) findViewById(R.id.btn_fbconnect);
		connectButton.setOnClickListener(new ConnectClickListener());
	}


	class ConnectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		}
	}


}
