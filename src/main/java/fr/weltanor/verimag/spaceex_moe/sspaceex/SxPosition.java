package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Keeps x and y as JDOM attributes, so any change is written straight into the element that owns
 * them. After any constructor both fields are non-null.
 */
public class SxPosition {
    public static final String ATTRIBUTE_X_NAME = "x";
    public static final double X_DEFAULT_VALUE = 0.0;
    private static final String ATTRIBUTE_X_DEFAULT_VALUE = "0.0";
    public static final String ATTRIBUTE_Y_NAME = "y";
    public static final double Y_DEFAULT_VALUE = 0.0;
    private static final String ATTRIBUTE_Y_DEFAULT_VALUE = "0.0";

    private Attribute _x;
    private Attribute _y;

    /**
     * The attributes are created detached; SxElementMov attaches them to its element.
     */
    public SxPosition(double x, double y) {
        _x = new Attribute(ATTRIBUTE_X_NAME, "" + x, Attribute.CDATA_TYPE);
        _y = new Attribute(ATTRIBUTE_Y_NAME, "" + y, Attribute.CDATA_TYPE);
    }

    /**
     * The element's own attributes are kept. A missing one is created with the default 0.0 and
     * attached to the element.
     */
    public SxPosition(Element element) {
        _x = element.getAttribute(ATTRIBUTE_X_NAME);
        if (_x == null) {
            Utility.printErr(" Error: new position of '" + element.getName() + "' without x attribute >>> add default: \"x=" + X_DEFAULT_VALUE + "\"");
            _x = new Attribute(ATTRIBUTE_X_NAME, ATTRIBUTE_X_DEFAULT_VALUE, Attribute.CDATA_TYPE);
            element.setAttribute(_x);
        }
        _y = element.getAttribute(ATTRIBUTE_Y_NAME);
        if (_y == null) {
            Utility.printErr(" Error: new position of '" + element.getName() + "' without y attribute >>> add default: \"y=" + Y_DEFAULT_VALUE + "\"");
            _y = new Attribute(ATTRIBUTE_Y_NAME, ATTRIBUTE_Y_DEFAULT_VALUE, Attribute.CDATA_TYPE);
            element.setAttribute(_y);
        }
    }

    // Getter & Setter
    public Attribute getXAttribute() {
        return _x;
    }

    public Attribute getYAttribute() {
        return _y;
    }

    public double getX() {
        double value = X_DEFAULT_VALUE;
        try {
            // Text that does not parse gives 0.0 and a stack trace.
            value = _x.getDoubleValue();
        } catch (DataConversionException e) {
            e.printStackTrace();
        }
        return value;
    }

    public SxPosition setX(double x) {
        _x.setValue("" + x);
        return this;
    }

    public double getY() {
        double value = Y_DEFAULT_VALUE;
        try {
            value = _y.getDoubleValue();
        } catch (DataConversionException e) {
            e.printStackTrace();
        }
        return value;
    }

    public SxPosition setY(double y) {
        _y.setValue("" + y);
        return this;
    }
}
