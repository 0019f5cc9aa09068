package fr.weltanor.verimag.spaceex_moe.utils;

import fr.weltanor.verimag.spaceex_moe.gui.Ressource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Static helpers for logging to stdout and a hidden console window, entity unescaping, logistic
 * curves and OS detection; the static blocks below run the first time the class is used.
 */
public class Utility {
    
    // for DEBUG information
    private static final boolean DEBUG_ENABLE = true;
    private static final boolean TODO_ENABLE = true;
    private static final boolean ERR_ENABLE = true;
    private static final boolean MSG_ENABLE = true;
    private static final boolean WARN_ENABLE = true;
    private static final String LOG_DEBUG = "DEBUG";
    private static final String LOG_DEBUG_PREFIX = "Trace";
    private static final String LOG_EVENT_PREFIX = "EVENT";
    private static final String LOG_EVENT_SENDED = "!";
    private static final String LOG_EVENT_RECEIVED = "?";
    private static final String LOG_MSG = "Msg";
    private static final String LOG_MSG_PREFIX = "Info";
    private static final String LOG_ERR = "Err";
    private static final String LOG_ERR_PREFIX = "ERROR";
    private static final String LOG_WARN = "Warn";
    private static final String LOG_WARN_PREFIX = "WARN";    
    private static final String LOG_2DO = "2Do";
    private static final String LOG_2DO_PREFIX = "TODO";
    
    /**
     * The flag is inverted and starts true, so every print method is a no-op until
     * setLogEnable(true) is called.
     */
    private static boolean _NotEnableLog = true;    
    private static JTextPane _textPane;
    private static AbstractDocument _doc;    
    private static Map<String, SimpleAttributeSet> _attrs;
    
    private static JTextPane consoleTextPane;
    
    /**
     * Built at class load; creating a JFrame needs a non-headless environment.
     */
    private static JFrame consoleJFrame = new JFrame();

    static
    {
        consoleJFrame.setTitle("console");
        consoleJFrame.setVisible(false);

        consoleTextPane = new JTextPane();
        // Routes all log output to the console pane until setJTextPane is called again.
        setJTextPane(consoleTextPane);

        JScrollPane scrollPane = new JScrollPane(consoleTextPane);
        scrollPane.setPreferredSize(new Dimension(600, 400));

        consoleJFrame.add(scrollPane);

        consoleJFrame.pack();
    }
    
    //TODO
    // add html entities to display string
    private static HashMap<String,String> htmlEntities;
    
