/*
 * Feature switch that reports off: isEnabled always returns false.
 */
package app.clean.helper;

public class Switches {

    public static boolean isEnabled()  {
        return false;
    }

}
