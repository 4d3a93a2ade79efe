package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * used to for indirect use 
 *   <tag> ... </tag>
 *   ensures (hash <hash-algorithm-name> <simple-string>)
 *
 *  (auth-indirect (hash hash-algorithm-name simple-string))
 */

class HashList extends Composite{

  public HashList()
  {
    super();
  }

  public boolean check(Component o) throws IllegalStateException{
    if(o instanceof Hash)
      {
	return true;
      }
    return false;
  }

  public void accept(Visitor visitor)
  {
    visitor.at(this);
  }

}