    static {
        // Keys include the leading '&' and trailing ';' because unescapeHTML looks them up with
        // exactly that span.
        htmlEntities = new HashMap<String,String>();
// Sprachcodierungen:
    htmlEntities.put("&lt;","<");       //<!-- kleiner-als-Zeichen -->
    htmlEntities.put("&gt;",">");       //<!-- größer-als-Zeichen -->
    htmlEntities.put("&amp;","&");      //<!-- kaufmännisches Und -->
    htmlEntities.put("&quot;","\"");    //<!-- Anführungszeichen -->
    htmlEntities.put("&agrave;","\u00e0");   //<!-- kleines a mit accent grave -->
    htmlEntities.put("&Agrave;","\u00c0");   //<!-- großes A mit accent grave -->
    htmlEntities.put("&acirc;","\u00e2");    //<!-- kleines a mit Zirkumflex -->
    htmlEntities.put("&auml;","\u00e4");     //<!-- kleines a Umlaut-Diärese -->
    htmlEntities.put("&Auml;","\u00c4");     //<!-- großes A Umlaut-Diärese -->
    htmlEntities.put("&Acirc;","\u00c2");    //<!-- großes A mit Zirkumflex -->
    htmlEntities.put("&aring;","\u00e5");    //<!-- kleines a Krenspresse -->
    htmlEntities.put("&Aring;","\u00c5");    //<!-- großes A Krenspresse -->
    htmlEntities.put("&aelig;","\u00e6");    //<!-- kleines ae Ligatur -->
    htmlEntities.put("&AElig;","\u00c6");    //<!-- großes AE Ligatur -->
    htmlEntities.put("&ccedil;","\u00e7");   //<!-- kleines c mit Cedille -->
    htmlEntities.put("&Ccedil;","\u00c7");   //<!-- großes C mit Cedille -->
    htmlEntities.put("&eacute;","\u00e9");   //<!-- kleines e mit accent aigu -->
    htmlEntities.put("&Eacute;","\u00c9");   //<!-- großes E mit accent aigu -->
    htmlEntities.put("&egrave;","\u00e8");   //<!-- kleines e mit accent grave -->
    htmlEntities.put("&Egrave;","\u00c8");   //<!-- großes E mit accent grave -->
    htmlEntities.put("&ecirc;","\u00ea");    //<!-- kleines e mit Zirkumflex -->
    htmlEntities.put("&Ecirc;","\u00ca");    //<!-- großes E mit Zirkumflex -->
    htmlEntities.put("&euml;","\u00eb");     //<!-- kleines e Umlaut-Diärese -->
    htmlEntities.put("&Euml;","\u00cb");     //<!-- großes E Umlaut-Diärese -->
    htmlEntities.put("&iuml;","\u00ef");     //<!-- kleines i Umlaut-Diärese -->
    htmlEntities.put("&Iuml;","\u00cf");     //<!-- großes I Umlaut-Diärese -->
    htmlEntities.put("&ocirc;","\u00f4");    //<!-- kleines o mit Zirkumflex -->
    htmlEntities.put("&Ocirc;","\u00d4");    //<!-- großes O mit Zirkumflex -->
    htmlEntities.put("&ouml;","\u00f6");     //<!-- kleines o Umlaut-Diärese -->
    htmlEntities.put("&Ouml;","\u00d6");     //<!-- großes O Umlaut-Diärese -->
    htmlEntities.put("&oslash;","\u00f8");   //<!-- kleines o durchgestrichen -->
    htmlEntities.put("&Oslash;","\u00d8");   //<!-- großes O durchgestrichen -->
    htmlEntities.put("&szlig;","\u00df");    //<!-- kleines scharfes s -->
    htmlEntities.put("&ugrave;","\u00f9");   //<!-- kleines u mit accent grave -->
    htmlEntities.put("&Ugrave;","\u00d9");   //<!-- großes U mit accent grave -->
    htmlEntities.put("&ucirc;","\u00fb");    //<!-- kleines u mit Zirkumflex -->
    htmlEntities.put("&Ucirc;","\u00db");    //<!-- großes U mit Zirkumflex -->
    htmlEntities.put("&uuml;","\u00fc");     //<!-- kleines u Umlaut-Diärese -->
    htmlEntities.put("&Uuml;","\u00dc");     //<!-- großes U Umlaut-Diärese -->

// Sonderzeichen:
    htmlEntities.put("&nbsp;"," ");      //<!-- geschütztes Leerzeichen -->
    htmlEntities.put("&copy;","\u00a9");      //<!-- Copyright-Zeichen -->
    htmlEntities.put("&reg;","\u00ae");       //<!-- Geschützt-Zeichen -->
    htmlEntities.put("&euro;","\u20ac");      //<!-- Euro-Zeichen -->
    }
    
    public static void diposeConsole()
    {
        if(consoleJFrame !=null){
            consoleJFrame.dispose();
        }
    }
    
    public static void viewConsole()
    {
        // Acts as a toggle: hides the frame if it is on screen, shows it otherwise.
        consoleJFrame.setVisible(!consoleJFrame.isShowing());
    }
    
    /**
     * Replaces the log target. The style map is keyed by the LOG_ constants that appendTextPane
     * receives.
     */
    public static void setJTextPane(JTextPane aJTextPane) {
        _textPane = aJTextPane;
        _textPane.setCaretPosition(0);
        _textPane.setMargin(new Insets(5, 5, 5, 5));

        StyledDocument styledDoc = _textPane.getStyledDocument();

        if (styledDoc instanceof AbstractDocument) {
            _doc = (AbstractDocument) styledDoc;

            _attrs = new HashMap<String, SimpleAttributeSet>();

            SimpleAttributeSet baseAttrs = new SimpleAttributeSet();
            StyleConstants.setFontFamily(baseAttrs, "SansSerif");
            StyleConstants.setFontSize(baseAttrs, 10);
            // The message style is the plain base; every other style copies it and only changes
            // the colour.
            _attrs.put(LOG_MSG, baseAttrs);

            SimpleAttributeSet attr = new SimpleAttributeSet(baseAttrs);
            StyleConstants.setForeground(attr, Color.RED);
            _attrs.put(Utility.LOG_ERR, attr);

            attr = new SimpleAttributeSet(baseAttrs);
            StyleConstants.setForeground(attr, Color.MAGENTA);
            _attrs.put(Utility.LOG_WARN, attr);

            attr = new SimpleAttributeSet(baseAttrs);
            StyleConstants.setForeground(attr, Color.BLUE);
            _attrs.put(Utility.LOG_2DO, attr);

            attr = new SimpleAttributeSet(baseAttrs);
            StyleConstants.setForeground(attr, Color.PINK);
            _attrs.put(Utility.LOG_DEBUG, attr);
        } else {
            System.err.println("Text pane's document is not an AbstractDocument!");
            // Only the pane is cleared here; _doc and _attrs keep whatever an earlier call set,
            // and appending keeps writing there.
            _textPane = null;
        }

    }
    
