package landeren;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**************************************************************************
landeren
--------

XML-related code and utility methods.
**************************************************************************/
public class XML
{

/////////////
// VARIABLES

private static DocumentBuilder db;
/**
 * Both are set only by init, which must be called before any other method here.
 */
private static TransformerFactory tf;

//////////////////////
// INITIALISATION ETC

/**
 * Load all XML/document stuff
 * @throws ParserConfigurationException Weirdness
 */
static void init() throws ParserConfigurationException
{
	DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
  // Do not resolve external entities in parsed documents
  dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
  dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
  dbf.setExpandEntityReferences(false);
	// One builder is shared by every parse and newDocument call.
	db=dbf.newDocumentBuilder();
  tf=TransformerFactory.newInstance();
}

////////
// UTILS

static Document newDocument()
{
  return db.newDocument();
}

static Document parse(File f) throws IOException,SAXException
{
  return db.parse(f);
}

/**
 * Load a stylesheet from internal, build a transformer
 * @param sName Stylesheet name
 * @return Transformer
 * @throws IOException If stylesheet can't be found (shouldn't happen!)
 * @throws TransformerException If stylesheet fails
 */
static Transformer getTransformer(String sName) throws IOException,TransformerException
{
  // Stylesheets are loaded from /resources/ on the classpath; each call compiles a new
  // Transformer.
  URL u=XML.class.getResource("/resources/"+sName);
  if(u==null) throw new IOException("Missing internal stylesheet: "+sName);
  return tf.newTransformer(new StreamSource(u.openStream()));
}

/**
 * Gets named child element of an element
 * @param e Element to scan
 * @param sChildName Child name
 * @return Child element
 * @throws IOException If not found
 */
static Element getNamedChild(Node e,String sChildName) throws IOException
{
  // Direct children only; returns the first match. Never returns null: a missing child raises
  // IOException naming both elements.
  NodeList nl=e.getChildNodes();
  for(int i=0;i<nl.getLength();i++)
  {
    Node n=nl.item(i);
	  if(n.getNodeType()==Node.ELEMENT_NODE && n.getNodeName().equals(sChildName))
	  {
      return (Element)n;
	  }
  }
  throw new IOException("Could not find <"+sChildName+"> within <"+e.getNodeName()+">");
}

/**
 * Gets all named children with the given name.
 * @param eParent Parent element
 * @param sChildName Name to look for
 * @return Array containing elements
 */
static Element[] getNamedChildren(Node eParent,String sChildName)
{
  // Direct children only, in document order; no match gives an empty array.
  List l=new LinkedList();
  NodeList nl=eParent.getChildNodes();
  for(int i=0;i<nl.getLength();i++)
  {
    Node n=nl.item(i);
    if(n.getNodeType()==Node.ELEMENT_NODE && n.getNodeName().equals(sChildName))
    {
      l.add(n);
    }
  }
  return (Element[])l.toArray(new Element[0]);
}

/**
 * Fetches the text for the given node.
 * @param n Node
 * @return Text contained within node
 */
static String getText(Node n)
{
  // Appends the values of text nodes; any other node adds only its descendants' text, recursively,
  // so text inside nested elements is included.
  StringBuffer sb=new StringBuffer();
  NodeList nl=n.getChildNodes();
  for(int i=0;i<nl.getLength();i++)
  {
    Node nChild=nl.item(i);
    if(nChild.getNodeType()==Node.TEXT_NODE)
    {
      sb.append(nChild.getNodeValue());
    }
    else
    {
      sb.append(getText(nChild));
    }
  }
  return sb.toString();
}

/**
 * Finds a child element of a given element with the specified attribute value
 * @param eParent Parent element
 * @param sAttrName Attribute name
 * @param sAttrValue Required value
 * @return Element or null if none exists
 */
static Element findAttributedChild(Node eParent,String sAttrName,String sAttrValue)
{
  // Returns the first matching direct child, whatever its element name.
  NodeList nl=eParent.getChildNodes();
  for(int i=0;i<nl.getLength();i++)
  {
    Node nChild=nl.item(i);
    if(nChild.getNodeType()==Node.ELEMENT_NODE &&
      sAttrValue.equals(((Element)nChild).getAttribute(sAttrName)))
    {
      return (Element)nChild;
    }
  }
  return null;
}

/**
 * Saves an XML document to disk.
 * @param d Source document
 * @param f Output file
 * @throws IOException If anything goes wrong
 * @throws TransformerException Should never happen
 */
static void save(Document d,File f) throws IOException,TransformerException
{
	BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(f));
	try
	{
		// An identity transformer writes the tree as it is, with no added indentation.
		Transformer t=tf.newTransformer();
		t.transform(new DOMSource(d),new StreamResult(bos));
	}
	finally
	{
		bos.close();
	}
}

}
