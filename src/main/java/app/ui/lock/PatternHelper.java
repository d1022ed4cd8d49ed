/*
 * Decides whether two cell lists describe the same pattern. It compares the sizes first, then the
 * row and column at each index, so the drawing order matters and object identity doesn't.
 */
package app.ui.lock;

import com.renlavik.android.fila.ui.lock.LockPatternView;

import java.util.List;

/**
 * Compares lock patterns dot by dot, by position, so a pattern read back from storage matches the
 * same drawing.
 */
public class PatternHelper {

    public static boolean isSamePattern(List<LockPatternView.Cell> first, List<LockPatternView.Cell> second) {
        // Different lengths mean different patterns; this check also keeps the loop within the
        // bounds of second.
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            LockPatternView.Cell a = first.get(i);
            LockPatternView.Cell b = second.get(i);
            if (a.getRow() != b.getRow() || a.getColumn() != b.getColumn()) {
                return false;
            }
        }
        return true;
    }
}
