/*
 * Holds at most one child, either an SExpr or an accepted ByteString, and prints its children
 * separated by single spaces. accept routes the visitor to its SPart overload.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

class SPart extends Composite {

  public SPart() { super(); }

  public boolean check(Component c) throws IllegalStateException {
    // A ByteString passes unless its class directly extends ByteString, so a plain ByteString
    // passes. A second acceptable child throws IllegalStateException instead of returning false.
    if (c instanceof SExpr ||
      (c instanceof ByteString &&
      !c.getClass().getSuperclass().getName().equals((new ByteString()).getClass().getName()))) {
      if (children.size() == 0) return true;
      else throw new IllegalStateException();
    } else {
      return false;
    }
  }

  public void accept(Visitor v) {
    v.at(this);
  }

  public String toString() {
    String s = new String ();
    for (int i = 0; i < size(); i++) {
      s += children.elementAt(i).toString();
      if (i < size() -1) s += " ";
    }
    return s;
  }

}
