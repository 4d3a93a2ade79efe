/*
 * Composite naming an object by its digest; it holds a single Hash child.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

import java.security.MessageDigest;

/**
 *  (obj   object-name)
 */
public class ObjHash extends Composite {
  
  public ObjHash()
  {
    super();
  }

  /**
   * Digests o.toString() with the platform default charset using "SHA" and builds the child (hash
   * sha1 digest-bytes). A null o or a missing algorithm is caught and rethrown as a bare
   * IllegalStateException, without the cause.
   */
  public ObjHash(Object o) throws IllegalStateException
  {
  super();
  try {
    MessageDigest md = MessageDigest.getInstance("SHA");
    md.update(o.toString().getBytes());
    Hash hash = new Hash();
    HashAlgName hn = new HashAlgName();
    hn.add(new ByteString("sha1"));
    hash.add(hn);
    HashValue hv = new HashValue(md.digest());
    hash.add(hv);
    add(hash);
  }
  catch(Exception e)
    {
      throw new IllegalStateException();
    }
  }

   /**
    * Only one Hash child is allowed; a second throws.
    */
   public boolean check(Component o) throws IllegalStateException{
    if(o instanceof Hash)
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
  {v.at(this);}  
}
