/*
 * Dialog click handler that does nothing for any button.
 */
package telrenix.sv.util;

import android.content.DialogInterface;

public class DummyListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		
	}
}
