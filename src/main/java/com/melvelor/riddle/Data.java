/*
 * Constants for a save file name and the index positions of the stage and coin values.
 */
package com.melvelor.riddle;

public class Data {

    public static final String DATA_SAVE_FILE = "data.txt";
    public static final int DATA_FOR_STAGE_INDEX = 0;
    public static final int DATA_FOR_COIN_NUMBER = 1;

}
