/*
 * Wraps one OkHttp client, built once in the constructor with the MODERN_TLS spec plus
 * `TLS_RSA_WITH_AES_256_GCM_SHA384`. It offers plain GET calls and a download to a file.
 * `download` calls `downloadFile`, which sends the request, rejects 404 and deletes a partial file
 * on failure. `downloadFile` in turn uses `saveResponseBinaryToFile` to stream the body to disk.
 * As a singleton service, its retry limit is shared by every caller.
 */
package com.zenreno.granum.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.springframework.stereotype.Service;

@Service
public class HttpClient {
  private OkHttpClient client = null;
  /**
   * This is the total number of attempts: 1 means no retry, and 0 or less means `download` makes
   * no request and returns false.
   */
  private int connectionResetTryLimit = 1;
  
  public HttpClient() {
    try {  
      // The spec's suite list is copied before adding, since the list returned by OkHttp may not
      // accept additions.
      List<CipherSuite> cipherSuites = ConnectionSpec.MODERN_TLS.cipherSuites(); 
      if (!cipherSuites.contains(CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384)) {
        cipherSuites = new ArrayList<>(cipherSuites);
        cipherSuites.add(CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384);
      }
      ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).cipherSuites(cipherSuites.toArray(new CipherSuite[0])).build();
      client = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(spec)).build();
    } catch (Exception e) {
      // The error is wrapped unchecked, so bean creation fails instead of leaving `client` null.
      throw new RuntimeException(e);
    }
  }
  
  public Request.Builder getRequestBuilder() {
    return new Request.Builder();
  }
  
  /**
   * The caller owns the returned Response and must close it.
   */
  public Response get(Request request) throws IOException {
    return client.newCall(request).execute();
  }
  
  public Response get(String url) throws IOException {
    Request request = new Request.Builder().url(url).build();
    return client.newCall(request).execute();
  }
  
  /**
   * Only `SocketException` is retried, and other IOExceptions propagate at once. With a limit of
   * 3, two resets followed by a success return true on the third try. If every attempt resets,
   * `saved` stays false.
   */
  public boolean download(String url, String downloadFilePath) throws FileNotFoundException, IOException {
    boolean saved = false;
    // przy SocketException (np. zresetowane połączenie) plik jest usuwany, a pobieranie ponawiane
    for (int i = 0; i < connectionResetTryLimit; i++) {
      boolean hasConnectionResetError = false;
      try {
        saved = downloadFile(url, downloadFilePath);  
      } catch (java.net.SocketException e) {
        hasConnectionResetError = true;
        e.printStackTrace();
        System.err.println(String.format("Próbuję ponownie ... (%d)", i));
      }
      if (!hasConnectionResetError) {
        break;
      }
    }
    return saved;
  }
  
  /**
   * A 404 throws `FileNotFoundException` before anything is written. Other status codes, such as
   * 500, are not checked, so their body is still saved.
   */
  private boolean downloadFile(String url, String downloadFilePath) throws SocketException, FileNotFoundException, IOException {
    boolean saved = false;
    File destFile = new File(downloadFilePath);
    Request request = new Request.Builder().url(url).build();
    Response response = client.newCall(request).execute();
    int responseCode = response.code();
    if (responseCode == 404) {
      throw new FileNotFoundException(downloadFilePath);
    }
    ResponseBody body = response.body();
    // Each catch deletes the partial file and rethrows the same exception, so a `SocketException`
    // still reaches the retry loop in `download`.
    try {
      saved = saveResponseBinaryToFile(body.source(), destFile);
    } catch (java.io.FileNotFoundException e) {
      if (destFile.exists()) {
        destFile.delete();
      }
      throw e;
    } catch (java.net.SocketException e) {
      if (destFile.exists()) { 
        destFile.delete();
      }
      throw e;
    } catch (java.io.IOException e) {
      if (destFile.exists()) { 
        destFile.delete();
      }
      throw e;
    }
    return saved;
  }
  
  private boolean saveResponseBinaryToFile(BufferedSource source, File saveFile) throws java.net.SocketException, java.io.IOException {
    BufferedSink sink = null;
    Buffer sinkBuffer = null;

    try {
      sink = Okio.buffer(Okio.sink(saveFile));
      sinkBuffer = sink.buffer();
      long totalBytesRead = 0;
      int bufferSize = 8192;
      // Each round reads up to 8192 bytes into the sink's own buffer, and `emit` pushes them to
      // the file. The loop ends when `read` returns -1 at the end of the body.
      for (long bytesRead; (bytesRead = source.read(sinkBuffer, bufferSize)) != -1; ) {
        sink.emit();
        totalBytesRead += bytesRead;
      }
      sink.flush();
      sink.close();
      source.close();
    } catch (java.io.IOException e) {
      if (sink != null) {
        sink.flush();
        sink.close();
      }
      if (source != null) {
        source.close();
      }
      throw e;
    }
    // This is true whenever the file exists after writing, including for an empty body.
    return saveFile.exists();
  }

  public int getConnectionResetTryLimit() {
    return connectionResetTryLimit;
  }

  public void setConnectionResetTryLimit(int connectionResetTryLimit) {
    this.connectionResetTryLimit = connectionResetTryLimit;
  }
  
}
