/*
 * Runs one riddle-solving screen: it loads every question and answer from the question database,
 * shows the riddle at the requested index, and lays out one tappable cell per letter of the answer
 * with spaces removed. `word` holds the correct letters and `alphabet` holds the player's current
 * pick for each cell. Cell taps and hint broadcasts both write into `alphabet` and then call
 * handlePassEvent, which joins the picks and compares them with the answer. A solved riddle shows
 * a pass panel; its button stores the highest solved index and either reloads the same lists with
 * the next riddle or, after the last one, starts First. The coin balance is loaded on create,
 * changed by solves, hints and the ad panel, and saved with the position in onPause.
 */
package com.melvelor.riddle.Activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvelor.riddle.ContextsApp;
import com.melvelor.riddle.Data;
import com.melvelor.riddle.Questiondata;
import com.melvelor.riddle.R;
import com.melvelor.riddle.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Once initCurrentStageData has run, `position` is one past the index of the riddle on screen, so
 * most code reads the current answer as answer[position - 1].
 */
public class Game extends BaseActivity {

    ImageView back, hint;
    Adapter adapter;
    public int level;
    RecyclerView recyclerView;
    TextView quest;
    public View mPassView;
    private String[] question, answer;
    ArrayList<String> word = new ArrayList<>();
    ArrayList<String> alphabet = new ArrayList<>();
    /**
     * Holds the last index received from a hint broadcast. The value -2 is also the receiver's
     * default extra, so a broadcast without an index matches no cell.
     */
    int message = -2;
    private Questiondata db;
    /**
     * Arrives as the zero-based index of the riddle to show, or 0 when there are no extras. After
     * initCurrentStageData advances it, it is one-based.
     */
    int position;
    private TextView mViewCurrentCoins;
    private Context context;
    public int mCurrentCoin;
    ImageView btn_bar_add_coins;
    public View addcoin;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Maps a cell index to the receiver registered for it, so rebinding a cell can unregister the
     * old receiver and onDestroy can unregister them all.
     */
    private final HashMap<Integer, BroadcastReceiver> receivers = new HashMap<>();
    /**
     * Static, so the ad cool-down timer is shared by every Game instance. onDestroy cancels it.
     */
    public static CountDownTimer countDownTimer;

