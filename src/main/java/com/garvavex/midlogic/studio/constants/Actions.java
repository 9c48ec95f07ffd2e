/*
 * Declares integer codes for the studio's user actions, from opening and saving documents through
 * server control, deployment and emulation to help and licence display; the values run from 0 to
 * 21 with no gaps or repeats, so each code picks out exactly one action.
 */
package com.garvavex.midlogic.studio.constants;

public class Actions {

    public static final int OPEN = 0;
    public static final int NEW_PROJECT = 1;
    public static final int CLOSE_PROJECT = 2;

    public static final int SAVE_DOCUMENT = 3;
    public static final int SAVE_ALL = 4;
    public static final int SAVE_AS = 5;

    public static final int DELETE = 6;

    public static final int EXIT_APP = 7;
    public static final int CREATE_JDBC = 8;

    public static final int START_SERVER = 9;
    public static final int STOP_SERVER = 10;
    public static final int SHOW_STATUS = 11;

    public static final int IMPORT = 12;
    public static final int DEPLOY = 13;

    public static final int RUN_EMULATOR = 14;

    public static final int SHOW_PROPERTIES = 15;

    public static final int HELP = 16;

    public static final int CREATE_STANDALONE = 17;

    public static final int PRINT = 18;
    public static final int EDIT = 19;
    public static final int ABOUT = 20;

    public static final int LICENCE = 21;


}
