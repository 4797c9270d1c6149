/*
 * Lists the entries of the folder whose id MainSecret stored under FOLDER_ID, decrypting each
 * entry's name, title and value with MainSecret.password. Tapping an entry opens NameValuePrompt
 * to edit it. The menu opens the same prompt for a new entry, or removes the whole folder. The
 * list is rebuilt from the database in onCreate, onStart and onResume, so a fresh launch loads it
 * three times and every return to this screen reloads it.
 */
package telrenix.sv;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import telrenix.sv.db.DbAdapter;
import telrenix.sv.lite.R;
import telrenix.sv.util.CryptCrypter;
import telrenix.sv.util.NameValue;

public class NameValueList extends ListActivity {

	DbAdapter db;
	ListView lv;
	ArrayAdapter<NameValue> namevaluesAdapter;
	String folderId;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    db = new DbAdapter(this);
	    loadNameValues();
	}
	
	public void onStart() {
		super.onStart();
		loadNameValues();
	}
	
	public void onResume() {
		super.onResume();
		loadNameValues();
	}
	
	/**
	 * Returns the adapter from the latest load; each reload replaces it with a new one.
	 */
	public ArrayAdapter<NameValue> getNameValue() {
		return namevaluesAdapter;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    menu.add(0, Menu.FIRST, 0, getString(R.string.nv_add_nv));
	    menu.add(0, (Menu.FIRST + 1), 0, R.string.nv_remove_folder);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         case Menu.FIRST:
	             loadNvPrompt();
	             return true;
	         case (Menu.FIRST + 1):
	        	 db.open();
	        	 // A result of 0 counts as success: the user sees a toast and is sent to the main
	        	 // screen by its intent action. Any other value leaves this screen as it is.
	        	 int i = db.markFolderAndValuesAsDeleted(folderId);
	        	 db.close();
	        	 if(i == 0) {
	        		 String txt = getString(R.string.nv_folder_rmove_msg);	 
	        		 Toast t = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
	                 t.show();
	        	     String actionName = "telrenix.sv.mobile.intent.action.ShowMain";
	                 Intent intent = new Intent(actionName);
	                 startActivity(intent);
	        	 } 
	        	 return true;
	         default:
	             return false;
	     }
	}
	
	public void loadNvPrompt() {
		// No entry is set on the prompt, so it opens in new-entry mode for the current folder.
		NameValuePrompt nvp = new NameValuePrompt(this, namevaluesAdapter, folderId);
		nvp.prompt();
	}
	
	private void loadNameValues() {
	    SharedPreferences settings = getSharedPreferences("SV_PREFS", MODE_PRIVATE);
		folderId = settings.getString("FOLDER_ID", null);
		db.open();
		CryptCrypter cc = new CryptCrypter();
		// If MainSecret.password is null or wrong, decryption throws. The catch then leaves the
		// rest of that entry's fields as stored.
		cc.setCryptKey(MainSecret.password);
	    ArrayList<NameValue> namevalues = db.getFolderNameValues(folderId);
	    for(NameValue value: namevalues) {
	    	try {
	    	  value.setNvName(cc.decrypt(value.getNvName()));
	    	  value.setNvTitle(cc.decrypt(value.getNvTitle()));
	    	  value.setNvValue(cc.decrypt(value.getNvValue()));
	    	} catch(Exception e) { }
	    }
	    db.close();
	    namevaluesAdapter = new ArrayAdapter<NameValue>(this, R.layout.namevalueslist, namevalues);
	    setListAdapter(namevaluesAdapter);
	    
        lv = getListView();
        lv.setTextFilterEnabled(true);

        // Click event for single list row
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	       @SuppressWarnings("unchecked")
 		   public void onItemClick(AdapterView<?> parent, View view,
 		         	     int position, long id) {
 		 	         ArrayAdapter<NameValue> adap = (ArrayAdapter) parent.getAdapter();
 		 	         NameValue nv = adap.getItem(position);
 		 	         // The prompt is built with an empty folder id, which setFolderId replaces at
 		 	         // once. Passing the tapped entry switches the prompt into edit mode.
 		 	         // namevaluesAdapter is read when the click happens, so it is the adapter from
 		 	         // the latest reload.
 		 	         NameValuePrompt nvp = new NameValuePrompt(NameValueList.this, namevaluesAdapter, "");
 		 	         nvp.setFolderId(folderId);
 		 	         nvp.setNameValue(nv);
 		 	         nvp.prompt();
 		 }
	    });
	   
	}

}
