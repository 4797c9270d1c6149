/*
 * Drives the app under Robolectric as a user would: it launches MainSecret, answers its password
 * dialogs, and adds folders and entries through option menu items. Each test then checks both the
 * list on screen and what DbAdapter stored. restart clears MainSecret's static password state
 * before each test, and again inside some tests to act as an app restart. Activities are resolved
 * from intents through the package manager, so the tests follow whichever activity the app starts
 * next. Settings export and import report back by toast, and the test waits for that toast by
 * polling.
 */
package telrenix.sv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import telrenix.sv.db.DbAdapter;
import telrenix.sv.lite.R;
import telrenix.sv.util.Folder;
import telrenix.sv.util.NameValue;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/**
	 * PADDED is PASSWORD extended with underscores to 16 characters: "secret" has 6 characters,
	 * plus 10 underscores.
	 */
	static final String PASSWORD = "secret";
	static final String PADDED = "secret__________";
	Context ctx;

	@Before
	public void reset() {
		// MainSecret keeps its password state in static fields, which survive from one test to the
		// next, so they are cleared before each test.
		restart();
		ctx = RuntimeEnvironment.getApplication();
		// keeps CryptApp's watch thread from ending the test JVM
		prefs().edit().putString("MINUTES", "60").commit();
	}

	@Test
	public void launcherShowsFirstPasswordDialog() {
		// Resolving the launcher intent checks that the manifest maps it to MainSecret, running
		// under CryptApp.
		MainSecret main = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("telrenix.sv.lite"));
		assertTrue(main.getApplication() instanceof CryptApp);
		AlertDialog d = dialog();
		assertTrue(d.isShowing());
		String shown = ((TextView) d.findViewById(R.id.nd_password_text)).getText() + " / "
				+ ((TextView) d.findViewById(R.id.nd_password_text_again)).getText() + " ["
				+ d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ d.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]";
		System.out.println(main.getTitle() + " shows the dialog: " + shown);
		// The expected string ties the dialog's labels and button texts to the default English
		// resources.
		assertEquals("Password / Password again [Save] [Cancel]", shown);
	}

	@Test
	public void firstPasswordIsPaddedTo16() {
		firstRun(PASSWORD);
		// After setup only the padded form is held, not the typed text.
		assertEquals(PADDED, MainSecret.password);
	}

	@Test
	public void firstPasswordRejectsMismatchAndOverlong() {
		launch();
		AlertDialog first = dialog();
		type(first, R.id.nd_password_prompt, PASSWORD);
		type(first, R.id.nd_password_prompt_again, "other");
		press(first, AlertDialog.BUTTON_POSITIVE);
		// A mismatch leaves no password set, and the app opens a new dialog rather than keeping
		// the first one.
		assertNull(MainSecret.password);
		AlertDialog again = dialog();
		assertNotSame(first, again);
		assertTrue(again.isShowing());

		// A 17-character password, one more than the padded length, is refused as well.
		type(again, R.id.nd_password_prompt, "12345678901234567");
		type(again, R.id.nd_password_prompt_again, "12345678901234567");
		press(again, AlertDialog.BUTTON_POSITIVE);
		assertNull(MainSecret.password);
	}

	@Test
	public void addFolderStoresItEncryptedAndNextStartAsksPassword() {
		MainSecret main = firstRun(PASSWORD);
		addFolder(main, "Bank");
		assertEquals("Bank", main.getListAdapter().getItem(0).toString());
		Folder stored = storedFolders().get(0);
		// The stored name and description must not contain the typed text, while the list still
		// shows it as plain text.
		assertFalse(stored.getFolderName().contains("Bank"));
		assertFalse(stored.getFolderDesc().contains("desc"));

		// With a folder already stored, a relaunch asks for the existing password through
		// password_prompt instead of setting a new one.
		restart();
		launch();
		assertTrue(dialog().findViewById(R.id.password_prompt) != null);
	}

	@Test
	public void unlockRejectsWrongPasswordThenLoadsFolders() {
		MainSecret main = lockedWithFolder();
		AlertDialog prompt = dialog();
		unlock(prompt, "wrong");
		assertNull(MainSecret.password);
		// A wrong password loads nothing: the list adapter stays null, not empty.
		assertNull(main.getListAdapter());

		unlock(dialog(), PASSWORD);
		assertEquals("Bank", main.getListAdapter().getItem(0).toString());
	}

	@Test
	public void unlockAfterOverlongPasswordStillLoadsFolders() {
		MainSecret main = lockedWithFolder();
		AlertDialog prompt = dialog();
		// An overlong attempt brings up a new prompt, and the right password still unlocks
		// afterwards.
		unlock(prompt, "12345678901234567");
		AlertDialog again = dialog();
		assertNotSame(prompt, again);

		unlock(again, PASSWORD);
		assertEquals("Bank", main.getListAdapter().getItem(0).toString());
	}

	@Test
	public void openFolderListsItsEntriesDecrypted() {
		MainSecret main = firstRun(PASSWORD);
		addFolder(main, "Bank");
		NameValueList list = openFolder(main);
		// Opening a folder records its id in SV_PREFS under FOLDER_ID, which storedEntries reads
		// later.
		assertEquals(storedFolders().get(0).getFolderId(), prefs().getString("FOLDER_ID", null));
		addEntry(list, "Mail", "me", "pw");

		// Reopening the folder reads the entries back from the database, so this checks that they
		// decrypt, not the copy held in memory.
		NameValue shown = (NameValue) openFolder(main).getListAdapter().getItem(0);
		assertEquals("Mail", shown.toString());
		assertEquals("me", shown.getNvName());
		assertEquals("pw", shown.getNvValue());
	}

	@Test
	public void addEntryStoresItEncryptedAndRefusesOverlongFields() {
		MainSecret main = firstRun(PASSWORD);
		addFolder(main, "Bank");
		NameValueList list = openFolder(main);
		addEntry(list, "Mail", "me", "pw");
		assertEquals("Mail", list.getListAdapter().getItem(0).toString());
		NameValue stored = storedEntries().get(0);
		assertFalse(stored.getNvTitle().contains("Mail"));
		assertFalse(stored.getNvValue().contains("pw"));

		// Each field is one character over a length: a 41-character title, a 101-character name
		// and a 401-character value; none of them is shown or stored.
		addEntry(list, "t".repeat(41), "n", "v");
		addEntry(list, "t", "n".repeat(101), "v");
		addEntry(list, "t", "n", "v".repeat(401));
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals(1, storedEntries().size());
	}

	@Test
	public void editAndDeleteEntry() {
		MainSecret main = firstRun(PASSWORD);
		addFolder(main, "Bank");
		NameValueList list = openFolder(main);
		addEntry(list, "Mail", "me", "pw");

		AlertDialog edit = tapEntry(list);
		assertEquals("me", ((EditText) edit.findViewById(R.id.name_name_prompt)).getText().toString());
		type(edit, R.id.name_value_prompt, "new");
		// The neutral button saves the edit; the positive button deletes, as the second press
		// shows.
		press(edit, AlertDialog.BUTTON_NEUTRAL);
		list = openFolder(main);
		assertEquals("new", ((NameValue) list.getListAdapter().getItem(0)).getNvValue());

		press(tapEntry(list), AlertDialog.BUTTON_POSITIVE);
		// The deletion is checked both in the open list and after reloading from the database.
		assertEquals(0, list.getListAdapter().getCount());
		assertEquals(0, openFolder(main).getListAdapter().getCount());
	}

	@Test
	public void removeFolderGoesBackToMainWithoutIt() {
		MainSecret main = firstRun(PASSWORD);
		addFolder(main, "Bank");
		NameValueList list = openFolder(main);
		addEntry(list, "Mail", "me", "pw");

		// On the folder list, Menu.FIRST + 1 removes the open folder together with its entries,
		// then starts MainSecret again.
		list.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		assertEquals("Folder removed", ShadowToast.getTextOfLatestToast());
		MainSecret back = start(shadowOf(list).getNextStartedActivity());
		assertEquals(0, back.getListAdapter().getCount());
		assertEquals(0, storedEntries().size());
	}

	@Test
	public void aboutShowsItsTexts() {
		MainSecret main = firstRun(PASSWORD);
		// On the main list, Menu.FIRST adds a folder, Menu.FIRST + 1 opens About and Menu.FIRST +
		// 2 opens Settings.
		main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		TextView txt = (TextView) dialog().findViewById(R.id.about_txt1);
		assertEquals(ctx.getString(R.string.about_txt1), txt.getText().toString());
	}

	@Test
	public void settingsExportsAndImportsTheVault() throws Exception {
		MainSecret main = firstRun(PASSWORD);
		addFolder(main, "Bank");
		addEntry(openFolder(main), "Mail", "me", "pw");
		main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		Settings settings = start(shadowOf(main).getNextStartedActivity());

		// Sync writes dbdump.svdat to external storage; the dump holds the stored encrypted values
		// and not the plain folder name.
		assertEquals("Done", pressAndWait(settings, R.id.Settings_sync_btn));
		File dump = new File(Environment.getExternalStorageDirectory(), "dbdump.svdat");
		String json = new String(Files.readAllBytes(dump.toPath()), "UTF-8");
		assertTrue(json.contains(storedEntries().get(0).getNvValue()));
		assertFalse(json.contains("Bank"));

		// A folder added after the export lets the import show that it replaces the database,
		// since afterwards only Bank is listed.
		addFolder(main, "Extra");
		assertEquals("Done", pressAndWait(settings, R.id.Settings_save_btn));
		MainSecret reloaded = launch();
		assertEquals(1, reloaded.getListAdapter().getCount());
		assertEquals("Bank", reloaded.getListAdapter().getItem(0).toString());
		assertEquals("Mail", openFolder(reloaded).getListAdapter().getItem(0).toString());

		assertTrue(dump.delete());
		// With the dump deleted, the import reports Failed and leaves the current single folder in
		// place.
		assertEquals("Failed", pressAndWait(settings, R.id.Settings_save_btn));
		assertEquals(1, launch().getListAdapter().getCount());

		// Pointing external storage at a directory that does not exist makes the export fail too.
		ShadowEnvironment.setExternalStorageDirectory(new File(dump.getParentFile(), "missing").toPath());
		assertEquals("Failed", pressAndWait(settings, R.id.Settings_sync_btn));
	}

	// ---- driving the app as a user does

	SharedPreferences prefs() {
		// The app and these tests share this preferences file, opened in private mode (0).
		return ctx.getSharedPreferences("SV_PREFS", 0);
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T start(Intent intent) {
		// An intent only works here if the manifest declares a matching activity; setup then takes
		// that activity through to resumed and visible.
		String name = ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	MainSecret launch() {
		// The app's own action for showing the main screen, used instead of the launcher intent.
		return start(new Intent("telrenix.sv.mobile.intent.action.ShowMain"));
	}

	void restart() {
		MainSecret.password = null;
		// The hash flag and the hash are cleared along with the password, so a launch cannot treat
		// a password as already set.
		MainSecret.hashSet = false;
		MainSecret.pHash = null;
	}

	AlertDialog dialog() {
		// Only the most recently shown dialog is reachable, so each helper reads it right after
		// the action that opens it.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void type(AlertDialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as closing this dialog or
		// opening the next one, before the test checks results.
		ShadowLooper.idleMainLooper();
	}

	MainSecret firstRun(String password) {
		MainSecret main = launch();
		AlertDialog d = dialog();
		type(d, R.id.nd_password_prompt, password);
		type(d, R.id.nd_password_prompt_again, password);
		press(d, AlertDialog.BUTTON_POSITIVE);
		return main;
	}

	/**
	 * Leaves one folder "Bank" stored under PASSWORD and a newly launched MainSecret showing the
	 * unlock prompt.
	 */
	MainSecret lockedWithFolder() {
		addFolder(firstRun(PASSWORD), "Bank");
		restart();
		return launch();
	}

	void unlock(AlertDialog prompt, String password) {
		type(prompt, R.id.password_prompt, password);
		press(prompt, AlertDialog.BUTTON_POSITIVE);
	}

	void addFolder(MainSecret main, String name) {
		main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		AlertDialog d = dialog();
		type(d, R.id.folder_name_prompt, name);
		type(d, R.id.folder_desc_prompt, "desc");
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	NameValueList openFolder(MainSecret main) {
		// Always taps the first row, so the tests that call it hold a single folder.
		shadowOf(main.getListView()).performItemClick(0);
		return start(shadowOf(main).getNextStartedActivity());
	}

	void addEntry(NameValueList list, String title, String name, String value) {
		list.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		AlertDialog d = dialog();
		type(d, R.id.name_title_prompt, title);
		type(d, R.id.name_name_prompt, name);
		type(d, R.id.name_value_prompt, value);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	AlertDialog tapEntry(ListActivity list) {
		shadowOf(list.getListView()).performItemClick(0);
		return dialog();
	}

	// presses a Settings button and waits for the toast that its thread reports by
	String pressAndWait(Settings settings, int button) throws InterruptedException {
		// Compares the toast object with the one shown before the click. It polls up to 200 times
		// at 50 ms, about 10 seconds, idling the looper so the toast the thread posts gets shown.
		// On timeout it returns the old toast's text.
		Toast before = ShadowToast.getLatestToast();
		settings.findViewById(button).performClick();
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	ArrayList<Folder> storedFolders() {
		// Opens its own DbAdapter and closes it in finally, so reads here see what the app has
		// written without leaving the database open.
		DbAdapter db = new DbAdapter(ctx).open();
		try {
			return db.getAllFolders();
		} finally {
			db.close();
		}
	}

	ArrayList<NameValue> storedEntries() {
		DbAdapter db = new DbAdapter(ctx).open();
		try {
			// Reads the entries of the folder whose id was last saved under FOLDER_ID, which is
			// the folder opened most recently.
			return db.getFolderNameValues(prefs().getString("FOLDER_ID", null));
		} finally {
			db.close();
		}
	}
}
