/*
 * Checks the level grid of the Levels screen against saved progress 1. The adapter yields five
 * cells: index 1 is open, showing its number and the back image, and index 2 is locked, with an
 * empty number and the lock image. Clicking the locked cell only toasts and starts nothing.
 * Clicking the open one starts Game with its position and finishes Levels.
 */
package com.melvelor.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelor.riddle.Activities.Game;
import com.melvelor.riddle.Activities.Levels;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LevelsTest extends AppTest {

    @Test
    public void cellsOpenUpToTheProgressAndAnOpenOneStartsItsRiddle() {
        settings("en", SERVER_SETTINGS);
        // Progress 1 is what makes index 1 the last open cell and index 2 the first locked one in
        // the checks below.
        ContextsApp.prefs_level.edit().putInt("key", 1).commit();
        Levels levels = launch(Levels.class);
        GridView grid = levels.findViewById(R.id.level);
        assertEquals(5, grid.getAdapter().getCount());

        View open = grid.getAdapter().getView(1, null, grid);
        assertEquals("2", ((TextView) open.findViewById(R.id.level_num)).getText().toString());
        assertEquals(R.drawable.level_item_back, resource(open));
        View locked = grid.getAdapter().getView(2, null, grid);
        assertEquals("", ((TextView) locked.findViewById(R.id.level_num)).getText().toString());
        assertEquals(R.drawable.level__item_lock, resource(locked));

        // The locked cell is clicked first, so the null next-started activity shows that this
        // click only toasted and started nothing.
        grid.performItemClick(locked, 2, 2);
        assertEquals("\u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0642\u0641\u0644\u0647...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        grid.performItemClick(open, 1, 1);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(Game.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("position", -1));
        assertTrue(levels.isFinishing());
    }

    /**
     * Reads which drawable resource the cell's image view was created from, through Robolectric's
     * shadow of the drawable.
     */
    private static int resource(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }
}
