/*
 * Save request for uploaded files: separate lists hold each file's stream, name and size, and the
 * domain body is null. The lists are stored as given, and both constructors pass through
 * BeforeSaveEvent's parameter handling.
 */
package com.zenreno.granum.core.events;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.springframework.util.MultiValueMap;

/**
 * Class for before File Save Event
 *
 */
public class BeforeSaveFileEvent  extends BeforeSaveEvent{
    private List<InputStream> inputStream;
    private List<String> nameFile;
    private List<Integer> sizeFile;

    public List<InputStream> getInputStream() {        return inputStream;    }
    public List<String> getNameFile() {        return nameFile;    }
    public List<Integer> getSizeFile() {        return sizeFile;    }

    public BeforeSaveFileEvent(MultiValueMap<String, String> paramsURL, HashMap<String, String> pathVariable, List<InputStream> inputStream, List<String> nameFile, List<Integer> sizeFile) {
        super(paramsURL, pathVariable, null);
        this.inputStream=inputStream;
        this.nameFile=nameFile;
        this.sizeFile=sizeFile;
    }
    /**
     * The files-only form goes through BeforeSaveEvent's body-only constructor, so URL parameters
     * and path variables stay null.
     */
    public BeforeSaveFileEvent(List<InputStream> inputStream, List<String> nameFile, List<Integer> sizeFile) {
        super(null);
        this.inputStream=inputStream;
        this.nameFile=nameFile;
        this.sizeFile=sizeFile;
    }

}