    private static void appendTextPane(String msgDoc, String key_style) {
        // Any unknown style key falls back to the debug colour.
        if (!_attrs.containsKey(key_style)) {
            key_style = LOG_DEBUG;
        }

        SimpleAttributeSet attrs = _attrs.get(key_style);

//temps
        Calendar now    = new GregorianCalendar();
        int hours       = now.get(Calendar.HOUR_OF_DAY);
        int minutes     = now.get(Calendar.MINUTE);
        int seconds     = now.get(Calendar.SECOND);

        // Zero-pads to two digits, e.g. 9:05:03 becomes "09:05:03".
        String sHour    = hours < 10 ? "0" + hours : hours + "";
        String sMinute  = minutes < 10 ? "0" + minutes : minutes + "";
        String sSecond  = seconds < 10 ? "0" + seconds : seconds + "";

        msgDoc = "| " + sHour + ":" + sMinute + ":" + sSecond + " | " + msgDoc;
        //end temps        

        try {
            // Always appends at the end, so output reads in call order.
            _doc.insertString(_doc.getLength(), msgDoc, attrs);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

    }
    
    public static void setLogEnable(boolean enable) {
        _NotEnableLog = !enable;
    }

    public static boolean isLogEnable() {
        return !_NotEnableLog;
    }

    public static void printErr(String msg) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();

        msg = LOG_ERR_PREFIX + " | " + msg;
        // Index 0 is getStackTrace and index 1 this method, so index 2 is the caller whose
        // location prefixes the line.
        System.out.println(sTrace[2] + " " + msg);

        appendTextPane(msg + "\n", LOG_ERR);
    }

    public static void printMsg(String msg) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        msg = LOG_MSG_PREFIX + " | " + msg;
        System.out.println(sTrace[2] + " " + msg);

