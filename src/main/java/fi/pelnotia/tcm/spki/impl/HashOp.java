package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.Op;
import fi.pelnotia.tcm.spki.format.SeqEnt;

/**
 * used only inside indirect
 *
 * (hash hash-algorithm-name) ensures that
 * the relevant hash value will always
 * be computed according to the stated algorithm
 *
 */

public class HashOp extends Composite implements Op, fi.pelnotia.tcm.spki.Composite, Component, SeqEnt {


   public HashOp()
   {
     super();
   }
  

  public boolean check(Component o) throws IllegalStateException{
    if(o instanceof HashAlgName)
      {
	if(children.size()==0)
	  return true;
	else
	  throw new IllegalStateException();
      }
    else
      return false;
  }

  public void accept(Visitor v)
  {
    v.at(this);
  }

}
