/*
 * Holds the classpath locations and file names of the studio's icons, with the tooltips that go
 * beside them, as parallel arrays: one index picks a screen kind or widget kind, and that same
 * index reads its icon file and its tooltip from the matching arrays. Reordering, adding or
 * removing an entry in one array without the same change in its partners shifts every later icon
 * against its tooltip.
 */
package com.garvavex.midlogic.studio.constants;

public class Buttons {
    /**
     * Both prefixes begin with a slash, the form Class.getResource treats as an absolute classpath
     * path, and end with one, so a bare file name from the arrays below can be appended directly.
     */
    public final static String IMAGES_PATH_GENERAL = "/com/garvavex/midlogic/studio/graphics/images/";
    public final static String IMAGES_PATH_DESKTOP = "/com/garvavex/midlogic/studio/graphics/desktop/images/";

    /**
     * Six entries, in the order client form, client custom, client data file, then the same three
     * for the server; SCREEN_ICONS_24 and SCREEN_ICONS_16 follow this order, so index 3, for
     * example, gives the server form tooltip and remoteform24x24.gif or remoteform16x16.gif.
     */
    public final static String[] SCREEN_TOOLTIP = {
            "Client form screen",
            "Client custom screen",
            "Client xml data file",
            "Server form screen",
            "Server custom screen",
            "Server xml data file"};

    public final static String[] SCREEN_ICONS_24 = {"localform24x24.gif",
                                                    "localxhtml24x24.gif",
                                                    "datalocal24x24.gif",
                                                    "remoteform24x24.gif",
                                                    "remotexhtml24x24.gif",
                                                    "dataremote24x24.gif"};

    public final static String[] SCREEN_ICONS_16 = {"localform16x16.gif",
                                                    "localxhtml16x16.gif",
                                                    "datalocal16x16.gif",
                                                    "remoteform16x16.gif",
                                                    "remotexhtml16x16.gif",
                                                    "dataremote16x16.gif"};

    /**
     * Eighteen entries matched one for one with WIDGETS_TOOLTIPS: the three date variants share
     * date.gif and the seven text field variants share textfield.gif, so only the tooltip tells
     * them apart; the trailing comma adds no element.
     */
    public final static String[] WIDGETS_ICONS = {"choiceone.gif",
                                                  "choicemulti.gif",
                                                  "hiddenlist.gif",
                                                  "hiddenvariable.gif",
                                                  "date.gif",
                                                  "date.gif",
                                                  "date.gif",
                                                  "textfield.gif",
                                                  "textfield.gif",
                                                  "textfield.gif",
                                                  "textfield.gif",
                                                  "textfield.gif",
                                                  "textfield.gif",
                                                  "textfield.gif",
                                                  "string.gif",
                                                  "image.gif",
                                                  "gauge.gif",
                                                  "button.gif",};

    public final static String[] WIDGETS_TOOLTIPS = {"Choice",
                                                     "Choice multiple",
                                                     "Hidden list",
                                                     "Hidden variable",
                                                     "Date field",
                                                     "Date field date",
                                                     "Date field time",
                                                     "Text field",
                                                     "Text field Email",
                                                     "Text field Numeric",
                                                     "Text field Password",
                                                     "Text field Phone Number",
                                                     "Text field URL",
                                                     "Text field Secret Pin",
                                                     "String",
                                                     "Image",
                                                     "Gauge",
                                                     "Button",};


}
