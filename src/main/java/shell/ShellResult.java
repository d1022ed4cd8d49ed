/*
 * Pairs an exit code with the output lines; isSuccess treats only 0 as success, so the -1 that
 * execute returns for a failed run counts as a failure.
 */
package shell;

import java.util.ArrayList;
import java.util.List;

/**
 * What a finished command printed, line by line, and whether it exited with 0.
 */
public class ShellResult {

    public final int exitCode;
    public final List<String> lines;

    public ShellResult(int exitCode, List<String> lines) {
        this.exitCode = exitCode;
        // null becomes an empty list, so lines is never null.
        this.lines = lines == null ? new ArrayList<>() : lines;
    }

    public boolean isSuccess() {
        return exitCode == 0;
    }
}
