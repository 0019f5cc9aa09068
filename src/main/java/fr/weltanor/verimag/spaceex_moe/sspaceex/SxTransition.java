/*
 * Wraps one JDOM "transition" element and keeps typed fields in step with its attributes and
 * children: source and target location ids, the asap, timedriven, priority and bezier attributes,
 * the label, guard and assignment, the label position, the middle point and two lists of
 * waypoints. One constructor builds a new element from two locations. The other reads an existing
 * element, resolves its ids through the component, and throws TransitionUndefinedLocation when an
 * id does not parse or matches no location. Setters write through to the XML at once. Waypoints
 * are held in memory and rewritten as comma-separated x,y text by updateElementWayPoints after
 * each change.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Each Attribute or SxElement field holds the live JDOM node, or null when that node is absent;
 * getters then fall back to the matching default constant.
 */
public class SxTransition extends SxElement {

	public static final String ATTRIBUTE_SOURCE_NAME = "source";
	private static final int SOURCE_DEFAULT_VALUE = 0;
	/**
	 * Derived with String.valueOf, so a missing source is written as the text "0", the same text
	 * getSource falls back to.
	 */
	private static final String ATTRIBUTE_SOURCE_DEFAULT_VALUE = String.valueOf(SOURCE_DEFAULT_VALUE);
	
	public static final String ATTRIBUTE_TARGET_NAME = "target";
	private static final int TARGET_DEFAULT_VALUE = 0;
	private static final String ATTRIBUTE_TARGET_DEFAULT_VALUE = String.valueOf(TARGET_DEFAULT_VALUE);
	
	
	private static final String ATTRIBUTE_ASAP_NAME = "asap";
	private static final boolean ASAP_DEFAULT_VALUE = false;
	private static final String ATTRIBUTE_ASAP_DEFAULT_VALUE = String.valueOf(ASAP_DEFAULT_VALUE);
	
	public static final  String ATTRIBUTE_TIMEDRIVEN_NAME = "timedriven";
	private static final boolean TIMEDRIVEN_DEFAULT_VALUE = false;
	private static final String ATTRIBUTE_TIMEDRIVEN_DEFAULT_VALUE = String.valueOf(TIMEDRIVEN_DEFAULT_VALUE);
	
	private static final String ATTRIBUTE_PRIORITY_NAME = "priority";
	private static final int PRIORITY_DEFAULT_VALUE = 0;
	private static final String ATTRIBUTE_PRIORITY_DEFAULT_VALUE = String.valueOf(PRIORITY_DEFAULT_VALUE);
	
	public static final String ATTRIBUTE_BEZIER_NAME = "bezier";
	private static final boolean BEZIER_DEFAULT_VALUE = false;
	private static final String ATTRIBUTE_BEZIER_DEFAULT_VALUE = String.valueOf(BEZIER_DEFAULT_VALUE);
	
	public static final String WAYPOINTS_ELEMENT_NAME = "waypoints";
	public static final String BEFOREMIDDLE_ELEMENT_NAME = "beforemiddle";
	public static final String AFTERMIDDLE_ELEMENT_NAME = "aftermiddle";
	
	/**
	 * Child element names in the order handed to addElement and setNote whenever a child is
	 * attached.
	 */
	private static final String[] array_ordered_element_name = {
		"note",
		"label",
		"guard",
		"assignment",
		"labelposition",
		"middlepoint",
		"waypoint"
	};
	/**
	 * Copied into a LinkedList so the public list does not share storage with the array above.
	 */
	public static final  List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>(Arrays.asList(array_ordered_element_name));
	
	/**
	 * Changing these attribute objects with setValue changes the wrapped XML directly; no separate
	 * write step exists.
	 */
	private Attribute _source;
	private Attribute _target;
	/**
	 * Resolved location objects; setSXSource and setSXTarget keep them in step with the id
	 * attributes.
	 */
	private SxLocation _sxSource;
	private SxLocation _sxTarget;
	private Attribute _asap;
	private Attribute _timedriven;
	private Attribute _priority;
	private Attribute _bezier;
	
