/*
 * Background thread that pushes local data to a web service through HttpUtil, set up from the
 * owning Settings' defaultUrl, usrName and db fields. It reports the result through the owner's
 * handler or failHandler so the UI thread can dismiss the dialog and show a toast.
 */
package telrenix.sv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import telrenix.sv.util.HttpUtil;

class UserSyncThread extends Thread {
	final Settings owner;
	UserSyncThread(Settings owner) {
		this.owner = owner;
	}
	public void run() {
		Log.i("Settings","In the thread");
		SharedPreferences prefs = owner.getSharedPreferences("SV_PREFS", Context.MODE_PRIVATE);
		String usrAdded = prefs.getString("USER_ADDED", null);
		HttpUtil httputil = new HttpUtil();
		httputil.setBaseUrl(owner.defaultUrl);
		httputil.setUsrName(owner.usrName);
		httputil.setDb(owner.db);
		// USER_ADDED is stored only when addUserToWeb returns 0, so registration is attempted on
		// every run until it succeeds; the folder send below runs in either case.
		if (usrAdded == null) {
			int retVal = httputil.addUserToWeb();
			Log.i("Settings", Integer.toString(retVal));
				if (retVal == 0) {
					SharedPreferences.Editor sEditor = prefs.edit();
					sEditor.putString("USER_ADDED", "Y");
					sEditor.commit();
					Log.i("Settings", "user added");
				}
		} 
		int sent = httputil.sendFolderAndValues();
		Log.i("Settings","before empty msg");
		if (sent == 0) {
			owner.handler.sendEmptyMessage(0);
		} else {
			owner.failHandler.sendEmptyMessage(0);
		}
	}
	

}
