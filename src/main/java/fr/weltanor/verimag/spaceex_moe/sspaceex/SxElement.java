/*
 * Wraps one JDOM element in the SpaceEx namespace and keeps a separate tree of SxElement children
 * beside it, used only to gather warning flags. Most mutators return this, so calls can be
 * chained. The placement helpers insert a child element where an ordered list of element names
 * says it belongs: after the last existing child whose name is the closest one at or before its
 * own in that list. An optional note child is tracked in a field and kept in step with the XML: it
 * is created, given new text or detached as its text changes.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Parent;
import org.jdom.Text;

public class SxElement {
    // Define all XML element and attribute names
    public static final String ELEMENT_SSPACEEX_NAME = "sspaceex";
    public static final String ASSIGNEMENT_ELEMENT_NAME = "assignment";
    public static final String BIND_ELEMENT_NAME = "bind";
    public static final String COMPONENT_ELEMENT_NAME = "component";
    public static final String FLOW_ELEMENT_NAME = "flow";
    public static final String GUARD_ELEMENT_NAME = "guard";
    public static final String INVARIANT_ELEMENT_NAME = "invariant";
    public static final String LABEL_ELEMENT_NAME = "label";
    public static final String LABELPOSITION_ELEMENT_NAME = "labelposition";
    public static final String LOCATION_ELEMENT_NAME = "location";
    public static final String LOCATION_INITIAL_ELEMENT_NAME = "initial";
    public static final String MAP_ELEMENT_NAME = "map";
    public static final String MIDDLEPOINT_ELEMENT_NAME = "middlepoint";
    public static final String NOTE_ELEMENT_NAME = "note";
    public static final String PARAM_ELEMENT_NAME = "param";
    public static final String TRANSITION_ELEMENT_NAME = "transition";
    public static final String WAYPOINT_ELEMENT_NAME = "waypoint";
    public static final String LINK_ELEMENT_NAME = "link";
    public static final String SELECTION_ELEMENT_NAME = "selection";

    /* Keyword can be used as text value (-> string) */
    public static final String KWRD_NEW = "new!";
    public static final String KWRD_UNMAPPED = "unmapped?";
    public static final String KWRD_VALUE_UNDEFINED = "undefined?";

    // protected field
    protected Element element;

    // private field
    private SxElement _note;
    private boolean _warning = false;
    private SxElement _parent = null;
    /**
     * Logical children used for warning propagation; add, remove and clear change only this list,
     * never the JDOM tree.
     */
    private List<SxElement> _children = new ArrayList<SxElement>();

    // Constructor
    public SxElement(String elementName, Element anElement) {
        assert anElement.getName().equals(elementName);
        element = anElement;
    }

    public SxElement(String elementName) {
        this(elementName, new Element(elementName, SxSspaceex.namespace));
    }

    // getter
    public boolean isWarning() {
        // Recurses through every logical descendant, so a single flagged leaf makes each of its
        // ancestors report a warning.
        boolean childwarn = false;
        for (SxElement child : _children) {
            childwarn |= child.isWarning();
        }
        if (_warning || childwarn) {
            return true;
        } else {
            return false;
        }
    }

    public SxElement setWarning(boolean on) {
        _warning = on;
        return this;
    }

    public boolean add(SxElement e) {
        return this._children.add(e);
    }

    public boolean remove(SxElement e) {
        return this._children.remove(e);
    }

    public SxElement clear() {
        this._children.clear();
        return this;
    }

    public SxElement setParent(SxElement parentElement) {
        this._parent = parentElement;
        return this;
    }

    public SxElement getParentElement() {
        return this._parent;
    }

    // set text operations
    protected SxElement setTextContent(String text) {
        // If the text is unchanged, the rebuild is skipped. Otherwise all content is detached and
        // only the Text nodes are dropped from that list. The new text is then set, and the
        // remaining nodes, such as child elements, are appended back after it.
        if (!this.element.getText().equals(text)) {
            List sl = this.element.removeContent();
            for (Iterator iter = sl.iterator(); iter.hasNext(); ) {
                Object item = iter.next();
                if (item instanceof Text) {
                    iter.remove();
                }
            }
            this.element.setText(text);
            this.element.addContent(sl);
            return this;
        }
        return this;
    }

    // Getter
    public Element getElement() {
        return element;
    }

    public Parent getParent() {
        return element.getParent();
    }

    public SxElement setParent(Element parentElement) {

        // Detaching first is needed because JDOM refuses to add content that still has a parent.
        element.detach();

        addElement(element, parentElement);

        return this;
    }

    public SxElement changeIndex(Element elem, int delta) {
        if (delta != 0) {
            // getChildren is a live list, so removing and reinserting here reorders the XML. For
            // example, with four children, index 1 and delta 2 moves the element to index 3. A
            // target outside 0 to size-1, or an element that is not a child, leaves the order
            // unchanged.
            List<Element> listElem = getElement().getChildren();
            int indexElem = listElem.indexOf(elem);
            if (indexElem > -1
                    && indexElem + delta >= 0 && indexElem + delta < listElem.size()) {
                listElem.add(indexElem + delta, listElem.remove(indexElem));
            }
        }
        return this;
    }

    public Content detach() {
        return element.detach();
    }

    // Functions
    public String getText() {
        return element.getText();
    }

    public SxElement setText(String text) {
        element.setText(text);
        return this;
    }

    // non public functions
    private static int getIndex(Stack<String> predStack, Element parentElement, String elementName) {
        // Pops names from the top, starting with the element's own name, and returns the slot just
        // after the last child with the first name found in the parent; if none of the names is
        // found, 0 puts the element first.
        if (predStack.isEmpty()) {
            // element has no predecessor > put it in front of its parent element
            return 0;
        } else {
            String ch_name;
            // from predecessor element take the last occurrence in the elementToAddTo
            ch_name = predStack.pop();
            List<Element> children = parentElement.getChildren(ch_name, SxSspaceex.namespace);
            if (children.isEmpty()) {
                return getIndex(predStack, parentElement, elementName);
            } else {
                Element elementToAddItAfter = children.get(children.size() - 1);
                return 1 + parentElement.getChildren().indexOf(elementToAddItAfter);
            }
        }
    }

    public SxElement addElement(Element elementToAdd, List<String> orderedElementName) {
        // build up stack of all elements BEFORE the element as in SpaceEx defined
        Stack<String> predStack = new Stack<String>();
        // Pushes names up to and including the element's own. For example, with the order [flow,
        // guard, note], adding guard pushes flow and then guard, so the new guard goes after the
        // last guard, else after the last flow, else first. A name missing from the order pushes
        // the whole list.
        ListIterator<String> iterator = orderedElementName.listIterator();
        boolean found = false;
        String name;
        while (iterator.hasNext() && !found) {
            name = iterator.next();
            predStack.push(name);
            found = name.equals(elementToAdd.getName());
        }
        // get index and insert it
        int index = getIndex(predStack, this.element, elementToAdd.getName());
        elementToAdd.detach();
        this.element.getChildren().add(index, elementToAdd);
        return this;
    }

    /**
     * Inserts the element after the last child of the same name, or at the front if there is none.
     */
    private static void addElement(Element elementToAdd, Element parentElement) {
        Element elementToAddItAfter = null;
        List<Element> sameNameElementChildren = parentElement.getChildren(elementToAdd.getName(), SxSspaceex.namespace);
        if (!sameNameElementChildren.isEmpty()) {
            elementToAddItAfter = sameNameElementChildren.get(sameNameElementChildren.size() - 1);
        }
        List<Element> allChildren = parentElement.getChildren();
        int index = -1;
        if (elementToAddItAfter != null) {
            index = allChildren.indexOf(elementToAddItAfter);
        }
        // Without a same-name child, index stays -1, so inserting at index + 1 puts the element at
        // position 0.
        allChildren.add(index + 1, elementToAdd);
    }

    /**
     * @return the note
     */
    public SxElement getNote() {
        return _note;
    }

    /**
     * @param note the note to set
     */
    public SxElement setNote(SxElement note, List<String> orderedElementName) {
        if (_note != null) // if note was set before, detach
        {
            _note.detach();
        }
        _note = note;
        // A note that is already under this element stays where it is; any other note is placed
        // according to the name order.
        if (note.getParent() != this.element) {
            // add element on right position
            this.addElement(_note.getElement(), orderedElementName);
        }
        return this;
    }

    public SxElement setNote(String text, List<String> orderedElementName) {
        // Text must be non-null. Empty text removes any existing note; non-empty text updates the
        // current note or creates one placed by orderedElementName.
        if (text.length() != 0) {
            if (_note != null) {
                if (!text.equals(_note.getText())) {
                    _note.setText(text);
                }
            } else {
                // setNote assigns _note before returning, so _note is non-null on the next line.
                this.setNote(new SxElement(NOTE_ELEMENT_NAME), orderedElementName);
                _note.setText(text);
            }
        } else {
            if (_note != null) {
                // detach and remove note
                _note.detach();
                _note = null;
            }
        }
        return this;
    }

    public String getXml() {
        // Serializes only this element and its subtree, using the outputter that SxSspaceex
        // provides.
        return SxSspaceex.getXMLOutputter().outputString(element);
    }
}