	private SxElement _label;
	private SxElement _guard;
	private SxElement _assignment;
	private SxElementMovResiz _labelPosition;
	private SxElementMov _middlePoint;
	/**
	 * In-memory copies of the beforemiddle and aftermiddle text, one Point2D per x,y pair, in the
	 * order they appear in the text.
	 */
	private List<Point2D> _wayPointsBefore = new ArrayList<Point2D>();
	private List<Point2D> _wayPointsAfter = new ArrayList<Point2D>();
	
	public SxTransition(SxLocation source, SxLocation target)
	{
		super("transition");
		_sxSource = source;
		_sxTarget = target;
		
		// Ids are stored as decimal text, so getSource reads back exactly source.getId().
		_source = new Attribute(ATTRIBUTE_SOURCE_NAME,String.valueOf(source.getId()),Attribute.CDATA_TYPE);
		this.element.setAttribute(_source);
		_target = new Attribute(ATTRIBUTE_TARGET_NAME,String.valueOf(target.getId()),Attribute.CDATA_TYPE);
		this.element.setAttribute(_target);
	}

	/**
	 * Reads an already parsed element, repairing or dropping invalid parts and logging each one,
	 * so a constructed transition may differ from its input XML.
	 */
	public SxTransition(Element anElement,SxComponentBase basecomp) throws TransitionUndefinedLocation
	{
		super("transition",anElement);

		//source
		_source = this.element.getAttribute(ATTRIBUTE_SOURCE_NAME);
		// A missing source becomes "0" and is still resolved below, so the call throws unless the
		// component has a location with id 0.
		if(_source ==null)
		{
			Utility.printErr("new TRANSITION withoutsource attribute >>> add default: \"source="+ATTRIBUTE_SOURCE_DEFAULT_VALUE+"\"");
			_source = new Attribute(ATTRIBUTE_SOURCE_NAME,ATTRIBUTE_SOURCE_DEFAULT_VALUE,Attribute.CDATA_TYPE);
			this.element.setAttribute(_source);
		}
		
		//target
		_target = this.element.getAttribute(ATTRIBUTE_TARGET_NAME);
		if(_target ==null)
		{
			Utility.printErr("new TRANSITION withouttarget attribute >>> add default: \"target="+ATTRIBUTE_TARGET_DEFAULT_VALUE+"\"");
			_target = new Attribute(ATTRIBUTE_TARGET_NAME,ATTRIBUTE_TARGET_DEFAULT_VALUE,Attribute.CDATA_TYPE);
			this.element.setAttribute(_target);
		}
		
		// These -1 values are never used: each id is either assigned or the constructor throws
		// first.
		int idsource =-1;
		int idtarget =-1;
		
		//test id
		try {
			idsource = _source.getIntValue();
		} catch (DataConversionException e) {
			Utility.printWarn("in component '"+basecomp.getId()+"', "+"when parsing a transition, "+"Error Dataconversion "+e.getMessage());
			// The true flag marks the source as the failing end; default attributes added above
			// stay on the element when this throws.
			throw new TransitionUndefinedLocation(this,true);
		}
		//test id
		try {
			idtarget = _target.getIntValue();
		} catch (DataConversionException e) {
			Utility.printWarn("in component '"+basecomp.getId()+"', "+"when parsing a transition, "+"Error Dataconversion "+e.getMessage());
			throw new TransitionUndefinedLocation(this,false);
		}
		
		
		// Lookups run only after both ids parsed, so a bad target id is reported before an unknown
		// source id.
		_sxSource = basecomp.getSXLocation(idsource);
		if(_sxSource==null)
		{
			throw new TransitionUndefinedLocation(this,true);
			
		}
		
		_sxTarget = basecomp.getSXLocation(idtarget);
		if(_sxTarget==null)
		{
			throw new TransitionUndefinedLocation(this,false);
			
		}
		
		// Optional attributes are kept as read, without value checks; the getters return the
		// default when a value fails conversion.
		_asap = this.element.getAttribute(ATTRIBUTE_ASAP_NAME);
		if(_asap!=null)
			Utility.print2Do("check asap is a { xsd:boolean }");
		
		_timedriven = this.element.getAttribute(ATTRIBUTE_TIMEDRIVEN_NAME);
		if(_timedriven!=null)
			Utility.print2Do("check timedriven is a { xsd:boolean }");
		
		_priority= this.element.getAttribute(ATTRIBUTE_PRIORITY_NAME);
		if(_priority!=null)
			Utility.print2Do("check priority is a { xsd:decimal }?");


		_bezier= this.element.getAttribute(ATTRIBUTE_BEZIER_NAME);
		if(_bezier!=null)
			Utility.print2Do("check bezier is a { xsd:boolean }?");
		

		// Children are looked up only in SxSspaceex.namespace, so the same names in another
		// namespace are ignored.
		Element elemNote = this.element.getChild("note",SxSspaceex.namespace);
		if(elemNote!=null)
		{
			setNote(new SxElement("note",elemNote));
		}
		

		// A label failing SxName.isValid is detached from the XML and _label stays null, so
		// getLabel returns "" and a later save drops it.
		Element elemLabel = this.element.getChild("label",SxSspaceex.namespace);
		if(elemLabel!=null)
		{
			String labeltext=elemLabel.getText();
			if(labeltext!=null)
			{
				if(SxName.isValid(labeltext))
				{
					setLabel(new SxElement("label",elemLabel));
				}
				else
				{
					Utility.printErr("in component '"+basecomp.getId()+"' the string '"+labeltext+"' doesn't match NAME pattern "+"[a-zA-Z_][a-zA-Z0-9_]*"+" >>> element label removed");
					elemLabel.detach();
				}
			}
			else
			{
				Utility.printErr("in component '"+basecomp.getId()+"' empty label"+" >>> element label removed");
				elemLabel.detach();
			}
		}
		
		// A missing beforemiddle or aftermiddle child leaves that list empty.
		Element elemWaypoints = this.element.getChild(WAYPOINTS_ELEMENT_NAME,SxSspaceex.namespace);
		if(elemWaypoints!=null)
		{
			Element elemBefor = elemWaypoints.getChild(BEFOREMIDDLE_ELEMENT_NAME,SxSspaceex.namespace);
			if(elemBefor!=null)
			{
				parselistPoint(elemBefor.getText(),_wayPointsBefore);
			}
			Element elemAfter = elemWaypoints.getChild(AFTERMIDDLE_ELEMENT_NAME,SxSspaceex.namespace);
			if(elemAfter!=null)
			{
				parselistPoint(elemAfter.getText(),_wayPointsAfter);
			}
			
		}

		
		Element elemGuard = this.element.getChild("guard",SxSspaceex.namespace);
		if(elemGuard!=null)
		{
			setGuard(new SxElement("guard",elemGuard));
		}
		
		Element elemAssign = this.element.getChild("assignment",SxSspaceex.namespace);
		if(elemAssign!=null)
		{
			setAssignment(new SxElement("assignment",elemAssign));
		}
		
		Element elemLabelPosition = this.element.getChild("labelposition",SxSspaceex.namespace);
		if(elemLabelPosition!=null)
		{
			setLabelPosition(new SxElementMovResiz("labelposition",elemLabelPosition));
		}
		
		Element elemMidlepoint = this.element.getChild("middlepoint",SxSspaceex.namespace);
		if(elemMidlepoint!=null)
		{
			setMiddlePoint(new SxElementMov("middlepoint",elemMidlepoint));
		}

		
	}

	
	
