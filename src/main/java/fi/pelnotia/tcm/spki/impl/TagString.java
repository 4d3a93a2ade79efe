package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** A composite containing string. This may be a byte string or a string identifier,
  or a range or a prefix tag. */

public class TagString extends Composite{

    public TagString() {
	super();
    }

    public boolean check(Component child) throws IllegalStateException {
 	// Exactly one child: a range, a prefix, or a plain ByteString (direct subclasses are refused
 	// by the superclass-name test). A second child throws IllegalStateException.
 	if ((child instanceof TagRange) || (child instanceof TagPrefix) ||
 	    ((child instanceof ByteString) && 
	     (!child.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName()))))
 	    if (children.size() == 0)
 		return true;
 	    else throw new IllegalStateException();
 	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

   public String toString() {
	// With the single child that check allows, this is that child's text, with no wrapping
	// parentheses.
	String a = new String();
	for (int i=0;i<size();i++) {
	    a = a+children.elementAt(i).toString();
	    if (i<size()-1) a = a+" ";
	}
	return a;
    }
}
