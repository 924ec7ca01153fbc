/*
 * Carries one recording's name, PCM file path and stream format for RecordManager. Only the sample
 * rate has a getter; the other fields are only set here.
 */
package com.velrenix.fm.SongRecording;

/**
 * What RecordManager knows of one recording: its name, its PCM path and the stream's format.
 */
public class Record {

    private String fileName;
    private String filePath;
    private int channelCount;
    private String sampleMimeType;
    /**
     * Rate in hertz of the PCM data, which a reader of the file must be told because the samples
     * themselves don't carry it.
     */
    private int sampleRateInHz;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleMimeType(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }

    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    public void setSampleRateInHz(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
    }
}
