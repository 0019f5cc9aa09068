/*
 * Builds one read-only HTML about pane, once, in the static initializer, holding the editor
 * version, revision and date from Project, a usage notice and a link. Both getters return that
 * same shared JEditorPane, and the variant taking a color also changes its background for every
 * later caller. Activated links are opened in the system browser.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.utils.Project;

import java.awt.Color;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Sets up an html page in a JEditorPane for the about view.
 */
public class ViewAbout {

    /**
     * The static block has run before any call can reach this method, so the pane is already
     * built.
     */
    public static JEditorPane getAboutView() {
        return about;
    }

    private static JEditorPane about;
    static final String adr = "modeleditor.example/";
    /**
     * Used both as the href and, with the slashes written as &#47; entities, as the visible link
     * text.
     */
    static final String httpadr = "http://" + adr;

    static {
        //---- Set page ----
        String html = ("<html><i>"
                + "SpaceEx Model Editor<br>"
                + "Ver.  " + Project.getVersion() + " (rev. " + Project.getRCS_REVISION() + " - " + Project.getDate() + ")" + "<br><br>"
                + "</i><br>"
                + "<b>Academic and non-commercial use only</b><br>"
                + "Copyright &copy; 2010-2014 "
                + "Example Lab, Example Institute, Example University"
                + "<hr>"
                + "<p>The SpaceEx model editor is a tool to create"
                + " and edit SpaceEx model files"
                + "</p>"
                + "<p>Information about SpaceEx can be found at "
                + "<a href='" + httpadr + "'/>"
                + "http:&#47;&#47;" + adr + "</a>.</p>"
                + "<p>&nbsp;</p>"
                + "</html>");

        about = new JEditorPane();
        // Content type is set before setText so the string is parsed as HTML and not shown as
        // plain text.
        about.setContentType("text/html");
        about.setText(html);

        // A non-editable JEditorPane is what fires hyperlink events on click.
        about.setEditable(false);

        // add listener to interpret hyperlinks
        about.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED, a click, is handled; ENTERED and EXITED hover events are
                // ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // open the link in the system browser
                        Desktop.getDesktop().browse(new URI(e.getURL().toString()));
                    } catch (IOException e1) {
                        // A failure to open the browser or to parse the URL is only printed, and
                        // the pane stays as it is.
                        e1.printStackTrace();
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }

    public static JEditorPane getAboutView(Color bg) {
        // Changes the shared pane, so this background stays for later calls to the no-argument
        // getter.
        about.setBackground(bg);
        return getAboutView();

    }
} // EOF class ViewAbout
