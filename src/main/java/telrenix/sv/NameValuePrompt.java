/*
 * Shows the dialog for one folder entry. With no entry set, it opens an empty form whose save and
 * cancel buttons go to a FolderClickListener along with the folder id. With an entry set, it fills
 * the form with that entry's title, name and value, and hands delete, save and cancel to one
 * RemoveListener along with the entry and folder id. Both listeners get the inflated view and the
 * list adapter.
 */
package telrenix.sv;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import telrenix.sv.lite.R;
import telrenix.sv.util.CryptCrypter;
import telrenix.sv.util.FolderClickListener;
import telrenix.sv.util.NameValue;
import telrenix.sv.util.RemoveListener;

public class NameValuePrompt {

	Context ctx;
	ArrayAdapter<NameValue> nameValueAdapter = null;
	NameValue namevalue = null;
	CryptCrypter cc = new CryptCrypter();
	String folderId;
	
	public NameValuePrompt(Context ctxParam, ArrayAdapter<NameValue> nvAdapterParam, String folderIdParam)  {
	   ctx = ctxParam;
	   nameValueAdapter = nvAdapterParam;
	   folderId = folderIdParam;
	}
	
	/**
	 * This and setNameValue must be called before prompt, which reads both fields when it builds
	 * the listener.
	 */
	public void setFolderId(String folderIdParam) {
		folderId = folderIdParam;
	}
	
	public void setNameValue(NameValue nvParam) {
		namevalue = nvParam;
	}
	
	public void prompt() {
		 // The key is taken from MainSecret.password each time prompt runs, not at construction.
		 cc.setCryptKey(MainSecret.password);
		 View view = LayoutInflater.from(ctx).inflate(R.layout.namevalueprompt, null);
		 if(namevalue == null) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	         builder.setTitle(R.string.nv_title);
	         builder.setView(view);
	         // The trailing true selects a different FolderClickListener constructor from the one
	         // FolderPrompt uses for folders.
	         FolderClickListener pl = new FolderClickListener(view, ctx, nameValueAdapter, true);
	         pl.setFolderId(folderId);
	         builder.setPositiveButton(R.string.fd_save_btn, pl);
	         builder.setNegativeButton(R.string.fd_cancel_btn, pl);
	         AlertDialog ad = builder.create();
	         ad.show();
		 } else {
			 EditText titleText = (EditText)view.findViewById(R.id.name_title_prompt);
			 EditText nameText = (EditText)view.findViewById(R.id.name_name_prompt);
			 EditText valueText = (EditText)view.findViewById(R.id.name_value_prompt);
			 // NameValueList has already decrypted these fields, so the form shows plain text.
			 titleText.setText(namevalue.getNvTitle());
			 nameText.setText(namevalue.getNvName());
			 valueText.setText(namevalue.getNvValue());
		     AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	         builder.setTitle(R.string.nv_title);
	         builder.setView(view);
	         RemoveListener rl = new RemoveListener(view, ctx, nameValueAdapter);
	         rl.setFolderId(folderId);
	         rl.setNameValue(namevalue);
	         builder.setPositiveButton(R.string.nv_prompt_del_btn, rl);
	         builder.setNeutralButton(R.string.nv_prompt_save_btn, rl);
	         builder.setNegativeButton(R.string.nv_prompt_cancel_btn, rl);
	         AlertDialog ad = builder.create();
	         ad.show();
		 }
	}
	
}
