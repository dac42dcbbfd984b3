/*
 * Drives the Search tab, which matches phrasal verbs rather than verbs. A search lists each
 * matching phrase once. Opening a row shows every phrase containing that row's text, numbered,
 * with its meanings and examples.
 */
package tc.engsoft.QA2_free;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class SearchTabTest extends TabTest {
	SearchActivity search;
	ListView list;
	EditText field;

	@Before
	public void openTab() {
		search = tab(1, "Search");
		list = search.getListView();
		field = search.findViewById(R.id.searcheditText);
	}

	@Test
	public void searchListsEachPhraseOnceOrNoResult() {
		field.setText(" Back ");
		search.findViewById(R.id.searchButton).performClick();
		// Case and padding are ignored, and the matches come in alphabetical order.
		assertEquals(Arrays.asList("back up", "call back", "come back", "give back", "pay back"),
				rows(list));
		field.performClick();
		assertEquals("", field.getText().toString());
		enter(field, "zzz");
		assertEquals(Arrays.asList("No Result."), rows(list));
		View noResult = list.getAdapter().getView(0, null, list);
		// The No Result row shows no icon, and tapping it opens no page.
		assertEquals(View.GONE, noResult.findViewById(R.id.searchrecordicon).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, search.findViewById(R.id.searchpage1).getVisibility());
	}

	@Test
	public void openPhraseNumbersEveryMatchAndItsMeaningsAndBackReturns() {
		enter(field, "look up");
		// look up also matches look up to, because the search is by substring.
		assertEquals(Arrays.asList("look up", "look up to"), rows(list));
		list.performItemClick(null, 0, 0);
		assertEquals("look up", ((TextView) search.findViewById(R.id.searchpage1title)).getText().toString());
		// Opening look up shows both phrases, because the page repeats the substring match for the
		// row's text.
		assertEquals("1. look up\nMeaning 1: \nto find information in a book\nExample: \n"
				+ "Look up the word in a dictionary.\n\n"
				+ "2. look up to\nMeaning 1: \nto admire and respect\nExample: \nI look up to my father.\n\n"
				+ "[END OF PAGE]",
				((TextView) search.findViewById(R.id.searchpage1content)).getText().toString());
		assertEquals(View.GONE, list.getVisibility());
		search.findViewById(R.id.searchpage1backbutton).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.searchpage1).getVisibility());

		enter(field, "make up");
		list.performItemClick(null, 0, 0);
		// One phrase with two meanings gives one numbered entry with Meaning 1 and Meaning 2.
		assertEquals("1. make up\nMeaning 1: \nto invent a story\nExample: \nHe made up an excuse.\n\n"
				+ "Meaning 2: \nto become friends again\nExample: \nThey argued but soon made up.\n\n"
				+ "[END OF PAGE]",
				((TextView) search.findViewById(R.id.searchpage1content)).getText().toString());
		// The first back closes the page and shows the search field again; the next back asks to
		// exit.
		search.onBackPressed();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.searchpage1).getVisibility());
		search.onBackPressed();
		assertEquals(EXIT, dialogMessage());
	}
}
