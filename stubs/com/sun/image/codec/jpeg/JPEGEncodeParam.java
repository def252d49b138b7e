/*
 * Stand-in for the old JDK's com.sun.image.codec.jpeg (see JPEGCodec): holds the quality
 * that JPEGImageEncoder hands to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
  float fQuality=0.75f;

  /**
   * @param fQuality JPEG quality (0-1)
   * @param bForceBaseline Unused: javax.imageio writes baseline JPEGs
   */
  public void setQuality(float fQuality,boolean bForceBaseline)
  {
    this.fQuality=fQuality;
  }
}
