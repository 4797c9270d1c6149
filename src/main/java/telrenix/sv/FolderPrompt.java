/*
 * Opens the new-folder dialog from MainSecret's menu. The caller's folder adapter, and the
 * activity given through setMain, are passed to a FolderClickListener. That listener also gets the
 * inflated view and answers both buttons.
 */
package telrenix.sv;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import telrenix.sv.lite.R;
import telrenix.sv.util.Folder;
import telrenix.sv.util.FolderClickListener;

public class FolderPrompt {

	Context ctx = null;
	ArrayAdapter<Folder> folderAdapter;
	MainSecret main;
	
	public FolderPrompt(Context ctxParam, ArrayAdapter<Folder> folderAdapterParam) {
	   ctx = ctxParam;	
	   folderAdapter = folderAdapterParam;
	}
	
	/**
	 * Must be called before prompt, because prompt copies main into the listener when it runs;
	 * without it the listener gets null.
	 */
	public void setMain(MainSecret mainparam) {
		 main = mainparam;
	}
	
	public void prompt() {
		 View view = LayoutInflater.from(ctx).inflate(R.layout.folderprompt, null);
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setTitle(R.string.fd_title);
         builder.setView(view);
         FolderClickListener pl = new FolderClickListener(view, ctx, folderAdapter);
         pl.setMain(main);
         builder.setPositiveButton(R.string.fd_save_btn, pl);
         builder.setNegativeButton(R.string.fd_cancel_btn, pl);
         AlertDialog ad = builder.create();
         ad.show();
	}
	
}