    /**
     * Steps must run in order: refresh fills the arrays before initCurrentStageData reads them,
     * and quest is found before that call sets its text. The answer letters are read only after
     * the position has been advanced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        context = getApplicationContext();
        setInterstitialAd();
        setAd();
        db = Questiondata.getInstance(this);
        db.useable();

        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Clears the translucent status bar flag and lets the layout extend under the status bar
        // while staying stable as system bars change.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(attrs);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        back = findViewById(R.id.back);
        hint = findViewById(R.id.hint);
        btn_bar_add_coins = findViewById(R.id.btn_bar_add_coins);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
        }
        refresh();
        int[] coin = AppUtil.loadData(this);
        SharedPreferences preferences = ContextsApp.context.getSharedPreferences("app", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Takes the coin count from the saved data array at the index Data defines for coins.
        mCurrentCoin = coin[Data.DATA_FOR_COIN_NUMBER];
        quest = findViewById(R.id.quest);
        quest.setTypeface(ContextsApp.typeface);
        mViewCurrentCoins = findViewById(R.id.current_coin_number_text_view);
        mViewCurrentCoins.setText(mCurrentCoin + "");
        final RelativeLayout info = findViewById(R.id.info);
        ImageView okbtn = findViewById(R.id.ok_btn);
        if (getCurrentLang().equals("fa")){okbtn.setImageResource(R.drawable.ok_btn);
        }else {okbtn.setImageResource(R.drawable.enok_btn);}
        TextView message_info = findViewById(R.id.message_info);
        message_info.setTypeface(ContextsApp.typeface);
        initCurrentStageData();
        // Strips spaces, so for an answer "ab c" the cells are a, b, c. In English the letters
        // come from the reversed answer, so each word's letters run backwards across the cells.
        String answ = answer[position - 1].replaceAll(" ", "");
        for (int i = 0; i < answ.length(); i++) {
            word.add(String.valueOf(answ.charAt(i)));
            alphabet.add(" ");
        }
        for (int i = 0; i < word.size(); i++) {
            Log.i("tagggg1", "the word for i=" + i + " is " + word.get(i));
        }
        // setRecyclerView needs `word` already filled, since the span count is its size.
        recyclerView = findViewById(R.id.list);
        setRecyclerView();
        // The info panel is shown only on the first launch
        int infoShown = preferences.getInt("app", 0);
        // unclickable also sets the adapter's tap gate, so this check has to follow
        // setRecyclerView.
        if (infoShown==0){
            info.setVisibility(View.VISIBLE);
            unclickable();
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.setVisibility(View.GONE);
                    clickable();
                }
            });
            // The flag is written as soon as the panel is shown, not when OK is pressed, so the
            // panel does not come back on a later launch even if it was never dismissed.
            editor.putInt("app", 1).apply();
        }
    }

    private void setAd() {
        RelativeLayout banner = findViewById(R.id.Banner);
        // The banner is loaded only when AppUtil reports that ads are not turned off.
        if (!AppUtil.noAdvertise(context)) {
            setBannerAd(banner);
        }
    }

    /**
     * Builds a fresh adapter over the `word` list object itself, so the adapter sees later
     * in-place changes to that list. A new adapter also starts with no remembered tap position.
     */
    private void setRecyclerView() {
        adapter = new Adapter(getApplicationContext(), word);
        recyclerView.setAdapter(adapter);
        Log.d("size", "size recycler height=" + recyclerView.getLayoutParams().height + "   width=" + recyclerView.getLayoutParams().width);
        recyclerView.setHasFixedSize(true);
        // One column per letter, so an English answer sits in a single row. Persian answers wrap
        // at four columns; for example, seven letters give a row of four and a row of three.
        int spanCount = word.size();
        if (getCurrentLang().equals("fa")) {
            if (spanCount >= 4) {
                spanCount = 4;
            }
        }
        adapter.notifyDataSetChanged();
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    /**
     * Called after every pick. It joins the picks in cell order and compares the result with the
     * current answer minus spaces, e.g. picks a, b, c match "ab c". On every call it also
     * refreshes the pass panel's answer text and button, whether or not the riddle is solved.
     */
    public void handlePassEvent() {
        mPassView = findViewById(R.id.pass_view);
        final TextView coin_num = findViewById(R.id.coin_num);
        String picks = "";
        for (int i = 0; i < word.size(); i++) {
            picks = picks.concat(alphabet.get(i));
        }
        if (picks.equals(answer[position - 1].replaceAll(" ", ""))) {
            // On a match, taps and toolbar buttons are locked at once. The pass panel and the
            // reward follow 1.5 seconds later.
            unclickable();
            adapter.clickable=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPassView.setVisibility(View.VISIBLE);
                    level = ContextsApp.prefs_level.getInt("key", 0);
                    // The stored level is the highest one-based riddle already passed, so only a
                    // riddle above it pays 50 coins. For example, replaying riddle 3 with a stored
                    // level of 5 shows +0.
                    if (position > level) {
                        coin_num.setText("+" + 50);
                        handleCoins(50);
                    } else {
                        coin_num.setText("+" + 0);
                    }
                }
            }, 1500L);

        }
        TextView name_pic_text_view = findViewById(R.id.pic_name_text_view);

        // English answers were reversed word by word in refresh, so reversing them again restores
        // the readable text.
        if (getCurrentLang().equals("fa"))
            name_pic_text_view.setText(answer[position - 1]);
        else
            name_pic_text_view.setText(reverseString(answer[position - 1]));

        name_pic_text_view.setTypeface(ContextsApp.typeface);
        ImageView next_pic_image_button = findViewById(R.id.next_pic_image_button);


        // On the last riddle the button leads back to First. On any other riddle it loads the next
        // riddle in place.
        if (isEndOfTheGame(position)) {
            if (getCurrentLang().equals("fa")) {
                next_pic_image_button.setImageResource(R.drawable.menu_btn);
            } else {
                next_pic_image_button.setImageResource(R.drawable.enmenu_btn);
            }
            next_pic_image_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the larger of the stored level and this riddle, so passing riddle 2
                    // after riddle 5 leaves the level at 5.
                    level = ContextsApp.prefs_level.getInt("key", 0);
                    if (position > level) {
                        level = position;
                    }
                    SharedPreferences.Editor editor = ContextsApp.prefs_level.edit();
                    editor.putInt("key", level).apply();
                    editor.commit();
                    startActivity(new Intent(Game.this, First.class));
                    finish();
                    setInterstitialAd();
                }
            });
        } else {
            if (getCurrentLang().equals("fa"))
                next_pic_image_button.setImageResource(R.drawable.next_btn);
            else
                next_pic_image_button.setImageResource(R.drawable.ennext_btn);
            next_pic_image_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the pass panel and re-enables input before the next riddle is built.
                    mPassView.setVisibility(View.INVISIBLE);
                    clickable();

                    level = ContextsApp.prefs_level.getInt("key", 0);
                    if (position > level) {
                        level = position;
                    }
                    SharedPreferences.Editor editor = ContextsApp.prefs_level.edit();
                    editor.putInt("key", level).apply();
                    editor.commit();
                    // Moves to the next riddle and shows its question. Both letter lists are then
                    // cleared and refilled in place for its answer.
                    initCurrentStageData();
                    word.clear();
                    alphabet.clear();
                    // Rebuilds the same parallel lists as onCreate by skipping spaces, so the cell
                    // count matches the answer compared in handlePassEvent.
                    for (int i = 0; i < answer[position - 1].length(); i++) {
                        if (!(answer[position - 1].charAt(i) == ' ')) {
                            word.add(String.valueOf(answer[position - 1].charAt(i)));
                            alphabet.add(" ");

                        }
                    }
                    for (int i = 0; i < word.size(); i++) {
                        Log.i("tagggg1", "the word for i=" + i + " is " + word.get(i));
                    }

                    // A new adapter and layout manager are made for the new letter count.
                    setRecyclerView();
                    setInterstitialAd();

                }
            });

        }
    }


    @Override
    public void onPause() {
        // Saves the one-based position and the coin balance each time the screen pauses.
        AppUtil.saveData(this, position, mCurrentCoin);
        super.onPause();

    }

    /**
     * Shows the add-coin panel and locks input until the panel is closed, either by the ad button
     * or by back.
     */
    public void add_coin(View view) {

        addcoin = findViewById(R.id.add_coin);
        final ImageView show_ad = findViewById(R.id.show_ad);

        if (getCurrentLang().equals("fa"))
            show_ad.setImageResource(R.drawable.advertisement_btn);
        else
            show_ad.setImageResource(R.drawable.enadvertisement_btn);
        TextView message = findViewById(R.id.message);
        message.setTypeface(ContextsApp.typeface);
        addcoin.setVisibility(View.VISIBLE);
        unclickable();
        show_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast appears. With one, the player gets 10 coins,
                // the panel closes, and the ad button stays hidden until the 60 second countdown
                // ends.
                if (isNetworkConnected()) {
                    setInterstitialAd();
                    handleCoins(10);
                    clickable();
                    addcoin.setVisibility(View.INVISIBLE);
                    show_ad.setVisibility(View.INVISIBLE);
                    countdown();
                } else {
                    Toast.makeText(getApplicationContext(),getString(R.string.error_net), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the device as online only if there is an active network and it reports itself
        // connected.
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();
    }

    public void countdown() {
        final TextView counter = findViewById(R.id.counter);
        counter.setTypeface(ContextsApp.kolocheTypeface);
        final ImageView counter_bg = findViewById(R.id.show_counter);
        final ImageView show_ad = findViewById(R.id.show_ad);
        final TextView message = findViewById(R.id.message);
        // Ticks once a second for 60 seconds. Each tick shows the whole seconds left, e.g. 42000
        // ms as "00 : 42", and keeps the wait message. onFinish hides the counter and restores the
        // ad button and the get-coin message.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                counter.setVisibility(View.VISIBLE);
                counter_bg.setVisibility(View.VISIBLE);
                counter.setText("00" + " : " + millisUntilFinished / 1000);
                message.setText(getString(R.string.ad_wait));
            }

            public void onFinish() {
                counter.setVisibility(View.INVISIBLE);
                counter_bg.setVisibility(View.INVISIBLE);
                show_ad.setVisibility(View.VISIBLE);
                message.setText(getString(R.string.get_coin));
            }
        }.start();
    }

    /**
     * Expects the one-based position. It is true only on the last riddle, e.g. position 20 with 20
     * questions, and false both before and past it.
     */
    public boolean isEndOfTheGame(int position) {
        if (position < question.length)
            return false;
        else if (position == question.length)
            return true;
        else
            return false;
    }

    /**
     * Precondition: position is a valid zero-based index into question. It shows that riddle's
     * text and its one-based number, then advances position; a call with 0 displays level 1 and
     * leaves position at 1.
     */
    private void initCurrentStageData() {
        quest.setText(question[position]);
        TextView current_level_text_view = findViewById(R.id.current_level_text_view);
        current_level_text_view.setTypeface(ContextsApp.typeface);
        current_level_text_view.setText((position + 1) + "");
        position++;
    }

    /**
     * Applies a signed change only if the balance stays at zero or above. For example, 30 plus -50
     * would give -20, so the method returns false and leaves both the balance and its label
     * unchanged.
     */
    private boolean handleCoins(int coins) {
        if ((mCurrentCoin + coins) >= 0) {
            mCurrentCoin += coins;
            mViewCurrentCoins.setText(mCurrentCoin + "");
            return true;
        }
        return false;
    }

    private void refresh() {

        // Reads every row of the content table into parallel arrays, looking up each answer by its
        // question text, and closes the database before returning.
        db.open();
        int dblen = db.count("content");
        question = new String[dblen];
        answer = new String[dblen];
        for (int i = 0; i < dblen; i++) {
            question[i] = db.question("content", i);
            answer[i] = db.answer("content", question[i]);
        }

        db.close();

        // For English only, each answer is kept with every word's letters reversed. The cells and
        // the match check both use this form.
        if (getCurrentLang().equals("en"))
            for (int i = 0; i < answer.length; i++) {
                answer[i] = reverseString(answer[i]);
            }
    }

    /**
     * Reverses the letters inside each space-separated word but keeps the word order, e.g. "cat
     * dog" becomes "tac god". Applying it twice gives back the input, less any spaces at the ends,
     * which trim removes.
     */
    private String reverseString(String string) {
        String[] split = string.split(" ");
        string = "";
        for (int k = 0; k < split.length; k++) {
            String s = "";
            for (int j = split[k].length() - 1; j >= 0; j--) {
                s += split[k].charAt(j);
            }
            string += s + " ";
        }
        string = string.trim();
        return string;
    }

    /**
     * Shows one cell per letter. `titles` is the very list passed in, so it follows in-place
     * changes to `word`.
     */
    @SuppressLint("ViewHolder")
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private final ArrayList<String> titles;
        /**
         * When false, taps on cells do nothing. unclickable clears it while panels are open or
         * after a solve.
         */
        public boolean clickable = true;
        public boolean hint = false;
        /**
         * Index of the last tapped cell. It starts at -1 so the first tap on a new adapter always
         * resets the shared tap counter.
         */
        int savedPosition = -1;
        private final Context context;

        public Adapter(Context context, ArrayList<String> titles) {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public
        Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new Adapter.ViewHolder(view);
        }

        /**
         * Registers a broadcast receiver for this cell and wires its tap handler. Both capture
         * `position` as the cell index.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("noti");
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    message = intent.getIntExtra("Message", -2);
                    // A hint broadcast for this index shows the right letter and swaps the
                    // background to level_item_back, which locks the cell against taps. It then
                    // runs the pass check.
                    if (position == message) {
                        if (!titles.get(position).equals(" ")) {
                            holder.word.setText(titles.get(position));
                            alphabet.set(position, titles.get(position));
                            holder.imageView.setImageResource(R.drawable.level_item_back);
                            handlePassEvent();
                        }
                    }
                }
            };
            // One receiver per cell: the one bound before for this cell, in this or an earlier
            // riddle, is dropped so that a hint runs the pass check once.
            BroadcastReceiver previous = receivers.put(position, mMessageReceiver);
            if (previous != null) {
                unregisterReceiver(previous);
            }
            registerReceiver(mMessageReceiver, mFilter);
            holder.word.setTypeface(ContextsApp.typeface);
            final ArrayList<String> random = new ArrayList<>();

            final List<String> list;
            if (getCurrentLang().equals("fa")) {
                list = Arrays.asList("ا", "آ", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د", "ذ", "ر", "ز", "ژ", "س", "ش",
                        "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "گ", "ل", "م", "ن", "و", "ه", "ی");
            } else {
                list = Arrays.asList
                        ("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
                                "t", "u", "v", "w", "x", "y", "z");
            }

            // Binding resets the background to the answer button, which makes the cell tappable
            // again.
            holder.cardView.setClickable(true);
            holder.imageView.setImageResource(R.drawable.answer_btn);
            // Each tap cycles through three random letters, the right letter and a blank
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickable) {
                        // The tap counter lives in shared preferences and all cells share it, so
                        // moving to another cell restarts that cell's cycle at the first choice.
                        if (savedPosition != position) {
                            savedPosition = position;
                            ContextsApp.prefs.edit().putInt("click", 0).apply();
                        }

                        // Skips cells whose background is level_item_back, which are the cells a
                        // hint revealed.
                        if (holder.imageView.getDrawable() != null
                                && getResources().getDrawable(R.drawable.level_item_back).getConstantState() != null
                                && !holder.imageView.getDrawable().getConstantState().equals(getResources().
                                getDrawable(R.drawable.level_item_back).getConstantState())) {
                            // Collects three distinct wrong letters once per binding. Later taps
                            // reuse the list: it then holds five entries, so both size checks
                            // fail.
                            while (random.size() < 3) {
                                int x = new Random().nextInt(list.size());
                                if (!list.get(x).equals(titles.get(position))) {
                                    if (!(random.contains(list.get(x)))) {
                                        random.add(list.get(x));
                                    }
                                }
                            }
                            // The right letter is shuffled in among the first four slots. The
                            // blank always goes in the fifth, e.g. [k, a, x, q, " "].
                            if (random.size() == 3) {
                                random.add(titles.get(position));
                                Collections.shuffle(random);
                                random.add(" ");
                            }
                            int clicked = ContextsApp.prefs.getInt("click", 0);

                            // Each case shows slot n, stores it as this cell's pick, advances the
                            // counter and rechecks the answer. After slot 4, the blank, the
                            // counter wraps to 0.
                            switch (clicked) {
                                case 0: {
                                    holder.word.setText(random.get(0));
                                    ContextsApp.prefs.edit().putInt("click", 1).apply();
                                    alphabet.set(position, random.get(0));
                                    handlePassEvent();
                                }

                                break;
                                case 1: {
                                    holder.word.setText(random.get(1));
                                    ContextsApp.prefs.edit().putInt("click", 2).apply();
                                    alphabet.set(position, random.get(1));
                                    handlePassEvent();
                                }
                                break;
                                case 2: {
                                    holder.word.setText(random.get(2));
                                    ContextsApp.prefs.edit().putInt("click", 3).apply();
                                    alphabet.set(position, random.get(2));
                                    handlePassEvent();
                                }
                                break;
                                case 3: {
                                    Log.i("taggggggg","random size is " + random.size() + " position is " + position + " alphabet size " + alphabet.size());
                                    holder.word.setText(random.get(3));
                                    ContextsApp.prefs.edit().putInt("click", 4).apply();
                                    alphabet.set(position, random.get(3));
                                    handlePassEvent();
                                }
                                break;
                                case 4:
                                    holder.word.setText(random.get(4));
                                    ContextsApp.prefs.edit().putInt("click", 0).apply();
                                    alphabet.set(position, random.get(4));
                                    handlePassEvent();
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        /**
         * Holds the cell's container, letter text and background image, looked up once per
         * inflated view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout cardView;
            TextView word;
            ImageView imageView;

            public ViewHolder(View itemView) {

                super(itemView);
                cardView = itemView.findViewById(R.id.row);
                word = itemView.findViewById(R.id.word);
                imageView = itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Back closes the top panel instead of leaving. It does nothing while the pass or info panel
     * is up and closes the add-coin or exit panel if one is open. Otherwise it opens the exit
     * panel, whose button starts Levels.
     */
    @Override
    public void onBackPressed() {
        RelativeLayout addCoin = findViewById(R.id.add_coin);
        RelativeLayout exit = findViewById(R.id.exit);
        RelativeLayout info = findViewById(R.id.info);
        RelativeLayout passView = findViewById(R.id.pass_view);
        if (passView.getVisibility() == View.VISIBLE) {
        } else {
            if (addCoin.getVisibility() == View.VISIBLE) {
                addCoin.setVisibility(View.INVISIBLE);
                clickable();
            } else {
                if (exit.getVisibility() == View.VISIBLE) {
                    exit.setVisibility(View.INVISIBLE);
                    clickable();
                } else {
                    if (info.getVisibility() == View.VISIBLE){
                    }else{
                        exit.setVisibility(View.VISIBLE);
                        unclickable();
                        TextView message_exit = findViewById(R.id.message_exit);
                        message_exit.setTypeface(ContextsApp.typeface);
                        ImageView exit_btn = findViewById(R.id.exit_btn);

                        if (getCurrentLang().equals("fa"))
                            exit_btn.setImageResource(R.drawable.exit_btn);
                        else
                            exit_btn.setImageResource(R.drawable.enexit_btn);
                        exit_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Game.this, Levels.class));
                                finish();
                            }
                        });
                    }


                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters every receiver still in the map and stops the shared ad timer.
        for (BroadcastReceiver receiver : receivers.values()) {
            unregisterReceiver(receiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Routes the toolbar back button through the same panel logic as the device back key.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Needs at least 50 coins. It reveals one cell by writing the correct letter into `alphabet`
     * and broadcasting that cell's index for the cell's receiver to handle.
     */
    public void hint(View view) {
        if (mCurrentCoin >= 50) {
            String picksBefore = "";
            for (int i = 0; i < word.size(); i++) {
                picksBefore = picksBefore.concat(alphabet.get(i));
            }
            String picksAfter = "";
            ArrayList<String> emptyPicks = new ArrayList<>();
            ArrayList<String> emptyLetters = new ArrayList<>();
            boolean hasEmptyPick = alphabet.contains(" ");
            // Spaces were stripped when `word` was built, so emptyLetters stays empty. The first
            // branch below then means "some cell is still empty".
            for (int i=0; i<word.size(); i++){
                if (word.get(i).equals(" ")){
                    emptyLetters.add(" ");
                }
            }
            for (int i=0; i<alphabet.size(); i++){
                if (alphabet.get(i).equals(" ")){
                    emptyPicks.add(" ");
                }
            }
            // Fill an empty cell first; otherwise correct the first wrong one
            if (hasEmptyPick && emptyPicks.size()> emptyLetters.size()){
                // For example, with word [c, a, t] and picks [c, " ", x], index 1 is set to a.
                for (int i = 0; i < word.size(); i++) {
                    adapter.hint = true;
                    if (alphabet.get(i).equals(" ")) {
                        if (!word.get(i).equals(" ")){
                            alphabet.set(i,word.get(i));
                            Intent intent = new Intent();
                            intent.putExtra("Message", i);
                            intent.setAction("noti");
                            // The broadcast is delivered later on the main thread, so the cell
                            // repaint and the pass check run after this method has already charged
                            // the coins.
                            sendBroadcast(intent);
                            break;
                        }
                    }
                }
            }else {
                // With no empty cell, the first wrong pick is replaced. For example, [c, a, x]
                // gets index 2 set to t, and the receiver's pass check then finds "cat".
                for (int i = 0; i < alphabet.size(); i++) {
                    adapter.hint = true;
                    if ( ! (alphabet.get(i).equals(word.get(i))) ) {
                        alphabet.set(i,word.get(i));
                    Intent intent = new Intent();
                    intent.putExtra("Message", i);
                    intent.setAction("noti");
                    sendBroadcast(intent);
                    break;
                    }
                }
            }
            for (int i = 0; i < word.size(); i++) {
                picksAfter = picksAfter.concat(alphabet.get(i));
            }
            // The 50 coins are deducted only when a cell was revealed.
            if (!picksAfter.equals(picksBefore)) {
                handleCoins(-50);
            }


        } else {
            // With fewer than 50 coins nothing is revealed and only the error toast is shown.
            Toast.makeText(getApplicationContext(), (getString(R.string.error_coin)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after setRecyclerView, since it also reopens the adapter's tap gate.
     */
    public void clickable() {
        back.setClickable(true);
        hint.setClickable(true);
        btn_bar_add_coins.setClickable(true);
        adapter.clickable = true;
    }

    /**
     * Locks the back, hint and add-coin buttons and all cell taps while a panel is shown or a
     * solve is pending.
     */
    public void unclickable() {
        back.setClickable(false);
        hint.setClickable(false);
        btn_bar_add_coins.setClickable(false);
        adapter.clickable = false;
    }
}
