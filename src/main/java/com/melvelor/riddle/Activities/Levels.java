/*
 * Shows a grid of numbered level cells, one per row counted in the question database's "content"
 * table, and lets the player open only the levels up to the saved progress index. onCreate reads
 * that progress from shared preferences, reads the row count and builds the labels, then hands
 * them to the inner Adaptor. The Adaptor's getView and the click listener both test the same
 * level_num field, so a cell drawn as open is exactly one that can be tapped. setAd wires in the
 * banner and interstitial hooks from BaseActivity.
 */
package com.melvelor.riddle.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvelor.riddle.ContextsApp;
import com.melvelor.riddle.Questiondata;
import com.melvelor.riddle.R;
import com.melvelor.riddle.util.AppUtil;

public class Levels extends BaseActivity {

    private Questiondata db;
    private String[] Name;
    GridView level;
    /**
     * Zero-based index of the highest unlocked level; positions 0 through level_num inclusive are
     * playable.
     */
    int level_num;
    Adaptor adaptor;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levels);
        context = getApplicationContext();
        setAd();

        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Clears the translucent status flag and lays the content out behind the status bar, the
        // same window setup Splash uses.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setAttributes(attrs);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        db = Questiondata.getInstance(this);
        db.useable();
        // Missing preference yields 0, so on a fresh install only the first cell (position 0) is
        // open.
        level_num = ContextsApp.prefs_level.getInt("key", 0);
        db.open();
        // The grid size follows the table's row count; the database is closed right after because
        // only the count is needed here.
        int levelCount = db.count("content");
        db.close();
        Name = new String[levelCount];
        // Labels are one-based, so position 0 shows "1" and position 9 shows "10".
        for (int i = 0; i < levelCount; i++) {
            Name[i] = (i + 1) + "";
        }
        level = findViewById(R.id.level);
        adaptor = new Adaptor(getApplicationContext(), Name);
        level.setAdapter(adaptor);

        level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long id) {
                // Same inclusive test as in getView: with level_num 2, taps on positions 0, 1 and
                // 2 start Game and position 3 shows the locked toast.
                if (pos <= level_num) {
                    Intent i = new Intent(Levels.this, Game.class);
                    i.putExtra("position", pos);
                    startActivity(i);
                    // Finishing removes this grid from the back stack, so leaving Game does not
                    // return to this instance.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "\u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0642\u0641\u0644\u0647...", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Inner class so getView can read the outer level_num, Name and getLayoutInflater directly.
     */
    public class Adaptor extends ArrayAdapter<String> {
        private final Context context;
        private final String[] names;

        public Adaptor(Context context, String[] objects) {
            // No objects are passed to the superclass, so its own list stays empty and getCount
            // must be overridden for any cell to appear.
            super(context, R.layout.levels_item);
            this.context = context;
            this.names = objects;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is not reused.
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.levels_item, parent, false);
            TextView textView = view.findViewById(R.id.level_num);
            ImageView imageView = view.findViewById(R.id.image);
            // Locked cells get only the lock image and no text, so their number is not shown.
            if (position <= level_num) {
                textView.setText(Name[position]);
                imageView.setImageResource(R.drawable.level_item_back);
            } else {
                imageView.setImageResource(R.drawable.level__item_lock);
            }

            return view;
        }
    }

    private void setAd() {
        RelativeLayout relativeLayout = findViewById(R.id.Banner);
        ImageView adIcon = findViewById(R.id.ads);
        if (!AppUtil.noAdvertise(context)) {
            adIcon.setVisibility(View.VISIBLE);
            setBannerAd(relativeLayout);
            adIcon.setOnClickListener(view -> setInterstitialAd());
        } else {
            adIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes a View so it can serve as a click handler bound from the layout.
     */
    public void back(View v) {
        onBackPressed();
    }

}
