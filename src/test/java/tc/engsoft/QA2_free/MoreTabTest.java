/*
 * Drives the More tab, whose main list leads either to the bookmark list or to the info page. The
 * bookmark list pages, searches, opens and deletes bookmarks. Bookmarks are written straight into
 * "recorddb" before the list is opened, so each test sees exactly the verbs it stored. The tests
 * also check the trophies each action records in the settings, and that the back key steps out one
 * page at a time.
 */
package tc.engsoft.QA2_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MoreTabTest extends TabTest {
	MoreActivity more;
	ListView main, bookmarks;

	@Before
	public void openTab() {
		more = tab(2, "More");
		main = more.getListView();
		bookmarks = more.findViewById(R.id.bookmarklist);
	}

	void bookmark(String... verbs) {
		// Writes through its own adapter and closes it, so the rows are stored before the list
		// reads them.
		DBAdapter recorddb = new DBAdapter(launcher, "recorddb");
		recorddb.open();
		for (String verb : verbs) {
			recorddb.insertBookmark(verb);
		}
		recorddb.close();
	}

	void openBookmarks() {
		// Row 0 of the main list is "Bookmarked verbs".
		main.performItemClick(null, 0, 0);
	}

	void open(String verb) {
		press(bookmarks, R.id.morereadbutton, verb);
	}

	int visibility(int id) {
		return more.findViewById(id).getVisibility();
	}

	@Test
	public void mainListShowsBookmarksAndInfoWithTheirIcons() {
		assertEquals(Arrays.asList("Bookmarked verbs", "Info"), rows(main));
		int[] icons = { R.drawable.bookmark, R.drawable.info_grey };
		for (int i = 0; i < 2; i++) {
			View row = main.getAdapter().getView(i, null, main);
			ImageView icon = row.findViewById(R.id.moreLefticon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void bookmarkListPagesByTwentyOrSaysItIsEmpty() {
		openBookmarks();
		assertEquals(View.VISIBLE, visibility(R.id.moreemptybookmark));
		assertEquals(View.GONE, visibility(R.id.morepage1));
		assertEquals(0, bookmarks.getAdapter().getCount());
		more.findViewById(R.id.morepage1BackButton).performClick();
		assertEquals(View.VISIBLE, main.getVisibility());

		String[] verbs = new String[25];
		for (int i = 0; i < 25; i++) {
			// Gives verba to verby: 25 names that sort in the same order they are inserted.
			verbs[i] = "verb" + (char) ('a' + i);
		}
		bookmark(verbs);
		openBookmarks();
		assertEquals(View.GONE, visibility(R.id.moreemptybookmark));
		List<String> rows = rows(bookmarks);
		// The first page holds 20 bookmarks, plus the load row.
		assertEquals(21, rows.size());
		assertEquals("verba", rows.get(0));
		assertEquals(LOAD, rows.get(20));
		open(LOAD);
		rows = rows(bookmarks);
		assertEquals(Arrays.asList(verbs), rows);
		// All 25 appear once each, so the second page starts where the first ended.
		assertEquals(25, new HashSet<String>(rows).size());
	}

	@Test
	public void searchBookmarksShowsMatchesOrNoResultAndReloads() {
		bookmark("give", "put", "take");
		openBookmarks();
		EditText field = more.findViewById(R.id.moresearcheditText);
		// The expected rows show that the search ignores both the padding and the upper case.
		field.setText(" T ");
		more.findViewById(R.id.moresearchButton).performClick();
		// give has no t, so only put and take match, followed by the row leading back.
		assertEquals(Arrays.asList("put", "take", BACK), rows(bookmarks));
		open(BACK);
		assertEquals(Arrays.asList("give", "put", "take"), rows(bookmarks));
		// Tapping the field clears it before a new search.
		field.performClick();
		assertEquals("", field.getText().toString());
		enter(field, "zzz");
		assertEquals(Arrays.asList("No Result.", BACK), rows(bookmarks));
		more.onBackPressed();
		assertEquals(Arrays.asList("give", "put", "take"), rows(bookmarks));
	}

	@Test
	public void openBookmarkReadsWithTheTabsOwnTranslation() {
		bookmark("give");
		openBookmarks();
		((Spinner) more.findViewById(R.id.moretranslation)).setSelection(1);
		// Lets the spinner's selection callback run, which stores the choice.
		ShadowLooper.idleMainLooper();
		open("give");
		assertEquals("give", ((TextView) more.findViewById(R.id.morepage1title)).getText().toString());
		String page = ((TextView) more.findViewById(R.id.morepage1content)).getText().toString();
		assertTrue(page.startsWith("1. give up\nMeaning 1: \nto stop trying\n意思 1: \n放棄\n"
				+ "Example: \nNever give up.\n例句: \n永不放棄。\n\nMeaning 2: "));
		assertTrue(page.endsWith("2. give back\nMeaning 1: \nto return something\n意思 1: \n歸還\n"
				+ "Example: \nGive back my pen.\n例句: \n把我的筆還給我。\n\n[END OF PAGE]"));
		assertEquals(View.VISIBLE, visibility(R.id.morepage1));
		assertEquals(View.GONE, bookmarks.getVisibility());
		// The More tab keeps its translation under MORETRANS and leaves the Read tab's TRANS as it
		// was.
		assertEquals(1, settings().getInt("MORETRANS", -1));
		assertEquals(0, settings().getInt("TRANS", 0));
	}

	@Test
	public void deleteBookmarkAfterYesReloadsTheListAndEarnsB2() {
		bookmark("give", "put");
		openBookmarks();
		open("give");
		more.findViewById(R.id.morepage1bookmarkbutton).performClick();
		assertEquals("Are you sure you want to delete this verb from your bookmark?", dialogMessage());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the button's handler finish before the list is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("give", "put"), rows(bookmarks));
		more.findViewById(R.id.morepage1bookmarkbutton).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Only Yes deletes the bookmark; the list is then reloaded and the page closes.
		assertEquals(Arrays.asList("put"), rows(bookmarks));
		assertEquals(View.GONE, visibility(R.id.morepage1));
		assertEquals(View.VISIBLE, bookmarks.getVisibility());
		assertTrue(settings().getBoolean("B2", false));
	}

	@Test
	public void infoPageShowsClickableLinksAndEarnsB3() {
		main.performItemClick(null, 1, 0);
		assertEquals(View.VISIBLE, visibility(R.id.infoscrollView));
		TextView info = more.findViewById(R.id.infotextView);
		assertTrue(info.getText().toString().startsWith("Version: 1.1"));
		URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
		// The first link in the info text is the mail address.
		assertEquals("mailto:grammarapps@mail.example", links[0].getURL());
		assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
		assertTrue(settings().getBoolean("B3", false));
		more.findViewById(R.id.morepage2BackButton).performClick();
		assertEquals(View.GONE, visibility(R.id.infoscrollView));
		assertEquals(View.VISIBLE, main.getVisibility());
	}

	@Test
	public void backStepsOnePageAtATimeAndAsksOnTheMainList() {
		// Back closes whichever page is open and returns to the page before it; only on the main
		// list does it ask about exiting.
		bookmark("give");
		main.performItemClick(null, 1, 0);
		more.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.infoscrollView));
		assertEquals(View.VISIBLE, main.getVisibility());
		openBookmarks();
		open("give");
		more.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.morepage1));
		assertEquals(View.VISIBLE, bookmarks.getVisibility());
		more.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.bookmarkscrollView));
		assertEquals(View.VISIBLE, main.getVisibility());
		more.onBackPressed();
		assertEquals(EXIT, dialogMessage());
	}
}
