/*
 * Shows a pageable, searchable list of verbs read from a local database, plus a detail page for
 * one chosen verb with optional Chinese translation. onCreate builds the list page with the first
 * 50 verbs and a "Load more verbs..." row. myClickHandler reads the text of a row's button: the
 * two marker rows reload or extend the list, and any other text opens the detail page. A search,
 * run from either the button or the Enter key, replaces the list with matches. fullList and page1
 * visibility decide what onBackPressed does, and every query shares the cursor field c and opens
 * and closes its adapter around one call.
 */
package tc.engsoft.QA2_free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public class ReadActivity extends ListActivity {
	/**
	 * Source of the verb list, search results and verb details.
	 */
	DBAdapter read_db = new DBAdapter(this, "mydb");
	/**
	 * Holds bookmarks and is only opened inside the bookmark button handler.
	 */
	DBAdapter recorddb = new DBAdapter(this, "recorddb");
	private ArrayList<String> read = null;
	private ReadAdapter m_adapter;
	RelativeLayout page0;
	RelativeLayout page1;
	/**
	 * Cursor shared by every query in this class; onDestroy closes whichever one was assigned
	 * last.
	 */
	Cursor c;
	ListView lvItems;
	TextView page1title, page1content;
	Spinner translation;
	SharedPreferences settings;
	/**
	 * Text of the last clicked row button; the bookmark button saves this value, which is the verb
	 * shown on page1 once a verb row has been opened.
	 */
	String verb;
	/**
	 * 1 while the paged full list is showing; 0 after a non-empty search, so a back press reloads
	 * the list instead of offering to exit.
	 */
	int fullList = 1;
	/**
	 * Once current_red_id reaches or passes this value, no "Load more verbs..." row is appended.
	 */
	int max_red_id = 633;
	/**
	 * Running count passed to getVerbList, growing in steps of 50.
	 */
	int current_red_id = 0;
	Trophy trophy;
	EditText readsearcheditText = null;
	ViewFlipper mViewFlipper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readtab);
		trophy = new Trophy(this);

		// Spinner positions 0, 1 and 2 match the switch cases in myClickHandler: 0 shows English
		// only, 1 adds the zhT columns (4 and 6), and 2 adds the zhS columns (7 and 8).
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, new String[] {
						"OFF", "繁中", "简中" });
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.spinner_layout);
		settings = getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
		// The saved "TRANS" value wins; otherwise the default comes from the lang string resource,
		// which must parse as an int.
		int defaultTrans = settings.getInt("TRANS",
				Integer.parseInt(this.getString(R.string.lang)));

		translation = (Spinner) findViewById(R.id.translation);
		translation.setAdapter(spinnerArrayAdapter);
		translation.setSelection(defaultTrans);

		read = new ArrayList<String>();
		this.read_db.open();
		// ReadAdapter keeps the same list reference and reads items from it in getView.
		m_adapter = new ReadAdapter(this, R.layout.readtabresult, read);

		page0 = (RelativeLayout) findViewById(R.id.page0);
		page1 = (RelativeLayout) findViewById(R.id.page1);

		lvItems = getListView();

		setListAdapter(m_adapter);
		page1content = (TextView) findViewById(R.id.page1content);
		page1title = (TextView) findViewById(R.id.page1title);
		readsearcheditText = (EditText) findViewById(R.id.readsearcheditText);
		ImageButton readsearchbutton = (ImageButton) findViewById(R.id.readsearchButton);

		Button page1backbutton = (Button) findViewById(R.id.page1backbutton);
		Button page1bookmarkbutton = (Button) findViewById(R.id.page1bookmarkbutton);

		page1backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page1.setVisibility(View.GONE);
				lvItems.setVisibility(View.VISIBLE);
				page0.setVisibility(View.VISIBLE);
			}
		});

		page1bookmarkbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recorddb.open();
				// A non-empty cursor means the verb is already saved, so it is inserted only when
				// no matching row exists, which avoids duplicates.
				c = recorddb.checkBookmark(verb);
				if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
						&& c.getCount() > 0) {
					createDialogBox(
							"This verb has already been bookmarked.\n"
									+ "You can go to\n\nMore -> Bookmarked verbs\n\nto read your bookmarked verbs.")
							.show();
				} else {
					recorddb.insertBookmark(verb);
					createDialogBox(
							"This verb is bookmarked!\nYou can go to\n\n"
									+ "More -> Bookmarked verbs\n\nto read your bookmarked verbs!")
							.show();
				}
				recorddb.close();
				c.close();
				// Runs whether the bookmark was new or already present.
				trophy.setTrophy("B1");
			}

		});

		c = this.read_db.getVerbList(50);
		current_red_id = 50;
		// The same guard appears before every cursor loop: the cursor is non-null, positioned and
		// non-empty, and then iteration starts at the first row.
		if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
				&& c.getCount() > 0) {
			c.moveToFirst();
			m_adapter.clear();
			do {
				m_adapter.add(c.getString(0));
				m_adapter.notifyDataSetChanged();
			} while (c.moveToNext());
		}

		// Marker row whose exact text myClickHandler matches to page in more verbs.
		m_adapter.add("Load more verbs...");

		c.close();
		read_db.close();
		translation
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Saving at once lets the next onCreate restore the choice; the detail
						// page reads the spinner position only when a verb is opened, so a change
						// affects the next verb, not the page already shown.
						SharedPreferences.Editor ed = settings.edit();
						ed.putInt("TRANS",
								translation.getSelectedItemPosition());
						ed.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		readsearchbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						readsearcheditText.getWindowToken(), 0);
				// The query is trimmed and lowercased before searchVerb gets it.
				String search = readsearcheditText.getText().toString().trim()
						.toLowerCase();
				read_db.open();
				c = read_db.searchVerb(search);
				// With no matches, the list holds only "No Result.", which ReadAdapter draws as
				// plain text with no button, so the row cannot trigger myClickHandler.
				if (c.getCount() == 0) {
					m_adapter.clear();
					m_adapter.add("No Result.");
					m_adapter.notifyDataSetChanged();
				} else if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
						&& c.getCount() > 0) {
					c.moveToFirst();
					m_adapter.clear();
					do {
						m_adapter.add(c.getString(0));
						m_adapter.notifyDataSetChanged();
					} while (c.moveToNext());
				}
				read_db.close();
				c.close();
				// An empty query adds no BACK row and sets fullList to 1, so a following back
				// press offers to exit.
				if (!search.equals("")) {
					m_adapter.add("BACK to full list.");
					m_adapter.notifyDataSetChanged();
					fullList = 0;
				} else {
					fullList = 1;
				}

			}
		});

		// Repeats the search-button logic and checks only the key code, not the event action;
		// returning true consumes the Enter key.
		readsearcheditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							readsearcheditText.getWindowToken(), 0);
					String search = readsearcheditText.getText().toString()
							.trim().toLowerCase();
					read_db.open();
					c = read_db.searchVerb(search);
					if (c.getCount() == 0) {
						m_adapter.clear();
						m_adapter.add("No Result.");
						m_adapter.notifyDataSetChanged();
					} else if (c != null && !c.isAfterLast()
							&& !c.isBeforeFirst() && c.getCount() > 0) {
						c.moveToFirst();
						m_adapter.clear();
						do {
							m_adapter.add(c.getString(0));
							m_adapter.notifyDataSetChanged();
						} while (c.moveToNext());
					}
					read_db.close();
					c.close();
					if (!search.equals("")) {
						m_adapter.add("BACK to full list.");
						m_adapter.notifyDataSetChanged();
						fullList = 0;
					} else {
						fullList = 1;
					}
					return true;

				}
				return false;

			}
		});
		// Tapping the field clears any previous query.
		readsearcheditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readsearcheditText.setText("");
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the most recently assigned cursor before releasing the verb database.
		c.close();
		this.read_db.close();

	}

	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not stay open after the activity leaves the screen.
		imm.hideSoftInputFromWindow(readsearcheditText.getWindowToken(), 0);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Steps back one level: the detail page returns to the list, the full list asks before
	 * finishing, and search results are replaced by the first 50 verbs.
	 */
	public void onBackPressed() {
		if (page1.getVisibility() == View.VISIBLE) {

			page1.setVisibility(View.GONE);
			lvItems.setVisibility(View.VISIBLE);
			page0.setVisibility(View.VISIBLE);
		} else if (fullList == 1) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ReadActivity.this.finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			read_db.open();
			c = this.read_db.getVerbList(50);
			current_red_id = 50;
			if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
					&& c.getCount() > 0) {
				c.moveToFirst();
				m_adapter.clear();
				do {
					m_adapter.add(c.getString(0));
					m_adapter.notifyDataSetChanged();
				} while (c.moveToNext());
			}
			m_adapter.add("Load more verbs...");
			c.close();
			read_db.close();
			fullList = 1;

		}
	}

	/**
	 * Handles clicks from a row view: the first child of the parent layout must be the Button
	 * whose text names the row.
	 */
	public void myClickHandler(View target) {
		LinearLayout parentLayout = (LinearLayout) target.getParent();
		Button parentButton = (Button) parentLayout.getChildAt(0);
		verb = parentButton.getText().toString();
		if (verb.equals("BACK to full list.")) {
			read_db.open();
			c = read_db.getVerbList(50);
			current_red_id = 50;
			if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
					&& c.getCount() > 0) {
				c.moveToFirst();
				m_adapter.clear();
				do {
					m_adapter.add(c.getString(0));
					m_adapter.notifyDataSetChanged();
				} while (c.moveToNext());
			}

			m_adapter.add("Load more verbs...");

			c.close();
			read_db.close();
			fullList = 1;
		} else if (verb.equals("Load more verbs...")) {

			// The marker row is removed before new verbs are appended, so it can be re-added as
			// the last row.
			m_adapter.remove("Load more verbs...");
			read_db.open();
			c = read_db.getVerbList(current_red_id + 50);
			current_red_id = current_red_id + 50;
			if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
					&& c.getCount() > 0) {
				c.moveToFirst();
				do {
					// skip a verb that equals the last one already listed
					if (!c.getString(0).equals(
							m_adapter.getItem(m_adapter.getCount() - 1))) {
						m_adapter.add(c.getString(0));
						m_adapter.notifyDataSetChanged();
					}
				} while (c.moveToNext());
			}
			// The count steps 50, 100 … 600 while it stays below 633, and the marker is re-added
			// each time; the load that reaches 650 leaves it off, ending paging.
			if (current_red_id < max_red_id) {
				m_adapter.add("Load more verbs...");
			}
			c.close();
			read_db.close();

		} else {
			this.read_db.open();
			c = this.read_db.getVerb(verb);
			String previousVerb = "";
			int loopcount = 0;
			int meaningcount = 0;
			page1content.setText("");
			if (c != null && !c.isAfterLast() && !c.isBeforeFirst()
					&& c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Rows are grouped by the word in column 2 only while equal words are
					// adjacent. For rows A, A, B the output is "1. A" with Meaning 1, then Meaning
					// 2 under A, then "2. B" with Meaning 1, because meaningcount resets for each
					// new word.
					if (!c.getString(2).equals(previousVerb)) {
						loopcount = loopcount + 1;
						String word = c.getString(2);
						String meaning = c.getString(3);
						String meaning_zhT = c.getString(4);
						String example = c.getString(5);
						String example_zhT = c.getString(6);
						String meaning_zhS = c.getString(7);
						String example_zhS = c.getString(8);
						// Position 0 shows English, 1 adds Traditional (zhT) columns, and 2 adds
						// Simplified (zhS) columns; any other position appends nothing for the
						// row.
						switch (this.translation.getSelectedItemPosition()) {
						case 0:
							page1content.append(Integer.toString(loopcount)
									+ ". " + word
									+ "\nMeaning 1: \n" + meaning
									+ "\nExample: \n" + example + "\n\n");
							break;
						case 1:
							page1content.append(Integer.toString(loopcount)
									+ ". " + word
									+ "\nMeaning 1: \n" + meaning
									+ "\n意思 1: \n" + meaning_zhT
									+ "\nExample: \n" + example + "\n例句: \n"
									+ example_zhT + "\n\n");
							break;
						case 2:
							page1content.append(Integer.toString(loopcount)
									+ ". " + word
									+ "\nMeaning 1: \n" + meaning
									+ "\n意思 1: \n" + meaning_zhS
									+ "\nExample: \n" + example + "\n例句: \n"
									+ example_zhS + "\n\n");
							break;
						}
						meaningcount = 1;
					} else {
						meaningcount = meaningcount + 1;
						String meaning = c.getString(3);
						String meaning_zhT = c.getString(4);
						String example = c.getString(5);
						String example_zhT = c.getString(6);
						String meaning_zhS = c.getString(7);
						String example_zhS = c.getString(8);
						switch (this.translation.getSelectedItemPosition()) {
						case 0:
							page1content.append("Meaning "
									+ Integer.toString(meaningcount) + ": \n"
									+ meaning + "\n" + "Example: \n" + example + "\n\n");
							break;
						case 1:
							page1content.append("Meaning "
									+ Integer.toString(meaningcount) + ": \n"
									+ meaning + "\n" + "意思 "
									+ Integer.toString(meaningcount) + ": \n"
									+ meaning_zhT + "\n" + "Example: \n" + example + "\n例句: \n"
									+ example_zhT + "\n\n");
							break;
						case 2:
							page1content.append("Meaning "
									+ Integer.toString(meaningcount) + ": \n"
									+ meaning + "\n" + "意思 "
									+ Integer.toString(meaningcount) + ": \n"
									+ meaning_zhS + "\n" + "Example: \n" + example + "\n例句: \n"
									+ example_zhS + "\n\n");
							break;
						}
					}
					previousVerb = c.getString(2);
				} while (c.moveToNext());
			}
			c.close();
			read_db.close();

			// Swaps the list page for the detail page; page1backbutton and onBackPressed reverse
			// these visibility changes.
			page1title.setText(verb);
			page1content.append("[END OF PAGE]");
			page0.setVisibility(View.GONE);
			lvItems.setVisibility(View.GONE);
			page1.setVisibility(View.VISIBLE);
		}
	}

	// ADAPTER
	public class ReadAdapter extends ArrayAdapter<String> {

		/**
		 * The same list passed to the superclass, so add, remove and clear on the adapter show up
		 * here.
		 */
		private ArrayList<String> items;

		public ReadAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when given one and inflates readtabresult otherwise, then shows
		 * either the text view or the button depending on the item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.readtabresult, null);
			}
			String o = items.get(position);
			if (o != null) {
				// Only "No Result." is drawn as text; every other item, including the "Load more
				// verbs..." and "BACK to full list." markers, becomes a visible button labelled
				// with its text.
				if (o.equals("No Result.")) {
					TextView tv = (TextView) v.findViewById(R.id.readtext);
					tv.setText(o);
					tv.setVisibility(View.VISIBLE);
					Button tb = (Button) v.findViewById(R.id.readbutton);
					tb.setVisibility(View.GONE);
				} else {
					Button tb = (Button) v.findViewById(R.id.readbutton);
					tb.setText(o);
					tb.setVisibility(View.VISIBLE);
					TextView tv = (TextView) v.findViewById(R.id.readtext);
					tv.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}

	/**
	 * Builds a message dialog whose Ok button has an empty listener, so pressing it only dismisses
	 * the dialog; callers must call show() themselves.
	 */
	private AlertDialog createDialogBox(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		return dialog;
	}
}
