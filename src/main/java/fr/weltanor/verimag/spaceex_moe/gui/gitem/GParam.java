package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamListener;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.CStateMachine;
import fr.lri.swingstates.canvas.CText;
import fr.lri.swingstates.canvas.Canvas;
import fr.lri.swingstates.canvas.transitions.PressOnTag;
import fr.lri.swingstates.sm.State;
import fr.lri.swingstates.sm.Transition;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;

import javax.swing.JPanel;

/**
 * One row of the parameter box: the parameter's name and kind. A variable or label row ends with
 * a switch, tagged "switchlocalItem", filled while the parameter is local; clicking it toggles
 * local and interface. In a network component the parameter also has a GParamPoint.
 */
public class GParam extends GItem implements SxParamListener {
	public static final String GPARAM_TAG_STRING = "gparam";
	static final Font FONT = new Font("verdana", Font.PLAIN, 11);
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);
	static final double SWITCH_SIZE = 10;

	private ComponentGParams _box;
	private SxParam _param;
	private CText _text;
	private SwitchLocal _switch;
	private GParamPoint _paramPoint = null;
	private boolean _removed = false;

	/**
	 * The local/interface switch; it knows its row.
	 */
	private static class SwitchLocal extends CRectangle {
		private GParam _gparam;

		SwitchLocal(Canvas canvas, GParam gparam) {
			super(0, 0, SWITCH_SIZE, SWITCH_SIZE);
			_gparam = gparam;
			canvas.addShape(this);
			addTag(PanelComponent.SWITCHLOCALITEM);
		}
	}

	GParam(ComponentGParams box, GCanvas canvas, SxParam param, boolean withParamPoint) {
		super(canvas, ComponentGParams.MIN_W, ComponentGParams.ROW_H);
		_box = box;
		_param = param;
		setReferencePoint(0, 0);
		addTag(GPARAM_TAG_STRING);
		_text = canvas.newText(0, 0, getText(), FONT);
		_text.setReferencePoint(0, 0);
		addChild(_text);
		_text.setClip(this);
		_text.setPickable(false);
		_switch = new SwitchLocal(canvas, this);
		addChild(_switch);
		updateSwitch();
		if (withParamPoint)
			_paramPoint = new GParamPoint(canvas, this);
		param.addListener(this);
	}

	/**
	 * @return a new machine toggling local and interface on a click on a row's switch
	 */
	public static CStateMachine getSwitchLocalSM() {
		return new CStateMachine() {
			public State idle = new State() {
				Transition pressSwitch = new PressOnTag(PanelComponent.SWITCHLOCALITEM, BUTTON1) {
					public void action() {
						SxParam param = ((SwitchLocal) getShape())._gparam.getParam();
						param.setLocal(!param.isLocal());
					}
				};
			};
		};
	}

	public SxParam getParam() {
		return _param;
	}

	/**
	 * @return the point where map links end, null in a base component
	 */
	public GParamPoint getParamPoint() {
		return _paramPoint;
	}

	private String getText() {
		return _param.getName() + "  (" + _param.getInfoString() + ")";
	}

	double getTextWidth() {
		return FONT.getStringBounds(getText(), FRC).getWidth() + 3 * SWITCH_SIZE;
	}

	/**
	 * Constants are never local, so they have no switch.
	 */
	private void updateSwitch() {
		boolean on = !_param.isConstant();
		_switch.setDrawable(on);
		_switch.setPickable(on);
		_switch.setFillPaint(_param.isLocal() ? Color.DARK_GRAY : Color.WHITE);
	}

	/**
	 * Puts the row at (x, y) (its top-left corner) with the given size.
	 */
	void place(double x, double y, double w, double h) {
		setBoundingBox(0, 0, w, h);
		translateTo(x, y);
		_text.translateTo(x + 3, y + 2);
		_switch.translateTo(x + w - SWITCH_SIZE, y + h / 2);
	}

	/**
	 * The text and the switch are raised with the row, so a selected row still shows them.
	 */
	@Override
	public CElement aboveAll() {
		super.aboveAll();
		_text.aboveAll();
		_switch.aboveAll();
		return this;
	}

	public void checkNegativePosition() {
		if (_paramPoint != null)
			_paramPoint.checkNegativePosition(true);
	}

	public void paramUpdated(SxParamEvent e) {
		_text.setText(getText());
		updateSwitch();
		_box.relayout();
	}

	@Override
	public JPanel getPanelEdit(boolean isBase) {
		// Only the shown panel listens to the parameter.
		if (_panelEdit instanceof SxParamListener)
			_param.removeListener((SxParamListener) _panelEdit);
		if (isBase && _param.isALabel())
			_panelEdit = new PanelEditParamLabel(_param);
		else if (isBase)
			_panelEdit = new PanelEditParamBase(_param);
		else if (_param.isConstant())
			_panelEdit = new PanelEditParamName(_param);
		else
			_panelEdit = new PanelEditParamNameLocal(_param);
		return _panelEdit;
	}

	/**
	 * Removes the shapes only: the caller removes the model parameter. A second call does nothing.
	 */
	@Override
	public void removeGItem(SxComponent sxcomponent) {
		if (_removed)
			return;
		_removed = true;
		_param.removeListener(this);
		if (_panelEdit instanceof SxParamListener)
			_param.removeListener((SxParamListener) _panelEdit);
		if (_paramPoint != null)
			_paramPoint.removeGItem(sxcomponent);
		_text.remove();
		_switch.remove();
		remove();
	}

	@Override
	public SxElement getNote() {
		return _param.getNote();
	}

	@Override
	public void setNote(String note) {
		_param.setNote(note);
	}

	@Override
	public String getItemName() {
		return "param " + _param.getName();
	}

	@Override
	public String getTitleNote() {
		return getItemName();
	}

	@Override
	public String getXml() {
		return _param.getXml();
	}

	/**
	 * The row's place comes from the box; the parameter's place is its point's.
	 */
	@Override
	public void setSxPosition() {
	}
}
