package org.audio.record;

/**
 * Stand-in for the audio recorder's callback (a native recording library that is not served):
 * the recorder writes what it records into a wav file through it.
 */
public interface AudioRecordCallback {
    int initWavFile(int sampleRate, int numChannels, double duration);

    int addPcmData(byte[] data, int size);

    int closeWavFile();

    void onWavFinished();
}
