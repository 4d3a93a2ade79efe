package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** A simple tag element which can contain nested expressions. 
    The tag consists of a tag identifier followed by several
    sequential expressions. Each expession must be a ByteString
    or a TagExpr element. */
public class TagSimple extends Composite {

    public TagSimple() {
	super();
    }

    public boolean check(Component child) throws IllegalStateException {
	// The first child must be a ByteString identifier, with direct subclasses such as Time and Uri
	// refused. Every later child must be a TagExpr. A child out of place throws
	// IllegalStateException.
	if ((child instanceof TagExpr) || ((child instanceof ByteString) && 
	    (!child.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName()))))
	    if ((child instanceof ByteString) && (children.size() == 0))
		return true;
	    else if ((child instanceof TagExpr) && !(children.size() == 0))
		return true;
	    else throw new IllegalStateException();
	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

    public String toString(){
	String a = new String("("+get(0).toString());
	for (int i=1; i<size();i++)
	    a = new String(a+" "+get(i).toString());
	a=a+")";
	return a;
    }

}
