/*
 * Represents a sec-sig-alg-id node holding one child: a Uri or a ByteString whose class does not
 * directly extend ByteString.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * The object representation of the sec-sig-alg-id
 * in S-expression.
 * <pre>
 * (sec-sig-alg-id <i>uri</i>|<i>hash-value</i>)
 * </pre>
 */
public class SecSigAlgId extends Composite {

  public SecSigAlgId() { super(); }

  public boolean check(Component c) throws IllegalStateException {
    // The first acceptable child returns true and a second throws IllegalStateException. Any other
    // type returns false, so the caller decides what to do with it.
    if (c instanceof Uri ||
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
}
