/*
 * Stand-in for the old JDK's com.sun.image.codec.jpeg, which no current JDK or registry holds:
 * only the members landeren.Folder calls, handing on to javax.imageio's JPEG reader and writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec
{
  public static JPEGImageDecoder createJPEGDecoder(InputStream is)
  {
    return new JPEGImageDecoder(is);
  }

  public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi)
  {
    return new JPEGEncodeParam();
  }

  public static JPEGImageEncoder createJPEGEncoder(OutputStream os,JPEGEncodeParam jep)
  {
    return new JPEGImageEncoder(os,jep);
  }
}
