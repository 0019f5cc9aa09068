/*
 * Models a network component whose content is a set of binds, each instantiating a template
 * component under a unique "as" name. Adding or removing a bind updates the JDOM element, the
 * superclass registration, the dependency dag and listeners together. Removing a bind also drops
 * params that no symbol map links to any more. Each param's controlled flag is recomputed from the
 * template params mapped onto it, and renaming a param rewrites map link values. up and down move
 * the component in the model's list only where dag dependencies allow.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentEvent;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

public class SxComponentNetwork extends SxComponent {

   private final static String[] array_ordered_element_name ={
      "note","param","bind"
   };
   
   /**
    * Child element names handed to addElement when a bind element is attached.
    */
   public final static List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>( Arrays.asList(array_ordered_element_name) );
   
   /**
    * Insertion-ordered, so binds are visited in the order they were added.
    */
   private Set<SxBind> _binds;

   //-----------------------------------------------------------
   //-                       Constructors                      -
   //-----------------------------------------------------------

   public SxComponentNetwork(SxSspaceex spaceex, String id) {
      super(spaceex, id);
      _binds = new LinkedHashSet<SxBind>();
   }

   public SxComponentNetwork(SxSspaceex spaceex, Element aElement) {
      super(spaceex, aElement);
      _binds = new LinkedHashSet<SxBind>();
   }

   /**
    * Same scheme as the base clone: a copied element with a fresh id, and an empty bind set.
    */
   public SxComponentNetwork clone(String post) {
      Element eclone = (Element)element.clone();
      Attribute attributeId = eclone.getAttribute("id");
      attributeId.setValue( _spaceex.getNewComponentId(attributeId.getValue() + post) );
      return new SxComponentNetwork(_spaceex, eclone);
   }
   
   /**
    * Builds a bind named by newUniqueBindName and fills its default maps, but doesn't add it; the
    * caller must pass it to add. A null template prints an error and yields null.
    */
   public SxBind buildNewBind(SxComponent template, boolean buildParams) {
      if (template!=null) {
         String as = newUniqueBindName(template.getId());
         SxBind bind =new SxBind(this, template, as);
         bind.buildDefaultMapsLink(buildParams);
         return bind;
      } else 
         Utility.printErr("null template component");
      return null;
   }
   
   /**
    * Whatever the lookup by name returns goes to buildNewBind, which handles null.
    */
   public SxBind buidlNewBind(String componentName, boolean buildParams){
      SxComponent template = _spaceex.getComponent(componentName);
      return buildNewBind(template, buildParams);
   }
   
   //----------------------------------------------------------
   //-                     Getters/Setters                    -
   //----------------------------------------------------------

   public Set<SxBind> getBinds()  {
      return _binds;
   }

   //----------------------------------------------------------
   //-                         Binds                          -
   //----------------------------------------------------------
   
   public boolean add(SxBind bind) {
      // Binds without a resolved template are refused with a warning.
      SxComponent template = bind.getTemplateComponent();
      if (template != null) {
         if (_binds.add(bind)) {
            // Only a newly added bind merges its template's dag into this network's dag.
            _dag.add(template.getDag());
            super.add(bind);
            if (bind.getParent()!=this.element) {
                bind.detach();
                addElement(bind.getElement(), ORDERED_ELEMENTS_NAME);
            }
            fireComponentUpdated(SxComponentEvent.Type.BIND_ADDED, bind);
            return true;
         } else
            return false;
      } else {
         Utility.printWarn(   bind.getTemplateId() + " component undefined"
                             +" for bind" +bind.getAs() 
                             +" in " + bind.getNetwork().getId() 
                             + " >> BIND IGNORED" ); 
      }
      return false;
   }

   public boolean remove(SxBind bind) {
      boolean contained = _binds.remove(bind);
      if (contained) {
          super.remove(bind);
          SxComponent templateComponent = bind.getTemplateComponent();
          if (templateComponent!=null) {
               // keep the template dag while another bind still uses the same template
               boolean anotherBindHaveSameTemplate = false;
               Iterator iterator = _binds.iterator();
               while (iterator.hasNext()) {
                   SxBind b = (SxBind) iterator.next();
                   if (!b.equals(bind)) {
                       SxComponent otherTemplate = b.getTemplateComponent();
                       anotherBindHaveSameTemplate = anotherBindHaveSameTemplate || otherTemplate.equals(templateComponent);
                   }
               }
               if (!anotherBindHaveSameTemplate)
                  _dag.remove(templateComponent.getDag());
            } else 
                Utility.printErr("can't remove bind dag for sxbind "+bind.getAs());
            // Listeners are told before the bind's own remove and the param cleanup run.
            fireComponentUpdated(SxComponentEvent.Type.BIND_REMOVED, bind);
            bind.remove();
            // Params that were linked only through the removed bind disappear here.
            removeUnlinkedParam();
        }
        return contained;
    }

    public boolean isBindAsUnique(String as) {
        Iterator iterator = _binds.iterator();
        while (iterator.hasNext()) {
            SxBind bind = (SxBind)iterator.next();
            if (bind.getAs().equals(as)) return false;
        }
        return true;
    }

    /**
     * With "tank_1" taken, prefix "tank" yields "tank_2"; the search starts at 1 each time.
     */
    public String newUniqueBindName(String prefix) {
        int c = 1;
        String s = prefix + "_" + c;
        while (!isBindAsUnique(s)) {
            c++;
            s = prefix + "_" + c;
        }
        return s;
    }

    //----------------------------------------------------------
    //-                          Params                        -
    //----------------------------------------------------------
    
    public List<SxParam> removeUnlinkedParam(){
        // Keeps only names that appear as the link value of a symbol map in some bind; every other
        // param goes, including params that were never linked. Removals are gathered first so
        // _params isn't changed while it is iterated.
        List<SxParam> params2remove = new ArrayList<SxParam>();
        Set<String> params2keep = new LinkedHashSet<String>();
        for (SxBind bind : _binds) {
            for (SxMap map : bind.getMaps()) {
                if (map.isASymbolMap()) params2keep.add(map.getLinkValue());
            }
        }
        for (SxParam param : _params ) {
            if (!params2keep.contains(param.getName())) {
                params2remove.add(param);
            }
        }
        for (SxParam param : params2remove) {
            Utility.printDebug("remove unlinked param '"+param.getName()+"'");
            remove(param);
        }
        return params2remove;
    }
    
    //----------------------------------------------------------------
    //-                     Removing stuffs                          -
    //----------------------------------------------------------------

    @Override
    public void remove() {
        // The superclass cleanup runs first; the binds are then removed one by one and the set
        // cleared.
        super.remove();
        Utility.printDebug("remove component network '"+getId()+"'");
        Iterator<SxBind> itbinds = _binds.iterator();
        while (itbinds.hasNext()) {
            SxBind bind = itbinds.next();
            bind.remove();
        }
        _binds.clear();
    }

    /**
     * Runs updateControlledParam on every param and returns this for chaining.
     */
    public SxComponentNetwork checkAndUpdateControlledForAllParam(){
        Utility.print2Do("cLEANNING cALLhIERARCHIE");
        Iterator<SxParam> iterator = _params.iterator();
        while (iterator.hasNext()) {
            SxParam param = iterator.next();
            updateControlledParam(param);
        }
        return this;
    }

    /**
     * A name that getParam doesn't resolve is ignored.
     */
    public SxComponentNetwork checkAndUpdateControlledParam(String name) {
        SxParam param = getParam(name);
        if (param!=null) {
            updateControlledParam(param);
        }
        return this;
    }

    /**
     * Label params are untouched. Otherwise, if symbol maps link this param, it is controlled when
     * at least one mapped template param is controlled; with no such map it is controlled. For
     * example, x mapped to one controlled and one uncontrolled template param ends controlled.
     */
    public SxComponentNetwork updateControlledParam(SxParam param) {
        Utility.printDebug( "in component '"+getId()
                            +"' updateControlledParam for param '"+param.getName()+"'");
        boolean atleastonecontrolled = false;
        boolean findaMapLinked = false;

        if (param.isNotALabel()) {
            Iterator iterator = _binds.iterator();
            while (iterator.hasNext()) {
                SxBind bind = (SxBind)iterator.next();
                Iterator<SxMap> itmaps = bind.getMaps().iterator();
                while(itmaps.hasNext()) {
                    SxMap map = itmaps.next();
                    if (map.isASymbolMap()) {
                        if (map.getValue().equals(param.getName())){
                            Utility.printDebug( "updateControlledParam : "+
                                                "in bind '"+bind.getAs()
                                                + "' param '"
                                                + map.getTemplateParam().getName() 
                                                + "' is controlled :"
                                                + map.getTemplateParam().isControlled());
                            findaMapLinked = true;
                            atleastonecontrolled |= map.getTemplateParam().isControlled();
                        }
                    }
                }
            }
            if (findaMapLinked)
                param.setControlled(atleastonecontrolled);
            else
                param.setControlled(true);
        }
        return this;
    }
   
    @Override
    void paramNameUpdated(String oldvalue, SxParam param){
        // Every map of every bind whose link value equals the old name is repointed to the new
        // name, symbol maps or not.
        Iterator<SxBind> iterBinds = _binds.iterator();
        
        while (iterBinds.hasNext()) {
            SxBind bind = iterBinds.next();
            Iterator<SxMap> itmaps = bind.getMaps().iterator();
            while(itmaps.hasNext()) {
                SxMap map = itmaps.next();
                if (map.getLinkValue().equals(oldvalue)) {
                   map.setLinkValue(param.getName());
                }
            }
        }
    }
    
    @Override
    public int up() {
        // Moves up only when the component above is a network this one's dag doesn't contain, that
        // is, one it doesn't depend on; a base component above blocks the move.
        int index = _spaceex.getIndexComponent(this);
        int newindex = index;
        // check parent DEP
        boolean goparent = false;
        if (_spaceex.getComponent(index-1) instanceof SxComponentNetwork) {
            if (!getDag().contains(_spaceex.getComponent(index-1).getDag())) {
                goparent = true;
            } 
        }
        if (goparent) {
            newindex = _spaceex.changeIndex(this, -1);
        }
        return newindex;
    }
    
    @Override
    public int down() {
        // Moves down only when a next component exists and its dag doesn't contain this one's dag.
        int index = _spaceex.getIndexComponent(this);
        int newindex = index;
        boolean godown = false;
        // check depndend
        if (index < _spaceex.size()-1) {
            if (!_spaceex.getComponent(index+1).getDag().contains(getDag())) {
                godown = true;
            }
        }
        if (godown) {
            newindex = _spaceex.changeIndex(this, 1);
        }
        return newindex;
    }
    
    @Override
    public void pasteSelection(Element elemClipboard){
        // Checked only when assertions are enabled.
        assert elemClipboard.getName().equals("selection");
        // Bind children are gathered into bindChildren; any other child only triggers a warning.
        List<Element> children = elemClipboard.getChildren();
        List<Element> bindChildren = new ArrayList<Element>();
        Iterator<Element> iter = children.iterator();
        int i = 0;
        while (iter.hasNext()) {
            Element elem = iter.next();
            Utility.printDebug(" >> "+(i++)+": "+elem.getName());
            if (elem.getName().equals("bind")) {
                bindChildren.add(elem);
            } 
            else 
                Utility.printWarn(" an element named '"+elem.getName()+"' cannot be import in a network component");
        }
        
    }
    
    @Override
    public void remove(SxComponent templateComponent){
        // Matches on template identity. Binds are collected first so that remove(bind), which
        // edits _binds and does the dag and param cleanup, runs outside the iteration.
        List<SxBind> binds2removed = new ArrayList<SxBind>();
        Iterator<SxBind> iter = _binds.iterator();
        while(iter.hasNext()) {
            SxBind bind = iter.next();
            if (bind.getTemplateComponent()==templateComponent) {
                binds2removed.add(bind);
            }
        }
        for (SxBind bind: binds2removed) {
            Utility.printDebug("in compoenent '"+getId()+"' remove bind "+bind.getAs());
            remove(bind);
        }
    }
}
