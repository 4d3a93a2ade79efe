package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

public class OnlineTest extends Composite implements fi.pelnotia.tcm.spki.OnlineTest, fi.pelnotia.tcm.spki.Composite, Component {
  

  public OnlineTest()
  {
    super();
  }



  public boolean test(){
    return true;
  }

  /**
   * Children must arrive as OnlineType, Uri, a principal (PubKey or HashOfKey), then any number
   * of SParts. A known type out of position throws; unrelated types return false.
   */
  public boolean check(Component component) throws IllegalStateException
  {
    if (component instanceof OnlineType ||
        component instanceof Uri ||
        component instanceof SpkiPrincipal ||
        component instanceof SPart) {
      if (children.size() == 0 && component instanceof OnlineType) return true;
      else if (children.size() == 1 && component instanceof Uri) return true;
      else if (children.size() == 2 && component instanceof SpkiPrincipal) return true;
      else if (children.size() > 2 && component instanceof SPart) return true;
      else throw new IllegalStateException();
    } else {
      return false;
    }
  }

  public void accept(Visitor v){
    v.at(this);
  } 
}
