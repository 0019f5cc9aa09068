package fr.weltanor.verimag.ifsimgui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;

/**
 * IF Model view.
 */
public class VIFSource extends VSim {
		
	protected JTextArea jTextArea = null;
	protected JScrollPane jScroll = null;
	
	
	// component : main viewer component
	protected JComponent component = null;
	
	/** Creates a new instance of VIFSource.
	* @param name of the view
	* @param model of the view
	* @param parent if lightweight
	*/
	public VIFSource(String name, CIFSimProxy model, java.awt.Frame parent, String ifFile) {
		super(name, model, parent);
		initComponent();
		// Text loads on a background thread, so the area may still be filling when the constructor
		// returns.
		try {
			displayTextFromStream( new FileInputStream(ifFile) );			
		} catch (FileNotFoundException ex) {
			jTextArea.append("/*File <"+ifFile+"> not found!*/");
		}
	}
	
	/** Initialize the content of the viewer (call only once). */
	public void initComponent(){
		component=new JPanel();
		component.setLayout(new BorderLayout());
		jTextArea = new JTextArea();
		jTextArea.setLineWrap(false);
		jTextArea.setEditable(false);
		jTextArea.setFont(new Font("Courier New",Font.PLAIN,12));
		jTextArea.setSelectionColor(new Color(255,200,136));
		jScroll = new JScrollPane();
        jScroll.setBorder(new EtchedBorder());
        jScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScroll.getViewport().add(jTextArea, null);
		component.add(jScroll);
	}
	
	public java.awt.Component getComponent(){
		return component;
	}
	
	/**
	 * Reads to end of stream in 1024-byte chunks, decoding each with the platform default charset,
	 * then closes the stream. Each reader thread has its own buffer. Any exception ends reading
	 * without notice.
	 */
	public void displayTextFromStream(final InputStream istream) {
		new Thread(){
			private byte[] buffer = new byte[1024];
			public void run() {
				try {
			      int len;
			      while ( -1 != (len = istream.read(buffer)) ) {
			        jTextArea.append(new String(buffer,0,len) );
			      }
			    } catch (Exception ioe) {
			    } finally {
			      try { istream.close(); } catch (Exception e) {}
			    }
			}
		}.start();
	}
	
	/** Refresh the state of the view. */
	public void refresh(){
	}
	
	/** Select a line in the view. */
	public void selectLine(int n){
		try{
			jTextArea.requestFocus();
			// n is 1-based: the end offset of 0-based line n-2 is where line n starts, and the
			// trailing newline is left out. For example, n=3 selects the third line. n=1 gives a
			// negative index, so nothing is selected.
			jTextArea.select(jTextArea.getLineEndOffset(n-2),jTextArea.getLineEndOffset(n-1)-1);
		}catch(BadLocationException e){}
	}
}
