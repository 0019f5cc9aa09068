package fr.weltanor.verimag.xmltree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Tree Panel displaying XML.
    Each node of the DOM tree is converted to  tree node (XTreeNode).
    A given Node can spread over several XTreeNodes to display each attribute in a different cell.
*/

public class VXMLTree extends JPanel
{
    /**
     * When set, an element with no attributes and exactly one child that is an element is shown on
     * one row with that child, e.g. "a/b".
     */
    protected boolean mergeUniqueChild=true;
    /** Wheter path field is visible and working or not.
     */
    protected boolean pathVisible=true;
    /** Wheter tree nodes should be automatically expanded
        when selected.
    */
    protected boolean autoExpand=false;
    /** Wheter the filter field is visible and working or not.
     */
    protected boolean filterVisible=true;
    /** Maximum number of attributes displayed on the node's own row;
        nodes with more attributes get one child node per attribute.
    */
    protected int attributesPerRow=1;
    /** If set, the quick search field is a combo box with
        all existing tags.
    */
    protected boolean filterIsComboBox=false;
    /** XML tree model.
        (DOM tree map by XTreeNodes).
    */
    protected Node tree;
    /** Handles right clicks, double clicks and other tree events.
     */
    protected XMLViewOwner owner=null;
    /** Myself (sometimes needed).
     */
    protected VXMLTree self=null;
    /** Current tree model.
        The model will be created and changed automatically
        for each filter.
    */
    private DefaultTreeModel treeModel=null;
    /** JTree.
     */
    public JTree treeView = new JTree();
    /** Renderer for the tree cells.
        A default XTreeCellRenderer can be easily changed using VXMLTree.setRenderer().
    */
    protected TreeCellRenderer renderer = new XTreeCellRenderer();
    private JScrollPane jScroll = new JScrollPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    /** Path display.
        This panel is the bottom line, containing the path string
        toward the selected node.
    */
    private JPanel jPathPanel = new JPanel();
    private JTextArea jPath = new JTextArea();
    private JScrollPane jPathScroll = new JScrollPane();
    private BorderLayout borderLayout2 = new BorderLayout();
    /** Only show tree nodes whose name equals this pattern (case insensitive).
     */
    private String filter;
    /** Number of levels to display above
        of the actually found node.
    */
    private int parents=0;
    /** Bottom panel for filters and display preferences.
     */
    private JPanel jFilterPanel = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JComboBox jFilterField = new JComboBox();
    private JTextField jFilterFieldText = new JTextField();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JButton jParentsButton = new JButton();
    private JButton jLessParents = new JButton();
    private BorderLayout borderLayout4 = new BorderLayout();

    /** Constructor.
        @param pOwner is the "owner" who handles the different eventual right clicks or double clicks.
    */
    public VXMLTree(XMLViewOwner pOwner)
    {   this (pOwner, false);
    }

