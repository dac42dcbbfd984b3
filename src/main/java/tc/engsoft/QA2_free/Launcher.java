/*
 * Builds the start screen as a TabActivity with three tabs, each hosting its own activity started
 * from an Intent. The tags "Read", "Search" and "More" are also the keys under which the local
 * activity manager holds each tab's activity.
 */
package tc.engsoft.QA2_free;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/** The app's start: one tab for each of the three screens. */
public class Launcher extends TabActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Read").setIndicator("Read")
				.setContent(new Intent(this, ReadActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("Search").setIndicator("Search")
				.setContent(new Intent(this, SearchActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("More").setIndicator("More")
				.setContent(new Intent(this, MoreActivity.class)));
	}
}
