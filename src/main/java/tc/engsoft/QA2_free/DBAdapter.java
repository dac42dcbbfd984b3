/*
 * Opens one of two SQLite databases and answers the app's queries on it. The name given picks the
 * schema: "mydb" gets the verb table, filled from the tab-separated raw resource when the file is
 * first created, and any other name gets an empty bookmark table. open must run before any query,
 * because every query uses db. Each query goes through first, so callers get a Cursor already
 * moved to its first row.
 */
package tc.engsoft.QA2_free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The verb dictionary ("mydb", loaded from res/raw/verbs.txt when first created) and the
 * user's bookmarks ("recorddb"). Every Cursor returned is already on its first row.
 */
public class DBAdapter {
	/**
	 * Column order of each line in the raw verb file: field i of a line goes into column i.
	 */
	static final String[] VERB_COLUMNS = { "verb", "phrasal_verb", "meaning",
			"meaning_zht", "example", "example_zht", "meaning_zhs", "example_zhs" };
	Context context;
	String name;
	SQLiteOpenHelper helper;
	SQLiteDatabase db;

	public DBAdapter(Context context, String name) {
		this.context = context;
		this.name = name;
		// The helper is version 1 with an empty onUpgrade, so onCreate, and with it create, runs
		// only when the database file does not exist yet.
		helper = new SQLiteOpenHelper(context, name, null, 1) {
			public void onCreate(SQLiteDatabase db) {
				create(db);
			}

			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	void create(SQLiteDatabase db) {
		if (!name.equals("mydb")) {
			db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, verb TEXT)");
			return;
		}
		db.execSQL("CREATE TABLE verb (_id INTEGER PRIMARY KEY AUTOINCREMENT, verb TEXT, "
				+ "phrasal_verb TEXT, meaning TEXT, meaning_zht TEXT, example TEXT, "
				+ "example_zht TEXT, meaning_zhs TEXT, example_zhs TEXT)");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(context
				.getResources().openRawResource(R.raw.verbs), "UTF-8"))) {
			String line;
			// Each line must hold all eight fields. A line with fewer throws at fields[i], and
			// that includes a line whose empty trailing fields split drops.
			while ((line = in.readLine()) != null) {
				String[] fields = line.split("\t");
				ContentValues row = new ContentValues();
				for (int i = 0; i < VERB_COLUMNS.length; i++) {
					row.put(VERB_COLUMNS[i], fields[i]);
				}
				db.insert("verb", null, row);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	Cursor first(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		// On an empty result there is no row to move to, and getCount is 0.
		c.moveToFirst();
		return c;
	}

	/** The distinct verbs of the page of 50 that ends at position end. */
	public Cursor getVerbList(int end) {
		// Example: end 100 gives OFFSET 50, which returns the 51st to 100th distinct verbs in
		// alphabetical order.
		return first("SELECT DISTINCT verb FROM verb ORDER BY verb LIMIT 50 OFFSET ?",
				Integer.toString(end - 50));
	}

	public Cursor searchVerb(String text) {
		// Wrapping text in % makes this a substring match, and DISTINCT collapses the several rows
		// one verb has.
		return first("SELECT DISTINCT verb FROM verb WHERE verb LIKE ? ORDER BY verb",
				"%" + text + "%");
	}

	public Cursor getVerb(String verb) {
		return first("SELECT * FROM verb WHERE verb = ? ORDER BY _id", verb);
	}

	public Cursor getphVerb(String text) {
		// Ordering by phrasal_verb and then _id keeps all meanings of one phrase together, in file
		// order.
		return first("SELECT phrasal_verb, meaning, meaning_zht, example, example_zht, "
				+ "meaning_zhs, example_zhs FROM verb WHERE phrasal_verb LIKE ? "
				+ "ORDER BY phrasal_verb, _id", "%" + text + "%");
	}

	public Cursor checkBookmark(String verb) {
		return first("SELECT verb FROM bookmark WHERE verb = ?", verb);
	}

	public void insertBookmark(String verb) {
		ContentValues row = new ContentValues();
		row.put("verb", verb);
		// No column is unique, so inserting the same verb twice stores two rows, and
		// removeBookmarkedVerb deletes every row with that verb.
		db.insert("bookmark", null, row);
	}

	public void removeBookmarkedVerb(String verb) {
		db.delete("bookmark", "verb = ?", new String[] { verb });
	}

	/** The bookmarked verbs, oldest first, of the page of 20 that ends at position end. */
	public Cursor getBookmarkedVerbList(int end) {
		// Example: end 40 gives OFFSET 20, which returns the 21st to 40th bookmarks by insertion
		// order.
		return first("SELECT verb FROM bookmark ORDER BY _id LIMIT 20 OFFSET ?",
				Integer.toString(end - 20));
	}

	public Cursor getBookmarkedVerbNum() {
		return first("SELECT COUNT(*) FROM bookmark");
	}

	public Cursor searchBookmarkVerb(String text) {
		return first("SELECT verb FROM bookmark WHERE verb LIKE ? ORDER BY _id",
				"%" + text + "%");
	}
}
