/*
 * Holds a width and a height as two JDOM attributes, either built fresh (default 50.0 or given
 * values) or taken from an existing bind, location or labelposition element. The fields point at
 * the attribute objects themselves, so the setters change the XML in place and the getters parse
 * the attribute text back to a double. If a parsed element lacks one of the attributes, it gets a
 * default value, an error line is printed, and the new attribute is attached to that element so
 * the XML and this object agree.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class SxDimension {
    public static final String ATTRIBUTE_WIDTH_NAME = "width";
    public static final double WIDTH_DEFAULT_VALUE = 50.0;
    private static final String ATTRIBUTE_WIDTH_DEFAULT_VALUE = "50.0";
    public static final String ATTRIBUTE_HEIGHT_NAME = "height";
    public static final double HEIGHT_DEFAULT_VALUE = 50.0;
    private static final String ATTRIBUTE_HEIGHT_DEFAULT_VALUE = "50.0";

    private Attribute _width;
    private Attribute _height;

    private void newWidth() {
        _width = new Attribute(ATTRIBUTE_WIDTH_NAME, ATTRIBUTE_WIDTH_DEFAULT_VALUE, Attribute.CDATA_TYPE);
    }

    private void newWidth(double width) {
        // Concatenating with an empty string writes Java's text form of the double, so 50 becomes
        // "50.0", which getDoubleValue can parse back.
        _width = new Attribute(ATTRIBUTE_WIDTH_NAME, "" + width, Attribute.CDATA_TYPE);
    }

    private void newHeight() {
        _height = new Attribute(ATTRIBUTE_HEIGHT_NAME, ATTRIBUTE_HEIGHT_DEFAULT_VALUE, Attribute.CDATA_TYPE);
    }

    private void newHeight(double height) {
        _height = new Attribute(ATTRIBUTE_HEIGHT_NAME, "" + height, Attribute.CDATA_TYPE);
    }

    public SxDimension() {
        this.newWidth();
        this.newHeight();
    }

    public SxDimension(double width, double height) {
        this.newWidth(width);
        this.newHeight(height);
    }

    public SxDimension(Element element) {
        assert element.getName().equals(SxElement.BIND_ELEMENT_NAME)
                || element.getName().equals(SxElement.LOCATION_ELEMENT_NAME)
                || element.getName().equals(SxElement.LABELPOSITION_ELEMENT_NAME);
        // The element's own attribute object is kept, so later setWidth calls edit this element
        // directly.
        _width = element.getAttribute(ATTRIBUTE_WIDTH_NAME);
        if (_width == null) {
            Utility.printErr(" Error: new WAYPOINT without width attribute >>> add default: \"width=" + WIDTH_DEFAULT_VALUE + "\"");
            this.newWidth();
            // Attaching the new default keeps the element in step with the value getWidth will
            // return.
            element.setAttribute(_width);
        }
        _height = element.getAttribute(ATTRIBUTE_HEIGHT_NAME);
        if (_height == null) {
            Utility.printErr(" Error: new WAYPOINT without height attribute >>> add default: \"height=" + HEIGHT_DEFAULT_VALUE + "\"");
            this.newHeight();
            element.setAttribute(_height);
        }
    }

    // Getter & Setter
    public Attribute getWidthAttribute() {
        return _width;
    }

    public Attribute getHeightAttribute() {
        return _height;
    }

    public double getWidth() {
        double value = WIDTH_DEFAULT_VALUE;
        try {
            // Attribute text that is not a number ends up in the catch, where the stack trace is
            // printed and 50.0 is returned instead of throwing.
            value = _width.getDoubleValue();
        } catch (DataConversionException e) {
            e.printStackTrace();
            value = WIDTH_DEFAULT_VALUE;
        }
        return value;
    }

    public SxDimension setWidth(double width) {
        _width.setValue("" + width);
        return this;
    }

    public double getHeight() {
        double value = HEIGHT_DEFAULT_VALUE;
        try {
            value = _height.getDoubleValue();
        } catch (DataConversionException e) {
            e.printStackTrace();
            value = HEIGHT_DEFAULT_VALUE;
        }
        return value;
    }

    public SxDimension setHeight(double height) {
        _height.setValue("" + height);
        return this;
    }

    // other operations
    public SxDimension setWidthHeight(double width, double height) {
        this.setWidth(width);
        this.setHeight(height);
        return this;
    }

    // moves the width and height attributes over to the given element
    public SxDimension setElement(Element element) {
        // JDOM lets an attribute belong to only one element, so each one is detached from its
        // current owner before it is set on the new element; the fields keep pointing at the same
        // objects.
        element.setAttribute(_width.detach());
        element.setAttribute(_height.detach());
        return this;
    }
}
