/*
 * Base for simulator views that show an XML tree above a stop-condition text area in a vertical
 * split pane. The constructor stores the filter and builds the components, so subclasses find
 * xmlView ready when their own constructor body runs. When the text area loses focus, its text is
 * compiled into a stylesheet and kept in stopConditionTester for subclasses to apply to each new
 * listing.
 */
package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.VXMLTree;
import fr.weltanor.verimag.xmltree.XMLViewOwner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.xml.transform.TransformerConfigurationException;

public abstract class VXMLSim extends VSim
    implements XMLViewOwner {

    protected VXMLTree xmlView = null;
    /**
     * VXMLTransitions.refresh applies this to each listing before display and skips it when null.
     */
    protected XSLTFilter filter = null;
    protected JComponent component = null;

    JTextArea jStopConditions;

    /**
     * Null while no condition is set or the last text failed to compile; VXMLTransitions.refresh
     * runs it on each filtered listing and stops the run when the result is a true element.
     */
    XSLTFilter stopConditionTester = null;

    /** Creates a new XML simulator view applying the given filter */
    public VXMLSim(String name, CIFSimProxy model, Frame parent, XSLTFilter filter) {
        super(name, model, parent);
        this.filter = filter;
        // This runs during the super constructor chain, before subclass field initializers, so
        // subclass fields such as uiPanel are still null while it executes.
        initComponent();
    }

    public void initComponent() {
        xmlView = new VXMLTree(this);

        jStopConditions = new JTextArea(3, 0);

        component = new JPanel();

        JPanel upperPanel = new JPanel(new BorderLayout());
        upperPanel.add(xmlView, "Center");

        JPanel lowerPanel = new JPanel(new BorderLayout());
        JScrollPane jStopCondScroll = new JScrollPane();
        jStopCondScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jStopCondScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jStopCondScroll.getViewport().add(jStopConditions, null);
        lowerPanel.add(new JLabel("Stop conditions"), "First");
        lowerPanel.add(jStopCondScroll, "Center");

        jStopCondScroll.setBorder(new EtchedBorder());

        // The condition is recompiled only on focus loss, so edits take effect once the user
        // leaves the field.
        jStopConditions.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    jStopConditionsTextFieldFocusLost(evt);
                }
            });
        jStopConditions.setLineWrap(true);
        // This overrides the three rows given to the constructor, so the preferred height is two
        // rows.
        jStopConditions.setRows(2);

        JSplitPane jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        jSplitPane.setBottomComponent(lowerPanel);
        jSplitPane.setTopComponent(upperPanel);

        component.setLayout(new BorderLayout());
        component.add(jSplitPane);

        jSplitPane.setDividerLocation(0.8);
        // A resize weight of 1 gives all extra height to the tree, so the stop-condition area
        // keeps its size as the window grows.
        jSplitPane.setResizeWeight(1);
    }

    public Component getComponent() {
        return component;
    }

    /**
     * Blank text clears the stop condition. Otherwise the text is wrapped as an XPath test in a
     * stylesheet whose root template emits a single <true/> or <false/>. Example:
     * "count(//trans)=0" yields <true/> when no transition is listed. The text is escaped for the
     * single-quoted attribute, so "<" and quoted strings may be used. If the stylesheet fails to
     * compile, the tester is cleared and an error is shown.
     */
    private void jStopConditionsTextFieldFocusLost(FocusEvent evt) {
        if (jStopConditions.getText().trim().equals("")) {
            stopConditionTester = null;
        } else {
            // Ampersands must be escaped first: "a<b" becomes "a&lt;b", whereas escaping &
            // afterwards would turn it into "a&amp;lt;b".
            String test = jStopConditions.getText().replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
            try {
                // The test is written twice, once as given and once inside not(), so the two
                // xsl:if branches are mutually exclusive.
                stopConditionTester =
                    new XSLTStringFilter(
                            new StringBuffer("<?xml version='1.0'  encoding = 'ISO-8859-1' ?>\n").
                            append("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n").
                            append("<xsl:template match='*'>\n").
                            append("<xsl:if test='").append(test).append("'>\n").
                            append("<true/>\n").
                            append("</xsl:if>\n").
                            append("<xsl:if test='not(").append(test).append(")'>\n").
                            append("<false/>\n").
                            append("</xsl:if>\n").
                            append("</xsl:template>\n").
                            append("</xsl:stylesheet>").
                            toString());
            } catch (TransformerConfigurationException ex) {
                ex.printStackTrace();
                // Dropping the previous tester means an invalid condition disables stopping rather
                // than leaving the old condition active.
                stopConditionTester = null;

                JOptionPane.showMessageDialog(component,
                        new StringBuffer("Error : ").
                        append(jStopConditions.getText()).
                        append(" is not a valid XPath condition.").toString(),
                        "XPath error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }


}
