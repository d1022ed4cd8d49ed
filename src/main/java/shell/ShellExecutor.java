/*
 * Runs commands through ProcessBuilder. startProcess builds the environment from NAME=value
 * entries; startProcessWithEnv adds the app's native library folder to LD_LIBRARY_PATH, but only
 * after setContext; execute reads the output to its end, waits for the exit code and packs both
 * into a ShellResult.
 */
package shell;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts shell commands. The error output is dropped, so a chatty command can't block on a full
 * pipe; the caller reads the standard output.
 */
public class ShellExecutor {

    private static Context context;

    /** The app whose native library folder the helper programs load from. */
    public static void setContext(Context ctx) {
        // Only the application context is kept, so the static field never holds an activity.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Starts the command; envp (NAME=value entries) are added to the environment when given. */
    public static Process startProcess(String[] cmd, String[] envp) throws java.io.IOException {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        if (envp != null) {
            Map<String, String> env = builder.environment();
            for (String entry : envp) {
                int eq = entry.indexOf('=');
                // Entries with no '=' or an empty name are skipped, and only the first '=' splits,
                // so "A=b=c" sets A to "b=c"; a later entry with the same name overwrites an
                // earlier one.
                if (eq > 0) {
                    env.put(entry.substring(0, eq), entry.substring(eq + 1));
                }
            }
        }
        return builder.start();
    }

    /**
     * Starts a helper program from the app's files folder, with the app's native library folder
     * on LD_LIBRARY_PATH.
     */
    public static Process startProcessWithEnv(String[] cmd, String[] envp) throws java.io.IOException {
        List<String> env = new ArrayList<>();
        if (context != null) {
            String libDir = context.getApplicationInfo().nativeLibraryDir;
            if (libDir != null) {
                String libPath = System.getenv("LD_LIBRARY_PATH");
                // The library folder goes first: with folder L and an inherited X the value is
                // "L:X".
                env.add("LD_LIBRARY_PATH=" + libDir + (libPath == null ? "" : File.pathSeparator + libPath));
            }
        }
        if (envp != null) {
            for (String entry : envp) {
                // Caller entries come after, so a caller's own LD_LIBRARY_PATH replaces the one
                // built above.
                env.add(entry);
            }
        }
        return startProcess(cmd, env.toArray(new String[0]));
    }

    /** Runs the command to its end and collects what it printed. */
    public static ShellResult execute(String[] cmd, String[] envp) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = startProcess(cmd, envp);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                // The output is read to its end before waitFor.
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
            return new ShellResult(process.waitFor(), lines);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an interrupted wait, gives exit code -1 with whatever lines
            // were read.
            return new ShellResult(-1, lines);
        }
    }
}
