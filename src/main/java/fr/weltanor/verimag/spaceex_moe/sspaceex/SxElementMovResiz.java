/*
 * Extends a movable element with an optional width and height held in an SxDimension, whose two
 * attributes sit on the wrapped element, in the same way the parent class handles position. A null
 * dimension means no size is tracked.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import org.jdom.Element;

public class SxElementMovResiz extends SxElementMov {
    private SxDimension _dimension;

    public SxElementMovResiz(String elementName) {
        super(elementName);
    }

    public SxElementMovResiz(String elementName, Element element) {
        super(elementName, element);
        parseDimension();
    }

    private void parseDimension() {
        // Either attribute alone builds a dimension; SxDimension then adds the missing one with
        // its 50.0 default and attaches it to the element.
        boolean widthp = element.getAttribute("width") != null;
        boolean heightp = element.getAttribute("height") != null;
        _dimension = null;
        if (widthp || heightp) {
            _dimension = new SxDimension(element);
        }
    }

    public SxDimension getDimension() {
        return _dimension;
    }

    public void setDimension(SxDimension dimension) {
        // The old attributes are removed first. The given dimension's attributes must not already
        // belong to another element, since JDOM rejects an attribute that has a parent.
        this.removeDimension();
        _dimension = dimension;
        element.setAttribute(_dimension.getWidthAttribute());
        element.setAttribute(_dimension.getHeightAttribute());
    }

    public SxElementMovResiz setDimension(double width, double height) {
        if (_dimension == null) {
            _dimension = new SxDimension(width, height);
            element.setAttribute(_dimension.getWidthAttribute());
            element.setAttribute(_dimension.getHeightAttribute());
            Utility.printDebug(">> creat and setSxDimension of '" + element.getName() + "'");
        } else {
            // An existing dimension is rewritten in place, which updates the attributes already on
            // this element.
            _dimension.setWidthHeight(width, height);
            Utility.printDebug(">> setSxDimension of '" + element.getName() + "'");
        }
        return this;
    }

    public SxElementMovResiz removeDimension() {
        if (_dimension != null) {
            element.removeAttribute(_dimension.getWidthAttribute());
            element.removeAttribute(_dimension.getHeightAttribute());
            _dimension = null;
            Utility.printDebug(">> Remove SxDimension of '" + element.getName() + "'");
        }
        return this;
    }
}