	/**
	 * Reads comma-separated numbers as x,y pairs. For "1,2,a,4,5" it adds (1,2); "a" fails as x,
	 * so "4" is skipped as its y; "5" has no y and is dropped. StringTokenizer merges adjacent
	 * commas, so an empty field shifts the pairing rather than failing it.
	 */
	private void parselistPoint(String text, List<Point2D> listwp)
	{
		StringTokenizer st = new StringTokenizer(text,",");
		
		while(st.hasMoreTokens())
		{
			Double x = null;
			
			try {
				x= Double.valueOf(st.nextToken());
			} catch (NumberFormatException e1) {
				Utility.printWarn("waypoint with Bad Number Format for x value >> Waypoint Ignored");
			}
			
			if(x!=null)
			{
				if(st.hasMoreTokens())
				{
					Double y = null;

					try {
						// A bad y drops the whole pair, but the next token is still read as a
						// fresh x: "1,b,3,4" yields only (3,4).
						y= Double.valueOf(st.nextToken());
					} catch (NumberFormatException e) {
						Utility.printWarn("waypoint with Bad Number Format for y value >> Waypoint Ignored");
					}	
					if(y!=null)
					{
						listwp.add(new Point2D.Double(x,y));
					}
				}
				else
				{
					Utility.printWarn("waypoint with undefined y >> Ignored");
				}
				
			}
			else
			{
				// skip the y value of the ignored waypoint
				if(st.hasMoreTokens())
				{
					st.nextToken();
				}
			}
		}
		
		
	}
	
