/*
 * Plays riddles in the Game screen as a user would: tapping answer cells through their letters,
 * asking for hints, watching ads for coins and pressing back. Each case seeds the language,
 * settings, info-panel flag and coin count before launching, since Game reads them when it starts.
 * The panel that follows a solved riddle shows only after the main looper has run for two seconds,
 * so the cases advance time with idle(2) before checking it. Level progress lives in
 * ContextsApp.prefs_level and coins in AppUtil's save file.
 */
package com.melvelor.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvelor.riddle.Activities.First;
import com.melvelor.riddle.Activities.Game;
import com.melvelor.riddle.Activities.Levels;
import com.melvelor.riddle.util.AppUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

public class GameTest extends AppTest {

    private Game game;

    /** A riddle of the language, the first-time info panel seen or not, with so many coins. */
    private Game play(String language, int position, int coins, boolean infoSeen) {
        settings(language, SERVER_SETTINGS);
        // The "app" preference set to 1 marks the first-time info panel as seen, and 0 makes Game
        // show it.
        app.getSharedPreferences("app", 0).edit().putInt("app", infoSeen ? 1 : 0).commit();
        // The stage stays 0 here; only the coin count matters for these cases.
        AppUtil.saveData(app, 0, coins);
        // The position extra picks the riddle by index, 0 being the first.
        return game = launch(Game.class, new Intent().putExtra("position", position));
    }

