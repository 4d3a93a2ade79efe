package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/*
  A class for the tag expression element. An expression holds a single
  simple tag, set or string.
  @see TagSimple
  @see TagSet
*/
public class TagExpr 
extends Composite 
implements fi.pelnotia.tcm.spki.Composite {

    /**
       Empty constructor.
    */
    public TagExpr() {
	super();
    }

    /** 
	Check whether a child item may be added.  
	@return true if the child may be added. 
	@exception IllegalStateException if a child is already present.
    */
    public boolean check(Component child) throws IllegalStateException {
        // An expression holds at most one child. Kinds not listed return false, while a second
        // listed child throws IllegalStateException.
        if ((child instanceof TagSimple) || (child instanceof TagSet) ||
	    (child instanceof TagString) )
 	    if (children.size() == 0) return true;
 	    else throw new IllegalStateException();
 	else return false;

    }

    public void accept(Visitor v) {
	v.at(this);
    }
    
    /**
       Provide a ascii representation.
       @return A string containing ascii represenation.
    */
    public String toString() {
	// Children are joined by single spaces without surrounding parentheses. Because check allows
	// one child, this is that child's own text.
	String a = new String();
	for (int i=0;i<size();i++) {
	    a = a+children.elementAt(i).toString();
	if (i<size()-1) a = a+" ";
    }
    	return a;
    }
 
}
