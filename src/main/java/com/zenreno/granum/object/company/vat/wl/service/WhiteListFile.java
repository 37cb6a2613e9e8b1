/*
 * Checks a tax number and bank account pair against a locally stored JSON file for one date,
 * without a network call. The constructor sets the storage directory and the date, confirms that
 * the file named after the compact date exists, and reads the header's transformation count. That
 * count sets how many SHA-512 rounds are applied to each lookup key. Each check reopens the file
 * with a streaming Jackson parser and hashes the compact date, tax number and account together. It
 * then records whether that hash appears in the active or exempt arrays and which account mask
 * matches; if the result is not valid but a mask was found, the account is rewritten through the
 * mask and searched once more.
 */
package com.zenreno.granum.object.company.vat.wl.service;

import com.zenreno.granum.object.company.vat.wl.service.types.WhiteListResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

class WhiteListFile {
    /**
     * The factory is created once in parseJSON, while jsonParser is replaced by every read, so
     * concurrent calls on one instance would share the same parser field.
     */
    private JsonFactory jsonfactory = null;
    private JsonParser jsonParser = null;
    private File jsonSourceFile = null;

    // Dane do walidacji
    private String requestDateStr = "";
    private String compactRequestDateStr = "";

    // Dane pliku białej listy
    private int transformationCount = 500;

    // Katalog z plikami JSON danych dla poszczegolnych dat
    private String storageDir = "";

    // Metoda inicjalizujaca obiekt walidacji
    WhiteListFile(String storageDir, String dateStr) throws FileNotFoundException {
        setStorageDir(storageDir);
        setRequestDate(dateStr);
        // Both values must be set first because the file path is built from them; a missing file
        // reaches the caller as FileNotFoundException from here.
        loadFileByRequestDate();
    }

    // Ustawiamy katalog przechowywania plikow JSON
    private void setStorageDir(String storageDir) {
        this.storageDir = storageDir;
    }

    // Ustawiamy datę do walidacji
    private void setRequestDate(String requestDateStr) {
        this.requestDateStr = requestDateStr;
        // A date in YYYY-MM-DD form becomes YYYYMMDD, which names the file and also prefixes every
        // hash input.
        this.compactRequestDateStr = requestDateStr.replace("-", "" );
    }

    // Generujemy nazwa pliku do wczytania
    private String generateFileNameByRequestDate() {
        String fileName = compactRequestDateStr;
        fileName += ".json";
        return fileName;
    }



    // Wczytujemy plik json na podstawie zadanej daty
    private void loadFileByRequestDate() throws FileNotFoundException{
        String fileName = generateFileNameByRequestDate();
        // The name already ends in .json, so getWhiteListFilePath appends nothing more and only
        // joins it to the storage directory with the platform separator.
        String fullPath = getWhiteListFilePath(fileName);
        jsonSourceFile = new File(fullPath);
        // Only a missing file is reported to the caller; problems while reading the header are
        // printed in parseJSON and leave the default count in place.
        if (!jsonSourceFile.exists()) {
            throw new FileNotFoundException();
        }
        parseJSON();
    }

    private String getWhiteListFilePath(String requestDateStr) {
        String fileName = requestDateStr;
        if (!fileName.endsWith(".json")) {
            fileName = fileName + ".json";
        }
        char s = File.separatorChar;
        return storageDir + s + fileName;
    }

    private void parseJSON() {
        try {
            createJsonFactory();
            loadHeadInfoFromFile();

        } catch (Exception jge) {
            // Catches every exception, including a non-numeric count from Integer.valueOf, so a
            // malformed header never stops construction.
            jge.printStackTrace();
        }
    }

    private void createJsonFactory() {
        jsonfactory = new JsonFactory();
    }

    private void jsonParserStreamOpen() throws IOException {
        jsonParser = jsonfactory.createJsonParser(jsonSourceFile);
    }

    private void jsonParserStreamClose() throws IOException {
        jsonParser.close();
    }

