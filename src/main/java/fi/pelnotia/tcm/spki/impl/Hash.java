package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** A Simple Hash Object that is used to place a hash value of 
 * some other data that ideally should be found in different 
 * location than the hash itself.
 *
 */
public class Hash extends Composite {
	
	/**
  * This method checks whether the given component is accepted by the Composite or not.
  * If it is accepted, the method returns true and otherwise the method returns false. 
 </br>The Hash method first checks if the component is one of the types accepted by
     * Hash object. If it is not one of them the method returns false. If it is the method
  * throws IllegalStateException if the addition of the given component would result
  * in a violation of the specification and otherwise the method returns true as the check
  * is passed. (see the Composite.add(Component))
 */
   public boolean check(Component delta) 
     throws IllegalStateException {
   if (!((delta instanceof HashAlgName) ||
          (delta instanceof HashValue) ||
          (delta instanceof Uri))) 
	  return false;
// Checking for situations that violate the specification.
   else {
     // The order is fixed: HashAlgName at 0, HashValue at 1, and an optional Uri at 2. Any fourth
     // child, or a known type in the wrong position, throws IllegalStateException.
     if (children.size()==0 && delta instanceof HashAlgName) return true;
     if (children.size()==1 && delta instanceof HashValue) return true;
     if (children.size()==2 && delta instanceof Uri) return true;
     throw new IllegalStateException();
   }
  }
  
	  /** This method can be used to accept a visitor. (see the GOF book) */
	  public void accept(Visitor visitor) {
	    visitor.at(this);
	  }

	  /**
     * toString produces a string where all the data in the tree is printed
     * out (possibly inluding lots of "fill" data as the certificates can be
     * very large).
     */
     public String toString() {
       // For example, an algorithm name A and a value V give "(hash A V)".
       String s = "(hash ";
       for (int i=0; i<size(); i++) {
         s = s + children.elementAt(i).toString();
         if (i<size()-1) s = s + " ";
       }
       s = s + ")";
       return s;
     }

}  
;
