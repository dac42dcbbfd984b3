/*
 * Searches with the typed query through db.getphVerb, lists the distinct values from the first
 * column of the result, and on a tap fills a detail page with each matching row's meaning and
 * example text. The language of that text follows the TRANS preference. The screen switches
 * between two states by visibility alone: list mode (result list, input field, search button) and
 * the searchpage1 detail panel, which the back button or system Back returns from. When nothing
 * matches, a "No Result." sentinel row is shown, and both SearchAdapter and onListItemClick test
 * for that exact string.
 */
package tc.engsoft.QA2_free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchActivity extends ListActivity{
	
	EditText searcheditText;
	ImageButton searchButton;
	TextView title;
	TextView content;
	RelativeLayout searchpage1;
	Button searchpage1backbutton;
	ListView searchResultListView;
    private SearchAdapter s_adapter;
    SharedPreferences settings;
	/**
	 * Translation mode: 0, 1 or 2 selects which text columns the detail page shows.
	 */
	int pref_trans;
	/**
	 * Each handler below opens this adapter before it queries and closes it afterwards.
	 */
	DBAdapter db = new DBAdapter(this, "mydb");
    /**
     * The backing list is handed to s_adapter, so the adapter's clear and add calls change this
     * list.
     */
    private ArrayList<String> searchrecord = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchtab);
        
        settings = getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
		// The default comes from the lang string resource, which must parse as an integer or
		// parseInt throws.
		pref_trans = settings.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
        
        title = (TextView) findViewById(R.id.searchpage1title);
        content = (TextView) findViewById(R.id.searchpage1content);
        searchpage1 = (RelativeLayout) findViewById(R.id.searchpage1);
        searchResultListView = getListView();
        
        searchrecord = new ArrayList<String>();
        s_adapter = new SearchAdapter(SearchActivity.this, R.layout.searchresult, searchrecord);
        searchResultListView.setAdapter(s_adapter);
        
        db.open();
      
        searcheditText = (EditText) findViewById(R.id.searcheditText);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchpage1backbutton = (Button) findViewById(R.id.searchpage1backbutton);
        
        searchButton.setOnClickListener(new View.OnClickListener() {
           	@Override
            public void onClick(View v) {
           		// The keyboard is hidden first so the results are not covered by it; the query is
           		// trimmed and lowercased, so " Take Off" is searched as "take off".
           		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(searcheditText.getWindowToken(), 0);
             	String verb = searcheditText.getText().toString().trim().toLowerCase();
             	db.open();
             	// Holds the first column of the previous row, so a run of rows for the same entry
             	// adds that entry only once.
             	String word = "";
            	Cursor c = db.getphVerb(verb);
             	// An empty result replaces the list with the single sentinel row.
             	if (c.getCount() == 0){
             		s_adapter.clear();
         			s_adapter.add("No Result.");
         			s_adapter.notifyDataSetChanged();
             	} else {
        			// The list is rebuilt only when the cursor is positioned on a row; it is
        			// rewound to the first row before copying.
        			if ((c != null) && !c.isAfterLast() && !c.isBeforeFirst() && (c.getCount() > 0)) {
        				c.moveToFirst();
        				s_adapter.clear();
        				do {
        					// Only adjacent repeats are skipped: rows "up", "up", "off" give the
        					// list "up", "off".
        					if (!c.getString(0).equals(word)){
        					s_adapter.add(c.getString(0));
        					s_adapter.notifyDataSetChanged();}
        					word = c.getString(0);    					
               			} while (c.moveToNext());
                	}
        		}
               	c.close();
        		db.close();
           	}
        });
        
        searcheditText.setOnKeyListener( new View.OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The Enter key runs the same search as the search button.
            if (keyCode == KeyEvent.KEYCODE_ENTER)
        	{
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(searcheditText.getWindowToken(), 0);
             	String verb = searcheditText.getText().toString().trim().toLowerCase();
             	db.open();
             	String word = "";
            	Cursor c = db.getphVerb(verb);
             	if (c.getCount() == 0){
             		s_adapter.clear();
         			s_adapter.add("No Result.");
         			s_adapter.notifyDataSetChanged();
             	} else {
        			if ((c != null) && !c.isAfterLast() && !c.isBeforeFirst() && (c.getCount() > 0)) {
        				c.moveToFirst();
        				s_adapter.clear();
        				do {
        					if (!c.getString(0).equals(word)){
        					s_adapter.add(c.getString(0));
        					s_adapter.notifyDataSetChanged();}
        					word = c.getString(0);    					
               			} while (c.moveToNext());
                	}
        		}
               	c.close();
        		db.close();
               	// Returning true consumes Enter so the field does not also handle it; every other
               	// key returns false and is processed normally.
               	return true;
        	}
        	return false;
        }});
        
        searcheditText.setOnClickListener(new View.OnClickListener() {
           	@Override
            public void onClick(View v) {
           		// Tapping the field clears the previous query so a new one can be typed at once.
           		searcheditText.setText("");
        	}
        });
        
        searchpage1backbutton.setOnClickListener(new View.OnClickListener() {
           	@Override
        	public void onClick(View v) {
           		// Acts only while the detail panel is showing, and restores list mode.
           		if (searchpage1.getVisibility() == View.VISIBLE){
           			searchResultListView.setVisibility(View.VISIBLE);
           			searcheditText.setVisibility(View.VISIBLE);
           			searchButton.setVisibility(View.VISIBLE);
           			searchpage1.setVisibility(View.GONE);
           		}
           	}
        });
	}
    
    @Override
	public void onBackPressed() {
    	// Back first leaves the detail panel; only from list mode does it ask whether to exit.
    	if (searchpage1.getVisibility() == View.VISIBLE){
       		searchResultListView.setVisibility(View.VISIBLE);
         	searcheditText.setVisibility(View.VISIBLE);
       		searchButton.setVisibility(View.VISIBLE);
       		searchpage1.setVisibility(View.GONE);
       	} else {
       		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     		// The dialog is not cancelable, so only Yes (which finishes the activity) or No closes
     		// it.
     		builder.setMessage("Are you sure you want to exit?").setCancelable(false)
     		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
     			public void onClick(DialogInterface dialog, int id) {
     				finish();
     			}
     		})
     		.setNegativeButton("No", new DialogInterface.OnClickListener(){
     			public void onClick(DialogInterface dialog, int id){
     				dialog.cancel();
     			}});
     		builder.create().show();
       	}
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The field is looked up again and the keyboard hidden so it does not stay open after the
		// activity leaves the foreground.
		searcheditText = (EditText) findViewById(R.id.searcheditText);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searcheditText.getWindowToken(), 0);
	}
	
	/**
	 * Draws each result row, reusing a recycled view when one is given.
	 */
	public class SearchAdapter extends ArrayAdapter<String> {
        private ArrayList<String> items;
        
        public SearchAdapter(Context context, int resource, ArrayList<String> items) {
                super(context, resource, items);
                this.items = items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                        LayoutInflater layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = layout_inflater.inflate(R.layout.searchresult, null);
                }
                String item = items.get(position);
                if (item != null) {                	
                        TextView search_tt = (TextView) v.findViewById(R.id.searchResulttext);
                        search_tt.setText(item);
                          
					// The icon is set in both branches because a recycled row may carry the state
					// left by an earlier item.
					if (item.equals("No Result.")){
						ImageView sr_record = (ImageView) v.findViewById(R.id.searchrecordicon);
                        sr_record.setVisibility(View.GONE);
					} else {
						ImageView sr_record = (ImageView) v.findViewById(R.id.searchrecordicon);
                        sr_record.setVisibility(View.VISIBLE);
					}
					
                }
                return v;
	    }	
}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The text of the tapped row is used as the new query; the sentinel row is ignored.
		String verb = list.getItemAtPosition(position).toString();
		if (!verb.equals("No Result.")){
			db.open();
			String word = "";
			Cursor c = db.getphVerb(verb);
			title.setText(verb);
			// eachEntry numbers distinct entries across the page, and meaningNumber numbers senses
			// within the current entry.
			int meaningNumber = 0;
			int eachEntry = 0;
			content.setText("");
			if ((c != null) && !c.isAfterLast() && !c.isBeforeFirst() && (c.getCount() > 0)) {
				c.moveToFirst();
				do {		
					// A new entry starts a numbered heading and restarts sense numbering at 1. For
					// rows (up, m1), (up, m2), (off, m3) the page reads "1. up Meaning 1",
					// "Meaning 2", "2. off Meaning 1".
					if (!c.getString(0).equals(word)) {
						meaningNumber = 0;
						eachEntry ++;
						meaningNumber += 1;
						// Columns 0–6 are read as entry, meaning, meaningZhT, example, exampleZhT,
						// meaningZhS, exampleZhS.
						String entry = c.getString(0);
						String meaning = c.getString(1);
						String meaningZhT = c.getString(2);
						String example = c.getString(3);
						String exampleZhT = c.getString(4);
						String meaningZhS = c.getString(5);
						String exampleZhS = c.getString(6);
						
						// The preference is read again for every row, so a changed setting is used
						// without recreating the activity.
						pref_trans = settings.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
						// Mode 0 shows English only, mode 1 adds the ZhT columns and mode 2 the
						// ZhS columns; any other value appends nothing for this row.
						switch (pref_trans) {
						case 0:
						content.append(Integer.toString(eachEntry) + ". " + entry + "\nMeaning " + Integer.toString(meaningNumber) + ": \n" + meaning + "\nExample: \n" + example + "\n\n");
						break;
						case 1:
						content.append(Integer.toString(eachEntry) + ". " + entry + "\nMeaning " + Integer.toString(meaningNumber) + ": \n" + meaning + "\n意思 " + Integer.toString(meaningNumber) + ": \n" + meaningZhT + "\nExample: \n" + example + "\n例句: \n" + exampleZhT + "\n\n");
						break;
						case 2:
						content.append(Integer.toString(eachEntry) + ". " + entry + "\nMeaning " + Integer.toString(meaningNumber) + ": \n" + meaning + "\n意思 " + Integer.toString(meaningNumber) + ": \n" + meaningZhS + "\nExample: \n" + example + "\n例句: \n" + exampleZhS + "\n\n");
						break;
						}
						
					} else  {
						// A further row for the same entry adds one more numbered sense without
						// repeating the entry heading.
						meaningNumber += 1;
						String meaning = c.getString(1);
						String meaningZhT = c.getString(2);
						String example = c.getString(3);
						String exampleZhT = c.getString(4);
						String meaningZhS = c.getString(5);
						String exampleZhS = c.getString(6);
						
						pref_trans = settings.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
						switch (pref_trans) {
						case 0:
						content.append("Meaning " + Integer.toString(meaningNumber) + ": \n" + meaning + "\nExample: \n" + example + "\n\n");
						break;
						case 1:
						content.append("Meaning " + Integer.toString(meaningNumber) + ": \n" + meaning + "\n意思 " + Integer.toString(meaningNumber) + ": \n" + meaningZhT + "\nExample: \n" + example + "\n例句: \n" + exampleZhT + "\n\n");
						break;
						case 2:
						content.append("Meaning " + Integer.toString(meaningNumber) + ": \n" + meaning + "\n意思 " + Integer.toString(meaningNumber) + ": \n" + meaningZhS + "\nExample: \n" + example + "\n例句: \n" + exampleZhS + "\n\n");
						break;
						}
					}
	        		// Records this row's entry for the comparison on the next row.
	        		word = c.getString(0);   
				}while (c.moveToNext());
			} 
			c.close();
			db.close();			
			// The marker is appended even when no rows matched, leaving the page with only the
			// title and this line.
			content.append("[END OF PAGE]");
			
			// Switches to the detail panel; the back button or system Back switches back.
			searchResultListView.setVisibility(View.GONE);
			searcheditText.setVisibility(View.GONE);
       		searchButton.setVisibility(View.GONE);
       		searchpage1.setVisibility(View.VISIBLE);			
		}
	}		
}
