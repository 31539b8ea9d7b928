/*
 * Contract for a microphone recorder that writes one file at a time, with an optional listener fed
 * loudness values while recording; Mp3Recorder implements it.
 */
package com.zenvabex.mp3recorderlib;

import com.zenvabex.mp3recorderlib.listener.AudioRecordListener;

/**
 * Records the microphone into a file.
 */
public interface IAudioRecorder {

    /** Starts recording into the file at path (replacing it); ignored while a recording runs. */
    void start(String path);

    /** Ends the recording; the file is complete when this returns. */
    void stop();

    void setAudioListener(AudioRecordListener listener);
}
