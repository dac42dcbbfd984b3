/*
 * Runs a "More" screen with four views: a main menu, a paged list of bookmarked verbs with search,
 * a reading page that prints one verb's meanings and examples, and an info page. Pages are
 * switched by showing and hiding views inside one layout, and current_page_no records which page
 * is up so onBackPressed can step back one level. The bookmark list is rebuilt from recorddb in
 * pages of 20 from several handlers; current_bk_id holds the row limit in use and max_bk_id the
 * total count, which decides whether a "Load more verbs..." row is offered. Every database use
 * opens the adapter, reads into the shared cursor field c, closes the cursor and closes the
 * adapter within the same handler. The translation spinner's position is saved under MORETRANS and
 * picks which columns the reading page prints.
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
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class MoreActivity extends ListActivity{
	/**
	 * current_page_no is the only state onBackPressed reads to decide what to hide; current_bk_id
	 * is the row limit last passed to getBookmarkedVerbList, and max_bk_id is the total parsed
	 * from getBookmarkedVerbNum.
	 */
	int current_page_no, max_bk_id, current_bk_id; // 0 = mainpage, 1 = bookmarklist, 2 = infopage, 11 = bPage1, 12 = bPageSearch
	/**
	 * Shared by every query in the activity; each block reassigns it and closes it before the next
	 * query, and onDestroy closes it once more.
	 */
	Cursor c;
	RelativeLayout page0, morepage0, morepage1;
	TextView morepage1content, morepage1title, moreemptybookmark;
	SharedPreferences settings;
	EditText moresearcheditText;
	String verb;
	public ScrollView page1, page2;
	Button page1BackButton, page2BackButton;
    ListView lvItems, morereadlv;
	/**
	 * read_db serves the verb entries printed on the reading page, while recorddb serves the
	 * bookmark list, the count, the search and the delete.
	 */
	DBAdapter read_db = new DBAdapter(this,"mydb");
	DBAdapter recorddb = new DBAdapter(this,"recorddb");
	private MoreAdapter m_adapter;
	/**
	 * Holds verb texts plus the control rows "Load more verbs...", "BACK to full list." and "No
	 * Result.", which the handlers below recognise by exact string match.
	 */
	private MoreReadAdapter mR_adapter;
    private ArrayList<String> morelist = null;
    private ArrayList<String> moreread = null;
    Spinner translation;
    Trophy trophy;
	
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_main);
        current_page_no = 0;
        trophy = new Trophy(this);
        
        
    	// bPage1
        morepage1content = (TextView) findViewById(R.id.morepage1content);
		morepage1title = (TextView) findViewById(R.id.morepage1title);
		moreemptybookmark = (TextView) findViewById(R.id.moreemptybookmark);
        
        Button backButton = (Button) findViewById(R.id.morepage1backbutton);
        Button bookmarkButton = (Button) findViewById(R.id.morepage1bookmarkbutton);
        
        // bPageSearch
        moresearcheditText = (EditText)findViewById(R.id.moresearcheditText);
        ImageButton searchButton = (ImageButton) findViewById(R.id.moresearchButton);
        
        // Spinner positions 0, 1 and 2 line up with the three switch cases in myMoreClickHandler,
        // so this order must not change without changing those cases too.
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] { "OFF", "繁中","简中" });
		areaAdapter .setDropDownViewResource(R.layout.spinner_layout);
		// setup spinner/translation
		settings  = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
		// With nothing saved, the default comes from R.string.lang parsed as an int;
		// Integer.parseInt throws NumberFormatException if that resource is not a number.
		int moretransIndex = settings.getInt("MORETRANS", Integer.parseInt(this.getString(R.string.lang)));
		translation = (Spinner) findViewById(R.id.moretranslation);
		translation.setAdapter(areaAdapter);
		// The listener is attached further down, so if the spinner reports this initial selection
		// later, the listener only writes the same index back.
		translation.setSelection(moretransIndex);

    	// Info page
    	page1BackButton = (Button) findViewById(R.id.morepage1BackButton);
		page2BackButton = (Button) findViewById(R.id.morepage2BackButton);
		page1 = (ScrollView) findViewById(R.id.bookmarkscrollView);
		page2 = (ScrollView) findViewById(R.id.infoscrollView);
		
		morepage0 = (RelativeLayout) findViewById(R.id.morepage0);
		morepage1 = (RelativeLayout) findViewById(R.id.morepage1);
		

        // mainPage
        lvItems = getListView();
        morelist = new ArrayList<String>();
        // Clicks on this list arrive in onListItemClick, which matches the labels added below by
        // exact text, and MoreAdapter picks icons by their prefix, so a label change must be made
        // in all three places.
        this.m_adapter = new MoreAdapter(this, R.layout.morelist, morelist);
        setListAdapter(this.m_adapter);
        
		m_adapter.clear();
		m_adapter.add("Bookmarked verbs");
		m_adapter.add("Info");
		m_adapter.notifyDataSetChanged();
		
        moreread = new ArrayList<String>();
        // Each row shows its string as a button label; myMoreClickHandler later reads that label
        // back to decide whether the tap was a control row or a verb.
        this.mR_adapter = new MoreReadAdapter(this, R.layout.morereadtabresult, moreread);
        morereadlv = (ListView) findViewById(R.id.bookmarklist);
        morereadlv.setAdapter(this.mR_adapter);
        page0 = (RelativeLayout) findViewById(R.id.morepage0);
		
        
        // Get all the bookmarked verb List
		recorddb.open();
		// The adapter is cleared only when the cursor has rows, and each row's first column
		// becomes one list entry; with no rows the old entries stay until the zero-count check
		// below clears them.
		c = recorddb.getBookmarkedVerbList(20);
		current_bk_id = 20;
		if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
		{
			c.moveToFirst();
			mR_adapter.clear();
			do
			{
				mR_adapter.add(c.getString(0));
				mR_adapter.notifyDataSetChanged();
			} while (c.moveToNext());
		}
		c.close();
		
		// Check if any bookmarked verb left
		c = recorddb.getBookmarkedVerbNum();
		// The count cursor's first column is parsed as an int. Example: 45 bookmarks gives
		// max_bk_id 45, and since 20 < 45 a "Load more verbs..." row is appended after the first
		// 20 verbs.
		max_bk_id = Integer.parseInt(c.getString(0));
		if(current_bk_id < max_bk_id) {
			// more bookmarks than shown: offer to load the rest
			mR_adapter.add("Load more verbs...");
		}
		// A total of zero clears everything, including any row added above, and shows the
		// empty-bookmark message in place of the list.
		if (max_bk_id == 0) {
			mR_adapter.clear();
			mR_adapter.notifyDataSetChanged();
			moreemptybookmark.setVisibility(View.VISIBLE);
		} else moreemptybookmark.setVisibility(View.GONE);
		 
		c.close();
		recorddb.close();
		
		
		// Reading page
		backButton.setOnClickListener(new View.OnClickListener() {
			// Returns from the reading page to the bookmark list by hiding morepage1 and showing
			// the list and its container again.
			public void onClick(View v) {
				morepage1.setVisibility(View.GONE);
				morereadlv.setVisibility(View.VISIBLE);
				morepage0.setVisibility(View.VISIBLE);
			}
		});
		
		
		
		// Reading page
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog cannot be dismissed by tapping outside it, so the user must choose
				// Yes or No.
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
				builder.setMessage("Are you sure you want to delete this verb from your bookmark?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	    // Delete bookmarked verb from bookmarklist
				        	    recorddb.open();
								// The reading page's title, set from the tapped button's label in
								// myMoreClickHandler, is the key of the bookmark removed here.
								recorddb.removeBookmarkedVerb(morepage1title.getText().toString());
								recorddb.close();
								
								// + 1 trophy bookmark +
								trophy.setTrophy("B2");
								// + 1 trophy bookmark +
								
				        	    page0 = (RelativeLayout) findViewById(R.id.morepage0);
								
				        		// Get all the bookmarked verb List
				    			recorddb.open();
				    			// After the removal, the list is rebuilt from its first page and
				    			// the limit is reset to 20, which drops any pages loaded earlier
				    			// through "Load more verbs...".
				    			c = recorddb.getBookmarkedVerbList(20);
				    			current_bk_id = 20;
				    			
				    			if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
				    			{
				    				c.moveToFirst();
				    				mR_adapter.clear();
				    				do
				    				{
				    					mR_adapter.add(c.getString(0));
				    					mR_adapter.notifyDataSetChanged();
				    				} while (c.moveToNext());
				    			}
				    			c.close();
				    			
				    			// Check if any bookmarked verb left
				    			c = recorddb.getBookmarkedVerbNum();
				    			max_bk_id = Integer.parseInt(c.getString(0));
				    			if(current_bk_id < max_bk_id) {
				    				// more bookmarks than shown: offer to load the rest
				    				mR_adapter.add("Load more verbs...");
				    			}
				    			if (max_bk_id == 0) {
				    				mR_adapter.clear();
				    				mR_adapter.notifyDataSetChanged();
				    				moreemptybookmark.setVisibility(View.VISIBLE);
				    			} else moreemptybookmark.setVisibility(View.GONE);
				    			
				    			c.close();
				        	    recorddb.close();
				        	    // Back to bookmark list
				        	    morepage1.setVisibility(View.GONE);
								morereadlv.setVisibility(View.VISIBLE);
								morepage0.setVisibility(View.VISIBLE);
				        	   	// Clears any search text so the field does not show an old query
				        	   	// over the rebuilt full list.
				        	   	moresearcheditText.setText("");
				           }                    
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// search page
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Page 12 tells onBackPressed to reload the full bookmark list rather than only
				// hide views.
				current_page_no = 12;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(moresearcheditText.getWindowToken(), 0);
				
				// The query is trimmed and lower-cased before searching, so " Take " and "take"
				// give the same search text.
				String srcText = moresearcheditText.getText().toString().trim().toLowerCase();
				
				// Search the bookmarked verbs
    			recorddb.open();
    			c = recorddb.searchBookmarkVerb(srcText);

    			// Zero hits replace the list with the single "No Result." row, which
    			// MoreReadAdapter draws as plain text rather than as a tappable button.
    			if(c.getCount() == 0) {
    				mR_adapter.clear();
    				mR_adapter.add("No Result.");
    				mR_adapter.notifyDataSetChanged();
    			}
				else if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
    			{
    				c.moveToFirst();
    				mR_adapter.clear();
    				do
    				{
    					mR_adapter.add(c.getString(0));
    					mR_adapter.notifyDataSetChanged();
    				} while (c.moveToNext());
    			}
    			
        	    recorddb.close();
        	    c.close();
        	    
				// Only a non-empty query gets the trailing "BACK to full list." row, which
				// myMoreClickHandler handles by reloading the first 20 bookmarks.
				if (!srcText.equals("")) {
					mR_adapter.add("BACK to full list.");
					mR_adapter.notifyDataSetChanged();
				}
			}
		});

		
		
		// search page continue
		moresearcheditText.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the key is the "enter" button
		        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
		          // Perform action on enter key press
					current_page_no = 12;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(moresearcheditText.getWindowToken(), 0);
					
					String srcText = moresearcheditText.getText().toString().trim().toLowerCase();
					
					// Search the bookmarked verbs
	    			recorddb.open();
	    			c = recorddb.searchBookmarkVerb(srcText);

	    			if(c.getCount() == 0) {
	    				mR_adapter.clear();
	    				mR_adapter.add("No Result.");
	    				mR_adapter.notifyDataSetChanged();
	    			}
					else if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
	    			{
	    				c.moveToFirst();
	    				mR_adapter.clear();
	    				do
	    				{
	    					mR_adapter.add(c.getString(0));
	    					mR_adapter.notifyDataSetChanged();
	    				} while (c.moveToNext());
	    			}
	    			
	        	    recorddb.close();
	        	    c.close();
	        	    
					if (!srcText.equals("")) {
						mR_adapter.add("BACK to full list.");
						mR_adapter.notifyDataSetChanged();
					}

		          return true;
		        }
		        return false;
		    }
		});
		
		// search page add click
		moresearcheditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the field empties it, so a new query can be typed straight away.
				moresearcheditText.setText("");
			}
		});
		
		// Info page
		TextView infoText = (TextView) findViewById(R.id.infotextView); 
		// Html.fromHtml turns the markup into styled text with link spans; the setMovementMethod
		// call below is what makes those links respond to taps.
		infoText.setText(
			Html.fromHtml(
			"Version: 1.1" 
			+ "<p>Your suggestions are valuable to us!" 
			+ "<br>Email: <a href=mailto:grammarapps@mail.example>grammarapps@mail.example</a>" 
			+ "<p>Want more? Try our other apps:" 
			+ "<br><a href=https://play.google.com/store/apps/details?id=tc.engsoft.QA_free>English Grammar - Preposition (free)</a>" 
			+ "<br>and" 
			+ "<br><a href=https://play.google.com/store/apps/details?id=tc.engsoft.QA3_free>English Grammar - Idiom (free)</a>"
			));
		infoText.setMovementMethod(LinkMovementMethod.getInstance());  
		
		TextView blogText = (TextView) findViewById(R.id.infoblogtextView);
		blogText.setText(
			Html.fromHtml(
			"Want to improve English? Find us on:"
			+"<br>Blog: <a href=http://blog.grammarapps.example>blog.grammarapps.example</a>"
			));
		blogText.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView facebookText = (TextView) findViewById(R.id.infofacebooktextView);
		facebookText.setText(
			Html.fromHtml(
			"Facebook: <a href=http://facebook.grammarapps.example>facebook.grammarapps.example</a>"
			));
		facebookText.setMovementMethod(LinkMovementMethod.getInstance());

		TextView twitterText = (TextView) findViewById(R.id.infotwittertextView);
		twitterText.setText(
			Html.fromHtml(
			"Twitter: <a href=http://twitter.grammarapps.example>twitter.grammarapps.example</a>"
			));
		twitterText.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView weiboText = (TextView) findViewById(R.id.infoweibotextView);
		weiboText.setText(
			Html.fromHtml(
			"Weibo : <a href=http://weibo.grammarapps.example>weibo.grammarapps.example</a>"
			+ "<p>Update BIWEEKLY! With translation!"
			));
		weiboText.setMovementMethod(LinkMovementMethod.getInstance());		
		
		// back to mainpage
		page1BackButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				current_page_no = 0;
				page1.setVisibility(View.GONE);
				lvItems.setVisibility(View.VISIBLE);
				page1BackButton.setVisibility(View.GONE);
				morereadlv.setVisibility(View.GONE);
			}
		});		
		// back to mainpage
		page2BackButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				current_page_no = 0;
				page2.setVisibility(View.GONE);
				lvItems.setVisibility(View.VISIBLE);
				page2BackButton.setVisibility(View.GONE);
			}
		});
		

		// translation
		translation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			    SharedPreferences.Editor ed = settings.edit();
				ed.putInt("MORETRANS", translation.getSelectedItemPosition());
				ed.commit();
		    }
			
			@Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});

    }
	
	// onresume
	@Override
	public void onResume() {
		// Rebuilding here picks up bookmark changes made while the activity was paused, and resets
		// the limit to 20, so pages loaded with "Load more verbs..." are dropped.
		super.onResume();
		
		// Get all the bookmarked verb List
		recorddb.open();
		c = recorddb.getBookmarkedVerbList(20);
		current_bk_id = 20;
		if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
		{
			c.moveToFirst();
			mR_adapter.clear();
			do
			{
				mR_adapter.add(c.getString(0));
				mR_adapter.notifyDataSetChanged();
			} while (c.moveToNext());
		}
		c.close();
		
		// Check if any bookmarked verb left
		c = recorddb.getBookmarkedVerbNum();
		max_bk_id = Integer.parseInt(c.getString(0));
		if(current_bk_id < max_bk_id) {
			// more bookmarks than shown: offer to load the rest
			mR_adapter.add("Load more verbs...");
		}
		if (max_bk_id == 0) {
			mR_adapter.clear();
			mR_adapter.notifyDataSetChanged();
			moreemptybookmark.setVisibility(View.VISIBLE);
		} else moreemptybookmark.setVisibility(View.GONE);
		 
		c.close();
		recorddb.close();
	}
	
	@Override
    public void onConfigurationChanged(final Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Menu items are told apart only by their exact label text.
		if(l.getItemAtPosition(position).toString().equals("Info")) {
			current_page_no = 2;
			lvItems.setVisibility(View.GONE);
			page2.setVisibility(View.VISIBLE);
			page2BackButton.setVisibility(View.VISIBLE);
			morereadlv.setVisibility(View.GONE);
			morepage0.setVisibility(View.GONE);
			morepage1.setVisibility(View.GONE);
			// + 1 trophy view info page +
			trophy.setTrophy("B3");
			// + 1 trophy view info page +
		}
		else if(l.getItemAtPosition(position).toString().equals("Bookmarked verbs")) {
			// Page 1 marks the bookmark list for onBackPressed; the list is rebuilt from the
			// database each time it is opened.
			current_page_no = 1;
    		// Get all the bookmarked verb List
			recorddb.open();
			c = recorddb.getBookmarkedVerbList(20);
			current_bk_id = 20;
			
			if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
			{
				c.moveToFirst();
				mR_adapter.clear();
				do
				{
					mR_adapter.add(c.getString(0));
					mR_adapter.notifyDataSetChanged();
				} while (c.moveToNext());
			}
			c.close();
			
			// Check if any bookmarked verb left
			c = recorddb.getBookmarkedVerbNum();
			max_bk_id = Integer.parseInt(c.getString(0));
			if(current_bk_id < max_bk_id) {
				// more bookmarks than shown: offer to load the rest
				mR_adapter.add("Load more verbs...");
			}
			if (max_bk_id == 0) {
				mR_adapter.clear();
				mR_adapter.notifyDataSetChanged();
				moreemptybookmark.setVisibility(View.VISIBLE);
			} else moreemptybookmark.setVisibility(View.GONE);
			
			c.close();
    	    recorddb.close();

			// The bookmark page shows the list container and the list together; the reading page
			// stays hidden until a bookmark is opened.
			lvItems.setVisibility(View.GONE);
			page1.setVisibility(View.VISIBLE);
			page1BackButton.setVisibility(View.VISIBLE);
			
			morereadlv.setVisibility(View.VISIBLE);
			morepage0.setVisibility(View.VISIBLE);
			morepage1.setVisibility(View.GONE);
		}
	}
	
	
	
	// button
	public void myMoreClickHandler(View view){
        // Reads the label of the first child of the clicked view's parent; this requires that
        // parent to be a LinearLayout whose child 0 is a Button, or a ClassCastException is
        // thrown.
        verb = ((Button) ((LinearLayout) view.getParent()).getChildAt(0)).getText().toString();
        // Two labels are control rows; any other label is treated as a verb and opens its reading
        // page.
        if(verb.equals("BACK to full list.")) {
        	current_page_no = 1;
			// Get all the bookmarked verb List
			recorddb.open();
			c = recorddb.getBookmarkedVerbList(20);
			current_bk_id = 20;
			if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
			{
				c.moveToFirst();
				mR_adapter.clear();
				do
				{
					mR_adapter.add(c.getString(0));
					mR_adapter.notifyDataSetChanged();
				} while (c.moveToNext());
			}
			c.close();
			// Check if any bookmarked verb left
			c = recorddb.getBookmarkedVerbNum();
			max_bk_id = Integer.parseInt(c.getString(0));
			if(current_bk_id < max_bk_id) {
				// more bookmarks than shown: offer to load the rest
				mR_adapter.add("Load more verbs...");
			}
			if (max_bk_id == 0) {
				mR_adapter.clear();
				mR_adapter.notifyDataSetChanged();
				moreemptybookmark.setVisibility(View.VISIBLE);
			} else moreemptybookmark.setVisibility(View.GONE);
			
			c.close();
    	    recorddb.close();
        } else if(verb.equals("Load more verbs...")) {
			// The control row is removed first so new verbs are appended after the last verb; it
			// is added back at the end if more bookmarks remain.
			mR_adapter.remove("Load more verbs...");
			// Get all the bookmarked verb List
			recorddb.open();
			// Asks for the next 20, the page that ends at the new limit (21 to 40 after 20), and
			// current_bk_id is raised to match so the count check below compares against 40.
			c = recorddb.getBookmarkedVerbList(current_bk_id + 20);
			// The limit must rise in step with the query; for example, after one load it is 40,
			// and with 45 bookmarks 40 < 45 brings the "Load more verbs..." row back.
			current_bk_id += 20;
			if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
			{
				c.moveToFirst();
				do
				{
					// A row equal to the adapter's current last item is skipped; this compares
					// only against the last item, so it filters only a repeat of the verb just
					// before it.
					if (!c.getString(0).equals(mR_adapter.getItem(mR_adapter.getCount() - 1))) {
						mR_adapter.add(c.getString(0));
						mR_adapter.notifyDataSetChanged();
					}
				} while (c.moveToNext());
			}
			c.close();
			
			// Check if any bookmarked verb left
			c = recorddb.getBookmarkedVerbNum();
			max_bk_id = Integer.parseInt(c.getString(0));
			if(current_bk_id < max_bk_id) {
				// more bookmarks than shown: offer to load the rest
				mR_adapter.add("Load more verbs...");
			}
			
			// Unlike the other fills, this branch does not clear the list on a zero count; it only
			// toggles the empty message.
			if (max_bk_id == 0) {
				moreemptybookmark.setVisibility(View.VISIBLE);
			} else moreemptybookmark.setVisibility(View.GONE);
			
			c.close();
    	    recorddb.close();
        }
		else {
			// show the reading page of the selected verb
			current_page_no = 11;
			read_db.open();
			c = read_db.getVerb(verb);
			// Rows are grouped by column 2: a new value starts a numbered heading and resets the
			// meaning count to 1, and a repeated value adds the next meaning. Example: column 2
			// values A, A, B print "1. A" with Meaning 1 and Meaning 2, then "2. B" with Meaning
			// 1.
			String previousVerb = "";
			// Clear the entries
			morepage1content.setText("");
			if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
			{
				int grossmeaning = 0;
				int meaning = 0;
				c.moveToFirst();
				do
				{
					if (!c.getString(2).equals(previousVerb))
					{
						grossmeaning++;
						meaning = 1;
						String textverb = c.getString(2);
						String textmeaning = c.getString(3);
						String textexample = c.getString(5);
						String textmeaningzh = c.getString(4);
						String textexamplezh = c.getString(6);
						String textmeaningaltzh = c.getString(7);
						String textexamplealtzh = c.getString(8);
						// Case 0 prints English only, case 1 adds columns 4 and 6, case 2 adds
						// columns 7 and 8; any other position appends nothing for the row.
						switch (translation.getSelectedItemPosition()) {
							case 0:
								morepage1content.append(	Integer.toString(grossmeaning) + ". " + textverb + "\n" + 
														"Meaning " + Integer.toString(meaning) + ": \n" + 
														textmeaning + "\n" + "Example: \n" + 
														textexample + "\n\n");
								break;
							case 1:
								morepage1content.append(	Integer.toString(grossmeaning) + ". " + textverb + "\n" + 
														"Meaning " + Integer.toString(meaning) + ": \n" + 
														textmeaning + "\n" + "意思 " + Integer.toString(meaning) + ": \n" + 
														textmeaningzh + "\n" + "Example: \n" + 
														textexample + "\n" + "例句: \n" +
														textexamplezh + "\n\n");
								break;
							case 2:
								morepage1content.append(	Integer.toString(grossmeaning) + ". " + textverb + "\n" + 
														"Meaning " + Integer.toString(meaning) + ": \n" + 
														textmeaning + "\n" + "意思 " + Integer.toString(meaning) + ": \n" + 
														textmeaningaltzh + "\n" + "Example: \n" + 
														textexample + "\n" + "例句: \n" +
														textexamplealtzh + "\n\n");
								break;							
						}
					}
					else
					{
						meaning++;
						String textmeaning = c.getString(3);
						String textexample = c.getString(5);
						String textmeaningzh = c.getString(4);
						String textexamplezh = c.getString(6);
						String textmeaningaltzh = c.getString(7);
						String textexamplealtzh = c.getString(8);
						switch (translation.getSelectedItemPosition()) {
							case 0:
								morepage1content.append(	"Meaning " + Integer.toString(meaning) + ": \n" + 
														textmeaning + "\n" + "Example: \n" + 
														textexample + "\n\n");
								break;
							case 1:
								morepage1content.append(	"Meaning " + Integer.toString(meaning) + ": \n" + 
														textmeaning + "\n" + "意思 " + Integer.toString(meaning) + ": \n" + 
														textmeaningzh + "\n" + "Example: \n" + 
														textexample + "\n" + "例句: \n" +
														textexamplezh + "\n\n");
								break;
							case 2:
								morepage1content.append(	"Meaning " + Integer.toString(meaning) + ": \n" + 
														textmeaning + "\n" + "意思 " + Integer.toString(meaning) + ": \n" + 
														textmeaningaltzh + "\n" + "Example: \n" + 
														textexample + "\n" + "例句: \n" +
														textexamplealtzh + "\n\n");
								break;														
						}
	
					}
					previousVerb = c.getString(2);
				} while (c.moveToNext());
			}
			
			c.close();
			read_db.close();
			
			morepage1title.setText(verb);
			// The end marker is appended even when the query returned no rows, so the page then
			// shows only the title and this marker.
			morepage1content.append("[END OF PAGE]");
			morepage0.setVisibility(View.GONE);
			lvItems.setVisibility(View.GONE);
			morereadlv.setVisibility(View.GONE);
			morepage1.setVisibility(View.VISIBLE);
		}
	}
	
	// navigate back through the pages, ask before exiting from the mainpage
	@Override
	public void onBackPressed() {
		// On the main menu, Back asks for confirmation and finishes the activity only on Yes.
		if(current_page_no == 0) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   MoreActivity.this.finish();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			
			alert.show();
		} else if(current_page_no == 2) {
			current_page_no = 0;
			// mainpage layout + back button
			page2.setVisibility(View.GONE);
			lvItems.setVisibility(View.VISIBLE);
			page2BackButton.setVisibility(View.GONE);
		} else if(current_page_no == 1) {
			current_page_no = 0;
			// mainpage layout + back button
			page1.setVisibility(View.GONE);
			lvItems.setVisibility(View.VISIBLE);
			page1BackButton.setVisibility(View.GONE);
			morereadlv.setVisibility(View.GONE);
		} else if(current_page_no == 11) {
			// 1 page back
			current_page_no = 1;
			morepage1.setVisibility(View.GONE);
			morereadlv.setVisibility(View.VISIBLE);
			morepage0.setVisibility(View.VISIBLE);
		} else if(current_page_no == 12) {
			// 1 page back
			current_page_no = 1;
    		// Get all the bookmarked verb List
			recorddb.open();
			c = recorddb.getBookmarkedVerbList(20);
			current_bk_id = 20;
			if ((c != null) && (!c.isAfterLast()) && (!c.isBeforeFirst()) && (c.getCount() > 0))
			{
				c.moveToFirst();
				mR_adapter.clear();
				do
				{
					mR_adapter.add(c.getString(0));
					mR_adapter.notifyDataSetChanged();
				} while (c.moveToNext());
			}
			c.close();
			
			// Check if any bookmarked verb left
			c = recorddb.getBookmarkedVerbNum();
			max_bk_id = Integer.parseInt(c.getString(0));
			if(current_bk_id < max_bk_id) {
				// more bookmarks than shown: offer to load the rest
				mR_adapter.add("Load more verbs...");
			}
			if (max_bk_id == 0) {
				mR_adapter.clear();
				mR_adapter.notifyDataSetChanged();
				moreemptybookmark.setVisibility(View.VISIBLE);
			} else moreemptybookmark.setVisibility(View.GONE);
			
			c.close();
    	    recorddb.close();
		}
		
	}

	@Override
	public void onDestroy() {
    	super.onDestroy();
    	// The activity's cursor and both database adapters are closed when it is destroyed.
    	c.close();
    	read_db.close();
    	recorddb.close();
	}
	
	// hide the keyboard when the activity is paused
	@Override
    public void onPause()
    {
        super.onPause();
        
		// The keyboard is hidden through the search field's window token, the same way the search
		// handlers do it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(moresearcheditText.getWindowToken(), 0);
    }
	
	
	/**
	 * Each row inflates morereadtabresult, which holds both a text view and a button; getView
	 * shows exactly one of them depending on the row's string.
	 */
	public class MoreReadAdapter extends ArrayAdapter<String> {

		private ArrayList<String> items;
		
		public MoreReadAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
	        super(context, textViewResourceId, items);
	        this.items = items;			
	    }
		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // A recycled row view is reused as is; only when none is given is a new one inflated,
	        // with no parent.
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.morereadtabresult, null);
	        }
	        String o = items.get(position);
	        if (o != null) {
	        	// "No Result." is drawn as plain text so it cannot be tapped; every other string,
	        	// control rows included, becomes a button label that myMoreClickHandler reads.
	        	if(o.equals("No Result.")) {
            		TextView moreverb = (TextView) v.findViewById(R.id.morereadtext);
		            moreverb.setText(o);
		            moreverb.setVisibility(View.VISIBLE);
            		Button morebutton = (Button) v.findViewById(R.id.morereadbutton);
            		morebutton.setVisibility(View.GONE);
	        	}
	        	else {
                	Button morebutton = (Button) v.findViewById(R.id.morereadbutton);
                	morebutton.setText(o);
                	morebutton.setVisibility(View.VISIBLE);
            		TextView moreverb = (TextView) v.findViewById(R.id.morereadtext);
		            moreverb.setVisibility(View.GONE);


                }
            }
	        return v;
	    }
	}
	
			
	
	/**
	 * Draws the main menu rows: the label text plus an icon chosen by the label's prefix.
	 */
	public class MoreAdapter extends ArrayAdapter<String> {

		private ArrayList<String> items;
		
		public MoreAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
	        super(context, textViewResourceId, items);
	        this.items = items;			
	    }
		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.morelist, null);
	        }
	        String o = items.get(position);
	        if (o != null) {
	        	// Labels starting with "Bookmarked verbs" get the bookmark icon and those starting
	        	// with "Info" the grey info icon; the label text is set for every non-null item.
	        	if(o.startsWith("Bookmarked verbs")) {
 		           ImageView lefticon = (ImageView) v.findViewById(R.id.moreLefticon);
		           lefticon.setImageResource(R.drawable.bookmark);
		           lefticon.setVisibility(View.VISIBLE);
                }
	        	else if(o.startsWith("Info")) {
	        		ImageView lefticon = (ImageView) v.findViewById(R.id.moreLefticon);
			           lefticon.setImageResource(R.drawable.info_grey);
			           lefticon.setVisibility(View.VISIBLE);
	            }
                TextView bottomText = (TextView) v.findViewById(R.id.moretext);
                bottomText.setText(o);
            }
	        return v;
	    }
	}
}
