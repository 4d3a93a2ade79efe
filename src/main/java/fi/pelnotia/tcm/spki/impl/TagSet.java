/*
 * Set of tag expressions; check accepts any number of TagExpr children in any order and refuses
 * everything else.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** The set composite of tag (sub)expressions. */
public class TagSet extends Composite {
    public TagSet() {
	super();
    }

    public boolean check(Component child) {
 	if (child instanceof TagExpr) return true;
 	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }
}
