package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  (
 *   (hash hash-algorithm-name simple-string)
 *   (hash hash-algorithm-name simple-string simple-string)
 *   (hash hash-algorithm-name display simple-string)
 *   )
 */
public class HashAlgName extends Composite {

  public HashAlgName()
  {
    super();
  }
  
  public boolean check(Component component) throws IllegalStateException
  {
    // accepts a Uri or a plain ByteString, but not a subclass of a ByteString subclass
    if((component instanceof Uri)||
       ((component instanceof ByteString) &&
        !component.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))
      {
	if(children.size()==0)
	  return true;
	else
	  throw new IllegalStateException();
      }
    else
      return false;
  }
  
  public void accept(Visitor v){
    v.at(this);
  }
  public String toString(){
    String s = new String();
    for(int i=0;i<size();i++)
      {
	s+= children.elementAt(i).toString();

	if(i<size()-1)
	  s+=(" ");
      }
    return s;

  }
} // HashAlgName
