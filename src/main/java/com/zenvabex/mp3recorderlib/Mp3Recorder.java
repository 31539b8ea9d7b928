/*
 * Runs one recording at a time. start opens an AudioRecord on the microphone and hands it to a
 * worker thread, which reads PCM blocks, reports their loudness and writes each block's MP3 output
 * to the file. stop clears the running flag and joins the worker, so the encoder is flushed and
 * the file is closed; it then rethrows any failure the worker stored. The volatile fields are the
 * only state the caller and the worker share. thread marks the recorder as busy from start until
 * stop.
 */
package com.zenvabex.mp3recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zenvabex.mp3recorderlib.listener.AudioRecordListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Records the microphone (16 kHz, mono, 16 bit) through AudioRecord and encodes it to MP3 (32 kbit/s) with
 * jump3r, the pure-Java port of LAME, on its own thread.
 */
public class Mp3Recorder implements IAudioRecorder {

    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;

    private volatile boolean recording;
    private volatile Exception error;
    /**
     * Stays non-null from start until stop, even after the worker has ended on its own. Until stop
     * is called, start is ignored, and that includes after a failure.
     */
    private Thread thread;
    private AudioRecordListener listener;

    @Override
    public void setAudioListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(String path) {
        if (thread != null) {
            return;
        }
        // At least 16000 / 5 * 2 = 6400 bytes, which is 0.2 s of 16-bit mono audio, unless the
        // platform minimum is larger. Each read then asks for bufferSize / 2 samples, e.g. 3200.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = true;
        thread = new Thread(() -> record(audioRecord, path, bufferSize / 2), "Mp3Recorder");
        thread.start();
    }

    @Override
    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        recording = false;
        try {
            // Waits until the worker has flushed and closed the file, which also makes its stored
            // error visible here.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        Exception failure = error;
        error = null;
        if (failure != null) {
            // The failure is reported once, after the recorder has already been freed for a new
            // start.
            throw new IllegalStateException("Recording failed", failure);
        }
    }

    private void record(AudioRecord audioRecord, String path, int samples) {
        Encoder encoder = new Encoder();
        short[] pcm = new short[samples];
        // Room for one call's output: 3200 samples give 4000 + 7200 = 11200 bytes. Both buffers
        // are reused for every block.
        byte[] mp3 = new byte[(int) (1.25 * samples) + 7200];
        try (OutputStream out = new FileOutputStream(path)) {
            // Started inside the try, so if the file cannot be opened the microphone never starts.
            audioRecord.startRecording();
            while (recording) {
                int read = audioRecord.read(pcm, 0, samples);
                // Zero or negative results, which are AudioRecord error codes, are skipped and the
                // loop reads again.
                if (read > 0) {
                    notifyVolume(pcm, read);
                    // Only the bytes the encoder produced for this block are written; a call may
                    // produce none while it holds back a partial frame.
                    out.write(mp3, 0, encoder.encode(pcm, read, mp3));
                }
            }
            // Reached only after a normal stop; it writes the encoder's remaining frames and
            // closes the encoder.
            out.write(mp3, 0, encoder.flush(mp3));
        } catch (IOException | RuntimeException e) {
            // Open, write and close failures and runtime errors end the loop and are kept for stop
            // to rethrow.
            error = e;
            recording = false;
        } finally {
            // The output file is already closed by this point. stop is called only on a recorder
            // that actually started, and release always runs.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
        }
    }

    private void notifyVolume(short[] pcm, int count) {
        if (listener == null) {
            return;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += pcm[i] * pcm[i];
        }
        double mean = sum / count;
        // Turns the mean square into decibels: 100 gives 20 and 1,000,000 gives 60. A mean of 1 or
        // less reports 0, and the largest mean, 32768 squared, gives 90.
        listener.onGetVolume(mean > 1 ? (int) (10 * Math.log10(mean)) : 0);
    }

    /** One LAME encoder (jump3r's modules wired as its LameEncoder does) for mono 16-bit input. */
    private static class Encoder {

        private final Lame lame = new Lame();
        private final LameGlobalFlags flags;
        /**
         * Grows to the largest block seen and is reused afterwards; it never shrinks.
         */
        private int[] samples = new int[0];

        Encoder() {
            GainAnalysis gainAnalysis = new GainAnalysis();
            BitStream bitStream = new BitStream();
            Presets presets = new Presets();
            QuantizePVT quantizePVT = new QuantizePVT();
            Quantize quantize = new Quantize();
            VBRTag vbrTag = new VBRTag();
            Version version = new Version();
            ID3Tag id3Tag = new ID3Tag();
            Reservoir reservoir = new Reservoir();
            Takehiro takehiro = new Takehiro();
            MPGLib mpgLib = new MPGLib();
            Interface mpgInterface = new Interface();
            Common common = new Common();
            lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version, id3Tag, mpgLib);
            bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
            id3Tag.setModules(bitStream, version);
            presets.setModules(lame);
            quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
            quantizePVT.setModules(takehiro, reservoir, lame.enc.psy);
            reservoir.setModules(bitStream);
            takehiro.setModules(quantizePVT);
            vbrTag.setModules(lame, bitStream, version);
            mpgLib.setModules(mpgInterface, common);
            mpgInterface.setModules(vbrTag, common);
            flags = lame.lame_init();
            flags.num_channels = 1;
            flags.in_samplerate = SAMPLE_RATE;
            flags.out_samplerate = SAMPLE_RATE;
            flags.mode = MPEGMode.MONO;
            flags.brate = BIT_RATE;
            flags.quality = 5;
            id3Tag.id3tag_init(flags);
            flags.write_id3tag_automatic = false;
            // A negative result means the settings were rejected; this throws from the Encoder
            // constructor, which runs at the top of record on the worker thread.
            if (lame.lame_init_params(flags) < 0) {
                throw new IllegalStateException("LAME rejected its settings");
            }
        }

        int encode(short[] pcm, int count, byte[] mp3) {
            if (samples.length < count) {
                samples = new int[count];
            }
            for (int i = 0; i < count; i++) {
                // Moves each 16-bit sample to the top of an int, the full range this call takes;
                // e.g. 1 becomes 65536 and -32768 becomes Integer.MIN_VALUE.
                samples[i] = pcm[i] << 16;
            }
            // The same array is passed as both channels. The whole mp3 array is offered as the
            // output limit, and the byte count is returned.
            return lame.lame_encode_buffer_int(flags, samples, samples, count, mp3, 0, mp3.length);
        }

        int flush(byte[] mp3) {
            int length = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
            // Closes the encoder, so no encode or flush may follow on this instance.
            lame.lame_close(flags);
            return length;
        }
    }
}