    /** Constructor.
        @param pOwner is the "owner" who handles the different right clicks or double clicks.
        @param bFilterIsComboBox whether the quick search field is a combo box of all tags.
    */
    public VXMLTree(XMLViewOwner pOwner, boolean bFilterIsComboBox)
    {   super();
        // Listeners call the owner without a null check, so a null owner fails on the first
        // selection, click or expansion.
        owner = pOwner;
        self = this;
        // Must be set before jbInit(), which picks the combo box or the text field from this flag.
        filterIsComboBox = bFilterIsComboBox;

        // A failure while building the components is only printed, so the panel may come up partly
        // built.
        try
        {   jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean getMergeUniqueChild(){return mergeUniqueChild; }
    public void setMergeUniqueChild(boolean b) { mergeUniqueChild = b; }
    /** Set wheter path field is visible and working or not.
     */
    public void setPathVisible(boolean newPathVisible)
    {
        pathVisible = newPathVisible;
        jPathPanel.setVisible(pathVisible);
    }
    public boolean isPathVisible()
    {
        return pathVisible;
    }

    /** Set wheter tree nodes should be automatically
        expanded when selected (not recommended for big files).
     */
    public void setAutoExpand(boolean newAutoExpand)
    {
        autoExpand = newAutoExpand;
    }
    public boolean isAutoExpand()
    {
        return autoExpand;
    }

    /** Set wheter the filter field is visible and working or not.
     */
    public void setFilterVisible(boolean newFilterVisible)
    {
        filterVisible = newFilterVisible;
        jFilterPanel.setVisible(filterVisible);
    }
    public boolean isFilterVisible()
    {
        return filterVisible;
    }

    /** Maximum number of attributes displayed on a node's own row.
        Default 1; nodes with more attributes get one child node per attribute.
    */
    public int getAttributesPerRow()
    {
        return attributesPerRow;
    }
    public void setAttributesPerRow(int attributesPerRow)
    {
        this.attributesPerRow = attributesPerRow;
    }

    /** Returns the current DOM model.
     */
    public Node getTree()
    {
        return tree;
    }

    /** Changes the DOM tree model.
        Refreshes the tree view and fills the filter combo box
        with all XML tags of that new tree.
    */
    public void setTree(Node newTree)
    {
        // A new document drops any ancestor count from the previous search.
        parents = 0;
        tree = newTree;
        // The tree is rebuilt before refreshFilter(), which may call setFilter() and rebuild it
        // again with the restored selection.
        refreshTree();
        refreshFilter();
    }

    /** Changes the filter (only nodes whose name equals it will be displayed).
    */
    public void setFilter(String newFilter)
    {
        parents = 0;
        setFilter(newFilter, 0);
    }
    /** Changes filter (only nodes whose name equals it will be displayed),
        and the number of parents to display above the found node.
    */
    public void setFilter(String newFilter, int nParents)
    {
        // Surrounding spaces are ignored. An empty string or "no filter" (any case) turns
        // filtering off and shows the whole document.
        filter = newFilter.trim();
        if (filter.length()==0 || filter.equalsIgnoreCase("no filter"))
        {
            filter = null;
            parents = 0;
        }
        parents = nParents;
        refreshTree();
    }
    public String getFilter()
    {
        return filter;
    }

    /** Predefined cell renderer (mainly font & colors).
        A TreeCellRenderer could be initialized as XTreeCellRenderer renderer = new XTreeCellRenderer()
    */
    public void setRenderer(TreeCellRenderer renderer)
    {
        this.renderer = renderer;
        treeView.setCellRenderer(renderer);
    }

    /** Inner JTree. To listen to a tree selection event, one should add a selection listener
        to getTreeView().
        <code>getTreeView().addTreeSelectionListener(...)</code>
    */
    JTree getTreeView()
    {
        return treeView;
    }

    /** Creates the tree model from root node and class attributes.
     */
    public void refreshTree()
    {   //create root (filtered results or whole tree)
        XTreeNode root;
        // With no filter the root is the document node itself. Otherwise the root is a nameless
        // holder whose children are the matches.
        if (filter == null || filter.equals(""))
        {
            root=new XTreeNode(tree, mergeUniqueChild, attributesPerRow);
            root.createChildren();
        }
        else
        {   root=new XTreeNode();
            root.setName("search results for \""+filter+"\":");
            fillRootNodeFromFilter(root, tree);
        }
        //expand to first level children
        for (Enumeration en=root.children(); en.hasMoreElements(); )
            ((XTreeNode)en.nextElement()).createChildren();
        //attach to JTree
        treeModel=new DefaultTreeModel(root);
        // A fresh model is built on every call, so expansion and selection state is lost.
        treeView.setModel(treeModel);
    }

    /** Only called when a filter is set.
        Creates root children: only those which match the filter string.
    */
    public void fillRootNodeFromFilter(XTreeNode root, Node node)
    {
        // Stops at the end of a sibling list and when a search ancestor goes above the document.
        if (node == null) return;
        // Matches the full node name, ignoring case, on elements, attributes and other nodes
        // alike.
        if (node.getNodeName().equalsIgnoreCase(filter))
        {   //found in tag name: full recursive
            XTreeNode tn=null;
            XTreeNode child=null;
            // The loop runs parents+1 times at most. For example, with parents=2 the chain is
            // grandparent > parent > match. It stops early at the document node, which is never
            // added.
            int i = parents;
            do
            {
                // Ancestors are built without merging and with attributesPerRow 0. Because they
                // already hold a child, createChildren() leaves them showing only the path down to
                // the match.
                tn = new XTreeNode(node, false, 0);
                if (child != null)
                    tn.add(child);
                child = tn;
                // take this one more time and go up if recursive
                node = (node instanceof Attr)? ((Attr)node).getOwnerElement(): node.getParentNode();
            }
            while (--i>=0 && node != null && !(node instanceof Document));

            // The topmost node of the chain is attached. Descendants of a match are not searched,
            // so nested matches are not listed separately.
            root.add(tn);
            return;
        }

        //if we are here, the filter has not been found here (only its children).
        //recursion to children
        NodeList cs = node.getChildNodes();
        // Attributes are searched after child nodes, so attribute matches are listed after element
        // matches of the same subtree.
        if (cs != null)
            for (int i = 0; i<cs.getLength(); i++)
                fillRootNodeFromFilter(root, cs.item(i));

        //attributes
        NamedNodeMap ats = node.getAttributes();
        if (ats != null)
            for (int i = 0; i<ats.getLength(); i++)
                fillRootNodeFromFilter(root, ats.item(i));
    }

    /** Updates the filter tag combo box with all possible XML tags.
     */
    public void refreshFilter()
    {
        // Does nothing with a plain text field. The tag list is only kept for the combo box.
        if (filterIsComboBox)
        {
            //visit the complete tree and collect node names and local names
            final TreeSet members=new TreeSet();
            // The empty entry lets the user pick "no filter". The TreeSet keeps names sorted and
            // without duplicates.
            members.add("");
            new Object()
            {
                String s;
                void traverse(Node n, int depth)
                {   Node node = n.getFirstChild();
                    while (node != null)
                    {
                        // Both the full name and the local name are added. Non-element nodes add
                        // names such as "#text".
                        s=node.getNodeName();
                        if (s != null)
                            members.add(s);
                        s=node.getLocalName();
                        if (s != null)
                            members.add(s);
                        traverse(node, depth+1);
                        node = node.getNextSibling();
                    }
                }
            }.traverse(tree,0);
            //fill the combo box
            Dimension dim = jFilterField.getSize();
            //store
            String s = (String)jFilterField.getSelectedItem();
            // removeAllItems() may fire the combo's action listener, so the previous selection is
            // read before it.
            jFilterField.removeAllItems();
            //refill
            for (Iterator iter=members.iterator(); iter.hasNext(); )
                jFilterField.addItem(iter.next());
            //restore
            if (s==null) s="";
            jFilterField.setSelectedItem(s);
            // Reapplies the kept selection to the new document. A name missing from the new
            // document then simply yields no results.
            setFilter(jFilterField.getSelectedItem().toString());
            jFilterField.setMinimumSize(new Dimension(30,10));
            jFilterField.setSize(dim);
        }
    }

    /** Recursively expands the tree.
        Only use that method for very small model.
     */
    public void expand(XTreeNode n)
    {
        //expand this node
        n.createChildren();
        // Children must exist before the path is expanded, or the node is drawn as a leaf.
        treeView.expandPath(new TreePath(n.getPath()));
        //recursive call
        for (Enumeration cs=n.children(); cs.hasMoreElements(); )
            expand((XTreeNode)cs.nextElement());
    }
    public void expand()
    {
        // Before any model exists this only repaints.
        if (treeView!= null && treeModel != null)
            expand((XTreeNode)treeModel.getRoot());
        treeView.revalidate();
        treeView.repaint();
    }

    /** Expands one level of nodes.
     */
    public void expandLevelOne()
    {
        // Rows are expanded from the last top-level row up to row 1. Expanding a row inserts rows
        // below it, so going bottom-up keeps the remaining row indexes valid. Row 0 is the root.
        for (int nbchildren = ((XTreeNode)treeModel.getRoot()).getChildCount() ; nbchildren>0 ; treeView.expandRow(nbchildren--));
    }

    /** Expands the tree depending on the node depth. Expands each node up to level ln in the tree: the level 0 node is the parent node, the level 1 is all its children,...
     */
    public void expandLevels(int ln)
    {
        // Repeats full breadth-first passes until a pass visits no new node, since each pass may
        // create children that the next pass must see. The first node deeper than ln ends the
        // whole call.
        Enumeration en;
        //expands all
        int nbNodesAfter=0;
        int nbNodesBefore=-1;
        while (nbNodesBefore != nbNodesAfter)
        {
            nbNodesBefore = nbNodesAfter;
            for (en = ((XTreeNode)treeModel.getRoot()).breadthFirstEnumeration(), nbNodesAfter=0; en.hasMoreElements() ;)
            {
                XTreeNode v = (XTreeNode)en.nextElement();
                if (v.getLevel()>ln)
                    return;
                treeView.expandPath(new TreePath(v.getPath()));
                v.createChildren();
                nbNodesAfter++;
            }
        }
    }

    /** Currently selected node in the tree.
        @return null if no node is selected.
    */
    public Node getSelectedNode()
    {
        if (treeView==null) return null;
        // Single selection mode makes the last selected component the only one.
        XTreeNode mtn = (XTreeNode) treeView.getLastSelectedPathComponent();
        if (mtn == null) return null;

        return mtn.getNode();
    }

    /** Parse the given input stream
        and show the result tree.
    */
    public void showStream(Reader input)
    {   try
        {   //create stream
            // Reads the characters, turns them into bytes and reparses them through the InputStream
            // overload, so both sources share one parser setup. The parser decodes the bytes with
            // the encoding the text declares, UTF-8 when none, so that one encodes them.
            StringBuffer buffer = new StringBuffer(10000);
            int c;
            while ((c=input.read())>0)
                buffer.append((char)c);
            Matcher declared = Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']*)").matcher(buffer);
            showStream(new ByteArrayInputStream(buffer.toString().getBytes(declared.find() ? declared.group(1) : "UTF-8")));
        }
        catch (Exception exc)
        {   jPath.setText(exc.getMessage());
            exc.printStackTrace();
        }
    }
    /** @see showStream(Reader input).
    */
    public void showStream(InputStream input)
    {   try
        {   boolean validation=false;
            boolean ignoreWhitespace=true;
            boolean ignoreComments=true;
            boolean putCDATAIntoText=true;
            boolean createEntityRefs=true;

            // Parse errors, including a parser that rejects one of the features below, end up in
            // the catch block. Their message is shown in the path area and the current tree is
            // kept.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(validation);
            dbf.setIgnoringComments(ignoreComments);
            dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
            dbf.setCoalescing(putCDATAIntoText);

            // The opposite of creating entity ref nodes is expanding them inline
            dbf.setExpandEntityReferences(!createEntityRefs);

            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            Document doc = null;
            // The call blocks until the whole stream is parsed. The caller keeps ownership of the
            // stream and closes it.
            doc = db.parse(input);

            //create tree in memory
            setTree(doc.getDocumentElement());
        }
        catch (Exception exc)
        {   jPath.setText(exc.getMessage());
            exc.printStackTrace();
        }
    }

    /** Parse content of the clipboard
        and show the result tree.
    */
    public void paste()
    {   try
        {   String is = (String)getToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
            // The clipboard must hold text. Other content throws and is only printed.
            StringReader sr = new StringReader(is);
            showStream(sr);
        }
        catch (Exception exc)
        {   System.out.println(exc.getMessage());
            exc.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception
    {   //assign layout
        this.setLayout(borderLayout1);
        //tree
        jScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        //path
        jPath.setLineWrap(true);
        jPath.setRows(3);
        jPathScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jPathScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jPathPanel.setLayout(borderLayout2);
        //filter
        jLabel1.setText("Quick search: ");
        jFilterPanel.setLayout(borderLayout3);
        jFilterField.setEditable(true);
        jFilterField.setPreferredSize(new Dimension(100, 15));
        jFilterField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jFilterField_actionPerformed(e);
            }
        });
        jFilterFieldText.setEditable(true);
        jFilterFieldText.setPreferredSize(new Dimension(100, 15));
        jFilterFieldText.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jFilterField_actionPerformed(e);
            }
        });
        jParentsButton.setActionCommand("jParentsInFilter");
        jParentsButton.setMargin(new Insets(0, 2, 0, 0));
        jParentsButton.setText("--");
        jParentsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jParentsButton_actionPerformed(e);
            }
        });
        jLessParents.setMargin(new Insets(0, 0, 0, 0));
        jLessParents.setText("++");
        jLessParents.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jLessParents_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout4);

        //add structure
        //overall
        add(jScroll, BorderLayout.CENTER);
        add(jPathPanel, BorderLayout.SOUTH);
        //selection path
        jPathPanel.add(new JLabel("Selection: "), BorderLayout.WEST);
        jPathPanel.add(jPathScroll, BorderLayout.CENTER);
        //filter
        jPathPanel.add(jFilterPanel, BorderLayout.SOUTH);
        jFilterPanel.add(jLabel1, BorderLayout.WEST);
        // The choice is fixed here. Changing filterIsComboBox after construction does not swap the
        // fields.
        if (filterIsComboBox)
            jFilterPanel.add(jFilterField, BorderLayout.CENTER);
        else
            jFilterPanel.add(jFilterFieldText, BorderLayout.CENTER);
        jFilterPanel.add(jPanel1, BorderLayout.EAST);
        jPanel1.add(jParentsButton, BorderLayout.CENTER);
        jPanel1.add(jLessParents, BorderLayout.EAST);

        //scroll component
        jPathScroll.getViewport().add(jPath, null);
        jScroll.getViewport().add(treeView, null);

        //tree initialization
        treeView.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                // Checked on both press and release because platforms differ on which event is the
                // popup trigger.
                doPopup(evt);
            }
            public void mouseReleased(MouseEvent evt)
            {
                doPopup(evt);
                // A double click is reported on release of the left button only.
                if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==2)
                    owner.handleXMLViewDoubleClick(evt, self);
            }
            public void doPopup(MouseEvent evt)
            {
                if (evt.isPopupTrigger())
                {   XTreeNode n = (XTreeNode)treeView.getLastSelectedPathComponent();
                    if (n!=null)
                        owner.handleXMLViewRightClick(evt, self, n.getNode());
                }
            }
        });
        // Starts with an empty XTreeNode root, so casts of the root and of selected nodes hold
        // before any document is loaded.
        treeView.setModel(treeModel = new DefaultTreeModel(new XTreeNode()));
        treeView.setCellRenderer(renderer);
        treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Fixed row height keeps rows aligned whatever component the renderer returns.
        treeView.setRowHeight(20);
        treeView.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {   //owner notification
                owner.handleXMLViewSelectionChanged(e, self);
                //selection
                XTreeNode node = (XTreeNode)treeView.getLastSelectedPathComponent();
                if (node == null) return;
                // The selection path text is computed once per node and then reused from
                // XTreeNode's cache.
                jPath.setText(node.getFullPath());
                //expand
                if (autoExpand)
                    expand(node);
            }
        });
        treeView.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeCollapsed(TreeExpansionEvent event)
            {
            }
            public void treeExpanded(TreeExpansionEvent event)
            {   Object o = event.getPath().getLastPathComponent();
                if (!(o instanceof XTreeNode))
                    return; //skipping non-xml sub classes
                XTreeNode n = (XTreeNode) o;
                // Children of an expanded node get their own children built one level ahead, so
                // their expand handles appear.
                for (int i = 0 ; i<n.getChildCount(); i++)
                    ((XTreeNode)n.getChildAt(i)).createChildren();
            }
        });
        treeView.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillExpand(TreeExpansionEvent event)
            {   owner.handleXMLViewTreeWillExpand(event, self);
            }
            public void treeWillCollapse(TreeExpansionEvent event)
            {   owner.handleXMLViewTreeWillCollapse(event, self);
            }
        });

        //panel
        this.setPreferredSize(new Dimension(400, 350));
        this.setSize(400, 350);
    }

    void jApplyFilterButton_actionPerformed(ActionEvent e)
    {
        setFilter(jFilterField.getSelectedItem().toString());
    }

    void jFilterField_actionPerformed(ActionEvent e)
    {   // Emptying the combo box in refreshFilter() fires this with no selection; that event is
        // skipped, and refreshFilter() then reapplies the kept selection itself.
        if (filterIsComboBox)
        {   if (jFilterField.getSelectedItem() != null)
                setFilter(jFilterField.getSelectedItem().toString());
        }
        else
            setFilter(jFilterFieldText.getText());
    }

    void jParentsButton_actionPerformed(ActionEvent e)
    {   parents++;
        if (filterIsComboBox)
            setFilter(jFilterField.getSelectedItem().toString(), parents);
        else
            setFilter(jFilterFieldText.getText(), parents);
    }

    void jLessParents_actionPerformed(ActionEvent e)
    {   if (parents>0)
        {   parents--;
            if (filterIsComboBox)
                setFilter(jFilterField.getSelectedItem().toString(), parents);
            else
                setFilter(jFilterFieldText.getText(), parents);
        }
    }
}//class VXMLTree
