package tc.engsoft.QA2_free;

import android.content.Context;

/** Keeps each trophy earned in the app's settings, so it stays across starts. */
public class Trophy {
	Context context;

	public Trophy(Context context) {
		this.context = context;
	}

	public void setTrophy(String trophyId) {
		context.getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE).edit()
				.putBoolean(trophyId, true).commit();
	}
}
