/*
 * Drives the Read tab: its verb list loaded fifty at a time, its search, the page for one verb
 * with its phrasal verbs and meanings, the translation choice, bookmarking and the exit prompt.
 * Each test starts a fresh launcher and takes the Read tab's activity from it.
 */
package tc.engsoft.QA2_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ReadTabTest extends TabTest {
	ReadActivity read;
	ListView list;

	@Before
	public void openTab() {
		read = tab(0, "Read");
		list = read.getListView();
	}

	void open(String verb) {
		press(list, R.id.readbutton, verb);
	}

	String page() {
		return ((TextView) read.findViewById(R.id.page1content)).getText().toString();
	}

	@Test
	public void listPagesFiftyVerbsAndOffersMoreUntil633Requested() {
		List<String> rows = rows(list);
		// The first page holds 50 verbs, plus the load row.
		assertEquals(51, rows.size());
		assertEquals("ask", rows.get(0));
		assertEquals("stand", rows.get(49));
		assertEquals(LOAD, rows.get(50));
		open(LOAD);
		rows = rows(list);
		// The dictionary holds only 56 distinct verbs, so the second load adds six verbs and then
		// the load row again.
		assertEquals(Arrays.asList("stand", "take", "throw", "try", "turn", "wake", "work", LOAD),
				rows.subList(49, rows.size()));
		// No verb repeats across the two pages.
		assertEquals(rows.size(), new HashSet<String>(rows).size());
		// Each press asks for 50 more. After these ten presses the list has asked for 600, still
		// below 633, so the load row stays at index 56.
		for (int requested = 150; requested <= 600; requested += 50) {
			open(LOAD);
		}
		assertEquals(LOAD, rows(list).get(56));
		// This press asks for 650, which is past 633, so the load row goes.
		open(LOAD);
		assertEquals(56, rows(list).size());
		assertFalse(rows(list).contains(LOAD));
	}

	@Test
	public void searchShowsMatchesOrNoResultAndRestoresTheList() {
		EditText field = read.findViewById(R.id.readsearcheditText);
		field.setText(" AKE ");
		read.findViewById(R.id.readsearchButton).performClick();
		// Matching ignores case and the padding, and the list ends with the row leading back.
		assertEquals(Arrays.asList("make", "take", "wake", BACK), rows(list));
		open(BACK);
		assertEquals(51, rows(list).size());

		field.performClick();
		assertEquals("", field.getText().toString());
		enter(field, "zzz");
		assertEquals(Arrays.asList("No Result.", BACK), rows(list));
		View noResult = list.getAdapter().getView(0, null, list);
		// The No Result row has no button to open it.
		assertEquals(View.GONE, noResult.findViewById(R.id.readbutton).getVisibility());
		read.onBackPressed();
		assertEquals(51, rows(list).size());

		// An empty search matches every verb: all 56 show with no row leading back, and back then
		// asks to exit, as on the full list.
		enter(field, "");
		assertEquals(56, rows(list).size());
		assertFalse(rows(list).contains(BACK));
		read.onBackPressed();
		assertEquals(EXIT, dialogMessage());
	}

	@Test
	public void openVerbNumbersEntriesAndMeaningsAndBackReturns() {
		open("give");
		assertEquals("give", ((TextView) read.findViewById(R.id.page1title)).getText().toString());
		// Each phrasal verb is numbered, and its meanings, each with its example, are numbered
		// again from 1.
		assertEquals("1. give up\nMeaning 1: \nto stop trying\nExample: \nNever give up.\n\n"
				+ "Meaning 2: \nto stop a habit\nExample: \nHe gave up smoking.\n\n"
				+ "2. give back\nMeaning 1: \nto return something\nExample: \nGive back my pen.\n\n"
				+ "[END OF PAGE]", page());
		assertEquals(View.VISIBLE, read.findViewById(R.id.page1).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		read.findViewById(R.id.page1backbutton).performClick();
		assertEquals(View.GONE, read.findViewById(R.id.page1).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		open("give");
		read.onBackPressed();
		assertEquals(View.GONE, read.findViewById(R.id.page1).getVisibility());
		assertEquals(View.VISIBLE, read.findViewById(R.id.page0).getVisibility());
	}

	@Test
	public void translationPicksChineseColumnsAndIsKeptForTheNextStartAndSearch() {
		Spinner translation = read.findViewById(R.id.translation);
		// Selections 1 and 2 each add a Chinese meaning and example, labelled 意思 and 例句, after the
		// English ones; selection 0 adds none.
		translation.setSelection(1);
		open("pick");
		assertTrue(page().contains("Meaning 2: \nto collect someone\n意思 2: \n接\n"
				+ "Example: \nI'll pick you up at six.\n例句: \n我六點來接你。"));
		translation.setSelection(2);
		open("ask");
		assertTrue(page().contains("1. ask out\nMeaning 1: \nto invite someone on a date\n"
				+ "意思 1: \n约某人出去\nExample: \nHe asked her out to dinner.\n例句: \n他约她出去吃晚饭。"));
		translation.setSelection(0);
		open("ask");
		assertFalse(page().contains("意思"));

		translation.setSelection(2);
		// Lets the selection callback run so that TRANS is written.
		ShadowLooper.idleMainLooper();
		assertEquals(2, settings().getInt("TRANS", -1));
		// A new launcher reads TRANS back into the spinner, and the Search tab uses the same
		// choice.
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		read = tab(0, "Read");
		assertEquals(2, ((Spinner) read.findViewById(R.id.translation)).getSelectedItemPosition());
		SearchActivity search = tab(1, "Search");
		enter((EditText) search.findViewById(R.id.searcheditText), "ask out");
		search.getListView().performItemClick(null, 0, 0);
		assertTrue(((TextView) search.findViewById(R.id.searchpage1content)).getText().toString()
				.contains("意思 1: \n约某人出去"));
	}

	@Test
	public void bookmarkOnceThenSaysAlreadyBookmarkedAndEarnsB1() {
		// The More tab is started first so its activity already exists; switching back to it must
		// then show the new bookmark.
		MoreActivity more = tab(2, "More");
		tab(0, "Read");
		open("give");
		read.findViewById(R.id.page1bookmarkbutton).performClick();
		assertTrue(dialogMessage().startsWith("This verb is bookmarked!"));
		read.findViewById(R.id.page1bookmarkbutton).performClick();
		assertTrue(dialogMessage().startsWith("This verb has already been bookmarked."));
		// Bookmarking records trophy B1.
		assertTrue(settings().getBoolean("B1", false));
		tab(2, "More");
		assertEquals(Arrays.asList("give"), rows((ListView) more.findViewById(R.id.bookmarklist)));
	}

	@Test
	public void backOnTheFullListAsksBeforeExiting() {
		read.onBackPressed();
		assertEquals(EXIT, dialogMessage());
		// No keeps the activity running; Yes finishes it.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(read.isFinishing());
		read.onBackPressed();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(read.isFinishing());
	}
}
