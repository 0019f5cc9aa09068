package fr.weltanor.verimag.ifsimgui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class VTextOutput extends VSim {
		
	protected JTextArea jTextArea = null;
	protected JScrollPane jScroll = null;
	
	
	// component : main viewer component
	protected JComponent component = null;
	
	/**
	 * Only its popup menu is used; the panel itself is not added to the view.
	 */
	protected VTextOutput_J popup = new VTextOutput_J(this);
	
	/** Creates a new instance of VTextOutput.
	* @param name of the view
	* @param model of the view
	* @param parent if lightweight
	*/
	public VTextOutput(String name, CIFSimProxy model, java.awt.Frame parent) {
		super(name, model, parent);
		initComponent();
	}
	
	/** Initialize the content of the viewer (call only once). */
	public void initComponent(){
		component=new JPanel();
		component.setLayout(new BorderLayout());
		jTextArea = new JTextArea();
		jTextArea.setLineWrap(false);
		jTextArea.setEditable(false);
		jScroll = new JScrollPane();
        jScroll.setBorder(new EtchedBorder());
        jScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScroll.getViewport().add(jTextArea, null);
		component.add(jScroll);
		// Checks both press and release because platforms differ in which one is the popup
		// trigger.
		jTextArea.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent evt) {
				doPopup(evt);
			}
			
			public void mouseReleased(MouseEvent evt) {
				doPopup(evt);
			}
			
			public void doPopup(MouseEvent evt){
				if (evt.isPopupTrigger())
					popup.getPopupMenu().show(
						jTextArea,evt.getX(),evt.getY());
			}
		});
	}
	
	public java.awt.Component getComponent(){
		return component;
	}
	
	/**
	 * Each call starts its own thread, with its own buffer, that reads 1024-byte chunks until end
	 * of stream. Exceptions end it silently.
	 */
	public void displayTextFromStream(final InputStream istream) {
		new Thread(){
			private byte[] buffer = new byte[1024];
			public void run() {
				try {
			      int len;
			      while ( -1 != (len = istream.read(buffer)) ) {
			        jTextArea.append( new String(buffer,0,len) );
			        // Moves the viewport to the bottom of the text after each chunk to follow the
			        // latest output; the viewport layout keeps it within the text.
			        jScroll.getViewport().setViewPosition(new java.awt.Point(0,jTextArea.getPreferredSize().height));
			      }
			    } catch (Exception ioe) {}
			}
		}.start();
	}
	
	/**
		Clear the text area.
	*/
	public void clear(){
		// Called from the popup's "Clear text" item.
		jTextArea.setText("");
	}
	
	public void refresh(){
	}
}
