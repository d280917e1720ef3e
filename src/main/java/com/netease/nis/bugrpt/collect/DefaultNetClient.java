/*
 * Default HTTP transport for reports: send POSTs a form-encoded body and returns the status code
 * with the response text, which readStreamToString reads in full. An IOException anywhere makes
 * send return null instead of a pair.
 */
package com.netease.nis.bugrpt.collect;

import android.util.Pair;

import com.netease.nis.bugrpt.user.AbstractNetClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultNetClient implements AbstractNetClient {

  @Override
  public final Pair<Integer, String> send(String url, String body, int timeout) {
    Pair resultPair = null;
    try {
      long startTime = System.nanoTime();
      byte[] postData = body.getBytes();
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(postData);
      String result = readStreamToString(connection.getInputStream());
      int code = connection.getResponseCode();

      resultPair = new Pair(code, result);
      new StringBuilder("code:").append(code).append(" result:").append(result);
      long endTime = System.nanoTime();
      // Converts nanoseconds to milliseconds; for example, 250000000 ns / 1000000 = 250 ms.
      long milliseconds = ((endTime - startTime) / 1000000L);
      new StringBuilder("Elapsed time (ms): ").append(milliseconds);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return resultPair;
  }

  /**
   * Reads in 1024-byte chunks and decodes with the platform charset. On an IOException the result
   * stays "" even if some bytes were already read.
   */
  private static String readStreamToString(InputStream in) {
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int count;
    String result = "";
    try {
      while ((count = in.read(buffer)) != -1) {
        bin.write(buffer, 0, count);
      }
      result = new String(bin.toByteArray());
      in.close();
      bin.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

}
