/*
 * Adds an optional x/y position to an SxElement, held in an SxPosition whose x and y attributes
 * are set on the wrapped element. A null position means no position is tracked; one is parsed when
 * the element carries x or y, or created by setPosition.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import org.jdom.Element;

public class SxElementMov extends SxElement {
    private SxPosition _position;

    public SxElementMov(String elementName) {
        super(elementName);
    }

    public SxElementMov(String elementName, Element element) {
        super(elementName, element);

        this.parsePosition();

    }

    private void parsePosition() {
        // Either attribute alone is enough to build a position from the element.
        boolean xp = element.getAttribute("x") != null;
        boolean yp = element.getAttribute("y") != null;
        _position = null;
        if (xp || yp) {
            _position = new SxPosition(element);
        }
    }

    public SxPosition getPosition() {
        return _position;
    }

    public SxElementMov setPosition(SxPosition position) {
        // Removing first drops the old x and y attributes, so the element keeps only those of the
        // new position.
        this.removePosition();
        _position = position;
        element.setAttribute(_position.getXAttribute());
        element.setAttribute(_position.getYAttribute());
        return this;
    }

    public SxElementMov setPosition(double x, double y) {
        if (_position == null) {
            _position = new SxPosition(x, y);
            element.setAttribute(_position.getXAttribute());
            element.setAttribute(_position.getYAttribute());
            Utility.printDebug(">> creat and set SxPosition of '" + element.getName() + "'");
        } else {
            // An existing position is updated through its setters rather than replaced.
            _position.setX(x);
            _position.setY(y);
        }
        return this;
    }

    public SxElementMov removePosition() {
        if (_position != null) {
            element.removeAttribute(_position.getXAttribute());
            element.removeAttribute(_position.getYAttribute());
            _position = null;
            Utility.printDebug(">> remove attribute position of '" + element.getName() + "'");
        }
        return this;
    }

    public SxElementMov translateBy(double dx, double dy) {
        // A position must already exist; the current coordinates are read and the shifted ones
        // written back.
        setPosition(getPosition().getX() + dx, getPosition().getY() + dy);
        return this;
    }
}
