/*
 * Shows the about box by inflating the about layout into an AlertDialog that has a title and one
 * positive button.
 */
package telrenix.sv;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import telrenix.sv.lite.R;
import telrenix.sv.util.DummyListener;

public class AboutPrompt {

	Context ctx;
	
	public AboutPrompt(Context ctxParam) {
	   ctx = ctxParam;	
	}
	
	public void prompt() {
		 View view = LayoutInflater.from(ctx).inflate(R.layout.about, null);
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setTitle(R.string.about_title);
         builder.setView(view);
         // The OK button gets a DummyListener; the AlertDialog closes itself after any button
         // click, so nothing else is needed here.
         DummyListener dList = new DummyListener();
         builder.setPositiveButton(R.string.about_ok_btn, dList);
         AlertDialog ad = builder.create();
         ad.show();
	}
	
}
