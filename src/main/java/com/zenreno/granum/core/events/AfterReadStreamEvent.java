/*
 * Read result delivered as an InputStream with an optional name instead of a list of domain
 * objects. The superclass gets a null data list, so getTotalRec returns its fixed figure unless a
 * total is set.
 */
package com.zenreno.granum.core.events;

import java.io.InputStream;

/**
 * Class for AfterRead (Stream) Event
 *
 */
public class AfterReadStreamEvent extends AfterReadEvent {
    private InputStream inputStream;
    private String inputStreamName;

    public InputStream getInputStream() {        return inputStream;    }
    public String getInputStreamName() {        return inputStreamName;    }


    /**
     * With no name given, the stream name is an empty string rather than null.
     */
    public AfterReadStreamEvent(InputStream inputStream, BeforeReadEvent nbeforeReadEvent) {
        super(null, nbeforeReadEvent);
        this.inputStreamName="";
        this.inputStream = inputStream;
    }
    public AfterReadStreamEvent(InputStream inputStream, String inputStreamName, BeforeReadEvent nbeforeReadEvent) {
        super(null, nbeforeReadEvent);
        this.inputStreamName=inputStreamName;
        this.inputStream = inputStream;
    }
}
