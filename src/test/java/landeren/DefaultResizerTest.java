/*
 * Checks that DefaultResizer fits images inside 650x520 and keeps their aspect ratio.
 */
package landeren;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class DefaultResizerTest
{

private static String resize(int iWidth,int iHeight)
{
  BufferedImage bi=new DefaultResizer().resize(
    new BufferedImage(iWidth,iHeight,BufferedImage.TYPE_INT_RGB),650,520);
  return bi.getWidth()+"x"+bi.getHeight();
}

@Test
public void fitsWithinLimitsKeepingAspect()
{
  // Here the width limit binds, so 1300 halves to 650 and 100 to 50; on the next line the height
  // limit binds, so 1040 halves to 520 and 100 to 50.
  assertEquals("650x50",resize(1300,100));
  assertEquals("50x520",resize(100,1040));
}

}
