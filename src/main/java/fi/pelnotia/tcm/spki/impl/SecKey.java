package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.SeqEnt;

/**
 * The implementation for the object representation of a secret key
 * in S-expression.
 */
public class SecKey extends Composite implements Key, SeqEnt, java.security.Key {

  /**
   * Creates a SecKey instance. For internal use only!
   */
  public SecKey() { super(); }

  /**
   * Checks whether the Component c may be added to this.
   * The first child must be a SecSigAlgId, and no Component may
   * follow a Uri.
   *
   * @param c A Component to be added.
   * @return False if c has a type not accepted here, true otherwise.
   * @exception IllegalStateException Thrown if c is not allowed
   *   at this position.
   */
  public boolean check(Component c) throws IllegalStateException {
    // Unrelated types are rejected with false before any position rule applies, so only these
    // three types can throw.
    if (!(c instanceof SecSigAlgId) &&
        !(c instanceof SExpr) &&
        !(c instanceof Uri)) {
        return false;
    }
    if (children.size() == 0){
      if(c instanceof SecSigAlgId) return true;
      else throw new IllegalStateException();
    }
    if ((children.size() != 0) && (c instanceof SecSigAlgId)) {
      throw new IllegalStateException();
    }
    // A Uri may not follow the SecSigAlgId directly, so at least one SExpr must come between them.
    if ((children.size() == 1) && (c instanceof Uri)) {
      throw new IllegalStateException();
    }
    // Together with the checks above, this makes a Uri, when present, always the last child.
    if (get(children.size() - 1) instanceof Uri) {
      throw new IllegalStateException();
    }
    return true;
  }

  /**
   * Accepts a visitor.
   *
   * @param v The visitor to be accepted.
   */
  public void accept(Visitor v) { 
    v.at(this);
  }

  /**
   * Returns the name of the algorithm for this key.
   *
   * @return The name of this algorithm.
   */
  public String getAlgorithm() {
    return null;
  }

  /**
   * Returns the format for this key.
   *
   * @return The format for this key.
   */
  public String getFormat() {
    return null;
  }

  /**
   * Returns the key value in the primary encoding format of this key.
   *
   * @return The key value in the primary encoding format of this key.
   */
  public byte[] getEncoded() {
    return null;
  }
}
