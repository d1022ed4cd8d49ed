/*
 * Checks that a WeChat voice recording becomes an MP3 at the storage root, once through the app's
 * share flow and once by calling SilkAudioConverter directly. extractDecoder runs before each test
 * and blocks until the decoder asset is unpacked and executable, since conversion runs it. voice
 * writes synthetic voice files under WeChatPaths.msgDir. wavDataSize reads back the intermediate
 * WAV left beside the MP3 to check its length.
 */
package app.scan;

import static com.renlavik.android.fila.qq.QqCleanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.qq.QqCleanTest;
import com.renlavik.android.fila.ui.media.feed.FeedActivity;
import com.renlavik.android.fila.virtual.VFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clean.list.CleanListAdapter;
import app.clean.WeChatPaths;
import app.client.core.common.util.FileRemover;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Issue 6, the WeChat voice converter: SilkAudioConverter turns a WeChat voice file into the
 * <root>/1.mp3 that VideoFeedFragment shares, through the app's SILK decoder asset and ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceConverterTest {

    /**
     * Storage root, where the converter leaves 1.wav and 1.mp3.
     */
    public File root;

    @Before
    public void extractDecoder() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // as the app does on its first start
        StartupScanner.extractAssets("fuck789");
        File decoder = new File(App.getInstance().getFilesDir(), "fuck789");
        // The wait is on canExecute rather than on existence, since the decoder must also be
        // runnable.
        waitFor(decoder::canExecute);
    }

    @Test
    public void voiceSharedFromTheWeChatPageGoesOutAsMp3() throws Exception {
        // Clears scan state and the whole message directory, so msg_1.amr is the only voice the
        // list can show.
        QqCleanTest.resetScanState();
        FileRemover.remove(new File(WeChatPaths.msgDir));
        voice("msg_1.amr", 50);
        AppDriver driver = QqCleanTest.openHome();
        QqCleanTest.openCard(driver, CleanListAdapter.TYPE_WEIXIN, "微信专清");
        RecyclerView rows = driver.current().findViewById(R.id.rv);
        // Row 3 of the WeChat clean list is the one whose action button leads to the listing where
        // msg_1.amr is tapped.
        QqCleanTest.row(rows, 3).findViewById(R.id.action_button).performClick();
        driver.settle();
        driver.tap("msg_1.amr");
        assertTrue(driver.current() instanceof FeedActivity);

        driver.current().findViewById(R.id.share_layout).performClick();
        driver.settle();

        // The last intent sent outside the app wraps the real ACTION_SEND intent in EXTRA_INTENT,
        // so that inner intent is the one checked.
        Intent send = driver.outsideIntents.get(driver.outsideIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/1.mp3"));
        byte[] mp3 = Files.readAllBytes(new File(root, "1.mp3").toPath());
        // An MP3 carrying an ID3 tag begins with the ASCII bytes "ID3".
        assertEquals("ID3", new String(mp3, 0, 3, StandardCharsets.US_ASCII));
        // 50 frames of 20 ms: one second, at the 16 kHz of the wav step
        assertEquals(16_000 * 2, wavDataSize(new File(root, "1.wav")));
    }

    @Test
    public void aLaterVoiceReplacesTheEarlierMp3() throws Exception {
        // Both calls write the same 1.mp3, and the 250-frame voice is five times as long. A size
        // over three times the first therefore shows the file was replaced, not left over.
        SilkAudioConverter.convertSilkAudio(new VFile(voice("short.amr", 50).getAbsolutePath(), ""));
        long first = new File(root, "1.mp3").length();
        SilkAudioConverter.convertSilkAudio(new VFile(voice("long.amr", 250).getAbsolutePath(), ""));
        assertTrue(new File(root, "1.mp3").length() > first * 3);
    }

    /** A WeChat voice file: 0x02, "#!SILK_V3", then frames of a little-endian length and data. */
    public File voice(String name, int frames) throws Exception {
        // Each frame is a two-byte little-endian length of 20 followed by 20 zero bytes. For 50
        // frames the file is 1 + 9 + 50 × 22 + 2 = 1112 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write("#!SILK_V3".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < frames; i++) {
            out.write(new byte[]{20, 0});
            out.write(new byte[20]);
        }
        out.write(new byte[]{-1, -1});
        // The file goes two folders below msgDir, in voice2; mkdirs creates any missing parents.
        File file = new File(WeChatPaths.msgDir, "0123456789abcdef/voice2/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        return file;
    }

    /**
     * Walks the RIFF chunks after the 12-byte RIFF/WAVE header. Each chunk is a 4-byte id and a
     * 4-byte little-endian size, padded to even length, so a 17-byte chunk moves at by 8 + 17 + 1
     * = 26. Returns the declared size of the data chunk, or -1 if none appears before the end.
     */
    public static int wavDataSize(File wav) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int at = 12;
        while (at + 8 <= data.limit()) {
            String chunk = new String(data.array(), at, 4, StandardCharsets.US_ASCII);
            int size = data.getInt(at + 4);
            if (chunk.equals("data")) return size;
            at += 8 + size + (size & 1);
        }
        return -1;
    }
}
