/*
 * Swing window that runs the build on demand and shows its console output. Pressing Build disables
 * the button, clears the log and starts a thread whose run calls Main.process, then re-enables the
 * button on the event thread. LogStream is an OutputStream that gathers written bytes into lines
 * and appends each finished line to the text area. Wrapping it in a PrintStream lets Main redirect
 * System.out and System.err into the window.
 */
package landeren;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**************************************************************************
landeren
--------

Main frame. When running from the command line this never gets created.
**************************************************************************/
public class LanderenFrame extends JFrame implements Runnable
{

/////////////
// VARIABLES

private JButton bBuild;
private PrintStream psLog;
private LogStream ls;

/////////////////////////////
// CONSTRUCTION & WINDOWSLOP 

public LanderenFrame()
{
  super("landeren");  
  JPanel p=new JPanel(new BorderLayout(4,4));
  p.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
  getContentPane().add(p);
  
  JPanel pSouth=new JPanel(new BorderLayout(4,4));
  p.add(pSouth,BorderLayout.SOUTH);
  
  bBuild=new JButton("Build");
  getRootPane().setDefaultButton(bBuild);
  pSouth.add(bBuild,BorderLayout.EAST);
  bBuild.addActionListener(new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
       // Disabling before the thread starts stops a second click from launching a parallel build;
       // run re-enables the button even if process throws.
       LanderenFrame.this.bBuild.setEnabled(false);
       ls.clear();
       new Thread(LanderenFrame.this).start();          
    }
  });
  
  JPanel pCenter=new JPanel(new BorderLayout(4,4));
  p.add(pCenter,BorderLayout.CENTER);
  
  pCenter.setBorder(BorderFactory.createCompoundBorder(
    BorderFactory.createTitledBorder("Progress"),
    BorderFactory.createEmptyBorder(4,4,4,4)));
  
  JTextArea ta=new JTextArea(25,70);
  ta.setFont(new Font("Monospaced",Font.PLAIN,10));
  ta.setEditable(false);
  JScrollPane sp=new JScrollPane(ta,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
  pCenter.add(sp,BorderLayout.CENTER);
  
  ls=new LogStream(ta,sp);
  psLog=new PrintStream(ls);
  
  pack();
  setLocationRelativeTo(null);
  setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  setVisible(true);
  
}

public void run()
{
  try
  {
    Main.process();
  }
  finally
  {
    // Swing components are changed only on the event dispatch thread, so the re-enable is queued
    // there instead of running on the worker thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        bBuild.setEnabled(true);
      }
    });
  }
}

/////////
// LOGGER

public PrintStream getLogStream()
{
  return psLog;
}

static class LogStream extends OutputStream
{
  private JTextArea ta;
  private JScrollPane sp;
  /**
   * Partial line gathered by write; it is flushed only on a newline, so text printed without a
   * trailing newline stays here.
   */
  private String sLine="";
    
  LogStream(JTextArea ta,JScrollPane sp)
  {
    this.ta=ta;
    this.sp=sp;
  }
  
  public void output(final String s)
  {
    if(SwingUtilities.isEventDispatchThread())
    {
      outputInternal(s);
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          outputInternal(s);
        }
      });
    }
  }
  
  private void outputInternal(final String s)
  {
    ta.append(s+"\n");
    // Moving the scrollbar to its maximum after each append keeps the newest line in view.
    sp.getVerticalScrollBar().setValue(
      sp.getVerticalScrollBar().getMaximum());    
  }
  
  void clear()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        ta.setText("");
      }
    });
  }
  
  /**
   * Synchronized because System.out and System.err share this stream, so bytes from different
   * writers update sLine one at a time; writing "ok\r\n" outputs "ok" and leaves sLine empty.
   */
  public synchronized void write(int i) throws IOException
  {
    if(i=='\n')
    {
      output(sLine);
      sLine="";
    }
    else if(i=='\r')
    {
      // Ignore these
    }
    else
    {
      sLine=sLine+(char)i;
    }
  }
}

}
