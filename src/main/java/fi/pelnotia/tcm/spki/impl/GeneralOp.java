package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.Op;

/** This is a concrete class for Composites that start with a data string
 * followed by S-parts. It thus represents a general operator.
 */

public class GeneralOp 
  extends Composite
  implements Op {  

  /**
     * This method checks whether the given component is accepted by the Composite or not.
     * If it is accepted, the method returns true and otherwise the method returns false.<br>
	  * The method accepts an SPart or an instance of a subclass of a ByteString
      * subclass. A ByteString is allowed only as the first component and an SPart
      * only after it; otherwise IllegalStateException is thrown.
      * For other components the method returns false (see Composite.add(Component))
      * 
      * @param delta The component for insertion.
     */
  public boolean check(Component delta) 
    throws IllegalStateException {
  // The superclass name test rejects classes that extend ByteString directly, such as Deleg or
  // Gte. ByteString itself and deeper subclasses pass. Any other type returns false.
  if (!((delta instanceof SPart) ||
         ((delta instanceof ByteString) && !delta.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))) return false;
// Checking for situations that violate the specification.
  else {
    // Exactly one ByteString is allowed, and only as the first child; an SPart is allowed only
    // after it. A second ByteString, or an SPart first, throws IllegalStateException.
    if (delta instanceof ByteString && children.size()==0) return true;
    if (delta instanceof SPart && children.size()!=0) return true;
    throw new IllegalStateException();
  }
 }

	
  /** This method can be used to accept a visitor. (see the GOF book).*/
  public void accept(Visitor visitor) {
    visitor.at(this);
  }

}
