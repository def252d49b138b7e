package landeren;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**************************************************************************
landeren
--------

A folder to be processed.
**************************************************************************/
class Folder
{

/////////////
// CONSTANTS

private static final int FULLVERSION=1;

////////////
// VARIABLES

private File fInputFolder;
private File fOutputFolder;
private Document dIndex;
/**
 * Cached pixel sizes of main versions, one <pic id width height> per picture, stored as .sizes in
 * the input folder.
 */
private Document dSizes;
/**
 * Set when dSizes is edited in memory; generate saves the file and clears it.
 */
private boolean bSizesChanged;
private boolean bDisplayedFolder=false;
/**
 * Shared by every Folder; must be set with setResizer before any picture needs shrinking.
 */
private static Resizer r;

/////////////////////////
// CONSTRUCTION & GROWTH

/**
 * Creates list of all Folder objects.
 * @param fOutputRoot Output root folder
 * @return Folders in the current directory that contain index.xml
 * @throws IOException
 * @throws SAXException
 */

static Folder[] listFolders(File fOutputRoot) throws IOException,SAXException
{
  // Scans the current working directory, not fOutputRoot; only subdirectories holding an index.xml
  // become folders.
  List l=new LinkedList();
  File files[]=new File(".").listFiles();
  for(int i=0;i<files.length;i++) {
    if(files[i].isDirectory() && new File(files[i],"index.xml").exists()) {
      l.add(new Folder(files[i],fOutputRoot));
    }
  }
  return (Folder[])l.toArray(new Folder[0]);
}

private Folder(File fInputFolder,File fOutputRoot) throws IOException,
  SAXException
{
  this.fInputFolder=fInputFolder;
  // The output folder has the same name as the input folder, under the output root.
  this.fOutputFolder=new File(fOutputRoot,fInputFolder.getName());
  dIndex=XML.parse(new File(this.fInputFolder,"index.xml"));

  if(!dIndex.getDocumentElement().getTagName().equals("landeren"))
  {
    throw new IOException("index.xml in "+fInputFolder.getName()+
      " does not have <landeren> as root element");
  }

  // Without a .sizes file an empty <pics> cache is built in memory; it is written to disk only
  // after generate records a size.
  File fSizes=new File(this.fInputFolder,".sizes");
  if(fSizes.exists()) {
    dSizes=XML.parse(fSizes);
  } else {
    dSizes=XML.newDocument();
    dSizes.appendChild(dSizes.createElement("pics"));
  }
}

/////////////
// PROCESSING

/**
 * Process folder and generate index.html and picture versions. Adds
 * information about the folder to the <index> element in the final
 * output index.html
 * @param eParent Parent <index> element
 * @return True if modifications were made
 * @throws IOException
 * @throws TransformerException
 */
boolean generate(Element eParent) throws IOException,TransformerException
{
  // updateMedia must run first: it writes the output pictures and refreshes the size cache that
  // obtainSizes reads.
  fOutputFolder.mkdirs();
  updateMedia();
  boolean bChanged;
  // A changed size forces index.html to be rebuilt even when index.xml is older than it.
  if(bSizesChanged) {
    bChanged=true;
    bSizesChanged=false;
    XML.save(dSizes,new File(fInputFolder,".sizes"));
  } else bChanged=false;
  // Copies cached width and height onto each <pic> in dIndex so the stylesheets can use them.
  obtainSizes();

  boolean bUpdated=updateIndex(bChanged);
  addIndexDetails(eParent);
  return bUpdated;
}

/**
 * Adds index info, as a <folder> element, to the specified parent<index> element.
 * @param eParent Parent element
 * @throws IOException
 */
private void addIndexDetails(Element eParent) throws IOException
{
  Element eBase=eParent.getOwnerDocument().createElement("folder");
  eBase.setAttribute("name",fInputFolder.getName());
  Element eTitle=XML.getNamedChild(dIndex.getDocumentElement(),"title");
  if(eTitle==null) throw new IOException("index.xml in "+
    fInputFolder.getName()+" does not have <title> element");
  eBase.appendChild(eBase.getOwnerDocument().importNode(eTitle,true));
  Element eDescription=XML.getNamedChild(dIndex.getDocumentElement(),"description");
  if(eDescription==null) throw new IOException("index.xml in "+
    fInputFolder.getName()+" does not have <description> element");
  eBase.appendChild(eBase.getOwnerDocument().importNode(eDescription,true));

  Element eStory=XML.getNamedChild(dIndex.getDocumentElement(),"story");
  Element[] eaPic=XML.getNamedChildren(eStory,"pic");
  // The first picture is the default; any later one marked indexpic="y" replaces it, so the last
  // marked one wins.
  String sPic=null;
  for(int i=0;i<eaPic.length;i++)
  {
    String sSrc=eaPic[i].getAttribute("src");
    if(sPic==null || "y".equals(eaPic[i].getAttribute("indexpic")))
    {
      sPic=sSrc;
    }
  }
  if(sPic==null) {
    throw new IOException("index.xml in "+fInputFolder.getName()+
      " does not contain any pictures");
  }
  eBase.setAttribute("pic",sPic);
  // The date shown is the modification time of index.xml, not of the pictures.
  eBase.setAttribute("date",
    new SimpleDateFormat("yyyy-MM-dd").format(new Date(new File(
      fInputFolder,"index.xml").lastModified())));

  eParent.appendChild(eBase);
}

/**
 * First change made in the folder, print out a friendly name
 */
private void firstChange()
{
  // Prints the folder heading at most once per Folder, before its first update line.
  if(!bDisplayedFolder)
  {
    System.out.println();
    System.out.println("Folder: "+fInputFolder.getName());
    bDisplayedFolder=true;
  }
}

/**
 * Update the pictures in this folder
 * @throws IOException
 */
void updateMedia() throws IOException
{
  Element eStory=XML.getNamedChild(dIndex.getDocumentElement(),"story");
  Element[] eaPic=XML.getNamedChildren(eStory,"pic");
  for(int i=0;i<eaPic.length;i++)
  {
    String sSrc=eaPic[i].getAttribute("src");
    if(sSrc==null || sSrc.equals(""))
    {
      throw new IOException("<pic> element with missing src=");
    }

    // Check it only contains filename-safe characters
    for(int j=0;j<sSrc.length();j++)
    {
      char c=sSrc.charAt(j);
      // src becomes part of output file names, so only letters, digits, '-', '_' and '.' are
      // allowed; this also excludes path separators.
      if((c<'a' || c>'z') && (c<'A' || c>'Z') && (c<'0' || c>'9') &&
        c!='-' && c!='_' && c!='.')
      {
        throw new IOException("<pic> element has invalid name. You must "+
          "choose a name for your image file that contains only letters, "+
          "numbers, - _ and . characters");
      }
    }

    // src is a base name; ".jpg" is appended to find the input file.
    int iFlags=getFlags(eaPic[i]);
    // Update thumbnail and standard
    updatePic(sSrc,iFlags);
  }
}

/**
 * Obtain the picture sizes for this folder
 * @throws IOException
 */
void obtainSizes() throws IOException
{
  Element eStory=XML.getNamedChild(dIndex.getDocumentElement(),"story");
  Element[] eaPic=XML.getNamedChildren(eStory,"pic");
  for(int i=0;i<eaPic.length;i++)
  {
    String sSrc=eaPic[i].getAttribute("src");
    if(sSrc==null || sSrc.equals(""))
    {
      throw new IOException("<pic> element with missing src=");
    }
    // An entry is added only when the main version is actually re-encoded, so an up-to-date output
    // with no cached entry never gets one; deleting output forces re-encoding.
    Element ePic=XML.findAttributedChild(dSizes.getDocumentElement(),"id",sSrc);
    if(ePic==null)
    {
      throw new IOException("Missing size for pic element - try deleting output and rerunning");
    }
    eaPic[i].setAttribute("width",ePic.getAttribute("width"));
    eaPic[i].setAttribute("height",ePic.getAttribute("height"));
  }
}

/**
 * Fetch flags as int bitwise
 * @param ePic Pic element
 * @return Int flags for picture
 */
int getFlags(Element ePic)
{
  // Only fullversion="yes" sets the bit; FULLVERSION is the only flag defined.
  int iFlags=0;
  if("yes".equals(ePic.getAttribute("fullversion")))
  {
    iFlags|=FULLVERSION;
  }
  return iFlags;
}

/**
 * Update all versions of a picture
 * @param sName Name of picture
 * @param iFlags Flags as bitwise int
 * @throws IOException
 */
void updatePic(String sName,int iFlags) throws IOException
{
  // Update small (thumbnail) version
  updatePic(new File(fInputFolder,sName+".jpg"),
    new File(fOutputFolder,sName+".t.jpg"),100,100,0.3f,null);

  // Update main version
  updatePic(new File(fInputFolder,sName+".jpg"),
    new File(fOutputFolder,sName+".jpg"),650,520,0.7f,sName);

  // Update full version
  if(iFlags==FULLVERSION)
  {
    // Only the main version passes an ID, so only its dimensions are cached. The full version is a
    // byte copy, made only when the flags equal FULLVERSION.
    updatePic(new File(fInputFolder,sName+".jpg"),
      new File(fOutputFolder,sName+".f.jpg"));
  }
}

/**
 * Copy an unmodified version of a picture
 * @param fInput Input file
 * @param fOutput Output file
 * @throws IOException
 */
void updatePic(File fInput,File fOutput) throws IOException
{
  // Negative limits select a byte-for-byte copy; quality and ID are then unused.
  updatePic(fInput,fOutput,-1,-1,0,null);
}

/**
 * Update a picture if it is out of date
 * @param fInput Input file
 * @param fOutput Output file
 * @param iMaxWidth Max width or -1 for same size
 * @param iMaxHeight Max height of -1 for same size
 * @param fQuality JPEG quality (0-1)
 * @param sID Picture ID
 * @throws IOException
 */
void updatePic(File fInput,File fOutput,int iMaxWidth,
  int iMaxHeight,float fQuality,String sID) throws IOException
{
  // Skipped only when the output is strictly newer than the input; equal timestamps cause a
  // rebuild.
  if(fOutput.exists() && fOutput.lastModified()>fInput.lastModified()) return;
  firstChange();
  System.out.println("[Updating] "+fOutput.getName());

  // Either negative limit means the file is copied unchanged.
  if(iMaxWidth<0 || iMaxHeight<0)
  {
    byte[] ab=new byte[65536];
    FileInputStream fis=new FileInputStream(fInput);
    FileOutputStream fos=new FileOutputStream(fOutput);
    while(true)
    {
      int iRead=fis.read(ab);
      if(iRead==-1) break;
      fos.write(ab,0,iRead);
    }
    fis.close();
    fos.close();
  }
  else
  {
    BufferedInputStream bis=new BufferedInputStream(new FileInputStream(fInput));
    JPEGImageDecoder jid=JPEGCodec.createJPEGDecoder(bis);
    BufferedImage bi;
    try
    {
      bi=jid.decodeAsBufferedImage();
    }
    finally
    {
      bis.close();
    }

    // Resize as necessary
    if(bi.getWidth()>iMaxWidth || bi.getHeight()>iMaxHeight)
    {
      // Only images exceeding a limit are shrunk; smaller ones keep their size and are never
      // enlarged.
      bi=r.resize(bi,iMaxWidth,iMaxHeight);
    }

    // Update size cache
    if(sID!=null)
    {
      // Any old entry is removed first, so each id appears once and holds the latest size.
      Element eOld=XML.findAttributedChild(dSizes.getDocumentElement(),"id",sID);
      if(eOld!=null)
      {
        dSizes.getDocumentElement().removeChild(eOld);
      }
      Element eNew=dSizes.createElement("pic");
      eNew.setAttribute("id",sID);
      eNew.setAttribute("width",bi.getWidth()+"");
      eNew.setAttribute("height",bi.getHeight()+"");
      dSizes.getDocumentElement().appendChild(eNew);
      bSizesChanged=true;
    }

    // Save output file
    BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(fOutput));
    JPEGEncodeParam jep=JPEGCodec.getDefaultJPEGEncodeParam(bi);
    // Quality runs from 0 to 1, e.g. 0.3 for thumbnails and 0.7 for main versions.
    jep.setQuality(fQuality,false);
    JPEGImageEncoder jie=JPEGCodec.createJPEGEncoder(bos,jep);
    jie.encode(bi);
    bos.close();
  }
}

