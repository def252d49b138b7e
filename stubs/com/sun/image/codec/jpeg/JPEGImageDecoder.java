/*
 * Stand-in for the old JDK's com.sun.image.codec.jpeg (see JPEGCodec): decodes with
 * javax.imageio's JPEG reader.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads image 0 with the first registered JPEG reader, then frees the reader and stream wrapper.
 */
public class JPEGImageDecoder
{
  private InputStream is;

  JPEGImageDecoder(InputStream is)
  {
    this.is=is;
  }

  public BufferedImage decodeAsBufferedImage() throws IOException
  {
    ImageReader ir=ImageIO.getImageReadersByFormatName("jpeg").next();
    ImageInputStream iis=ImageIO.createImageInputStream(is);
    try
    {
      ir.setInput(iis);
      return ir.read(0);
    }
    finally
    {
      ir.dispose();
      iis.close();
    }
  }
}
