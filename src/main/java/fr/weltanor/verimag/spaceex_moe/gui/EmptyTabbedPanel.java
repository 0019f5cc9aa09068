/*
 * Fills the tabbed pane's area when no editor is open, showing a welcome page in a read-only HTML
 * view. It first tries a remote page and falls back to a bundled HTML resource when that load
 * throws. If the resource is missing, it shows a bundled image instead.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.utils.ImagePanel;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * define the content of tabbed pane when the tabbed pane is empty.
 */
@SuppressWarnings("serial")
public class EmptyTabbedPanel extends JPanel{
	
	public EmptyTabbedPanel(){
		super(new BorderLayout());
		
		// Only the HTML path is built directly; the image panel is reached from it as the last
		// fallback.
		buildHtmlPanel();

	}
	
	private void buildImagePanel(){
		add(new  ImagePanel(Utility.createImageIcon("osc_oct4_0_02s.png").getImage()),BorderLayout.CENTER);
	}
	
	
	private void buildHtmlPanel(){
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);

		java.net.URL helpURL = null;
		boolean readlocal = false;
		
		try {
			helpURL = new URL("http://welcome-page.example/moe/welcome.html");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		// A successful remote load adds the editor at once, while an IOException only sets
		// readlocal so that the local attempt below runs.
		if (helpURL != null) {
			try {
				editorPane.setPage(helpURL);
				add(new JScrollPane(editorPane), BorderLayout.CENTER);
			} catch (IOException e) {
				Utility.printWarn("Attempted to read a bad URL: " + helpURL);
				readlocal = true;
			}
		} else {
			// With no URL, readlocal stays false and nothing is added to the panel.
			Utility.printWarn("Attempted to read a bad URL: " + helpURL);
			System.err.println("Couldn't find file: TextSamplerDemoHelp.html");
		}

		if( readlocal){
			helpURL = EmptyTabbedPanel.class.getResource("resources/TextSamplerDemoHelp.html");
			if (helpURL != null) {
				try {
					// Read at once: setPage would load the page on a background thread while the
					// frame is packed, and that race could abort the start.
					editorPane.setContentType("text/html");
					editorPane.read(helpURL.openStream(), null);
				} catch (IOException e) {
					Utility.printErr("Attempted to read a bad URL: " + helpURL);
				}

				// The scroll pane is added even when the read above failed, which leaves an empty
				// editor.
				JScrollPane editorScrollPane = new JScrollPane(editorPane);
				editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				editorScrollPane.setPreferredSize(new Dimension(250, 145));
				editorScrollPane.setMinimumSize(new Dimension(10, 10));
				add(editorScrollPane, BorderLayout.CENTER);
			} else {
				Utility.printErr("Couldn't find file: TextSamplerDemoHelp.html");
				buildImagePanel();
			}
		}


	}

	
	
	
}
