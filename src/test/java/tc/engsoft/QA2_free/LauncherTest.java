/*
 * Starts the app and checks that each of the three tabs shows its label and that each tab's
 * activity comes up with content: the Read list begins at its first verb, Search shows its field,
 * and More lists its two entries.
 */
package tc.engsoft.QA2_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class LauncherTest extends TabTest {
	@Test
	public void startShowsThreeTabsEachWithItsScreen() {
		TabWidget tabs = launcher.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		String[] labels = { "Read", "Search", "More" };
		for (int i = 0; i < 3; i++) {
			TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(labels[i], title.getText().toString());
		}
		ReadActivity read = tab(0, "Read");
		assertEquals("ask", read.getListView().getItemAtPosition(0));
		SearchActivity search = tab(1, "Search");
		assertTrue(search.findViewById(R.id.searcheditText).isShown());
		MoreActivity more = tab(2, "More");
		assertTrue(more.getListView().isShown());
		assertEquals(Arrays.asList("Bookmarked verbs", "Info"), rows(more.getListView()));
	}
}