	/**
	 * Rebuilds the text of one waypoint child from the list, or removes that child when the list
	 * is empty. Double concatenation prints "1.0", so [(1,2),(3.5,4)] becomes "1.0,2.0,3.5,4.0".
	 */
	private void updateElementWayPoints( List<Point2D> waypoints, String elementName)
	{
		if(waypoints.size()!=0)
		{
			String elementText;
			elementText = waypoints.get(0).getX()+","+waypoints.get(0).getY();
			for(int i=1;i<waypoints.size();i++)
			{
				elementText+=","+waypoints.get(i).getX()+","+waypoints.get(i).getY();
			}
		
			Element elem = this.element.getChild(WAYPOINTS_ELEMENT_NAME,SxSspaceex.namespace);
	
			if(elem == null)
			{
	
				Element newElem = new Element(WAYPOINTS_ELEMENT_NAME,SxSspaceex.namespace);
	
				{
					Element newlistpoint = new Element(elementName,SxSspaceex.namespace);
					newlistpoint.setText(elementText);
					newElem.addContent(newlistpoint);
				}
				
				
				
				// A new waypoints container holds only the one list being written; the other list
				// is added to it on its own update.
				addElement(newElem,ORDERED_ELEMENTS_NAME);	
			}
			else
			{
				
				Element elemwp =  elem.getChild(elementName,SxSspaceex.namespace);
				
				if(elemwp==null)
				{
					Element newlistpoint = new Element(elementName,SxSspaceex.namespace);
					newlistpoint.setText(elementText);
					// beforemiddle is inserted at index 0 so it precedes an existing aftermiddle,
					// matching the order the parser reads.
					if(elementName.equals(BEFOREMIDDLE_ELEMENT_NAME))
					{
						elem.addContent(0,newlistpoint);
					}
					else
					{
						elem.addContent(newlistpoint);
					}
				}
				else
				{
					elemwp.setText(elementText);
				}
			}
		}
		else
		{
			Element elemWaypoints = this.element.getChild(WAYPOINTS_ELEMENT_NAME,SxSspaceex.namespace);
			if(elemWaypoints!=null)
			{
				Element elem = elemWaypoints.getChild(elementName,SxSspaceex.namespace);
				if(elem!=null)
					elem.detach();
				// The empty container is removed too, so an element with no waypoints carries no
				// empty waypoints child.
				if(elemWaypoints.getChildren().isEmpty())
					elemWaypoints.detach();
			}
		}
		
	}
	
