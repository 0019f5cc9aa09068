/*
 * Builds the header shown on an editor tab: a label with the component's icon and the pane's tab
 * title, followed by a small close button. The constructor registers the header as a listener on
 * its component. Rename events copy the new id into the pane's tab title, while a REMOVED event or
 * a click on the close button unregisters it. Both the label and the close button look up the
 * header's tab index in the pane on each use instead of storing it.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Tab header of a component editor: the component name, its icon and a close button.
 */
@SuppressWarnings("serial")
public class ButtonTabLiteComp extends JPanel implements SxComponentListener{
	private final static Font LABEL_FONT = new Font("verdana", Font.PLAIN, 12);
	private final static String CLOSE_TOOLTIP = "Close editor";
	public final static ImageIcon CLOSE_ICON     = Utility.createImageIcon("img/close1alpha.png");
	/**
	 * Swapped in by the rollover listener while the pointer is over the close button, and swapped
	 * back on exit.
	 */
	public final static ImageIcon CLOSE_ICON_HOVER = Utility.createImageIcon("img/close2alpha.png");

	/**
	 * The tabbed pane this header sits in, and the only argument checked for null, since every tab
	 * lookup goes through it.
	 */
	private final EditTabbedPane _pane;                                                       
	private JPanel _panelcomp;
	private JLabel  _label;
	private SxComponent _component ;
	
	/**
	 * A null component fails at the addListener call at the end of the constructor.
	 */
	public ButtonTabLiteComp(final EditTabbedPane pane, JPanel panelcomp, SxComponent component) {
		//unset default FlowLayout' gaps
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));

		if (pane == null) {
			throw new NullPointerException("TabbedPane is null");
		}
		
		_pane = pane;
		_component = component;
		setOpaque(false);
		
		// Tab Model Name
		_label =  new JLabel() {
			// The text is read from the pane on every call, so the label always shows the current
			// tab title; until this header is installed as a tab component the index is -1 and
			// null is returned.
			public String getText() {
				int i = _pane.indexOfTabComponent(ButtonTabLiteComp.this);
				if (i != -1) {
					return pane.getTitleAt(i);
				}
				return null;
			}
		};
		_label.setFont(LABEL_FONT);
		add(_label);
		_label.setBorder(BorderFactory.createEmptyBorder(1, 0, 3, 1));
		
		// icon according to the component type
		if (component instanceof SxComponentBase) {
			// Components that are neither base nor network get no icon.
			_label.setIcon(Ressource.ICON_16_BASE);
		} else if (component instanceof SxComponentNetwork) {
			_label.setIcon(Ressource.ICON_16_NETWORK);
		}

		// tab button
		JButton button = new CloseTabButton();
		add(button);
		// add more space to the top of the component
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		
		// May be null; the close button checks before clearing it.
		_panelcomp = panelcomp;
		
		// register
		component.addListener(this);

	}
	
	/**
	 * Picks the warning or plain icon for the same two component kinds as the constructor; any
	 * other kind keeps its current icon.
	 */
	private void setWarning( boolean on){
		if(_component instanceof SxComponentBase){
			if(on){
				_label.setIcon(Ressource.ICON_16_BASE_WARN);
			}
			else{
				_label.setIcon(Ressource.ICON_16_BASE);
			}
		}else
		if(_component instanceof SxComponentNetwork){
			if(on){
				_label.setIcon(Ressource.ICON_16_NETWORK_WARN);
			}
			else{
				_label.setIcon(Ressource.ICON_16_NETWORK);
			}
		}
	}

	
	/*---------------------interface SxComponentListener------------------------*/
	@Override
	public void componentUpdated(SxComponentEvent e) {
		Utility.printEvent(e, " buttonTab '" + getName() + "', received event '" + e.getId() + "' from  '" + e.getSource().getId() +"'");
		int i;
		// Only REMOVED and NAME_UPDATED are acted on; other event ids are ignored.
		switch(e.getId()){
		case REMOVED:
			// After removal the header stops listening, but the tab itself stays in the pane.
			_component.removeListener(this);
			break;		
		case NAME_UPDATED:
			i = _pane.indexOfTabComponent(this);
			if (i != -1) {
				// The tab title becomes the component's id, which the label then shows through its
				// overridden getText.
				_pane.setTitleAt(i, e.getSource().getId());
				_label.updateUI();
				// keep the size of the tab to a maximum
				Dimension preferredSize = _label.getPreferredSize();
				// Caps the label width at 128 pixels and keeps its height: a preferred size of
				// 200x16 becomes 128x16, while 90x16 is left as is.
				if (preferredSize.width > 128) {
					_label.setPreferredSize(new Dimension(128, preferredSize.height));
				}
			}
			break;
		default:
			break;
		}
	}

	/* --------------------------- CloseTabButton  ----------------------------------------*/
	private class CloseTabButton extends JButton implements ActionListener	{
		
		/**
		 * A fixed 14x14, transparent, unfocusable button that swaps its icon on hover and closes
		 * its own tab through actionPerformed.
		 */
		public CloseTabButton() { 
			int size = 14;
			setPreferredSize(new Dimension(size, size));
			setToolTipText(CLOSE_TOOLTIP);
			//Make the button look the same for all Laf's
			setUI(new BasicButtonUI());
			//Make it transparent
			setContentAreaFilled(false);
			//No need to be focusable
			setFocusable(false);
			setBorderPainted(false);
			setIcon(CLOSE_ICON);
			//Making nice rollover effect
			addMouseListener(new MouseAdapter() { public void mouseEntered(MouseEvent e) {
				Component component = e.getComponent();
				if (component instanceof AbstractButton) {
					AbstractButton button = (AbstractButton) component;
					button.setIcon(CLOSE_ICON_HOVER);
				}
			}
			public void mouseExited(MouseEvent e) {
				Component component = e.getComponent();
				if (component instanceof AbstractButton) {
					AbstractButton button = (AbstractButton) component;
					button.setIcon(CLOSE_ICON);
				}
			}
			});
			setRolloverEnabled(true);
			//Close the proper tab by clicking the button
			addActionListener(this);
		}
		
		/**
		 * True for any index other than -1, that is, whenever this header is still found in the
		 * pane.
		 */
		public boolean is_closeable(int i){
			if( i!= -1 )
				return true;
			else
				return false;
		}

		/**
		 * Left empty so that a look-and-feel change does not replace the BasicButtonUI set in the
		 * constructor.
		 */
		public void updateUI() {
		}

		public void actionPerformed(ActionEvent e) {
			// Looked up at click time, because the tab's position can change after the header is
			// created.
			int  index2close = _pane.indexOfTabComponent(ButtonTabLiteComp.this);
			if( is_closeable(index2close)){
				if(_panelcomp !=null)
					_panelcomp.removeAll();
				// Closing the selected tab first selects the tab to its left: closing selected
				// index 3 selects 2, and closing index 0 selects 0.
				if(index2close == _pane.getSelectedIndex()){
					_pane.setSelectedIndex(Math.max(0, index2close-1));
				}
				// Once the tab is removed the header unregisters, so later component events no
				// longer reach it.
				_pane.remove(index2close);
				
				// remove listener
				_component.removeListener(ButtonTabLiteComp.this);
			}
		}
	}
}
