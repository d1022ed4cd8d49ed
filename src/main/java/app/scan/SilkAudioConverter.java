/*
 * Converts one audio file to mp3 in three steps through fixed files at the storage root. First, a
 * program in the app's files directory decodes the input into raw pcm. Next, ffmpeg turns the pcm
 * into wav, and then the wav into mp3. Because the paths are fixed, each run overwrites the
 * outputs of the previous one, so two runs must not overlap.
 */
package app.scan;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.util.Logger;
import media.FfmpegRunner;
import shell.ShellCommands;
import shell.ShellExecutor;

import java.io.File;

public class SilkAudioConverter {

    public static void convertSilkAudio(VFile file) {
        String pcmPath = App.getInstance().getStorage().getRootPath() + "/1.pcm";
        String wavPath = App.getInstance().getStorage().getRootPath() + "/1.wav";
        String mp3Path = App.getInstance().getStorage().getRootPath() + "/1.mp3";
        try {
            File cmdFile = new File(App.getInstance().getFilesDir(), "fuck789");
            // Fills the shared cmdPathCommand array in place, so two conversions must not run at
            // once. A failure here is logged and ends the conversion: there is no pcm for ffmpeg.
            ShellCommands.cmdPathCommand[0] = cmdFile.getAbsolutePath();
            ShellCommands.cmdPathCommand[1] = file.realPath;
            ShellCommands.cmdPathCommand[2] = pcmPath;
            ShellExecutor.startProcessWithEnv(ShellCommands.cmdPathCommand, null);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Reads the pcm as raw signed 16-bit little-endian mono at 24000 Hz and writes mono wav at
        // 16000 Hz. The argument list starts with options, not a program name.
        String[] pcm2wav = new String[]{
                "-y", /*-y即覆盖输出文件*/
                "-f", "s16le",
                "-ar", "24000",
                "-ac", "1",
                "-i", pcmPath,
                "-f", "wav",
                "-ar", "16000",
                "-b:a", "16", /*比特率为 16*/
                "-ac", "1",
                wavPath /*输出路径*/};
        String[] wav2mp3 = new String[]{
                "-y",
                "-i", wavPath,
                "-acodec", "libmp3lame",
                mp3Path
        };
        int ret = FfmpegRunner.run(pcm2wav);

        Logger.logDebugDefault("silk pcm -> wav： ret = " + ret);

        // Runs regardless of the first step's return code; both return codes are only logged.
        int ret2 = FfmpegRunner.run(wav2mp3);
        Logger.logDebugDefault("silk：wav -> mp3: ret = " + ret2);

    }
}
