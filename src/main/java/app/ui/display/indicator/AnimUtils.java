/*
 * Pure float helpers that an indicator chains together. inRange picks the active window,
 * progressInRange maps overall progress to 0..1 within it, and interpolate or interpolateSmooth
 * turns that fraction into a drawn value.
 */
package app.ui.display.indicator;

/**
 * Progress arithmetic for the indicators: each one acts within a window [start, end] of the
 * overall progress 0..1.
 */
public class AnimUtils {

    /** Whether value lies in [start, end], both ends included. */
    public static boolean inRange(float value, float start, float end) {
        return value >= start && value <= end;
    }

    /** Where value lies within [start, end], as 0..1. */
    public static float progressInRange(float value, float start, float end) {
        // Nothing clamps the result, so a value outside the window gives less than 0 or more than
        // 1; for example, 0.3 in [0.2, 0.6] gives 0.1 / 0.4 = 0.25.
        return (value - start) / (end - start);
    }

    /** Linear step from from to to. */
    public static float interpolate(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    /** Eased step from from to to: slow at both ends, fastest in the middle. */
    public static float interpolateSmooth(float from, float to, float fraction) {
        // A half cosine wave: fraction 0 gives cos(pi)/2 + 0.5 = 0, fraction 0.5 gives 0.5, and
        // fraction 1 gives 1.
        float eased = (float) (Math.cos((fraction + 1) * Math.PI) / 2.0 + 0.5);
        return interpolate(from, to, eased);
    }
}
