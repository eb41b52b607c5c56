/*
 * Maps a theme index to a style resource: 0 through 23 pick Style1 through Style24 in order, and
 * any other value, negative or 24 and up, picks Style25.
 */
package app.util;

import com.prilavex.notisaver.R;

public final class ThemeStyles {

    /**
     * Single shared instance; the class holds no state.
     */
    public static final ThemeStyles INSTANCE = new ThemeStyles();

    private ThemeStyles(){}

    /**
     * The result is always a valid style id, so callers need no null or error check; for example
     * theme 5 returns Style6 and theme 30 returns Style25.
     */
    public final int getThemeStyle(int theme) {
        // This starting value is replaced in every branch, including default.
        int themeResources = R.style.Style1;
        switch (theme) {
            case 0:
                themeResources = R.style.Style1;
                break;
            case 1:
                themeResources = R.style.Style2;
                break;
            case 2:
                themeResources = R.style.Style3;
                break;
            case 3:
                themeResources = R.style.Style4;
                break;
            case 4:
                themeResources = R.style.Style5;
                break;
            case 5:
                themeResources = R.style.Style6;
                break;
            case 6:
                themeResources = R.style.Style7;
                break;
            case 7:
                themeResources = R.style.Style8;
                break;
            case 8:
                themeResources = R.style.Style9;
                break;
            case 9:
                themeResources = R.style.Style10;
                break;
            case 10:
                themeResources = R.style.Style11;
                break;
            case 11:
                themeResources = R.style.Style12;
                break;
            case 12:
                themeResources = R.style.Style13;
                break;
            case 13:
                themeResources = R.style.Style14;
                break;
            case 14:
                themeResources = R.style.Style15;
                break;
            case 15:
                themeResources = R.style.Style16;
                break;
            case 16:
                themeResources = R.style.Style17;
                break;
            case 17:
                themeResources = R.style.Style18;
                break;
            case 18:
                themeResources = R.style.Style19;
                break;
            case 19:
                themeResources = R.style.Style20;
                break;
            case 20:
                themeResources = R.style.Style21;
                break;
            case 21:
                themeResources = R.style.Style22;
                break;
            case 22:
                themeResources = R.style.Style23;
                break;
            case 23:
                themeResources = R.style.Style24;
                break;
            // Catches every value outside 0 to 23, so an unknown or out-of-range saved number
            // still gets a style.
            default:
                themeResources = R.style.Style25;
                break;
        }
        return themeResources;
    }

    
}
