package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentEvent;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class SxComponentBase extends SxComponent {
    /**
     * Child element names handed to addElement whenever a location or transition element is
     * attached to this component's element.
     */
    private final static String[] array_ordered_element_name ={
        "note","param","location","transition"
    };
    
    public final static List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>( Arrays.asList(array_ordered_element_name) );
    
    /**
     * Goes between the prefix and the counter for the second and later candidates in
     * getNewLocationName; the first candidate is the prefix and 1 with no separator.
     */
    private final static String NEW_NAME_SEPARATOR = "";

    private Set<SxTransition> _transitions;
    private HashMap<Integer, SxLocation> _idlocations;

    //---------------------------------------------------------------
    //-                         Constructor                         -
    //---------------------------------------------------------------

    public SxComponentBase(SxSspaceex spaceex, String id) {
	super(spaceex, id);
        this._transitions = new LinkedHashSet<SxTransition>();
        this._idlocations = new HashMap<Integer, SxLocation>();
    }

    /**
     * The index and the transition set start empty here and are filled only through add calls.
     */
    public SxComponentBase(SxSspaceex spaceex, Element element) {
        super(spaceex, element);
        this._transitions = new LinkedHashSet<SxTransition>();
        this._idlocations = new HashMap<Integer, SxLocation>();
    }

    /**
     * Deep-copies the element and gives the copy an id built by getNewComponentId from the current
     * id plus post. The clone is constructed from that element, so its location index and
     * transition set start empty.
     */
    public SxComponentBase clone(String post) {
        SxComponentBase clone = null;
        Element eclone = (Element)element.clone();
        Attribute attributeId = eclone.getAttribute("id");
        attributeId.setValue( _spaceex.getNewComponentId(attributeId.getValue()+ post) );
        clone = new SxComponentBase(_spaceex, eclone);
        return clone;
    }
    
    //----------------------------------------------------------------
    //-                           Getters                            -
    //----------------------------------------------------------------

    public Collection<SxLocation> getLocations() {
        return _idlocations.values();
    }
    
    public Set<SxTransition> getTransitions() {
        return _transitions;
    }

    //----------------------------------------------------------------
    //-                 Locations & transition adding                -
    //----------------------------------------------------------------
    
    public int genNewLocationId() {
        // Linear scan from 1 that returns the smallest positive integer not used as a location id;
        // with ids {1, 2, 4} it returns 3.
        int nid = 1;
        Integer iD = new Integer(nid);
        while( _idlocations.containsKey( iD ) ) {
            nid++;
            iD = new Integer(nid);
        }
        return nid;
    }

    public void remove(SxTransition transition) {
        // The element and the transition's own state are touched only when it really was in the
        // set, so removing an unknown or already removed transition does nothing.
        if (_transitions.remove(transition)) {
            super.remove(transition);
            transition.remove();
        }
    }

    public boolean remove(SxLocation location) {
        // A base component has to keep one location, so with a single location left nothing is
        // removed, a warning is printed and false is returned.
        if (_idlocations.size()>1) {
            // The entry is looked up by id alone, and false is returned when no location has that
            // id.
            if (_idlocations.remove(new Integer(location.getId())) !=null) {
                super.remove(location);
                location.remove();
                return true;
            } else return false;
        } else {
            Utility.printWarn(  "in component '" + getId() 
                                +  "' can't remove location '" + location.getName() 
                                +  "'; a base component must contain at least one location");
        }
        return false;
    }

    public boolean add(SxTransition transition) {
        // A transition already present is left as it is, element and all.
        if (_transitions.add(transition)) {
            super.add(transition);
            // The element is moved only when it isn't already a child of this component's element,
            // so transitions built from this component's own XML stay where they are.
            if (transition.getParent()!=element) {
                transition.detach();
                addElement(transition.getElement(), ORDERED_ELEMENTS_NAME);
            }
            Utility.printDebug( "add transition: from '"+transition.getSXSource().getName()
                                +"' to '"+transition.getSXTarget().getName()
                                +"',  in component '" +getId() +"'" );
            fireComponentUpdated(SxComponentEvent.Type.TRANSITION_ADDED, transition);
            return true;
        } else {
            return false;
        }
    }

    public boolean add(SxLocation location) {
        // super.add runs before the name and id checks, so it sees the location under its original
        // name and id.
        super.add(location);
        String lname = location.getName();
        // A clashing name is replaced with getNewLocationName; for "loc" when no location is named
        // "loc1", the location becomes "loc1".
        if (locationNameExist(lname))
            {
                String nlname = getNewLocationName(lname);
                Utility.printWarn(   "in component '" + getId() + "' a location named '"
                                        + lname +"' is already present, renamed in '" + nlname + "'");
                location.setName(nlname);
            }
        Integer idloc = new Integer(location.getId());
        // A clashing id is replaced with the smallest free id and the key is rebuilt, so the index
        // key matches location.getId().
        if (_idlocations.containsKey(idloc))
            {
                Utility.printErr(" component " + getId() + ", location "
                                    +"id already exists "
                                    +"(location [" + location.getName() +", "+ location.getId() + "]");
                location.setId(genNewLocationId());
                idloc = new Integer(location.getId());
            }
        // add jdom element
        if (location.getParent()!=this.element) {
            location.detach();
            addElement(location.getElement(), ORDERED_ELEMENTS_NAME);
            Utility.printDebug("add location and attach jdom element");
        } else {
            Utility.printDebug("add location and DO NOT attach jdom element");
        } 
        // add in index
        _idlocations.put(idloc, location);
        Utility.printDebug(   "add location '" + location.getName() + "' [" + location.getId() + "]"
                          +" in component '" + getId() + "'" );
        fireComponentUpdated(SxComponentEvent.Type.LOCATION_ADDED, location);
        return true;
    }

    //------------------------------------------------------
    //-                      Getters                       -
    //------------------------------------------------------

    public SxLocation getSXLocation(int id) {
        Integer key = new Integer(id);
        return _idlocations.get(key);
    }

    //----------------------------------------------------------
    //-                    Name management                     -
    //----------------------------------------------------------

    public boolean locationNameExist(String name) {
        // Linear scan that compares every location name with equals.
        Iterator iterator = _idlocations.values().iterator();
        SxLocation location;
        while (iterator.hasNext()) {
            location = (SxLocation)iterator.next();
            if(location.getName().equals(name))
                return true;
        }
        return false;
    }

    public boolean locationIdExist(int id) {
        return _idlocations.containsKey(new Integer(id));
    }

    /**
     * Tries prefix plus 1, then keeps raising the counter until no location uses the candidate
     * name.
     */
    public String getNewLocationName(String prefix) {
        int c = 1;
        String s = prefix + c;
        while (locationNameExist(s)) {
	    c++;
	    s = prefix + NEW_NAME_SEPARATOR + c;
	}
        return s;
    }

    //----------------------------------------------------------
    //-                        Removing                        -
    //----------------------------------------------------------
    
    @Override
    public void remove() {
        // Each location and then each transition is removed individually before both collections
        // are cleared and the superclass cleans up.
        Iterator<SxLocation> iterator = _idlocations.values().iterator();
        while (iterator.hasNext()) {
            SxLocation location = iterator.next();
            location.remove();
        }
        
        Iterator<SxTransition> iterator2 = _transitions.iterator();
        while (iterator2.hasNext()) {
            SxTransition transition = iterator2.next();
            transition.remove();
        }
        _transitions.clear();
        _idlocations.clear();
        super.remove();
    }

    //-----------------------------------------------------------
    //-                        Clipboard                        -
    //-----------------------------------------------------------


    public void pasteSelection(Element elem, double dx, double dy){
        // Checked only when assertions are enabled.
        assert elem.getName().equals("selection");
        
        // add param
        Iterator<Element> iter = elem.getChildren("param", SxSspaceex.namespace).iterator();
        
        while (iter.hasNext()) {
            Element elemParam = iter.next();
            // Each param element is wrapped in an SxParam bound to this component; apart from the
            // log line, nothing more is done with it here.
            SxParam param = new SxParam(elemParam, this);
            Utility.print2Do(    " add clipboard param: "+param.getName() 
                                 +"("+param.getInfoString()+")");
        }
        
        List<SxLocation> locations = new ArrayList<SxLocation>();
        // Maps each pasted location's old id to the id it ends up with (identity when there is no
        // clash); transitions use it to find their ends.
        Map<Integer, Integer> idOldToNew = new HashMap<Integer, Integer>();
        // add location
        iter = elem.getChildren("location", SxSspaceex.namespace).iterator();
        while (iter.hasNext()) {
            Element elemLocation = iter.next();
            SxLocation location = new SxLocation(elemLocation, this);
            Utility.printDebug(" clipboard location: "+location.getId()+","+location.getName() );
            locations.add(location);
        }
        // Clash checks read the live index, which grows with every add. Pasting ids 1 and 2 into a
        // component that holds {1} gives 1→2 first, then 2 clashes with the location just added,
        // so 2→3.
        for ( SxLocation location : locations) {
            int oldId = location.getId();
            if (locationIdExist(oldId)) {
                int newId = genNewLocationId();
                idOldToNew.put(new Integer(oldId), new Integer(newId));
                location.setId(newId);
            } else {
                idOldToNew.put(new Integer(oldId), new Integer(oldId));                
            }
            // Locations and transitions are translated before they are added, so their graphics
            // are built at the new place.
            if (dx!=0 || dy!=0) location.translateBy(dx, dy);
            add(location);
        }
        
        List<SxTransition> transitions = new ArrayList<SxTransition>();
        iter = elem.getChildren("transition", SxSspaceex.namespace).iterator();
        while (iter.hasNext()) {
            Element elemTransition = iter.next();
            // -1 stays when an attribute can't be parsed; the map lookup then matches only if a
            // pasted location had id -1.
            int idsource = -1;
            int idtarget = -1;
            Attribute source = elemTransition.getAttribute("source");
            if (source!=null) {
                try {
                    idsource = source.getIntValue();
                } catch (DataConversionException e1) {
                    e1.printStackTrace();
                }
                Attribute target = elemTransition.getAttribute("target");
                if (target!=null) {
                    try {
                        idtarget = target.getIntValue();
                    } catch (DataConversionException e) {
                        e.printStackTrace();
                        
                    }
                    Utility.print2Do(" add clipboard transition: ("+idsource+" -> "+idtarget+")");
                    // remap the transition ends onto the pasted locations' ids
                    if (idOldToNew.containsKey(new Integer(idsource)) && idOldToNew.containsKey(new Integer(idtarget))) {
                        // The attributes are rewritten in the clipboard element before
                        // SxTransition is built from it, so the transition reads the new ids.
                        source.setValue(idOldToNew.get(new Integer(idsource)).toString());
                        target.setValue(idOldToNew.get(new Integer(idtarget)).toString());
                        try {
                            transitions.add(new SxTransition(elemTransition, this));
                        } catch (TransitionUndefinedLocation e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Transitions are added only after every pasted location is indexed, so both ends can be
        // resolved.
        for (SxTransition transition : transitions) {
            if (dx!=0 || dy!=0) transition.translateBy(dx, dy);
            add(transition);
        }
    }
    
    @Override
    public void pasteSelection(Element elemSelection){
        // No offset, so the translation steps are skipped.
        pasteSelection(elemSelection, 0,0);
    }
    
    //-----------------------------------------------------------
    //-                          todot                          -
    //-----------------------------------------------------------
    
    private static String laTeXify(String str){
        // Regex replacements: "_" becomes \_, <= and >= become \le and \ge, and "&" or a newline
        // becomes \\. "&\n" is handled first so that an ampersand ending a line gives one \\
        // rather than two; "x<=1&\ny_0" becomes "x\le1\\y\_0".
        String strTex = str;
        strTex = strTex.replaceAll("_", "\\\\_");
        strTex = strTex.replaceAll("&\n", "\\\\\\\\");
        strTex = strTex.replaceAll("&", "\\\\\\\\");
        strTex = strTex.replaceAll("<=", "\\\\le");
        strTex = strTex.replaceAll(">=", "\\\\ge");
        strTex = strTex.replaceAll("\n", "\\\\\\\\");
        return strTex;
    }
    
    /**
     * Writes a dot representation of this base component
     */
    public void toDot(PrintWriter writer) {
        writer.println("// locations");
        Iterator<SxLocation> iterator = _idlocations.values().iterator();
        while (iterator.hasNext()) {
            SxLocation location = iterator.next();
            
            String location_name = location.getName();
            
            // The node id is the raw location name, while the label uses the LaTeXified one;
            // transition lines reuse the raw names, so edges join these nodes.
            String prefix = "";
            prefix += location_name;
            
            // The label stacks name, invariant and flow, each in $...$, joined by \\, and skips
            // any part that is empty.
            String corp = "";
            location_name = laTeXify(location_name);
            if (!location_name.isEmpty())
               corp += "$" + location_name + "$";
            
            String invariant_flow="";
            
            String invariant = laTeXify(location.getInvariant());
            if (!invariant.isEmpty())
               invariant_flow +=  "$" + invariant + "$";
            
            String flow = laTeXify(location.getFlow());
            if (!flow.isEmpty()) {
               if (!invariant_flow.isEmpty())
                  invariant_flow += " \\\\ ";
               invariant_flow += "$" + flow + "$";
            }
            
            if (!invariant_flow.isEmpty()) {
               if (!corp.isEmpty())
                  corp += " \\\\ ";
               corp += invariant_flow;
            }
            
            // \setbox0 measures the label in an hbox so that \parbox{\wd0} can center it at that
            // width.
            prefix += "[texlbl=\"\\setbox0=\\hbox{" + corp +
                      "}\\parbox{\\wd0}{\\centering "+ corp+ "}\"];";
            
            writer.println(prefix);
         }
         
         // On sort les transitions
         writer.println("// transitions");
         for (SxTransition transition : _transitions) {
            // Ends are found by id through getSXLocation.
            String prefix =
               getSXLocation(transition.getSource()).getName() + " -> " +
               getSXLocation(transition.getTarget()).getName();
            
            String corp = "";
            
            // The label text isn't wrapped in $...$, unlike the guard and the assignment.
            String label = laTeXify(transition.getLabel());
            if (!label.isEmpty())
               corp += label;
            
            String guard = laTeXify(transition.getGuard());
            if (!guard.isEmpty()) {
               if (!corp.isEmpty())
                  corp += " \\\\ ";
               corp += "$" + guard + "$";
            }
            
            String assignment = laTeXify(transition.getAssignment());
            if (!assignment.isEmpty()) {
               if (!corp.isEmpty())
                  corp += " \\\\ ";
               corp += "$" + assignment + "$";
             }
            
            // An edge with no label, guard or assignment is printed without an attribute list.
            if (!corp.isEmpty())
               prefix += " [texlbl=\"\\setbox0=\\hbox{" + corp +
                      "}\\parbox{\\wd0}{\\centering "+ corp+ "}\"];";
            
            writer.println(prefix);           
         }
    }
    
    /**
     * Base components hold no binds, so a param rename needs no propagation.
     */
    @Override
    void paramNameUpdated(String oldvalue, SxParam param){
        // do nothing
    }

    @Override
    public int up() {
        // Moves up one place through changeIndex with no check, unlike down.
        return _spaceex.changeIndex(this, -1);
    }

    @Override
    public int down() {
        // Moves down only when the next component is also a base component; otherwise the index is
        // returned unchanged.
        int index = _spaceex.getIndexComponent(this);
        int newindex = index;
        if (index < _spaceex.size()-1) {
            if (_spaceex.getComponent(index+1) instanceof SxComponentBase) {
                newindex = _spaceex.changeIndex(this, 1);
            }
        }
        return newindex;
    }
    
    /**
     * A base component has no binds, so the removal of a template component doesn't concern it.
     */
    @Override
    public void remove(SxComponent templateComponent){
        // do nothing
    }
}
