package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.SeqEnt;

/**
 * The implementation for the object representation of a sig object
 * in S-expression.
 * <pre>
 * (signature <i>hash</i> <i>principal</i> <i>sigval</i>)
 * </pre>
 */
public class Sig extends Composite implements SeqEnt {

  /**
   * Creates and Sig instance. For internal use only!
   */
  public Sig() { super(); }

  /**
   * Children must arrive as Hash, then SpkiPrincipal, then SigVal. A known type out of position,
   * or a fourth child, throws. Unrelated types return false.
   */
  public boolean check(Component c) throws IllegalStateException {
    if (c instanceof Hash ||
        c instanceof SpkiPrincipal ||
        c instanceof SigVal) {
      if (children.size() == 0 && c instanceof Hash) return true;
      else if (children.size() == 1 && c instanceof SpkiPrincipal) return true;
      else if (children.size() == 2 && c instanceof SigVal) return true;
      else throw new IllegalStateException();
    } else {
      return false;
    }
  }

  public void accept(Visitor v) {
    v.at(this);
  }

  /**
   * For example, three children h, p and s print as "(signature h p s)", and an empty Sig prints
   * as "(signature)".
   */
  public String toString() {
    String s = new String("(signature");
    for (int i = 0; i < size(); i++)
      s = new String(s + " " + get(i).toString());
    return new String(s + ")");
  }
}
