/*
 * Declares an att overload for each SPKI component type, on top of the base Visitor. Java picks
 * among these overloads by the argument's compile-time type, so a caller holding an object only as
 * Component or Composite cannot call att at all. The shown accept methods call Visitor.at, not
 * att.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.Sequence;

/** Visitor for the SPKI components of the library.
 * It has an att method for each component class and extends Visitor.
 */


public interface ComponentVisitor extends Visitor {

  public void att(Sequence delta);
  
  public void att(SPart delta);
  
  public void att(Hash delta);
  
  public void att(SExpr delta);
  
  public void att(HashAlgName delta);
  
  public void att(Issuer delta);
  
  public void att(Subject delta);
  
  public void att(GeneralOp delta);
  
  public void att(HashOp delta);
  
  public void att(Name delta);
  
  public void att(Keyholder delta);
  
  public void att(ThresholdSubj delta);
  
  public void att(SecKey delta);

  public void att(PubKey delta);
  
  public void att(PubSigAlgId delta);
  
  public void att(SecSigAlgId delta);
  
  public void att(OnlineTest delta);
  
  public void att(ObjHash delta);
  
  public void att(Tag delta);
  
  public void att(Sig delta);
  
  /**
   * A Cert is both a GenericFormat and a SeqEnt, so it arrives here whether it is visited alone or
   * inside a Sequence.
   */
  public void att(Cert delta);
  
  public void att(Valid delta);
  
  public void att(NotBefore delta);
  
  public void att(NotAfter delta);
  
  public void att(Deleg delta);
  
  public void att(Comment delta);
  
  public void att(KVal delta);
  
  public void att(Uri delta);
  
  public void att(OnlineType delta);
  
  public void att(HashValue delta);
  
  public void att(Time delta);
  
  public void att(HashOfKey delta);
  
  public void att(SigVal delta);
  
  /**
   * Takes ByteString subclasses that have no overload of their own. Deleg, Comment and Gte still
   * resolve to their more specific overloads above.
   */
  public void att(ByteString delta);
  
  public void att(Lte delta);
  
  public void att(Gte delta);
  
  public void att(RangeOrdering delta);
  
  public void att(TagStar delta);
  
  public void att(UpLim delta);
  
  public void att(LowLim delta);
  
  public void att(TagRange delta);
  
  public void att(TagPrefix delta);
  
  public void att(TagSet delta);  
  
  public void att(TagString delta);
  
  public void att(TagSimple delta);
  
  public void att(TagExpr delta);
  
  
}
