package landeren;

import java.awt.image.BufferedImage;

/**
 * Interface for resize picture
 */
public interface Resizer
{
  
/**
 * Resize an image
 * @param bi Input image
 * @param width Maximum width
 * @param height Maximum height
 * @return Resized image
 */
public BufferedImage resize(BufferedImage bi,int width,int height);
  
}
