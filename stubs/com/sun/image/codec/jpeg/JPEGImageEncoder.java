/*
 * Stand-in for the old JDK's com.sun.image.codec.jpeg (see JPEGCodec): encodes with
 * javax.imageio's JPEG writer at the quality held by JPEGEncodeParam.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
  private OutputStream os;
  private JPEGEncodeParam jep;

  JPEGImageEncoder(OutputStream os,JPEGEncodeParam jep)
  {
    this.os=os;
    this.jep=jep;
  }

  public void encode(BufferedImage bi) throws IOException
  {
    ImageWriter iw=ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam iwp=iw.getDefaultWriteParam();
    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    iwp.setCompressionQuality(jep.fQuality);
    // Closing this stream flushes it into os but leaves os open for the caller.
    ImageOutputStream ios=ImageIO.createImageOutputStream(os);
    try
    {
      iw.setOutput(ios);
      iw.write(null,new IIOImage(bi,null,null),iwp);
    }
    finally
    {
      iw.dispose();
      ios.close();
    }
  }
}
