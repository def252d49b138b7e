/*
 * Drives the window end to end. It starts Main with no arguments, finds the LanderenFrame it
 * opened, and presses its button twice, reading the text area after each build. The first press
 * must log and write the pages; the second must show a cleared log and no updates.
 */
package landeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The window job; needs a display (the README's test command runs under xvfb-run).
 */
public class LanderenFrameTest
{

/**
 * Depth-first search that returns the first component of the class, checking each child before
 * that child's own children; gives null if there is none.
 */
private static Component find(Container c,Class cl)
{
  Component[] ac=c.getComponents();
  for(int i=0;i<ac.length;i++)
  {
    if(cl.isInstance(ac[i])) return ac[i];
    if(ac[i] instanceof Container)
    {
      Component cFound=find((Container)ac[i],cl);
      if(cFound!=null) return cFound;
    }
  }
  return null;
}

/** Presses the button and waits until it is enabled again; returns the log. */
private static String press(final JButton b,final JTextArea ta) throws Exception
{
  SwingUtilities.invokeAndWait(new Runnable()
  {
    public void run()
    {
      b.doClick();
    }
  });
  final String[] as=new String[1];
  // Polls every 100 ms for at most 600 rounds, about a minute; on timeout as[0] stays null, so
  // press returns null.
  for(int i=0;i<600 && as[0]==null;i++)
  {
    Thread.sleep(100);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        if(b.isEnabled()) as[0]=ta.getText();
      }
    });
  }
  return as[0];
}

@Test
public void buildButtonBuildsIntoLog() throws Exception
{
  TestFolders.clean();
  TestFolders.trip();
  PrintStream psOut=System.out,psErr=System.err;
  LanderenFrame lf=null;
  try
  {
    Main.main(new String[0]);
    Frame[] af=Frame.getFrames();
    for(int i=0;i<af.length;i++)
    {
      if(af[i] instanceof LanderenFrame && af[i].isDisplayable()) lf=(LanderenFrame)af[i];
    }
    JButton b=(JButton)find(lf,JButton.class);
    JTextArea ta=(JTextArea)find(lf,JTextArea.class);

    String sLog=press(b,ta);
    assertTrue(sLog,sLog.contains("Folder: trip\n[Updating] tower.t.jpg"));
    assertTrue(sLog,sLog.endsWith("Finished.\n"));
    assertTrue(new File("webversion/trip/index.html").exists());
    assertTrue(new File("webversion/index.html").exists());

    // The second press clears the first run's log
    sLog=press(b,ta);
    // Splitting on "Finished." gives one more piece than there are matches, because the trailing
    // newline leaves a last piece; the result minus one is exactly one run.
    assertEquals(sLog,1,sLog.split("Finished\\.").length-1);
    assertFalse(sLog,sLog.contains("[Updating]"));
  }
  finally
  {
    System.setOut(psOut);
    System.setErr(psErr);
    if(lf!=null) lf.dispose();
    TestFolders.clean();
  }
}

}