    private void loadHeadInfoFromFile() {
        final String HEAD_FIELD_TITLE = "naglowek";

        final String HEAD_TRANSFORM_COUNT_FIELD_TITLE = "liczbaTransformacji";
        try {
            jsonParserStreamOpen();
            boolean complete = false;
            // Walks top-level tokens until the count has been read or the first END_OBJECT at this
            // level is reached.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String token = jsonParser.getCurrentName();

                // Szukamy pola naglowka
                if (HEAD_FIELD_TITLE.equalsIgnoreCase(token)) {
                    // The first nextToken moves onto the header's START_OBJECT. Inside, each pass
                    // steps from a field name to its value, and getCurrentName on a value token
                    // still returns that field's name, so the count is read from the value's text.
                    jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        jsonParser.nextToken();
                        String current = jsonParser.getCurrentName();

                        if (current.equalsIgnoreCase(HEAD_TRANSFORM_COUNT_FIELD_TITLE)) {
                            transformationCount = Integer.valueOf(jsonParser.getText());
                            complete = true;
                        }
                    }
                }

                // Jak mamy juz dane o naglowku wychodzimy z petlI
                if (complete) {
                    break;
                }
            }
            jsonParserStreamClose();
        } catch (IOException jme) {
            jme.printStackTrace();
        }
    }

    // Metoda walidująca zadaną parę nip, nrb
    boolean check(String nipStr, String nrbStr) {
        WhiteListResult found = searchInSourceFile(nipStr, nrbStr);
        // The second pass runs only when the exact account missed but a mask was found; the masked
        // account changes the hash input, so an entry stored in masked form can match.
        if (!found.isValid() && found.foundMask()) {
            String accountMaskGenerated = generateNrbMask(nrbStr, found.getMask());
            found = searchInSourceFile(nipStr, accountMaskGenerated);
        }
        return found.isValid();
    }

    WhiteListResult checkWithResult(String nipStr, String nrbStr) {
        // Same two-pass lookup as check, but the whole result from whichever pass ran last is
        // returned, including matched hashes and mask.
        WhiteListResult found = searchInSourceFile(nipStr, nrbStr);
        if (!found.isValid() && found.foundMask()) {
            String accountMaskGenerated = generateNrbMask(nrbStr, found.getMask());
            found = searchInSourceFile(nipStr, accountMaskGenerated);
        }
        return found;
    }

    // Generujemy numer rachunku z maski
    private String generateNrbMask(String nrbStr, String pattern) {
        StringBuilder generatedMask = new StringBuilder();
        // Each pattern position decides the output: an X in either case stays X, and any other
        // character is replaced by the account character at the same index, so pattern ab1X with
        // account 1234 gives 123X. The account must be at least as long as the pattern.
        for (int i = 0; i < pattern.length(); i++)     {
            char c = pattern.toUpperCase().charAt(i);
            if (c == 'X') {
                generatedMask.append(c);
            }
            else {
                generatedMask.append(nrbStr.charAt(i));
            }
        }
        return generatedMask.toString();
    }

    // Szukamy w pliku skrotu SHA512 podatnika oraz maski rachunku
    private WhiteListResult searchInSourceFile(String nipStr, String nrbStr) {
        final String HEAD_FIELD_TITLE = "naglowek";            // Naglowek zawiera metadane pliku
        final String ACTIVE_FIELD_TITLE = "skrotyPodatnikowCzynnych"; // Tablica wszystkich SHA podatnikow czynnych
        final String RELEASED_FIELD_TITLE = "skrotyPodatnikowZwolnionych"; // Tablica wszystkich SHA podatnikow zwolnionych
        final String MASK_FIELD_TITLE = "maski";                 // Tablica wszystkich masek NRB

        WhiteListResult result = new WhiteListResult();
        result.setVatNumber(nipStr);
        result.setAccountNumber(nrbStr);
        result.setRequestDate(requestDateStr);
        result.setRequestIdentifier("offline/plik płaski");

        try {
            // The hash input is compact date, tax number and account concatenated, then passed
            // through transformationCount SHA-512 rounds.
            final String value = getSkrotPodatnikaSha512(compactRequestDateStr, nipStr, nrbStr);
            final String nrbMaskId = getNrbMaskId(nrbStr);
            // A fresh parser per call means the whole file is scanned from the start on every
            // lookup, with nothing cached between checks.
            jsonParserStreamOpen();

            // Tokenami w JSONie sa nawiasy [{ oraz pary klucz-wartosc
            // End_Object to }
            // End_Array to ]
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String token = jsonParser.getCurrentName();

                // Szukamy pola naglowka
                if (HEAD_FIELD_TITLE.equalsIgnoreCase(token)) {
                    // The header object is skipped token by token, since its count was already
                    // read at construction.
                    jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    }
                }
                // Szukamy hashy podatnikow czynnych
                else if (ACTIVE_FIELD_TITLE.equalsIgnoreCase(token)) {
                    jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        String current = jsonParser.getText();

                        // Case-insensitive comparison of the hex digest; only a match sets the
                        // hash on the result.
                        if (current.equalsIgnoreCase(value)) {
                            result.setActiveHash(current);
                        }
                    }
                }
                // Szukamy hashy podatnikow zwolnionych
                else if (RELEASED_FIELD_TITLE.equalsIgnoreCase(token)) {
                    jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        String current = jsonParser.getText();

                        if (current.equalsIgnoreCase(value)) {
                            result.setReleasedHash(current);
                        }
                    }
                }
                // Szukamy maski
                else if (MASK_FIELD_TITLE.equalsIgnoreCase(token)) {
                    jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        String current = jsonParser.getText();

                        // Matched by substring, so any mask containing the eight characters
                        // counts, and when several do the last one read wins.
                        if (current.contains(nrbMaskId)) {
                            result.setMask(current);
                        }
                    }
                }
            }
            jsonParserStreamClose();
        } catch (IOException jme) {
            // On a read error the result is still returned, carrying whatever fields were filled
            // before the failure.
            jme.printStackTrace();
        }
        return result;
    }

    private String getSkrotPodatnikaSha512(String dateStr, String nipStr, String nrbStr) {
        try {
            return get_SHA_512(dateStr + nipStr + nrbStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If hashing throws, an empty string is returned instead of a digest.
        return "";
    }

    private String getNrbMaskId(String nrbStr) {
        // Takes the characters at indexes 2 through 9, eight in all; the account needs at least
        // ten characters or substring throws.
        return nrbStr.substring(2, 10);
    }

    private String get_SHA_512(String input) {
        String hash = DigestUtils.sha512Hex(input);
        // One initial hash plus count minus one more, each hashing the previous hex string, so the
        // default 500 gives 500 rounds and a count of 1 or less gives a single hash.
        for(int i=1; i<transformationCount;i++) {
            hash = DigestUtils.sha512Hex(hash);
        }
        return hash;
    }
}
