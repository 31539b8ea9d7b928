/*
 * Implemented by callers of IAudioRecorder.setAudioListener; Mp3Recorder calls it once for each
 * PCM block it reads.
 */
package com.zenvabex.mp3recorderlib.listener;

/**
 * Told the loudness of the sound being recorded, in decibels (0 for silence, up to about 90), from the
 * recording thread.
 */
public interface AudioRecordListener {

    void onGetVolume(int volume);
}
