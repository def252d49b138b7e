/*
 * Scales an image down to fit inside a maximum width and height while keeping its aspect ratio,
 * then redraws it with bicubic interpolation into a new three-byte BGR image.
 */
package landeren;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class DefaultResizer implements Resizer
{
public DefaultResizer() {}

public BufferedImage resize(BufferedImage bi,int maxwidth,
  int maxheight)
{
  int newwidth;
  int newheight;
  if(bi.getWidth()>maxwidth) {
    newwidth=maxwidth;
    newheight=(bi.getHeight()*newwidth)/bi.getWidth();
    // For 800x1200 into 650x520, width 650 gives height 975, which is too tall, so width becomes
    // 650*520/975=346 and height becomes 520.
    if(newheight>maxheight) {
      newwidth=(newwidth*maxheight)/newheight;
      newheight=maxheight;
    }
  } else {
    newheight=maxheight;
    newwidth=(bi.getWidth()*newheight)/bi.getHeight();
  }

  // Create output image
  BufferedImage bi2=new BufferedImage(newwidth,newheight,
    BufferedImage.TYPE_3BYTE_BGR);
  Graphics2D g2=(Graphics2D)bi2.getGraphics();

  // Draw to the new version
  g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
  g2.drawImage(bi,0,0,newwidth,newheight,null);

  return bi2;
}

}
