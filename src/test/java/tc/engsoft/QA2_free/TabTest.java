/*
 * Base for the tab tests: each test gets a freshly set-up Launcher. The helpers switch tabs, read
 * list rows, press row buttons, type and submit text, and fetch the latest dialog. LOAD, BACK and
 * EXIT are the texts the app shows for its load row, its row leading back and its exit prompt.
 */
package tc.engsoft.QA2_free;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher and drives its tabs as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class TabTest {
	static final String LOAD = "Load more verbs...";
	static final String BACK = "BACK to full list.";
	static final String EXIT = "Are you sure you want to exit?";
	Launcher launcher;

	@Before
	public void startApp() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	<T> T tab(int index, String tag) {
		// Switching tabs starts that tab's activity if needed, so it can then be fetched by its
		// tag.
		launcher.getTabHost().setCurrentTab(index);
		return (T) launcher.getLocalActivityManager().getActivity(tag);
	}

	SharedPreferences settings() {
		return launcher.getSharedPreferences("PREF_SETTINGS", 0);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** Taps the Button of the row labelled label. */
	static void press(ListView list, int buttonId, String label) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.equals(adapter.getItem(i))) {
				// getView with no view to reuse builds a new row, and the click reaches whatever
				// handler the adapter set on that row's button.
				adapter.getView(i, null, list).findViewById(buttonId).performClick();
				return;
			}
		}
		fail("no row " + label);
	}

	static void enter(EditText field, String text) {
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static AlertDialog dialog() {
		// Runs pending main-thread work first, so that a dialog shown by the last action already
		// exists.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}
}
