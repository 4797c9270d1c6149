/*
 * Shows the dialog for choosing a password when none is stored yet, which MainSecret does on first
 * launch. It inflates the prompt layout and hands that view and the context to one
 * FirstPasswordListener, which answers both the save and cancel buttons. Unlike PasswordPrompt, no
 * activity reference is passed on.
 */
package telrenix.sv;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import telrenix.sv.lite.R;
import telrenix.sv.util.FirstPasswordListener;

public class FirstPasswordPrompt {

	Context ctx;
	
	public FirstPasswordPrompt(Context ctxParam) {
	   ctx = ctxParam;	
	}
	
	public void prompt() {
		 View view = LayoutInflater.from(ctx).inflate(R.layout.firstpasswordprompt, null);
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setTitle(R.string.p_prompt_title);
         builder.setView(view);
         FirstPasswordListener listener = new FirstPasswordListener(view, ctx);      
         builder.setPositiveButton(R.string.fd_save_btn, listener);
         builder.setNegativeButton(R.string.fd_cancel_btn, listener);
         AlertDialog ad = builder.create();
         ad.show();
	}
	
}