        appendTextPane(msg + "\n", LOG_MSG);
    }

    public static void printDebug(String msg) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        msg = LOG_DEBUG_PREFIX + " | " + msg;
        System.out.println(sTrace[2] + " " + msg);

        appendTextPane(msg + "\n", LOG_DEBUG);
    }

    public static void printEvent(EventObject e, String msg, boolean sended) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        // "!" marks a sent event, "?" a received one, giving e.g. "?EVENT ActionEvent | msg".
        String rec_send = (sended) ? LOG_EVENT_SENDED : LOG_EVENT_RECEIVED;
        msg = rec_send + LOG_EVENT_PREFIX + " " + e.getClass().getSimpleName() + " | " + msg;
        System.out.println(sTrace[2] + " " + msg);

        appendTextPane(msg + "\n", LOG_DEBUG);
    }

    public static void printEvent(EventObject e, String msg) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        // This overload always logs the event as received.
        String rec_send = LOG_EVENT_RECEIVED;
        msg = rec_send + LOG_EVENT_PREFIX + " " + e.getClass().getSimpleName() + " | " + msg;
        System.out.println(sTrace[2] + " " + msg);

        appendTextPane(msg + "\n", LOG_DEBUG);
    }

    public static void printWarn(String msg) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        msg = LOG_WARN_PREFIX + " | " + msg;
        System.out.println(sTrace[2] + " " + msg);

        appendTextPane(msg + "\n", LOG_WARN);
    }

    public static void print2Do(String msg) {
        if (_NotEnableLog) {
            return;
        }

        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        msg = LOG_2DO_PREFIX + " | " + msg;
        System.out.println(sTrace[2] + " " + msg);
        
        appendTextPane(msg + "\n", LOG_2DO);
    }

    /**
     * Ignores the log flag and writes only to stdout, not to the console pane.
     */
    public static void printJdomElement(Element element) {
        StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        System.out.println("(" + sTrace[2].getFileName() + ":" + sTrace[2].getLineNumber() + ")" + " " + "output ELEMENT");

        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        try {
            outputter.output(element, System.out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ImageIcon createImageIcon(String img_name) {
                
        // Names are resolved under the application's resources package; img_name must not start
        // with '/'.
        String nameResource = "/fr/weltanor/verimag/spaceex_moe/resources/" + img_name;
        URL imgURL = Ressource.class.getResource(nameResource);
        // Both log calls below are silent while logging is disabled, so a missing icon then only
        // shows up as a null return.
        printDebug("loadicon1 " + nameResource);

        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            Utility.printErr("Couldn't find file: " + nameResource);
            return null;
        }
    }    
    
    public static ImageIcon createImageIcon2(String img_name) {
                
        // Resolved from the system class loader root with no package prefix, so img_name must be
        // the full resource path.
        URL imgURL = ClassLoader.getSystemResource(img_name);

        printDebug("loadicon2 " + imgURL);

        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            printErr("Couldn't find file: " + img_name);
            return null;
        }
    }
    
    public static final String unescapeHTML(String source, int start) {
    int i, j;


    // start marks how far the string has already been handled; text before it is never touched
    // again.
    i = source.indexOf("&", start);
    if(i > -1){
        j = source.indexOf(";" ,i);

        // The search for ';' starts at the '&', so j is either -1 or beyond i; the key spans both
        // delimiters, e.g. "&lt;" for substring(i, j + 1).
        if (j>i){
            String entityToLookFor = source.substring( i, j + 1 );
            String value = htmlEntities.get( entityToLookFor );

            if (value != null){
                source = new StringBuffer().append(source.substring( 0, i ))
                            .append(value).append(source.substring(j + 1))
                            .toString();              

                // Resuming at i + 1 steps past the inserted value, so a result is never decoded
                // again: "&amp;lt;" becomes "&lt;" and stays that way. Each '&' adds one level of
                // recursion.
                return unescapeHTML(source, i + 1);
            }
        }
        // not a known entity: keep looking after this '&'
        return unescapeHTML(source, i + 1);
    }

        return source;
    }
    
    /**
     * sigmoid function (min: 0, max: 1, med: t_0, v_0), 
     * z_0 = 0, v_0 = 1
     *
     * @param t double for the interval
     * @return double the value of sigmoid function
     */
    public static double sigmoid(double t) {

        // Decreasing curve: 0.5 at t = 0, tending to 0 for large t and to 1 for very negative t.
        double val = 1 / (1 + Math.exp(t));

        return val;
    }

    public static double sigmoidab(double t, double a, double b) {
        // Equals 0.5 at t = a, and the slope there is exactly b, since the derivative is 4b times
        // 0.25.
        double val = 1 / (1 + Math.exp(-4 * b * (t - a)));

        return val;
    }

    /**
     * Generalised logistic function.
     *
     * @param t double for the interval
     * @param a lower asymptote
     * @param k upper asymptote
     * @param b slope of the curve
     * @param v0 exponent; 0 is treated as 1
     * @param q scaling factor of the exponential term
     * @param m médiane t_0
     * @return value of the generalised logistic function at t
     */
    public static double genLogistic(double t, double a, double k, double b, double v0, double q, double m) {
        //A = lower asymptote
        //k upper asymptote
        //B growth rate --> slope of the curve
        //M rate l'abscisse t0 median
        if (v0 == 0) {
            // Avoids the exponent 1 / 0 below.
            v0 = 1;
        }
        // With q = 1 and v0 = 1 the value at t = m is halfway between the asymptotes, e.g. a = 0,
        // k = 10 gives 5.
        double val = a + (k - a) / Math.pow((1 + q * Math.exp(-b * (t - m))), (1 / v0));

        return val;
    }

    public static String getDateTime() {
        // Built on each call, so no formatter is shared between threads; fields are zero-padded
        // with a 24-hour clock.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }    
    
    /* 
     * Determine OS
     */
   public static boolean isWindows() {
        // Matches on a substring of the lower-cased os.name property.
        String os = System.getProperty("os.name").toLowerCase();
        //windows
        if (os.indexOf("win") >= 0) {
            return true;
        }
        return false;
   }
 
   public static boolean isMac() {
        String os = System.getProperty("os.name").toLowerCase();
        //Mac 
        if (os.indexOf("mac") >= 0) {
            return true;
        }
        return false;
   }
 
   public static boolean isUnix() {
        String os = System.getProperty("os.name").toLowerCase();
        //linux or unix
        if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
            return true;
        }
        return false;
   }
 
   public static boolean isSolaris() {
        String os = System.getProperty("os.name").toLowerCase();
        //Solaris
        if (os.indexOf("sunos") >= 0) {
            return true;
        }
        return false;
   }
   
   public static String getFamilyOperatingSystem(){
        String os_name = System.getProperty("os.name");
        String os_name_lc = os_name.toLowerCase();
        
        // Tests run in this order and the first match wins, so a name fitting several families
        // gets the earliest one.
        if (os_name_lc.indexOf("mac") >= 0) {
            return "mac";
        } else if (os_name_lc.indexOf("nix") >= 0 || os_name_lc.indexOf("nux") >= 0) {
           return "unix";
        } else if (os_name_lc.indexOf("win") >= 0) {
            return "windows";
        } else if (os_name_lc.indexOf("sun") >= 0) {
            return "solaris";
        } else {
            return "unknown";
        }
   }

}
