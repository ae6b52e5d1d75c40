/*
 * Checks the stores that outlive a screen: the stage and coins file written by AppUtil, the ads
 * switch derived from saved settings, and the riddle database. Questiondata copies that database
 * from the current language's asset before reading it.
 */
package com.melvelor.riddle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.SharedPreferenceManager;

import org.junit.Test;

import java.io.File;

public class DataTest extends AppTest {

    @Test
    public void savedDataStartsAtZeroAndKeepsStageAndCoinsAtDatasIndexes() {
        // Before any save there is no file, and loading gives zeros.
        assertArrayEquals(new int[]{0, 0}, AppUtil.loadData(app));
        AppUtil.saveData(app, 3, 250);
        int[] data = AppUtil.loadData(app);
        assertEquals(3, data[Data.DATA_FOR_STAGE_INDEX]);
        assertEquals(250, data[Data.DATA_FOR_COIN_NUMBER]);
        assertTrue(new File(app.getFilesDir(), Data.DATA_SAVE_FILE).exists());
    }

    @Test
    public void adsAreOffOnlyWhenTheServersSettingsTurnOffBothNetworks() {
        assertNull(new SharedPreferenceManager(app).getObject());
        // With no saved settings at all, ads show.
        assertFalse(AppUtil.noAdvertise(app));
        settings("en", "{id: 'offline'}");
        assertFalse(AppUtil.noAdvertise(app));
        // Gson leaves the missing gam and gab false, so server settings with neither flag turn ads
        // off.
        settings("en", "{id: 'server'}");
        assertTrue(AppUtil.noAdvertise(app));
        settings("en", "{id: 'server', gab: true}");
        assertFalse(AppUtil.noAdvertise(app));
        settings("en", "{id: 'server', gam: true}");
        assertFalse(AppUtil.noAdvertise(app));
    }

    @Test
    public void theRiddleDatabaseIsCopiedFromTheLanguagesAssetAndRead() {
        settings("en", SERVER_SETTINGS);
        Questiondata db = Questiondata.getInstance(app);
        // checkdb stays false until useable has copied the database in.
        assertFalse(db.checkdb());
        db.useable();
        assertTrue(db.checkdb());
        db.open();
        assertEquals(5, (int) db.count("content"));
        String question = db.question("content", 4);
        assertEquals("What has a neck but no head?", question);
        assertEquals("bottle", db.answer("content", question));
        db.close();

        new SharedPreferenceManager(app).setStringData("current_language", "fa");
        // Clearing the singleton makes getInstance pick up the new language, so the database is
        // then read from the Persian asset.
        Questiondata.clearInstance();
        db = Questiondata.getInstance(app);
        db.useable();
        db.open();
        assertEquals("چاله", db.answer("content", db.question("content", 0)));
        db.close();
    }
}
