/*
 * Runs the console build in the working folder against the trip and garden folders. It checks the
 * shared assets, the resized pictures, the size cache, the pages, incremental rebuilds, an
 * absolute output folder and the errors that stop a build. Each test starts and ends with the
 * folders removed.
 */
package landeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

public class MainTest
{

private String sOut,sErr;

@Before
public void setUp()
{
  TestFolders.clean();
}

@After
public void tearDown()
{
  TestFolders.clean();
}

/** Runs a console build as a user would; returns true if it finished. */
private boolean build() throws Exception
{
  // The original streams are restored in finally, so a build that throws does not leave later
  // tests printing into these buffers.
  PrintStream psOut=System.out,psErr=System.err;
  ByteArrayOutputStream baosOut=new ByteArrayOutputStream(),baosErr=new ByteArrayOutputStream();
  System.setOut(new PrintStream(baosOut,true));
  System.setErr(new PrintStream(baosErr,true));
  try
  {
    Main.main(new String[] {"console"});
  }
  finally
  {
    System.setOut(psOut);
    System.setErr(psErr);
  }
  sOut=baosOut.toString();
  sErr=baosErr.toString();
  // A build counts as finished only if "Finished." was printed; errorsStopTheBuild relies on error
  // runs leaving it out.
  return sOut.contains("Finished.");
}

private static void assertSize(String sFile,int iWidth,int iHeight) throws Exception
{
  BufferedImage bi=ImageIO.read(new File(sFile));
  assertEquals(sFile,iWidth+"x"+iHeight,bi.getWidth()+"x"+bi.getHeight());
}

@Test
public void consoleBuildWritesGallery() throws Exception
{
  TestFolders.trip();
  TestFolders.garden();

  assertTrue(sErr,build());
  assertTrue(TestFolders.read("landeren.xml").contains("<output>webversion</output>"));
  String[] asShared={"landeren09.css","landeren09.js","landeren-index.css","jsenabled09.css",
    "width1024.css","drop-b08.gif","drop-bl08.gif","drop-br08.gif","drop-r08.gif","drop-tr08.gif",
    "filmstrip08.gif"};
  for(int i=0;i<asShared.length;i++)
  {
    assertTrue(asShared[i],new File("webversion",asShared[i]).length()>0);
  }
  // tower is 800x1000, so it scales by 520/1000 to 416x520 and becomes 80x100 as a thumbnail. tiny
  // is 60x40 and is never enlarged. rose is 120x90, fits the main limits unchanged and shrinks to
  // 100x75 as a thumbnail.
  assertSize("webversion/trip/tower.t.jpg",80,100);
  assertSize("webversion/trip/tower.jpg",416,520);
  assertSize("webversion/trip/tiny.t.jpg",60,40);
  assertSize("webversion/trip/tiny.jpg",60,40);
  assertSize("webversion/garden/rose.t.jpg",100,75);
  assertSize("webversion/garden/rose.jpg",120,90);
  // fullversion="yes" copies tower.jpg byte for byte as tower.f.jpg, while tiny has no such
  // attribute and gets no copy.
  assertArrayEquals(Files.readAllBytes(new File("trip/tower.jpg").toPath()),
    Files.readAllBytes(new File("webversion/trip/tower.f.jpg").toPath()));
  assertFalse(new File("webversion/trip/tiny.f.jpg").exists());

  // The size cache is kept in the source folder and records each picture's main size by its id.
  Element e=XML.findAttributedChild(XML.parse(new File("trip/.sizes")).getDocumentElement(),
    "id","tower");
  assertEquals("416x520",e.getAttribute("width")+"x"+e.getAttribute("height"));

  String sPage=TestFolders.read("webversion/trip/index.html");
  assertTrue(sPage,sPage.contains("<a href=\"tower.f.jpg\"><img alt=\"\" height=\"520\" "+
    "src=\"tower.jpg\" width=\"416\"></a>"));
  assertTrue(sPage,sPage.contains("src=\"tiny.t.jpg\""));
  assertTrue(sPage,sPage.contains("The tower."));
  assertTrue(sPage,sPage.contains("<p>Day one.</p>"));
  assertTrue(sPage,sPage.contains("href=\"../landeren09.css\""));
  String sRoot=TestFolders.read("webversion/index.html");
  // trip marks tiny as its indexpic, so the root shows that thumbnail; garden has none and gets a
  // text link with its title.
  assertTrue(sRoot,sRoot.contains("<a href=\"trip/index.html\"><img alt=\"\" src=\"trip/tiny.t.jpg\">"));
  assertTrue(sRoot,sRoot.contains("<a href=\"garden/index.html\">Garden</a>"));
}

@Test
public void rebuildsOnlyWhatChanged() throws Exception
{
  TestFolders.trip();
  TestFolders.garden();
  assertTrue(sErr,build());

  // A second run updates nothing
  assertTrue(sErr,build());
  // TestFolders dates the inputs a minute back, so every output is newer and nothing counts as
  // changed.
  assertFalse(sOut,sOut.contains("[Updating]"));

  // A touched index.xml rebuilds that folder's page and the root page only
  new File("trip/index.xml").setLastModified(System.currentTimeMillis()+5000);
  assertTrue(sErr,build());
  assertTrue(sOut,sOut.contains("Folder: trip\n[Updating] index.html\n\nRoot:\n[Updating] index.html"));
  assertEquals(sOut,2,sOut.split("\\[Updating\\]").length-1);

  // An absolute output folder is used
  String sAbs=new File("abs-out").getAbsolutePath();
  TestFolders.write("landeren.xml","<settings><output>"+sAbs+"</output></settings>");
  assertTrue(sErr,build());
  assertTrue(new File(sAbs,"trip/tower.jpg").exists());
  assertTrue(new File(sAbs,"index.html").exists());
}

@Test
public void errorsStopTheBuild() throws Exception
{
  // Each case pairs a broken trip/index.xml with a fragment of the error it must print.
  String[][] aasCases={
    {"<gallery><story/></gallery>","does not have <landeren> as root element"},
    {"<landeren><description/><story><pic src=\"tiny\"/></story></landeren>",
      "Could not find <title> within <landeren>"},
    {"<landeren><title>T</title><story><pic>x</pic></story></landeren>",
      "<pic> element with missing src="},
    {"<landeren><title>T</title><story><pic src=\"../tiny\"/></story></landeren>",
      "<pic> element has invalid name"},
    {"<landeren><title>T</title><description/><story><p>No pictures</p></story></landeren>",
      "does not contain any pictures"},
    {"<landeren>\n<title>T</tit>\n</landeren>","XML parsing exception (line 2, column "},
  };
  TestFolders.picture("trip","tiny",60,40);
  for(int i=0;i<aasCases.length;i++)
  {
    TestFolders.write("trip/index.xml",aasCases[i][0]);
    assertFalse(aasCases[i][0],build());
    assertTrue(sErr,sErr.contains(aasCases[i][1]));
  }

  // Output present but the size cache deleted
  TestFolders.write("trip/index.xml","<landeren><title>T</title><description/><story>"+
    "<pic src=\"tiny\"/></story></landeren>");
  assertTrue(sErr,build());
  // With the outputs already built and the size cache gone, the build must fail rather than
  // finish.
  new File("trip/.sizes").delete();
  assertFalse(build());
  assertTrue(sErr,sErr.contains("Missing size for pic element"));
}

}
