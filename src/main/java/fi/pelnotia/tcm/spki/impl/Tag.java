package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** A Tag for Authorization is a wrapper for TagExpr elements.
    @see TagExpr
*/
public class Tag extends Composite implements fi.pelnotia.tcm.spki.Tag{

    public Tag() {
	super();
    }

    /**
     * A tag takes exactly one child, a star or an expression. A second child returns false; it
     * does not throw.
     */
    public boolean check(Component child) {
	if (size()==0 && (child instanceof TagStar || child instanceof TagExpr ))
	    return true;
	    else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

    public String toString() {
	return new String("(tag "+get(0).toString()+")");
    }

}
