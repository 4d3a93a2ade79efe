/*
 * Holds subject information as Uri elements; check accepts any number of Uri children and refuses
 * all other types.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

public class SubjectInfo extends Composite {
    public SubjectInfo() {
	super();
    }

    public boolean check(Component child) {
 	return (child instanceof Uri);
    }

    public void accept(Visitor v) {
	v.at(this);
    }

}
