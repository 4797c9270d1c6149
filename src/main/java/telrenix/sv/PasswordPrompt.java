/*
 * Asks for the existing password when a hash is stored but no password is in memory. The inflated
 * view, the context and the activity given through setMain go to one PasswordClickListener, which
 * answers both buttons.
 */
package telrenix.sv;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import telrenix.sv.lite.R;
import telrenix.sv.util.PasswordClickListener;

public class PasswordPrompt {

	Context ctx;
	MainSecret main;
	
	public PasswordPrompt(Context ctxParam) {
	   ctx = ctxParam;	
	}
	
	/**
	 * Must come before prompt, which copies main into the listener; MainSecret calls it first.
	 */
	public void setMain(MainSecret mainParam) {
		main = mainParam;
	}
	
	public void prompt() {
		 View view = LayoutInflater.from(ctx).inflate(R.layout.passwordpromt, null);
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setTitle(R.string.p_prompt_title);
         builder.setView(view);
         PasswordClickListener listener = new PasswordClickListener(view, ctx);
         listener.setMain(main);
         builder.setPositiveButton(R.string.fd_save_btn, listener);
         builder.setNegativeButton(R.string.fd_cancel_btn, listener);
         AlertDialog ad = builder.create();
         ad.show();
	}
	
}
