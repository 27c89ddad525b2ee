// Stand-in for the Wagle sign-in screen, an outside sign-in service that is not rebuilt here:
// a plain screen until back.
package wagle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WagleLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Wagle login (stand-in)");
		setContentView(text);
	}
}