	/**
	 * An index outside 0..size throws before the XML is touched.
	 */
	public SxTransition addWayPointBefore(int index, Point2D p)
	{
		// List.add throws for an index outside 0..size, so the XML is rewritten only after a
		// successful insert.
		_wayPointsBefore.add(index, p);
		
		updateElementWayPoints(_wayPointsBefore,BEFOREMIDDLE_ELEMENT_NAME);
		return this;
	}
	
	public SxTransition addWayPointBefore(int index, double x, double y)
	{
		addWayPointBefore(index, new Point2D.Double(x, y));
		return this;
	}
	
	/**
	 * List.remove throws on a bad index before the XML is rewritten.
	 */
	public SxTransition removeWayPointBefore(int index)
	{
		_wayPointsBefore.remove(index);
		updateElementWayPoints(_wayPointsBefore,BEFOREMIDDLE_ELEMENT_NAME);
		return this;
	}

	/**
	 * As in addWayPointBefore, an out-of-range index throws here and the XML is left untouched.
	 */
	public SxTransition addWayPointAfter(int index, Point2D p)
	{
		_wayPointsAfter.add(index, p);
		updateElementWayPoints(_wayPointsAfter,AFTERMIDDLE_ELEMENT_NAME);
		return this;
	}
	
	public SxTransition addWayPointAfter(int index, double x, double y)
	{
		addWayPointAfter(index, new Point2D.Double(x, y));
		return this;
	}
	
	public SxTransition removeWayPointAfter(int index)
	{
		_wayPointsAfter.remove(index);
		updateElementWayPoints(_wayPointsAfter,AFTERMIDDLE_ELEMENT_NAME);
		return this;
	}

	
	/**
	 * Returns the raw attribute text, which may not be numeric; TransitionUndefinedLocation uses
	 * it in its message.
	 */
	public String getElementSource()
	{
		return _source.getValue();
	}
	
	public String getElementTarget()
	{
		return _target.getValue();
	}
	
	/**
	 * On a non-numeric id this prints the stack trace and returns 0, which cannot be told apart
	 * from a real id 0.
	 */
	public int getSource() 
	{
		int result = SOURCE_DEFAULT_VALUE;
		try {
			result =  _source.getIntValue();
		} catch (DataConversionException e) {
			e.printStackTrace();
			result = SOURCE_DEFAULT_VALUE;
		}
		return result;
	}
	
	public int getTarget()
	{
		int result = TARGET_DEFAULT_VALUE;
		try {
			result =  _target.getIntValue();
		} catch (DataConversionException e) {
			e.printStackTrace();
			result = TARGET_DEFAULT_VALUE;
		}
		return result;
	}
	
