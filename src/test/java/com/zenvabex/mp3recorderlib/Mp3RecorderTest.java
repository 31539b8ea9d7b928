/*
 * Records about 300 ms with Mp3Recorder into the path FileUtil gives for the application. It then
 * checks that the file is not empty and begins with an MPEG audio frame sync.
 */
package com.zenvabex.mp3recorderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvabex.mp3recorderlib.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;

/** A voice note recorded for a footprint is an MP3 file at the path the screen chose. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3RecorderTest {

    @Test
    public void recordsMp3FramesIntoTheFile() throws Exception {
        String path = FileUtil.mFilePath(RuntimeEnvironment.getApplication());
        IAudioRecorder recorder = new Mp3Recorder();
        recorder.start(path);
        Thread.sleep(300);
        recorder.stop();
        File file = new File(path);
        assertTrue(file.length() > 0);
        try (FileInputStream in = new FileInputStream(file)) {
            // A frame header opens with eleven set bits: the whole first byte, 0xFF, and the top
            // three bits of the second, which the 0xE0 mask isolates.
            assertEquals(0xFF, in.read());
            assertEquals(0xE0, in.read() & 0xE0);
        }
    }
}