/**
 * Update index if it is out of date with index.xml
 * @param bForce Force update
 * @return True if updated
 * @throws IOException
 * @throws TransformerException
 */
boolean updateIndex(boolean bForce) throws IOException,TransformerException
{
  File fOutput=new File(fOutputFolder,"index.html");
  File fInput=new File(fInputFolder,"index.xml");
  // bForce bypasses the timestamp check.
  if(!bForce && fOutput.exists() &&
    fOutput.lastModified()>fInput.lastModified()) return false;
  firstChange();

  System.out.println("[Updating] index.html");
  // Two passes: the pass1 result stays a DOM tree, and only pass2 is serialised to index.html.
  Transformer t1=XML.getTransformer("pass1.xsl");
  Transformer t2=XML.getTransformer("pass2.xsl");

  DOMResult dr=new DOMResult();
  t1.transform(new DOMSource(dIndex),dr);

  BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(fOutput));
  try
  {
    t2.transform(new DOMSource(dr.getNode()),new StreamResult(bos));
  }
  finally
  {
    bos.close();
  }

  return true;
}

/**
 * Set resizer to implent image resizing
 * @param r Resizer
 */
public static void setResizer(Resizer r)
{
  // Static, so it affects every Folder, including ones already built.
  Folder.r=r;
}

}