	public boolean isAsap()
	{
		boolean result = ASAP_DEFAULT_VALUE;
		if(_asap!=null)
		{
			try {
				result = _asap.getBooleanValue();
			} catch (DataConversionException e) {
				e.printStackTrace();
				result = ASAP_DEFAULT_VALUE;
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike setBezier and setTimeDriven, false is written as an attribute rather than removing
	 * it.
	 */
	public SxTransition setAsap(boolean isAsap)
	{
		if(_asap==null)
		{
			_asap = new Attribute(ATTRIBUTE_ASAP_NAME,""+isAsap);
			this.element.setAttribute(_asap);
		}
		else
		{
			_asap.setValue(""+isAsap);
		}
		return this;
	}
	
	public boolean isBezier()
	{
		boolean result = BEZIER_DEFAULT_VALUE;
		if(_bezier!=null)
		{
			try {
				result = _bezier.getBooleanValue();
			} catch (DataConversionException e) {
				e.printStackTrace();
				result = BEZIER_DEFAULT_VALUE;
			}
		}
		
		return result;
	}
	
	/**
	 * False removes the attribute instead of writing "false"; isBezier reads absent and false the
	 * same way.
	 */
	public SxTransition setBezier(boolean isBezier)
	{
		if(_bezier==null)
		{
			if(isBezier)
			{
				_bezier = new Attribute(ATTRIBUTE_BEZIER_NAME,""+isBezier);
				this.element.setAttribute(_bezier);
			}
		}
		else
		{
			if(isBezier)
			{
				_bezier.setValue(""+isBezier);
			}
			else
			{
				_bezier.detach();
				// Nulling the field makes isBezier return the default and a later true build a new
				// attribute.
				_bezier = null;
			}
		}
		return this;
	}
	
	public boolean isTimeDriven()
	{
		boolean result = TIMEDRIVEN_DEFAULT_VALUE;
		if(_timedriven!=null)
		{
			try {
				result = _timedriven.getBooleanValue();
			} catch (DataConversionException e) {
				e.printStackTrace();
				result = TIMEDRIVEN_DEFAULT_VALUE;
			}
		}
		return result;
	}
	
	/**
	 * Same scheme as setBezier: true creates or updates the attribute, false removes it.
	 */
	public SxTransition setTimeDriven(boolean isTimeDriven)
	{
		if(_timedriven==null)
		{
			if(isTimeDriven)
			{
				_timedriven = new Attribute(ATTRIBUTE_TIMEDRIVEN_NAME,""+isTimeDriven);
				this.element.setAttribute(_timedriven);
			}
		}
		else
		{
			if(isTimeDriven)
			{
				_timedriven.setValue(""+isTimeDriven);
			}
			else
			{
				_timedriven.detach();
				_timedriven =null;
			}
		}
		return this;
	}
	
	public int getPriority()
	{
		int result = PRIORITY_DEFAULT_VALUE;
		if(_priority!=null)
		{
			try {
				result = _priority.getIntValue();
			} catch (DataConversionException e) {
				e.printStackTrace();
				result = PRIORITY_DEFAULT_VALUE;
			}
		}
		return result;
	}

	/**
	 * Always writes the attribute, so any value including 0 stays explicit in the XML.
	 */
	public SxTransition setPriority(int priority)
	{
		if(_priority==null)
		{
			_priority = new Attribute(ATTRIBUTE_PRIORITY_NAME,""+priority);
			this.element.setAttribute(_priority);
		}
		else
		{
			_priority.setValue(""+priority);
		}
		return this;
	}
	
	public SxLocation getSXSource() {
		
		return _sxSource;
	}

	/**
	 * Assigns the location, then writes its id into the existing source attribute, keeping object
	 * and XML in step.
	 */
	public SxTransition setSXSource(SxLocation sxsource) {
		
		_sxSource = sxsource;
		_source.setValue(""+sxsource.getId());
		return this;
	}
	
	public SxLocation getSXTarget() {
		return _sxTarget;
	}
	
	public SxTransition setSXTarget(SxLocation sxtarget) {
		_sxTarget=sxtarget;
		_target.setValue(""+sxtarget.getId());
		return this;
	}
	
	/**
	 * Passes the order list so the note is placed among the other children.
	 */
	public SxTransition setNote(SxElement note) {
		super.setNote(note,ORDERED_ELEMENTS_NAME);
		return this;
	}
	
	public SxTransition setNote(String text) {
		
		
		super.setNote(text,ORDERED_ELEMENTS_NAME);
		return this;
	}
	
	/**
	 * Returns "" when absent, so a missing label and an empty one read the same.
	 */
	public String getLabel() {
		
		if(_label!=null)
			return _label.getText();
		else
			return "";
	}
	
	/**
	 * Empty text removes the label; text failing SxName.isValid leaves it unchanged. The text must
	 * not be null, since length() is called first.
	 */
	public SxTransition setLabel(String text) {
		
		if(text.length()!=0)
		{
			if(!SxName.isValid(text))
			{
				Utility.printErr("the string '"+text+"' doesn't match NAME pattern "+"[a-zA-Z_][a-zA-Z0-9_]*"+">>> label unchanged");
				return this;
			}
			if(_label!=null)
			{
				if(!text.equals(_label.getText()))
				{
					_label.setText(text);
				}
			}
			else
			{
				// setLabel(SxElement) attaches the new element and assigns _label, which must
				// happen before setText is called on it.
				setLabel(new SxElement("label"));
				_label.setText(text);
			}
		}
		else
		{
			//remove node from SxTransition
			if(_label!=null)
			{
				_label.detach();
				_label=null;
			}
		}
		return this;
	}
	
	/**
	 * The old label is detached first; the new one is moved into this element only when its parent
	 * differs, so a child passed from the constructor keeps its place.
	 */
	public SxTransition setLabel(SxElement label) {
		if(_label!=null)
			_label.detach();
		_label= label;

		if(_label.getParent()!=this.element)
		{
			_label.detach();
			addElement(_label.getElement(),ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	/**
	 * The first call creates and attaches a labelposition element; later calls only move it.
	 */
	public SxTransition setLabelPosition(double x, double y) {
		if(_labelPosition!=null)
		{
			_labelPosition.setPosition(x,y);
		}
		else
		{
			setLabelPosition(new SxElementMovResiz("labelposition"));
			_labelPosition.setPosition(x,y);
		}
		return this;
		
	}
	
	public String getGuard() {
		
		if(_guard!=null)
			return _guard.getText();
		else
			return "";
	}

	/**
	 * Unlike setLabel, guard text is not checked against any pattern; empty text removes the
	 * element.
	 */
	public SxTransition setGuard(String text) {
		if(text.length()!=0)
		{
			if(_guard==null)
			{
				setGuard(new SxElement("guard"));
				_guard.setText(text);
			}
			else
			{
				if(!text.equals(_guard.getText()))
				{
					_guard.setText(text);
				}
			}
		}
		else
		{
			//remove element from SxTransition
			if(_guard!=null)
			{
				_guard.detach();
				_guard = null;
			}
		}
		return this;
	}
	
	/**
	 * Replaces the guard the same way setLabel(SxElement) replaces the label.
	 */
	public SxTransition setGuard(SxElement guard) {
		if(_guard!=null)
			_guard.detach();
		_guard=guard;
		if(guard.getParent()!=this.element)
		{
			_guard.detach();
			addElement(_guard.getElement(),ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	
	public String getAssignment() {

		if(_assignment!=null)
			return _assignment.getText();
		else
			return "";
	}

	/**
	 * Empty text removes the assignment; any other text is stored without checks.
	 */
	public SxTransition setAssignment(String text) {
		
		if(text.length()!=0)
		{
			if(_assignment==null)
			{
				setAssignment(new SxElement("assignment"));
				_assignment.setText(text);
			}
			else
			{
				if(!text.equals(_assignment.getText()))
				{
					_assignment.setText(text);
				}
			}
		}
		else
		{
			//remove assignment element
			if(_assignment!=null)
			{
				_assignment.detach();
				_assignment=null;
			}
		}
		return this;
	}
	
	public SxTransition setAssignment(SxElement assignment) {
		if(_assignment!=null)
			_assignment.detach();
		_assignment=assignment;
		if(assignment.getParent()!=this.element)
		{
			assignment.detach();
			addElement(_assignment.getElement(),ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	/**
	 * Returns null, not a default position, when no labelposition child exists.
	 */
	public SxPosition getLabelPosition() {
		if(_labelPosition!=null)
			return _labelPosition.getPosition();
		else
			return null;
	}
	
	public SxElementMovResiz getLabelElementMovResiz() {
		return _labelPosition;
	}
	
	/**
	 * Replaces the label position the same way setLabel(SxElement) replaces the label.
	 */
	public SxTransition setLabelPosition(SxElementMovResiz aLabelPosition) {
		if(_labelPosition!=null)
			_labelPosition.detach();
		_labelPosition=aLabelPosition;
		if(_labelPosition.getParent()!=this.element)
		{
			_labelPosition.detach();
			addElement(_labelPosition.getElement(),ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	public SxTransition setMiddlePoint(SxElementMov aMidlePoint) {
		if(_middlePoint != null)
			_middlePoint.detach();
		_middlePoint=aMidlePoint;
		if(_middlePoint.getParent()!=this.element)
		{
			_middlePoint.detach();
			this.addElement(_middlePoint.getElement(), ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	public SxElementMov getMiddlePoint() {
		return _middlePoint;
	}
	
	public SxPosition getMiddlePointPosition() {
		if(_middlePoint != null)
			return _middlePoint.getPosition();
		else
			return null;
	}

	
	/**
	 * getLabel is used only for the debug text and returns "" for an unlabelled transition.
	 */
	public SxTransition setMiddlePointPosition(double x, double y) {
		Utility.printDebug(">> setSxMiddlepoint of"+" 'transition "+getLabel()+"' to [" + x + "," + y + "]");
		if(_middlePoint != null)
		{
			_middlePoint.setPosition(x,y);
		}
		else
		{
			// The position is set before setMiddlePoint attaches the element.
			SxElementMov aMidlePoint = new SxElementMov("middlepoint");
			aMidlePoint.setPosition(x, y);
			setMiddlePoint(aMidlePoint);
		}
		return this;
	}
	
	
	public SxTransition removeMiddlePoint() {
		if(_middlePoint != null)
		{
			Utility.printDebug(">> removeMiddlePoint of"+" 'transition "+getLabel()+"'");
			// The position is cleared before the element is detached and the field nulled, so
			// getMiddlePointPosition then returns null.
			_middlePoint.removePosition();
			_middlePoint.detach();
			_middlePoint=null;
			
		}
		return this;
	}

	/**
	 * Detaches the wrapped element from its parent; the fields are left as they are.
	 */
	public void remove()
	{
		detach();
	}
	
	/**
	 * Returns the stored list itself; editing it directly does not change the XML until an update
	 * or add method runs.
	 */
	public List<Point2D> getWayPointsBefore()
	{
		return _wayPointsBefore;
	}


	public List<Point2D> getWayPointsAfter()
	{
		return _wayPointsAfter;
	}
	
	/**
	 * Clears the stored list and copies the points in order, then rewrites the beforemiddle text.
	 */
	public SxTransition updateWayPointsBefore(List<Point2D> lwp)
	{
		_wayPointsBefore.clear();
		for(Point2D pt : lwp)
		{
			_wayPointsBefore.add(pt);
		}
		updateElementWayPoints(_wayPointsBefore,BEFOREMIDDLE_ELEMENT_NAME);
		return this;
	}


	public SxTransition updateWayPointsAfter(List<Point2D> lwp)
	{
		_wayPointsAfter.clear();
		for(Point2D pt : lwp)
		{
			_wayPointsAfter.add(pt);
		}
		updateElementWayPoints(_wayPointsAfter,AFTERMIDDLE_ELEMENT_NAME);
		return this;
	}

	
	/**
	 * Shifts the waypoints and the middle point; the label position, relative to the middle point,
	 * follows it. Example: (1,2) moved by (3,-1) becomes (4,1).
	 */
	public SxTransition translateBy(double dx, double dy)
	{
			// A fresh list is built because updateWayPointsBefore clears the stored list before
			// copying from its argument.
			List<Point2D> tmppts =  new ArrayList<Point2D>();
			
			for(Point2D p : getWayPointsBefore())
			{
				tmppts.add(new Point2D.Double(p.getX()+dx, p.getY()+dy));
			}
			updateWayPointsBefore(tmppts);
			// Clearing is safe here because updateWayPointsBefore has already copied the points
			// into its own list.
			tmppts.clear();
			for(Point2D p : getWayPointsAfter())
			{
				tmppts.add(new Point2D.Double(p.getX()+dx, p.getY()+dy));
			}
			updateWayPointsAfter(tmppts);
			// With no middle point nothing is created; only an existing one is shifted.
			if (getMiddlePointPosition() != null)
				setMiddlePointPosition(getMiddlePointPosition().getX()+dx, getMiddlePointPosition().getY()+dy);
	
			return this;
	}
}
