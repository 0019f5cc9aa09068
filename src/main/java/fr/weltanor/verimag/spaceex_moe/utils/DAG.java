package fr.weltanor.verimag.spaceex_moe.utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of a generic Direct Acyclic Graph tree.
 * This DAG is a tree root that may have childrens.
 * Childrens are also DAG tree.
 */
public class DAG<T> {

  //has 0..x childs
  private List<DAG<T>> _children = new LinkedList<DAG<T>>();
  // the nodes holding this one as a child, told when its level changes
  private List<DAG<T>> _parents = new LinkedList<DAG<T>>();
  private T         _value;
  /**
   * Height of the node: 0 for a leaf, otherwise one more than the highest child level. add and
   * remove keep it current for this node and the nodes above it.
   */
  private int       _level = 0;//level 0 = no childs

  /**
   * Convenience constructor. Sets the value.
   */
  public DAG(final T value) {
    this();
    this._value = value;
  }

  /**
   * Constructor
   */
  public DAG() {
  }

  /**
   * getter.
   */
  public T getValue() {
    return this._value;
  }
  
  /**
   * getter.
   */
  public int getLevel() {
    return this._level;
  }

  /**
   * recalculate level. just as test assert that this method gives the same value that the getLevel() method.
   */
  public int calcLevelRec() {
    // With assertions enabled, this fails when the cached level differs from a fresh recursive
    // count.
    int level = 0;
    if (!this._children.isEmpty()) {
      int maxlvlofchildrens = 0;
      for (DAG<T> dg : this._children) {
        final int clvl = dg.calcLevelRec();
        if (clvl > maxlvlofchildrens) { maxlvlofchildrens = clvl; }
      }
      level = 1 + maxlvlofchildrens;
    }
    assert (level == this._level);
    return level;
  }

  /**
   * setter.
   */
  public void setValue(final T value) {
    this._value = value;
  }

  /**
   * Getter.
   * 
   * @return non null, could be empty
   */
  public List<DAG<T>> getChildren() {
    return this._children;
  }

  /**
   * Check parameter is recursively a child of this object
   * 
   * @return true if given element is in the children, or false if not
   */
  public boolean contains(final DAG<T> dag) {
    for (DAG<T> child : this._children) {
      // Nodes are compared by identity, searching every descendant depth-first. The node itself is
      // not counted.
      if (dag == child) { return true; }
      final boolean contain = child.contains(dag);
      if (contain) { return true; }
    }
    return false;
  }

  /**
   * Check parameter value instance is the value of a node chained with the
   * children relationship from this object
   * 
   * @return true if given value is recursively the value of a child,
   *         false otherwise
   */
  public boolean contains(final T t) {
    for (DAG<T> child : this._children) {
      // Values are compared with ==, not equals(). Only descendants are checked, never this node's
      // own value.
      if (t == child._value) { return true; }
      final boolean contain = child.contains(t);
      if (contain) { return true; }
    }
    return false;
  }

  /**
   * Add parametered dag in the children of this.
   * If the client wants to add a comp object as child to another comp object
   * - \pre it needs that comp is not already contained in the tree rooted at parent_comp. (e.g. this==dag or if dag is a grand child of this)
   * - \pre it needs that comp has not already parent_comp as parent
   * 
   * @return true if dag is effectively added.
   */
  public boolean add(final DAG<T> d) {
    if (d == null) {
      Utility.printWarn("trying to add a null element. >>> IGNORED");
      return false;
    }
    // A node cannot be its own child.
    if (d == this) { return false; }
    // If d already reaches this node, making d a child would close a cycle.
    if (d.contains(this)) { return false; }
    // DAG does not override equals(), so this test is identity and refuses only a direct
    // duplicate.
    if (this._children.contains(d)) { return false; }

    // Example: this at level 1 gaining a level-2 child becomes 3, while gaining a level-0 child it
    // stays 1. Parents already holding this node are updated in turn.
    this._level = ((d.getLevel() >= this._level) ? d.getLevel() + 1 : this._level);
    // A node may sit under several parents. Only cycles and direct duplicates are refused.
    this._children.add(d);
    d._parents.add(this);
    levelChanged();

    return true;//valid
  }

  /**
   * This method is symmetric to the DAG#add().
   * 
   * @returns true if d has effectively be removed from the children.
   */
  public boolean remove(final DAG<T> e) {
    boolean iscontained = false;

    // Only direct children are removed. Grandchildren stay where they are.
    iscontained = this._children.remove(e);

    if (iscontained) {
      e._parents.remove(this);
      // Only a child exactly one level below can set the height. For example, a level-3 node
      // losing a level-0 child keeps 3.
      if (e.getLevel() != (this._level - 1)) { 
        //we removed a child whose level is not the highter level of the childs we keep the same level
        return iscontained; 
      }
      else {
        //we removed the highest child. we must slide down the level so we have to recompute it
        int maxlvlofchildrens = 0;
        for (DAG<T> child : this._children) {
          final int clvl = child.getLevel();
          if (clvl > maxlvlofchildrens) { maxlvlofchildrens = clvl; }
        }
        // With no children left, the node becomes a leaf at level 0.
        this._level = this._children.isEmpty() ? 0 : 1 + maxlvlofchildrens;
        levelChanged();
        return iscontained;
      }
    }

    return iscontained;
  }
  
  /**
   * Recomputes the level of each parent from its children after this node's level changed, and so
   * on upwards while a level changes.
   */
  private void levelChanged() {
    for (DAG<T> parent : this._parents) {
      int level = 0;
      for (DAG<T> child : parent._children) {
        if (child._level + 1 > level) { level = child._level + 1; }
      }
      if (level != parent._level) {
        parent._level = level;
        parent.levelChanged();
      }
    }
  }

  public String print(final String pre) {
    String r = "";
    // Each depth adds one tab to pre. A subtree reached through several parents is printed once
    // per path.
    r += pre+"dag_node ["+this._level+"]: "+this._value+" childs{";
    for(DAG<T> child : this._children) {
      r += child._value+",";
    }
    r += "}\n";
    for(DAG<T> child : this._children) {
      r += child.print(pre+"\t");
    }
    return r;
  }
}
