package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * This is a base class for Composites. The class implements
 * almost all methods from the Composite interface.
 * Note that the ordering of the components is now also the order of the data in the
 * parsed canonical S-expression.
 */


public abstract class Composite 
  implements fi.pelnotia.tcm.spki.Composite, Component {


  /** The underlying vector that will actually contain the components. */
  protected Vector children=new Vector();


  /**
   * This method can be used to accept a visitor. (see the GOF book).
   *
   * Every concrete Composite that has a correct list of types (including
   * one-element for those corresponding to bytestrings) MUST call 
   * visitor.at(this).
   */
  public void accept(Visitor visitor) {
    // `this` here has the static type Composite. Subclasses override accept so that the at
    // overload is chosen for their own type.
    visitor.at(this);
  }


  /**
   * This method adds a new Component in the children vector. 
   *
   * The method returns an index of the added component. 
   *
   * @param delta The component intended to be appended to the Composite object. 
   * 
   * <br>
   * @return The index of the new element added to the children vector.
   * @exception IllegalArgumentException delta is not of the right type for this object.
   * @exception IllegalStateException The operation violates the specifiation
   */
  public int add(Component delta) 
    throws IllegalArgumentException, IllegalStateException {
    // A false from check becomes IllegalArgumentException. An IllegalStateException thrown by
    // check passes through unchanged. In both cases nothing is added.
    if (!check(delta)) throw new IllegalArgumentException("Check failed: " + delta);
    else {
      children.addElement(delta);
      // The index is the new size minus one, for example 0 after the first add.
      return children.size()-1;
    }
  }


  /**
   * This method is used for checking whether the addition of the given Component
   * delta object will be allowed or not. It is used in the definition of the 
   * add method of Composite
   */
  public abstract boolean check(Component delta) throws IllegalStateException; 
  


  /**
   * This method is used for accessing a certain Component in the children 
   * vector. 
   *
   * The method returns the object from the children vector with the given index.
   *
   * @param index The index of the element started from zero as in vectors.
   * 
   * <br>
   * @return The component at the given index.
   * @throws ArrayIndexOutOfBoundsException If index is out of range.
   */

  public Component get(int index) 
    throws ArrayIndexOutOfBoundsException {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException for a negative index or one not below
    // size().
    return (Component)children.elementAt(index);
  }
  
  
  /**
   * This method is used for accessing a certain Component in the children 
   * vector. 
   *
   * The method returns the first object in children, which is intance
   * of the class of the seeked delta object. 
   *
   * @param delta The type to be found from the children-vector.
   * 
   * <br>
   * @return The component of that type or null if there was no such component.
   */

  public Component get(Component delta) {
    for (int i=0;i<children.size();i++) {
      // The argument is only a type key and its contents are ignored. Children of subclasses match
      // too.
      if (delta.getClass().isInstance(children.elementAt(i))) return (Component)children.elementAt(i);
    }
    return null;
  }
  
  
  
  /**
   * This method is used for removing a certain Component in the children 
   * vector. 
   *
   * The method removes the first object in children that equals the given
   * Component and returns true. If there was no such object in children the
   * method returns false.
   *
   * @param delta The component to be removed.
   * 
   * <br>
   * @return true if the component was removed.
   */
  
  public boolean remove(Component delta) {
    // Vector.removeElement compares with equals and removes only the first match.
    return children.removeElement(delta);
  }
  
  
  /**
   * This method returns the Iterator over the Components inside the Composite.
   */
  public Iterator iterator() {
    // Vector's iterator is fail-fast. Adding a child while iterating causes a
    // ConcurrentModificationException on the next step.
    return children.iterator();
  }
  

  /**
   * This method returns the number of the Components inside the Composite.
   */
  public int size() {
    return children.size();
  }

  
  /**
   * toString produces a string where all the data in the tree is printed
   * out (possibly inluding lots of "fill" data as the certificates can be
   * very large).
   */
  public String toString() {
    // For example, children printing "a" and "b" give "(a b)"; no children give "()".
    String s = "(";
    for (int i=0; i<size(); i++) {
      s = s + children.elementAt(i).toString();
      if (i<size()-1) s = s + " ";
    }
    s = s + ")";
    return s;
  }
  
}
