/*
 * Stand-in for fr.lri.swingstates.canvas.Canvas, written from the model editor's calls only: a
 * focusable JComponent that keeps a display list of shapes (painted bottom to top, new shapes on
 * top), picks the topmost drawable and pickable shape under the pointer, and turns its mouse and
 * key events into inputs for the attached state machines, served in attachment order.
 * Canvas coordinates are the component's pixel coordinates.
 */
package fr.lri.swingstates.canvas;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.StateMachine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class Canvas extends JComponent {
	private final List<CShape> shapes = new ArrayList<CShape>();
	private final Map<String, CNamedTag> namedTags = new HashMap<String, CNamedTag>();
	private final List<StateMachine> machines = new ArrayList<StateMachine>();
	private boolean antialiased;
	private CShape picked;
	/** Set when the pointer left the canvas; a release or drag delivered then picks nothing. */
	private boolean outside;
	private Point2D lastPoint = new Point2D.Double();

	// Open point: the callers' subclass only needs this no-argument constructor.
	public Canvas() {
		setFocusable(true);
		setOpaque(true);
		setBackground(Color.WHITE);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				outside = false;
				requestFocusInWindow();
				input(e, Dispatch.PRESS, 0);
			}

			public void mouseReleased(MouseEvent e) {
				input(e, Dispatch.RELEASE, 0);
			}

			public void mouseDragged(MouseEvent e) {
				input(e, Dispatch.DRAG, Dispatch.MOVE);
			}

			public void mouseMoved(MouseEvent e) {
				outside = false;
				input(e, Dispatch.MOVE, 0);
			}

			public void mouseEntered(MouseEvent e) {
				outside = false;
			}

			// Open point: leaving the canvas (or a popup opening over it) leaves the shape under the
			// pointer until the pointer is back.
			public void mouseExited(MouseEvent e) {
				outside = true;
				input(e, 0, 0);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				send(Dispatch.KEY, e, picked);
			}
		});
	}

	/* ---------- display list ---------- */

	/** Puts the shape on top of this canvas; a shape already here stays where it is. */
	public CShape addShape(CShape s) {
		if (s.owner != this) {
			if (s.owner != null)
				s.owner.drop(s);
			s.owner = this;
			shapes.add(s.bottom ? 0 : shapes.size(), s);
			s.bottom = false;
			repaint();
		}
		return s;
	}

	public CShape removeShape(CShape s) {
		if (s.owner == this)
			drop(s);
		return s;
	}

	void drop(CShape s) {
		shapes.remove(s);
		s.owner = null;
		repaint();
	}

	/** To index 0 (bottom) or -1 (top). */
	void move(CShape s, int index) {
		shapes.remove(s);
		shapes.add(index < 0 ? shapes.size() : index, s);
		repaint();
	}

	/** Just below the other shape. */
	void move(CShape s, CShape other) {
		shapes.remove(s);
		shapes.add(shapes.indexOf(other), s);
		repaint();
	}

	/** The canvas's named tag of that name, made on first request. */
	public CNamedTag newTag(String name) {
		CNamedTag t = namedTags.get(name);
		if (t == null)
			namedTags.put(name, t = new CNamedTag(name));
		return t;
	}

	/* ---------- factories: each shape made is put on top of this canvas ---------- */

	public CText newText(double x, double y, String text) {
		return newText(x, y, text, CText.DEFAULT_FONT);
	}

	/** Text whose box has its top-left corner at (x, y). */
	public CText newText(double x, double y, String text, Font font) {
		return (CText) addShape(new CText(x, y, text, font));
	}

	/** A polyline started at (x, y). */
	public CPolyLine newPolyLine(double x, double y) {
		return (CPolyLine) addShape(new CPolyLine(x, y));
	}

	public CSegment newSegment(Point2D p1, Point2D p2) {
		return (CSegment) addShape(new CSegment(p1, p2));
	}

	public CEllipse newEllipse(double x, double y, double w, double h) {
		return (CEllipse) addShape(new CEllipse(x, y, w, h));
	}

	/**
	 * Open point: the box goes from the origin (0,0) to the far corner of the shapes that are both
	 * drawable and pickable (the content; hidden ghosts and handles and unpickable helpers do not
	 * count), so its width and height are the size the content needs.
	 */
	public CRectangle getBoundingBox() {
		double w = 0, h = 0;
		for (CShape s : shapes) {
			if (s.drawable && s.pickable) {
				Rectangle2D b = s.bounds();
				w = Math.max(w, b.getMaxX());
				h = Math.max(h, b.getMaxY());
			}
		}
		return new CRectangle(0, 0, w, h);
	}

	public void setAntialiased(boolean antialiased) {
		this.antialiased = antialiased;
		repaint();
	}

	/* ---------- machines ---------- */

	/** Open point: the flag is read as "reset": when true the machine restarts in its initial
	 * state. Attaching a machine twice changes nothing else. */
	public void attachSM(CStateMachine sm, boolean reset) {
		attach(sm, reset);
	}

	void attach(StateMachine sm, boolean reset) {
		Dispatch.start(sm, reset);
		if (!machines.contains(sm))
			machines.add(sm);
	}

	/* ---------- painting, picking, dispatch ---------- */

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		if (antialiased) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		for (CShape s : shapes.toArray(new CShape[0]))
			if (s.drawable)
				s.paint(g2);
		g2.dispose();
	}

	/** The topmost shape that is drawable, pickable, inside its clip and hit at the point. */
	CShape pick(double x, double y) {
		for (int i = shapes.size() - 1; i >= 0; i--) {
			CShape s = shapes.get(i);
			if (s.drawable && s.pickable && (s.clip == null || s.clip.absShape().contains(x, y)) && s.hits(x, y))
				return s;
		}
		return null;
	}

	/**
	 * The shape under the pointer is found again first; when it changed, the old one gets a
	 * Leave and then the new one an Enter. Then the event's own inputs follow (a drag also counts
	 * as a pointer move).
	 */
	private void input(MouseEvent e, int kind, int then) {
		Point2D p = new Point2D.Double(e.getX(), e.getY());
		lastPoint = p;
		CShape now = kind == 0 || outside ? null : pick(p.getX(), p.getY());
		if (now != picked) {
			CShape old = picked;
			picked = now;
			if (old != null)
				send(Dispatch.LEAVE, e, old);
			if (now != null)
				send(Dispatch.ENTER, e, now);
		}
		if (kind != 0)
			send(kind, e, now);
		if (then != 0)
			send(then, e, now);
	}

	private void send(int kind, InputEvent e, CShape s) {
		List<CTag> tags = s == null ? Collections.<CTag>emptyList() : new ArrayList<CTag>(s.tags);
		Dispatch in = new Dispatch(kind, e, new Point2D.Double(lastPoint.getX(), lastPoint.getY()), s, tags);
		for (StateMachine m : machines.toArray(new StateMachine[0]))
			in.to(m);
	}
}
