/*
 * Stand-in for the ffmpeg library that the app runs commands through (an ffmpeg build bundled as
 * native code, which can't be had here). run(args) hands the arguments on to the machine's own
 * ffmpeg program (Debian's ffmpeg, found on the PATH) and returns its exit code; without an ffmpeg
 * program it returns 1, as a failed command does.
 */
package media;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {

    /** Runs ffmpeg with args (the arguments after "ffmpeg") and waits for it to end. */
    public static int run(String[] args) {
        File ffmpeg = findProgram("ffmpeg");
        if (ffmpeg == null) {
            return 1;
        }
        List<String> cmd = new ArrayList<>();
        cmd.add(ffmpeg.getAbsolutePath());
        cmd.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // ffmpeg asks on its input before it overwrites a file: it gets no answer.
            process.getOutputStream().close();
            try (InputStream out = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (out.read(buffer) != -1) {
                    // the log is not kept
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static File findProgram(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, name);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }
}
