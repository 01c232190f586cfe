/*
 * Exposes an open HttpURLConnection's response body as a Retrofit TypedInput, taking type and
 * length from response headers and optionally unwrapping gzip.
 */
package com.bytedance.frameworks.baselib.network.http.connection.stream;

import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

final class ConnectionTypedInput
  implements TypedInput
{
  final HttpURLConnection connection;
  final boolean gzip;
  
  ConnectionTypedInput(HttpURLConnection connection, boolean gzip)
  {
    this.connection = connection;
    this.gzip = gzip;
  }
  
  @Override
  public String mimeType()
  {
    return this.connection.getHeaderField("Content-Type");
  }
  
  @Override
  public long length()
  {
    // Returns -1 when the length is unknown; with gzip this counts compressed bytes.
    return this.connection.getContentLength();
  }
  
  @Override
  public InputStream in()
    throws IOException
  {
    InputStream inputStream = this.connection.getInputStream();
    if (this.gzip)
    {
      // The GZIPInputStream constructor reads the gzip header at once, so a body that is not gzip
      // fails here with an IOException.
      inputStream = new GZIPInputStream(inputStream);
      if (Logger.debug()) {
        Logger.v("SsCronetHttpClient", "get gzip response for file download");
      }
    }
    return inputStream;
  }
}
