package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** A star tag. Note that theres are still some open questions regarding the
    child element, that is, can a star element have a child and vice versa. */

public class TagStar 
extends Composite 
implements fi.pelnotia.tcm.spki.Composite {

    public TagStar() {
	super();
    }

    /**
     * A star never accepts a child.
     */
    public boolean check(Component child) {
 	return false;
    }

    public String toString() {
	return new String("(*)");
    }

    /**
     * Every TagStar equals every other one, since a star carries no content of its own.
     */
    public boolean equals(Object o) {
	if (o instanceof TagStar) return true;
	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

}
