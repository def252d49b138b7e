/*
 * Entry point and build driver. main prepares the XML parser. If any argument is "console" it
 * calls process directly; otherwise it opens the window and routes System.out and System.err into
 * its log, and the Build button calls process. process reads or creates landeren.xml, copies
 * bundled style and image files into the output folder and generates each input folder. It
 * rebuilds the root index.html when any folder changed or the file is missing, and it prints
 * failures and returns false.
 */
package landeren;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Main
{

public static void main(String[] args) throws Exception
{
  boolean bConsole=false;
  for(int i=0;i<args.length;i++)
  {
    if(args[i].equals("console"))
    {
      bConsole=true;
    }
  }
  XML.init();
  if(bConsole)
  {
    process();
  } else
  {
    LanderenFrame lf=new LanderenFrame();
    System.setErr(lf.getLogStream());
    System.setOut(lf.getLogStream());
  }
}

public static boolean process()
{
  try
  {
    System.out.println("sampleworks landeren 0.9");
    
    // Install resizer
    Folder.setResizer(new DefaultResizer());
    
    // Read config file
    Element eConfig;
    
    File fConfig=new File("landeren.xml");
    if(!fConfig.exists())
    {
      // On a first run this writes a default config whose output folder is webversion, relative to
      // the working directory.
      PrintStream ps=new PrintStream(new FileOutputStream(fConfig));
      ps.println("<settings>\n"+
        "  <!-- Output folder relative to here or absolute -->\n"+
        "  <output>webversion</output>"+
        "</settings>");
      ps.close();
    }
    Document dConfig=XML.parse(fConfig);
    eConfig=dConfig.getDocumentElement();
    // getNamedChild throws IOException if <output> is absent, and the catch below reports it.
    File fOutput=new File(XML.getText(XML.getNamedChild(eConfig,"output")));
    fOutput.mkdirs();
    
    // Copy output files
    System.out.println();
    System.out.println("Copying shared files...");
    // The shared files are copied on every run, overwriting the copies already in the output
    // folder.
    copyOutputFile(fOutput,"landeren09.css");
    copyOutputFile(fOutput,"landeren09.js");
    copyOutputFile(fOutput,"landeren-index.css");
    copyOutputFile(fOutput,"jsenabled09.css");
    copyOutputFile(fOutput,"width1024.css");
    copyOutputFile(fOutput,"drop-b08.gif");
    copyOutputFile(fOutput,"drop-bl08.gif");
    copyOutputFile(fOutput,"drop-br08.gif");
    copyOutputFile(fOutput,"drop-r08.gif");
    copyOutputFile(fOutput,"drop-tr08.gif");
    copyOutputFile(fOutput,"filmstrip08.gif");
    
    // Get list of subfolders to process
    System.out.println();
    System.out.println("Processing in: "+new File("").getAbsolutePath()+"...");
    Folder[] af=Folder.listFolders(fOutput);    
    
    // Skim through folders and generate stuff
    Document d=XML.newDocument();
    boolean bModification=false;
    Element eMain=d.createElement("index");
    d.appendChild(eMain);
    for(int iFolder=0;iFolder<af.length;iFolder++)
    {
      // The non-short-circuit | makes generate run for every folder; with || every folder after
      // the first change would be skipped, leaving its output stale and its entry missing from the
      // index.
      bModification=bModification|af[iFolder].generate(eMain);
    }
    
    // Process main index if necessary
    File fIndex=new File(fOutput,"index.html");
    if(bModification || !fIndex.exists())
    {
      saveIndex(d,fIndex);
    }
    System.out.println();
    System.out.println("Finished.");
    return true;
    
  } catch (IOException ioe)
  {
    System.err.println("IO exception: "+ioe.getMessage());
  } catch (TransformerException te)
  {
    System.err.println("XSL stylesheet exception: "+te.getMessageAndLocation());
  } catch (SAXParseException spe)
  {
    // SAXParseException has to be caught before its superclass SAXException, and it adds the line
    // and column of the parse error.
    System.err.println("XML parsing exception (line "+spe.getLineNumber()+
      ", column "+spe.getColumnNumber()+"): "+spe.getMessage());
  } catch (SAXException saxe)
  {
    System.err.println("XML parsing exception: "+saxe.getMessage());
  }
  return false;
}

private static void saveIndex(Document d,File fIndex) throws IOException,TransformerException
{
  System.out.println();
  System.out.println("Root:");
  System.out.println("[Updating] index.html");
  // Two passes: index.xsl turns the <index> document of <folder> entries into an intermediate DOM,
  // and pass2.xsl, which folder pages also use, writes that DOM to the HTML file.
  Transformer t1=XML.getTransformer("index.xsl");
  Transformer t2=XML.getTransformer("pass2.xsl");

  DOMResult dr=new DOMResult();
  t1.transform(new DOMSource(d),dr);

  BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(fIndex));
  try
  {
    t2.transform(new DOMSource(dr.getNode()),new StreamResult(bos));
  }
  finally
  {
    bos.close();
  }
}

private static void copyOutputFile(File fOutput,String sFile) throws IOException
{
  copy(Main.class.getResourceAsStream("/outputfiles/"+sFile),
    new FileOutputStream(new File(fOutput,sFile)));
}

private static void copy(InputStream is,OutputStream os) throws IOException
{
  byte[] ab=new byte[65536];
  try
  {
    while(true)
    {
      int iRead=is.read(ab);
      // Stops at end of stream and also on a zero-byte read; the finally block closes both streams
      // even if a read or write fails.
      if(iRead<=0) break;
      os.write(ab,0,iRead);
    }
  }
  finally
  {
    is.close();
    os.close();
  }
}

}
