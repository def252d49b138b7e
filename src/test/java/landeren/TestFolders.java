package landeren;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Picture folders for the tests, made in the working folder that Surefire gives them (the program
 * works in the current folder). The inputs are dated in the past, so outputs are always newer.
 */
class TestFolders
{

static final String[] NAMES={"landeren.xml","webversion","abs-out","trip","garden"};

static void clean()
{
  for(int i=0;i<NAMES.length;i++) delete(new File(NAMES[i]));
}

static void delete(File f)
{
  File[] af=f.listFiles();
  for(int i=0;af!=null && i<af.length;i++) delete(af[i]);
  f.delete();
}

static void picture(String sFolder,String sName,int iWidth,int iHeight) throws IOException
{
  BufferedImage bi=new BufferedImage(iWidth,iHeight,BufferedImage.TYPE_INT_RGB);
  Graphics2D g=bi.createGraphics();
  g.setColor(Color.BLUE);
  g.fillRect(0,0,iWidth,iHeight);
  g.setColor(Color.YELLOW);
  g.fillOval(iWidth/4,iHeight/4,iWidth/2,iHeight/2);
  g.dispose();
  File f=new File(sFolder,sName+".jpg");
  f.getParentFile().mkdirs();
  ImageIO.write(bi,"jpg",f);
  f.setLastModified(System.currentTimeMillis()-60000);
}

static void write(String sFile,String sText) throws IOException
{
  File f=new File(sFile).getAbsoluteFile();
  f.getParentFile().mkdirs();
  FileWriter fw=new FileWriter(f);
  fw.write(sText);
  fw.close();
  f.setLastModified(System.currentTimeMillis()-60000);
}

static String read(String sFile) throws IOException
{
  return new String(java.nio.file.Files.readAllBytes(new File(sFile).toPath()),"UTF-8");
}

/** The trip folder of the console build: a large picture with a full copy and a small index pic. */
static void trip() throws IOException
{
  picture("trip","tower",800,1000);
  picture("trip","tiny",60,40);
  write("trip/index.xml","<landeren><title>Summer trip</title><description>By the sea."+
    "</description><story><p>Day one.</p><pic src=\"tower\" fullversion=\"yes\">The tower.</pic>"+
    "<pic src=\"tiny\" indexpic=\"y\">A small one.</pic></story></landeren>");
}

/** A second folder, whose one picture fits the main version's limits. */
static void garden() throws IOException
{
  picture("garden","rose",120,90);
  write("garden/index.xml","<landeren><title>Garden</title><description>Roses.</description>"+
    "<story><pic src=\"rose\">A rose.</pic></story></landeren>");
}

}