    private Game play(String language, int position, int coins) {
        return play(language, position, coins, true);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private int image(int id) {
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View cell(int index) {
        RecyclerView list = game.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private String letter(int index) {
        return ((TextView) cell(index).findViewById(R.id.word)).getText().toString();
    }

    /** Taps the cell through its cycle of letters until it shows a wanted one. */
    private void tapUntil(int index, Predicate<String> wanted) {
        // Five taps bound the loop, so a cell that never shows the wanted letter fails the
        // assertion below instead of looping forever.
        for (int taps = 0; taps < 5 && !wanted.test(letter(index)); taps++) {
            cell(index).performClick();
        }
        assertTrue(wanted.test(letter(index)));
    }

    private void spell(String cells) {
        for (int i = 0; i < cells.length(); i++) {
            // Cell i must end on the character at index i of the argument, so callers pass the
            // letters in cell order.
            tapUntil(i, cells.substring(i, i + 1)::equals);
        }
    }

    @Test
    public void theRightWordPassesNextLoadsTheNextRiddleAndProgressIsKept() {
        play("en", 0, 100);
        assertEquals("What has keys but can't open a lock?", text(R.id.quest));
        assertEquals("1", text(R.id.current_level_text_view));
        // A first tap turns an empty cell into a lowercase letter.
        cell(0).performClick();
        assertTrue(letter(0).matches("[a-z]"));

        spell("onaip"); // piano, held reversed for the right-to-left grid
        assertEquals(View.INVISIBLE, visibility(R.id.pass_view));
        // Two seconds of looper time pass before the pass panel shows.
        idle(2);
        assertEquals(View.VISIBLE, visibility(R.id.pass_view));
        // Solving pays 50 coins: 100 + 50 = 150.
        assertEquals("+50", text(R.id.coin_num));
        assertEquals("150", text(R.id.current_coin_number_text_view));
        assertEquals("piano", text(R.id.pic_name_text_view));
        assertEquals(R.drawable.ennext_btn, image(R.id.next_pic_image_button));

        game.findViewById(R.id.next_pic_image_button).performClick();
        idle();
        assertEquals(View.INVISIBLE, visibility(R.id.pass_view));
        assertEquals("What has hands but can't clap?", text(R.id.quest));
        assertEquals("2", text(R.id.current_level_text_view));
        // The cells start empty again for the new riddle.
        assertEquals("", letter(4));
        // Solving the first riddle raises the stored progress to 1.
        assertEquals(1, ContextsApp.prefs_level.getInt("key", 0));

        spell("kcol"); // clock, its last letter from a hint
        game.findViewById(R.id.hint).performClick();
        // The hint costs 50 and completing the riddle pays 50, so the count comes back to 150 - 50
        // + 50 = 150.
        idle(2);
        assertEquals("150", text(R.id.current_coin_number_text_view));

        // Destroying the screen must have saved the coins, and a relaunch with no position extra
        // reads them back.
        controller.pause().stop().destroy();
        assertEquals(150, AppUtil.loadData(app)[Data.DATA_FOR_COIN_NUMBER]);
        game = launch(Game.class);
        assertEquals("150", text(R.id.current_coin_number_text_view));
    }

    @Test
    public void theLastRiddleLeadsToTheMenuAndAReplayGivesNoCoins() throws Exception {
        // Progress 4 opens the fifth and last riddle, index 4, for play.
        ContextsApp.prefs_level.edit().putInt("key", 4).commit();
        play("en", 4, 0);
        spell("elttob");
        idle(2);
        assertEquals("+50", text(R.id.coin_num));
        // On the last riddle, the next button shows the menu image instead.
        assertEquals(R.drawable.enmenu_btn, image(R.id.next_pic_image_button));
        game.findViewById(R.id.next_pic_image_button).performClick();
        // Solving the last riddle raises progress to 5, and the button finishes Game and opens
        // First.
        assertEquals(5, ContextsApp.prefs_level.getInt("key", 0));
        assertTrue(game.isFinishing());
        assertTrue(next() instanceof First);

        // Replaying riddle 0 with progress already past it pays +0, so the coins stay at 0.
        play("en", 0, 0);
        spell("onaip");
        idle(2);
        assertEquals("+0", text(R.id.coin_num));
        assertEquals("0", text(R.id.current_coin_number_text_view));
    }

    @Test
    public void persianAnswersKeepTheirOrderInFourColumnsAndWrongLettersDoNotPass() {
        play("fa", 3, 0);
        RecyclerView list = game.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Five cells for a five-letter answer, laid out in four columns.
        assertEquals(4, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());

        String answer = "دوچشم";
        for (int i = 0; i < answer.length(); i++) {
            String right = answer.substring(i, i + 1);
            // Every cell ends on a non-blank letter other than the right one, so the riddle must
            // not pass.
            tapUntil(i, shown -> !shown.isBlank() && !shown.equals(right));
        }
        idle(2);
        assertEquals(View.INVISIBLE, visibility(R.id.pass_view));

        // The Persian answer is spelled in its own order, not reversed as the English ones are.
        spell(answer);
        idle(2);
        assertEquals(View.VISIBLE, visibility(R.id.pass_view));
        // The shown name keeps the space that the five cells leave out.
        assertEquals("دو چشم", text(R.id.pic_name_text_view));
        // The Persian screen uses the next image without the en prefix.
        assertEquals(R.drawable.next_btn, image(R.id.next_pic_image_button));
    }

    @Test
    public void aHintFillsAnEmptyCellElseMendsAWrongOneForFiftyCoins() {
        play("en", 0, 120);
        // Cell 0 is left on a wrong letter and the other cells stay empty.
        tapUntil(0, shown -> !shown.isBlank() && !shown.equals("o"));
        game.findViewById(R.id.hint).performClick();
        idle();
        // The hint fills the empty cell 1 rather than mending the wrong cell 0, for 50 coins: 120
        // - 50 = 70.
        assertEquals("n", letter(1));
        assertEquals("70", text(R.id.current_coin_number_text_view));

        tapUntil(2, "a"::equals);
        tapUntil(3, "i"::equals);
        tapUntil(4, "p"::equals);
        game.findViewById(R.id.hint).performClick();
        idle();
        // With no empty cell left, the hint mends cell 0, which completes the word: 70 - 50 = 20.
        assertEquals("o", letter(0));
        assertEquals("20", text(R.id.current_coin_number_text_view));

        game.findViewById(R.id.hint).performClick();
        // 20 coins is short of the 50 a hint costs, so a toast refuses it and the count stays.
        assertEquals(app.getString(R.string.error_coin), ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(R.id.current_coin_number_text_view));
        idle(2);
        // The riddle completed by the second hint still opens the pass panel after two seconds.
        assertEquals(View.VISIBLE, visibility(R.id.pass_view));
    }

    @Test
    public void coinsForAnAdNeedTheNetwork() {
        play("en", 0, 100);
        game.findViewById(R.id.btn_bar_add_coins).performClick();
        // The coin-bar button opens the add-coin panel with the English ad button.
        assertEquals(View.VISIBLE, visibility(R.id.add_coin));
        assertEquals(R.drawable.enadvertisement_btn, image(R.id.show_ad));

        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, tapping the ad button only shows the network error toast.
        shadowOf(network).setActiveNetworkInfo(null);
        game.findViewById(R.id.show_ad).performClick();
        assertEquals(app.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(R.id.current_coin_number_text_view));

        shadowOf(network).setActiveNetworkInfo(connected);
        game.findViewById(R.id.show_ad).performClick();
        // With the network back, the ad pays 10 coins, 100 + 10 = 110, and both the panel and the
        // ad button hide.
        assertEquals("110", text(R.id.current_coin_number_text_view));
        assertEquals(View.INVISIBLE, visibility(R.id.add_coin));
        assertEquals(View.INVISIBLE, visibility(R.id.show_ad));
        idle(60);
        // The ad button comes back after 60 seconds.
        assertEquals(View.VISIBLE, visibility(R.id.show_ad));
        controller.pause();
        // Pausing saves the new coin count.
        assertEquals(110, AppUtil.loadData(app)[Data.DATA_FOR_COIN_NUMBER]);
    }

    @Test
    public void backShowsTheExitPanelExceptOverTheInfoAndPassPanels() throws Exception {
        play("en", 0, 0, false);
        // The info panel shows because the helper stored it as unseen.
        assertEquals(View.VISIBLE, visibility(R.id.info));
        game.onBackPressed();
        // Back over the info panel does not open the exit panel.
        assertEquals(View.INVISIBLE, visibility(R.id.exit));
        game.findViewById(R.id.ok_btn).performClick();

        game.onBackPressed();
        // Once the info panel is closed, back opens the exit panel, and a second back closes it.
        assertEquals(View.VISIBLE, visibility(R.id.exit));
        assertEquals(R.drawable.enexit_btn, image(R.id.exit_btn));
        game.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.exit));

        spell("onaip");
        idle(2);
        game.onBackPressed();
        // With the pass panel up after solving, back does not open the exit panel either.
        assertEquals(View.INVISIBLE, visibility(R.id.exit));

        play("en", 0, 0);
        game.findViewById(R.id.back).performClick();
        game.findViewById(R.id.exit_btn).performClick();
        // The back view followed by the exit button leaves Game for Levels.
        assertTrue(game.isFinishing());
        assertTrue(next() instanceof Levels);
    }
}
