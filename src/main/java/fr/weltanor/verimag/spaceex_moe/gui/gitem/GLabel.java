package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElementMovResiz;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;

import javax.swing.JPanel;

/**
 * Text block of a transition. Three GRectText children are stacked inside it: label, guard, then
 * assignment. Notes, XML and the edit panel are delegated to the owning GTransition.
 */
public class GLabel extends GMovResiz {

    /**
     * The stroke of a label(transition). Width: 1, Cap style SQUARE,
     * Join style: MITER: Joins path segments by extending outside edges to
     * meet at an angle, with a miter limit of 10. Dash pattern 7/5 with an
     * offset of 0: numbers are interpreted by pairs, the first a length of
     * filled line, the second of empty line
     */
    private static final BasicStroke SELECTED_BASICSTROCKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f,
            new float[] { 7.0f, 5.0f }, 0.0f);

    // FONTS
    private static final Font LABEL_FONT = new Font("verdana", Font.PLAIN, 11);
    /**
     * All three parts share one font. The separate constants let each part's font change on its
     * own.
     */
    private static final Font GUARD_FONT = LABEL_FONT;
    private static final Font ASSIGN_FONT = GUARD_FONT;

    /**
     * FontRenderContext without transform, antialiasing or fractional metrics.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

    // to compute once rather than at next call of getHeightSize
    private static final double LABEL_FONT_HEIGH = LABEL_FONT.getStringBounds("Ugly label", FRC).getHeight();
    /**
     * Measured once when the class loads, from a sample string. The height depends on the font,
     * not on the text actually shown.
     */
    private static final double GUARD_FONT_HEIGH = GUARD_FONT.getStringBounds("Ugly guard", FRC).getHeight();
    private static final double ASSIGN_FONT_HEIGH = ASSIGN_FONT.getStringBounds("Ugly assign", FRC).getHeight();

    static final Color HIGHLIGHT_BACKGROUND_COLOR = new Color(255, 204, 255);
    static final Color HIGHLIGHT_LABEL_COLOR = new Color(0, 0, 128);

    /**
     * Margin between the frame and the children, and between the children.
     * updateLabelGuardAssignPositionAndDim spends 6 of these vertically.
     */
    public static final int GAP = 3;

    static final double WIDTH_MIN = 50.0;
    static final double HEIGHT_MIN = 50.0;

    static final double WIDTH_DEFAULT = 50.0;
    static final double HEIGHT_DEFAULT = 50.0;

    public static final double DEFAULT_INITIAL_POS_X = 0.0;
    public static final double DEFAULT_INITIAL_POS_Y = 0.0;

    /** Tag name identifying labels. */
    public static final String GLABEL_TAG_STRING = "Label";

    /* *********************************
     * 			Attributes
     * *********************************/

    /** label's string (button) */
    private GRectText _rlabel;
    private GRectText _rguard;
    private GRectText _rassign;
    /** The (diagrammatic) transition of this label */
    private GTransition _gtransition;

    /**
     * Initializes the label with its position and its relative transition.
     * Adds all the necessary components and sets the tags. 
     * 
     * @param canvas
     *            the RefComponent associated with this label
     * @param labelElem
     *            the SxElement associated with this label
     * @param gtransition
     *            the diagrammatic transition associated with this label
     * @param parent
     *            the parent shape of this label
     */
    public GLabel(Canvas canvas, SxElementMovResiz labelElem, GTransition gtransition, CShape parent) {
        super(canvas, labelElem);
        // Must be set before buildLabelGuardAssign, which reads the transition's texts.
        this._gtransition = gtransition;
        super.setDefaultWidth(WIDTH_DEFAULT);
        super.setDefaultHeight(HEIGHT_DEFAULT);
        this.setParent(parent);

        // The stored model position is reused when present. Otherwise the label starts at (0,0)
        // and that position is written back to the model.
        if (labelElem != null && labelElem.getPosition() != null)
            super.initPosition();
        else {
            /* initPosition at DEFAULT_INITIAL_POS_X, DEFAULT_INITIAL_POS_Y */
            double initialX = DEFAULT_INITIAL_POS_X, initialY = DEFAULT_INITIAL_POS_Y;
            setDefaultPosition(initialX, initialY);
            initPosition(initialX, initialY);
            setSxPosition();
        }
        addTag(GLABEL_TAG_STRING);
        // Children are sized from this label's current width, so this runs after the size and
        // position are initialised.
        buildLabelGuardAssign();

        // Hidden again here whatever the superclass set up, so the handle stays off until
        // select().
        defaultHandle.setDrawable(false).setPickable(false);

        /* for the highlight */
        setHighlightFillColor(GMap.COLOR_LABEL);

        /* transparent */
        super.setTransparencyFill(0.0f);
        // With zero transparency and no outline, only the texts are visible until the label is
        // selected.
        setOutlined(false);

    }

    @Override
    public JPanel getPanelEdit(boolean isBase) {
        return _gtransition.getPanelEdit(isBase);
    }

    @Override
    public void select() {
        super.select();
        // Replaces the selected stroke set by GItem. Selection shows only as an outline drawn with
        // the unselected stroke.
        setStroke(UNSELECTED_BASICSTROCKE);
        setOutlined(true);
    }

    @Override
    public void deselect() {
        super.deselect();
        // Re-applied through the superclass only, so the children's transparency is left
        // unchanged.
        super.setTransparencyFill(0.0f);
        setOutlined(false);
    }

    /* *********************************
     * 			Methods
     * *********************************/

    /**
     * Initializes the labels, guards and assignments with their positions,
     * widths and heights according to the label's bounding box and the
     * transition's texts.
     */
    private void buildLabelGuardAssign() {
        SxTransition sx_transition = _gtransition.getTransition();

        // Width leaves one GAP on each side. Height is the fixed font height.
        _rlabel = new GRectText(canvas, this.getWidth() - 2 * GAP, LABEL_FONT_HEIGH, LABEL_FONT);

        _rlabel.setHighlightColor(HIGHLIGHT_LABEL_COLOR);
        _rlabel.setText(sx_transition.getLabel());
        addChild(_rlabel);

        /* guard */
        _rguard = new GRectText(canvas, this.getWidth() - 2 * GAP, GUARD_FONT_HEIGH, GUARD_FONT);
        _rguard.setText(sx_transition.getGuard());
        _rguard.setHighlightColor(HIGHLIGHT_LABEL_COLOR);
        addChild(_rguard);

        _rassign = new GRectText(canvas, this.getWidth() - 2 * GAP, ASSIGN_FONT_HEIGH, ASSIGN_FONT);
        _rassign.setHighlightColor(HIGHLIGHT_LABEL_COLOR);
        _rassign.setText(sx_transition.getAssignment());

        addChild(_rassign);

        // set position and bounding box of the 3 components in
        // function of GLabel
        updateLabelGuardAssignPositionAndDim();
    }

    /**
     * Moves the label by the given amount
     * 
     * @param dx
     *            the amount to move in the x direction
     * @param dy
     *            the amount to move in the y direction
     * @return the label with new position
     */
    @Override
    public GLabel translateBy(double dx, double dy) {
        super.translateBy(dx, dy);
        return this;
    }
    
    /**
     * Moves the label(text) of the transition above
     * the GTransition, thus above everything
     */
    @Override
    public CElement aboveAll() {
        // The frame is raised first and the texts after it, so the texts end up above the frame.
        super.aboveAll();
        _rlabel.aboveAll();
        _rassign.aboveAll();
        _rguard.aboveAll();
        return this;

    }
    
    /**
     * Sets the transparency
     * 
     * @param fr
     *            the factor of transparency
     * @return the label with new transparency
     */
    @Override
    public GLabel setTransparencyFill(float fr) {
        super.setTransparencyFill(fr);
        _rlabel.setTransparencyFill(fr);
        _rguard.setTransparencyFill(fr);
        _rassign.setTransparencyFill(fr);
        return this;
    }

    @Override
    public void highlight(boolean on) {
        super.highlight(on);
        _rlabel.highlight(on);
        _rassign.highlight(on);
        _rguard.highlight(on);
        // The transition's extra line is drawn only while its label is highlighted.
        _gtransition._hightline.setDrawable(on);

    }


    /**
     * Updates position and bounding box of _rlabel, _rguard and _rassign in
     * function of the label's size. The label keeps its height; the free
     * height is shared between _rguard and _rassign.
     */
    private void updateLabelGuardAssignPositionAndDim() {
        // labels
        double nameHeight = _rlabel.getHeight();
        // Six gaps in total: 2 above the label, 2 between label and guard, 1 between guard and
        // assignment, and 1 left at the bottom. Example: height 50 and label height 14 give 50 -
        // (14 + 18) = 18.
        double freeHeight = this.getHeight() - (nameHeight + 6 * GAP);

        // Children are placed with translateTo, then given a bounding box relative to their own
        // origin.
        _rlabel.translateTo(this.getMinX() + GAP, this.getMinY() + 2 * GAP); // topleft
        _rlabel.setBoundingBox(0, 0, this.getWidth() - 2 * GAP, nameHeight);

        // repartition the heights free on _rguard and _rassign
        double gh = _rguard.getHeightSize(), ah = _rassign.getHeightSize();
        // When both texts are empty, equal weights give an even split and avoid 0/0.
        if (gh == 0 && ah == 0) {
            gh = 1;
            ah = 1;
        }
        // The free height is split in proportion to the text sizes. Example: free 18, gh 2, ah 1
        // gives guard 12 and assignment 6.
        double rguardHeight = freeHeight * gh / (gh + ah), rassignHeight = freeHeight * ah / (gh + ah);

        _rguard.translateTo(this.getMinX() + GAP, _rlabel.getMaxY() + 2 * GAP);
        _rguard.setBoundingBox(0, 0, this.getWidth() - 2 * GAP, rguardHeight);

        _rassign.translateTo(this.getMinX() + GAP, _rguard.getMaxY() + GAP);
        _rassign.setBoundingBox(0, 0, this.getWidth() - 2 * GAP, rassignHeight);

    }

    /**
     * Resizes the label with the given width and height of the bounding box and
     * updates the label's guard and assignment according to the size
     * 
     * @param w
     *            the width of the bounding box to resize with.
     * @param h
     *            the height of the bounding box to resize with.
     */
    @Override
    public void resizeTo(double w, double h) {
        super.resizeTo(w, h);
        // Relayout must follow the superclass resize, because it reads the new bounds.
        updateLabelGuardAssignPositionAndDim();
    }
    
    /**
     * Resizes the label with the given width and height on top of the current width
     * and height of the bounding box and
     * updates the label's guard and assignment according to the size
     * 
     * @param dw
     *            the width to add to the label
     * @param dh
     *            the height to add to the label 
     */
    @Override
    public void mirrorResizeTo(double dw, double dh) {
        super.mirrorResizeTo(dw, dh);
        updateLabelGuardAssignPositionAndDim();
    }

    /* *********************************
     * 	ABSTRACTS METHODS IMPLEMENTATIONS 
     * *********************************/

    
    /**
     * @return the SxElement where the note can be placed
     */
    @Override
    public SxElement getNote() {
        return _gtransition.getNote();
    }

    /**
     * Sets the note in the relative SxElement
     * 
     * @param note
     *            the note to put in the SxElement
     */
    @Override
    public void setNote(String note) {
        _gtransition.setNote(note);
    }

    /**
     * @return the item it represents
     */
    @Override
    public String getItemName() {
        return _gtransition.getItemName();
    }

    /**
     * 
     * @return title recognisable for the note relative to the label
     */
    @Override
    public String getTitleNote() {
        return _gtransition.getTitleNote();
    }

    /**
     * Removes the GLabel from the canvas
     * 
     * @param sxParent
     *            the SxElement to be removed
     */
    @Override
    public void removeGItem(SxComponent sxParent) {
        // Deleting a label deletes its transition (nothing more when the transition is the one
        // removing it). The children are removed explicitly before the label itself is removed.
        _gtransition.removeGItem(sxParent);
        _rlabel.remove();
        _rguard.remove();
        _rassign.remove();
        super.removeGItem(sxParent);
    }

    @Override
    public String getXml() {
        return _gtransition.getXml();
    }

    /**
     * Sets the text of the label
     * 
     * @param text
     *            the text to be set
     */
    public void setLabelText(String text) {
        // No relayout here, because the label part keeps its fixed font height.
        _rlabel.setText(text);
    }

    /**
     * Sets the text of the guard
     * 
     * @param text
     *            the text to be set
     */
    public void setGuardText(String text) {
        _rguard.setText(text);
        // The guard text size weights the height split, so the layout is recomputed.
        updateLabelGuardAssignPositionAndDim();

    }

    /**
     * Sets the text of the assignment
     * 
     * @param text
     *            the text to be set
     */
    public void setAssignmentText(String text) {

        _rassign.setText(text);
        updateLabelGuardAssignPositionAndDim();

    }

}
