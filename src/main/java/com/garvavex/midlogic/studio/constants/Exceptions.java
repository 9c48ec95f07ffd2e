/*
 * Shows JOptionPane message dialogs, either a fixed text from MESSAGES picked by code or a free
 * message that wrap first breaks into lines.
 */
package com.garvavex.midlogic.studio.constants;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Exceptions {

    public final static int JDBC_DRIVER_NOT_FOUND = 0;
    public final static int SQL_ERROR = 1;

    public final static String MESSAGES[] = {"JDBC Driver not found, please put it in the classpath(./lib/ext) and restart",
                                             "Message:"};

    /**
     * These equal JOptionPane's message type constants, so alert passes them straight through as
     * the dialog type.
     */
    public static final int INFO = 1;
    public static final int ERROR = 0;
    public static final int WARNING = 2;
    public static final int PLAIN = -1;
    public static final int QUESTION = 3;

    public static void alert(Component parent, int id, int type, String title) {
        JOptionPane.showMessageDialog(parent,
                                      MESSAGES[id],
                                      title,
                                      type);
    }

    public static void alert(Component parent, String message, int type, String title) {
        JOptionPane.showMessageDialog(parent,
                                      wrap(message),
                                      title,
                                      type);
    }

    static String wrap(String mes) {
        StringTokenizer st = new StringTokenizer(mes, " ");
        String line = "";
        mes = "";
        while(st.hasMoreElements()) {
            String item = st.nextToken();
            // A word joins the line while the line is under 50 characters, so a line of 48
            // characters still takes a 10-letter word and ends at 59 with its trailing space; runs
            // of spaces collapse, and an empty message yields an empty string.
            if (line.length() < 50) {
                line+=item + " ";
            } else {
                mes += line + "\n";
                line = item + " ";
            }

        }

        mes += line;
        return mes;
    }


}
